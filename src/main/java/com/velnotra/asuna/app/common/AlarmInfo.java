/*
 * Holds one alarm's settings (enabled flag, snooze use and length, voice index and file name) plus
 * a DateInfo this object owns. copyInfo and clone both copy the date by its millisecond value into
 * a separate DateInfo, so changing one instance's date never changes another's.
 */
package com.velnotra.asuna.app.common;

public class AlarmInfo implements Cloneable {
    private DateInfo _date;
    public AlarmInfo() {
        this._date = new DateInfo();
        this.setDefault();
    }

    /**
     * Copies each setting from src. The date goes into this object's own DateInfo, so afterwards
     * the two objects do not share it.
     */
    public void copyInfo(AlarmInfo src) {
        this.updateDate(src.getDate());
        this.setFlag = src.setFlag;
        this.isSnooze = src.isSnooze;
        this.snoozeTime = src.snoozeTime;
        this.voiceIndex = src.voiceIndex;
        this.voiceFilename = src.voiceFilename;
    }

    public boolean setFlag;
    public boolean isSnooze; // スヌーズ機能を使用するならtrue.
    public int snoozeTime;
    public int voiceIndex;
    public String voiceFilename;
    public void setDefault() {
        this.setFlag = false;
        this.isSnooze = false;
        this.snoozeTime = 0;
        this.voiceIndex = 0;
        this.voiceFilename = null;
        this._date.setDefault();
    }

    @Override
    public AlarmInfo clone() {
        AlarmInfo c = null;
        try {
            c = (AlarmInfo)super.clone();
        } catch ( CloneNotSupportedException e ) {
            e.printStackTrace();
            return null;
        } 
        // super.clone leaves the copy pointing at this object's DateInfo, so a new one is built
        // from the same milliseconds.
        c._date = new DateInfo(this._date.getTimeInMillis());
        c.voiceFilename = this.voiceFilename;
        return c;
    }

    public DateInfo getDate() { return this._date; }
    public void updateDate(DateInfo src) {
        this._date.setTimeInMillis(src.getTimeInMillis());
    }
}
