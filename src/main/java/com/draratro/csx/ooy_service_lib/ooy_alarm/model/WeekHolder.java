/*
 * Keeps one flag per weekday, with plain getters and setters, and offers two index schemes:
 * getWeekSparseArray reads the flags out with keys 0 to 6 from Sunday, while setCheck takes
 * Calendar's 1 to 7. setCheck only turns days on; a day is cleared through its setter.
 */
package com.draratro.csx.ooy_service_lib.ooy_alarm.model;

import android.util.SparseBooleanArray;

import java.io.Serializable;

/**
 * The weekdays an alarm rings on. Stored as JSON (Gson) inside AlarmDto and parcelled as a
 * Serializable, so it keeps plain fields only.
 */
public final class WeekHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * All flags start false, so a new holder rings on no day.
     */
    private boolean sunday;
    private boolean monday;
    private boolean tuesday;
    private boolean wednesday;
    private boolean thursday;
    private boolean friday;
    private boolean saturday;

    public boolean getSunday() { return sunday; }
    public boolean getMonday() { return monday; }
    public boolean getTuesday() { return tuesday; }
    public boolean getWednesday() { return wednesday; }
    public boolean getThursday() { return thursday; }
    public boolean getFriday() { return friday; }
    public boolean getSaturday() { return saturday; }

    public void setSunday(boolean value) { sunday = value; }
    public void setMonday(boolean value) { monday = value; }
    public void setTuesday(boolean value) { tuesday = value; }
    public void setWednesday(boolean value) { wednesday = value; }
    public void setThursday(boolean value) { thursday = value; }
    public void setFriday(boolean value) { friday = value; }
    public void setSaturday(boolean value) { saturday = value; }

    /**
     * Keys 0 (Sunday) to 6 (Saturday), all present.
     */
    public SparseBooleanArray getWeekSparseArray() {
        // Every key from 0 to 6 is put, so get(k) in that range returns the stored flag rather
        // than the default false of a missing key.
        SparseBooleanArray array = new SparseBooleanArray(7);
        array.put(0, sunday);
        array.put(1, monday);
        array.put(2, tuesday);
        array.put(3, wednesday);
        array.put(4, thursday);
        array.put(5, friday);
        array.put(6, saturday);
        return array;
    }

    /**
     * Sets one day: 1 = Sunday ... 7 = Saturday (Calendar.DAY_OF_WEEK).
     */
    public void setCheck(int dayNo) {
        // The numbers are one above the array keys: setCheck(2) marks Monday, which reads back at
        // key 1. Values outside 1 to 7 reach default and change nothing.
        switch (dayNo) {
            case 1: sunday = true; break;
            case 2: monday = true; break;
            case 3: tuesday = true; break;
            case 4: wednesday = true; break;
            case 5: thursday = true; break;
            case 6: friday = true; break;
            case 7: saturday = true; break;
            default: break;
        }
    }
}
