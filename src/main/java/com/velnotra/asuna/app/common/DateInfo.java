package com.velnotra.asuna.app.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日付情報. A date and time kept as epoch milliseconds in the default time zone, with
 * Calendar-style accessors. The month is 0-based, as in Calendar and DatePicker.
 */
public class DateInfo {
    // Only the millis are stored, so the save data holds one number per date.
    private long _time;

    /**
     * コンストラクタ. Starts at the default date (see {@link #setDefault()}).
     */
    public DateInfo() {
        setDefault();
    }

    public DateInfo(long millis) {
        this._time = millis;
    }

    /**
     * 情報をデフォルトに戻す. The default is 2000/01/01 00:00:00.000, a fixed day in the past, so
     * it never equals today.
     */
    public void setDefault() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
        this._time = cal.getTimeInMillis();
    }

    /** Copies the value of src; the two objects stay independent. */
    public void copyInfo(DateInfo src) {
        this._time = src._time;
    }

    public long getTimeInMillis() {
        return this._time;
    }

    public void setTimeInMillis(long millis) {
        this._time = millis;
    }

    public int getYear() {
        return get(Calendar.YEAR);
    }

    /** 0-based month (0 = January). */
    public int getMonth() {
        return get(Calendar.MONTH);
    }

    public int getDay() {
        return get(Calendar.DAY_OF_MONTH);
    }

    public void setYear(int year) {
        set(Calendar.YEAR, year);
    }

    /** 0-based month (0 = January). */
    public void setMonth(int month) {
        set(Calendar.MONTH, month);
    }

    public void setDay(int day) {
        set(Calendar.DAY_OF_MONTH, day);
    }

    public void setHour(int hour) {
        set(Calendar.HOUR_OF_DAY, hour);
    }

    public void setMinute(int minute) {
        set(Calendar.MINUTE, minute);
    }

    /** True when both dates fall on the same year, month and day. */
    public boolean compareYMD(DateInfo other) {
        Calendar a = toCalendar();
        Calendar b = other.toCalendar();
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH);
    }

    /** Month and day in Japanese, e.g. "3月15日". */
    public String toStringMMDD() {
        return toStringMMDD(Locale.JAPAN);
    }

    /** Month and day: "3月15日" for Japanese, otherwise the full month name, e.g. "March 15". */
    public String toStringMMDD(Locale locale) {
        String pattern = Locale.JAPANESE.getLanguage().equals(locale.getLanguage()) ? "M月d日" : "MMMM d";
        return new SimpleDateFormat(pattern, locale).format(toCalendar().getTime());
    }

    private Calendar toCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(this._time);
        return cal;
    }

    private int get(int field) {
        return toCalendar().get(field);
    }

    private void set(int field, int value) {
        Calendar cal = toCalendar();
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // The day is kept but clamped to the new month, so setting the year, month and day
            // one after another never rolls 1/31 over into March when February is set.
            int day = cal.get(Calendar.DAY_OF_MONTH);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(field, value);
            cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            cal.set(field, value);
        }
        this._time = cal.getTimeInMillis();
    }
}
