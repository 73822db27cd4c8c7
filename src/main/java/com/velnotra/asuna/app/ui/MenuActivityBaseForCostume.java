/*
 * Base for full-screen portrait menu activities. onCreate builds a common frame with a close
 * button, an optional header image, and a subclass content layout, then calls the subclass initUI
 * and applies scaling. While resumed, a background timer polls a shared alarm flag every 100 ms.
 * When the flag is set, it posts once to the UI thread to run onPreAlarm, close this screen and
 * start the stored alarm intent. Close and back both call onPreClose first.
 */
package com.velnotra.asuna.app.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.ScreenMetrics;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MenuActivityBaseForCostume extends AppCompatActivity implements View.OnClickListener {
    protected final DataManager mData = MyApplication.getDataManager();
    protected final Common mCmn = MyApplication.getCommon();
    /**
     * Created on the first window focus, because the screen metrics are read only then.
     */
    protected ScreenMetrics mMetrics;

    private static final int ALARM_CHECK_RATE_MS = 100;
    /**
     * Created with the activity, so its posts run on the UI thread, not the timer thread.
     */
    private final Handler mAlarmHandler = new Handler();
    private Timer mAlarmTimer;

    /**
     * Static, so every instance shares it, and each onCreate overwrites it with the current
     * configuration locale.
     */
    protected static Locale mLocale;



    /*
     *  protected abstract override
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 縦画面固定・タイトル非表示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before setContentView, or Android throws.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        Common.setUILocale(getApplicationContext());

        mLocale = getResources().getConfiguration().locale;

        // ベースになるレイアウトを設定
        setContentView( getBaseLayoutId() );

        // 閉じるボタンのリスナーを設定
        findViewById( R.id.menu_common_button_close ).setOnClickListener(this);

        // ヘッダー画像いれる
        Header h = getHeader();
        // A null header or a drawable id of 0 leaves the header view untouched.
        if( h != null && h.IMAGE_DRAWABLE_ID != 0 ){
            ImageView header = (ImageView)findViewById( R.id.menu_common_image_header );
            header.setImageResource( h.IMAGE_DRAWABLE_ID );
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)header.getLayoutParams();
            Resources r = getResources();
            layout.width = r.getDimensionPixelSize(h.IMAGE_WIDTH_DIMEN_ID);
            layout.height = r.getDimensionPixelSize(h.IMAGE_HEIGHT_DIMEN_ID);
            header.setLayoutParams(layout);
        }

        // コンテントレイアウトを追加
        final int c_id = getContentLayoutId();
        // A content id of 0 means the subclass adds no content layout.
        if( c_id != 0 ){
            View content = View.inflate( this, c_id, null );
            ((ViewGroup)findViewById(R.id.menu_common_content_root)).addView( content );
        }

        // UI処理
        initUI();

        // 画面スケールを適用
        View v = findViewById(R.id.menu_common_layout_root);
        // This scale is replaced by mMetrics.SCALE on the first window focus.
        v.setScaleX(mCmn.g_fScreenScaleW); v.setScaleY(mCmn.g_fScreenScaleH);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only the first focus change creates metrics and rescales. Later ones do nothing here.
        if( mMetrics == null ){
            mMetrics = new ScreenMetrics(this);
            // 画面スケールを適用
            View v = findViewById(R.id.menu_common_layout_root);
            v.setScaleX(mMetrics.SCALE); v.setScaleY(mMetrics.SCALE);
        }
    }

    // アラームチェックの開始
    @Override
    protected void onResume() {
        super.onResume();
        // Polling runs only while resumed, so a screen in the background never reacts to the
        // alarm.
        startAlarmCheck();
    }

    // アラームチェックの終了
    @Override
    protected void onPause() {
        super.onPause();
        endAlarmCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        endAlarmCheck();
    }

    @Override
    public void onClick(View v) {
        int id =  v.getId();

        // The close button is handled here, and every other id goes to the subclass.
        if( id == R.id.menu_common_button_close ){
            onPreClose();
            finish();
        }else{
            onClickSwitch(id);
        }
    }

    @Override
    public void onBackPressed() {
        onPreClose();
        super.onBackPressed();
    }



    /*
     *   protected
     */

    /**
     * アラームチェックを開始する
     */
    protected void startAlarmCheck() {
        // 念のため一度削除を試みる
        endAlarmCheck();

        // A daemon timer, so it cannot keep the process alive by itself.
        mAlarmTimer = new Timer( true );
        // The first check comes after 100 ms, then one every 100 ms.
        mAlarmTimer.scheduleAtFixedRate( new TimerTask() {
            @Override
            public void run() {
                // アラームを検出
                if( mCmn.mbAlarmFlag ){
                    // UIスレッドにポスト
                    mAlarmHandler.post( new Runnable() {
                        @Override
                        public void run() {
                            // Subclass cleanup runs first. Then this screen finishes and the alarm
                            // screen is launched.
                            onPreAlarm();
                            finish();
                            startActivity( mCmn.mAlarmIntent );
                        }
                    });
                    // 一度だけポストする
                    cancel();
                }
            }
        }, ALARM_CHECK_RATE_MS, ALARM_CHECK_RATE_MS );
    }

    /**
     * アラームチェックを終了する
     */
    protected void endAlarmCheck() {
        // Nulling afterwards makes a second call harmless.
        if( mAlarmTimer != null ) mAlarmTimer.cancel();
        mAlarmTimer = null;
    }


    /**
     * 【拡張してください】
     * レイアウトコンテナに追加するレイアウトのIDを返す
     */
    protected abstract int getContentLayoutId();
    /**
     * 【拡張してください】
     * 閉じるボタン以外を押したときの処理を記述。表示タブの切り替えなど。
     * @param idOfView R.id.*
     */
    protected abstract void onClickSwitch( int idOfView );
    /**
     * 【拡張してください】
     * UIの初期化処理を書く
     */
    protected abstract void initUI();
    /**
     * ベースのレイアウトリソースIDを返す
     */
    protected int getBaseLayoutId(){ return R.layout.activity_menu_base; }
    /**
     * 【拡張してください】
     * 閉じるボタン・戻るボタンで閉じる前の処理を書く
     */
    protected void onPreClose(){}
    /**
     * 【拡張してください】
     * アラーム検出で画面を閉じる前の処理を書く
     */
    protected void onPreAlarm(){}
    /**
     * 【可能なら拡張して】
     * タイトルヘッダー用構造体を返す
     */
    protected abstract Header getHeader();


    /*
     *  包含class
     */
    /**
     * 【可能なら】
     * タイトルヘッダーを設定したい場合はgetHeaderでこのクラスを返す
     */
    public static class Header {
        /**
         * Holds resource ids: a drawable plus width and height dimensions. Only a drawable id of 0
         * skips the header.
         */
        public final int IMAGE_DRAWABLE_ID, IMAGE_WIDTH_DIMEN_ID, IMAGE_HEIGHT_DIMEN_ID;
        public Header( int id, int w_id, int h_id ){
            IMAGE_DRAWABLE_ID = id; IMAGE_WIDTH_DIMEN_ID = w_id; IMAGE_HEIGHT_DIMEN_ID = h_id;
        }
    }
}
