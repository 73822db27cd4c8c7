/*
 * Ends the app once three minutes have passed since the timer was started. autoTimerStart records
 * the start time and arms the timer. Callers then have to call checkTimer repeatedly, because no
 * thread or handler here triggers it. When 180 seconds have elapsed, checkTimer calls
 * callAutoEvent, which disarms the timer and calls VelnotraAsunaMainActivity.exit. The listener is
 * stored but not called here.
 */
package com.velnotra.asuna.app.common;

import com.velnotra.asuna.VelnotraAsunaMainActivity;

import java.util.Calendar;

public class AutoFinishManager {
    private boolean mbTimeCount; // タイマー計測中ならtrue
    private DateInfo mStartDate; // タイマーを開始した時間

    /**
     * タイマーイベントのリスナー
     */
    public static interface TimerEventListener {
        public abstract void execute();
    }
    private TimerEventListener timerEventListener;

    /**
     * コンストラクタ.
     */
    public AutoFinishManager() {
        this.mbTimeCount = false;
        this.mStartDate = null;
        this.timerEventListener = null;
    }

    /**
     * The flag is cleared before exiting, so later checkTimer calls do nothing until the timer is
     * started again.
     */
    public void callAutoEvent() {
        this.mbTimeCount = false;
        VelnotraAsunaMainActivity.exit();
    }

    /**
     * オートタイマーチェック. タイマー開始から3分以上経過した場合はアプリを終了する
     * 
     */
    public void checkTimer() {
        if (this.mbTimeCount) {
            if ( this.mStartDate == null ) return;
            final Calendar cal = Calendar.getInstance();
            final long diff = (cal.getTimeInMillis() - this.mStartDate.getTimeInMillis()) / 1000; // 秒変換
            // The difference is in whole seconds from integer division. Example: 179,999 ms gives
            // 179, so the app exits only from 180,000 ms on.
            if ( diff >= ( 60 * 3)) {
                this.callAutoEvent();
            }
        }
    }

    /**
     * 自動終了タイマーのスタート
     */
    public void autoTimerStart() {
        // Each call restarts the three-minute window from now. Calling it again while the timer is
        // running postpones the exit.
        this.mStartDate = null;
        Calendar cal = Calendar.getInstance();
        this.mStartDate = new DateInfo(cal.getTimeInMillis());
        this.mbTimeCount = true;
    }

    /**
     * 自動終了タイマーのストップ
     */
    public void autoTimerStop() {
        // Only disarms the timer. The old start time stays until the next autoTimerStart replaces
        // it.
        this.mbTimeCount = false;
    }

    /**
     * リスナの登録
     */
    public void setTimerEventListener(TimerEventListener listener) {
        this.timerEventListener = listener;
    }
}
