/*
 * Stores first-boot and last-boot times as DateInfo objects owned by this instance, along with
 * public day counters that the caller manages.
 */
package com.velnotra.asuna.app.common;

/**
 * アクティビティの起動時の情報を保持するクラス
 */
public class BootInfo {
    private DateInfo _fastBoot;
    private DateInfo _lastBoot;

    public int lapsedDayCount;

    public int bootDayCount; // 起動日数.
    /**
     * コンストラクタ
     */
    public BootInfo() {
        this._fastBoot = new DateInfo();
        this._lastBoot = new DateInfo();
        this.bootDayCount = 0;
    }

    /**
     * 情報をデフォルトに戻す.
     */
    public void setDefault() {
        // Resets only the two dates. lapsedDayCount and bootDayCount keep their values.
        this._fastBoot.setDefault();
        this._lastBoot.setDefault();
    }

    /**
     * 初回起動時間を取得.
     */
    public DateInfo fastBoot() {
        return this._fastBoot;
    }

    /**
     * 前回起動時間を取得.
     */
    public DateInfo lastBoot() {
        return this._lastBoot;
    }
}
