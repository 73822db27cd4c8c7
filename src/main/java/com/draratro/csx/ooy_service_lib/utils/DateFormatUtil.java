/*
 * Helpers for alarm scheduling that zero-pad time parts and move a calendar to the next occurrence
 * of an hour and minute. They also turn a CSV string or a WeekHolder into Calendar day-of-week
 * numbers.
 */
package com.draratro.csx.ooy_service_lib.utils;

import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateFormatUtil {

    public static String chackLength(int value) {
        // Values below 10 get a leading zero, so 5 gives "05" and 12 gives "12".
        String start = "";
        if (value < 10) {
            start = "0";
        }
        return start + value;
    }

    public static Calendar checkInDay(Calendar nowCalender, String triggerTimeH, String triggerTimeM) {

        // cal is the caller's own Calendar, not a copy, so the caller's object is changed and
        // returned.
        Calendar cal = nowCalender;

        try {
            // Both strings are parsed before the calendar is touched, so a NumberFormatException
            // leaves the caller's calendar unchanged and null is returned.
            int th = Integer.parseInt(triggerTimeH);
            int tm = Integer.parseInt(triggerTimeM);

            int nh = cal.get(Calendar.HOUR_OF_DAY);

            // If it time is ago, execute tomorrow.
            cal.add(Calendar.DATE, ((nh > th)
                    || (nh == th && cal.get(Calendar.MINUTE) >= tm)) ? 1 : 0);

            // For example, at 14:30 a trigger of "14","30" counts as passed and gives 14:30
            // tomorrow, while "18","00" gives 18:00 today.
            cal.set(Calendar.HOUR_OF_DAY, th);
            cal.set(Calendar.MINUTE, tm);

        } catch (NumberFormatException e) {
            cal = null;
        }
        return cal;
    }

    /**
     * CSV to Array
     */
    @Deprecated
    public static int[] getDayOfWeekList(String csv) {
        if (csv == null) {
            return null;
        }

        // Only a comma after the first character selects the list path, so "1,3,5" gives [1,3,5],
        // while ",5" falls to the single-value parse and returns null.
        if (csv.indexOf(",") > 0) {
            String[] strlist = csv.split(",");

            if (strlist == null || strlist.length <= 0) {
                return null;
            }

            try {
                // Any element that fails to parse makes the whole result null.
                int[] ret = new int[strlist.length];
                for (int i = 0; i < strlist.length; i++) {
                    ret[i] = Integer.parseInt(strlist[i]);
                }
                return ret;
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            try {
                return new int[]{Integer.parseInt(csv)};
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    public static List<Integer> getWeekList(WeekHolder weekHolder) {
        if (weekHolder == null) {
            return null;
        }

        // Days are added Sunday first, using the Calendar constants SUNDAY through SATURDAY.
        List<Integer> list = new ArrayList<Integer>();
        if (weekHolder.getSunday()) {
            list.add(Calendar.SUNDAY);
        }
        if (weekHolder.getMonday()) {
            list.add(Calendar.MONDAY);
        }
        if (weekHolder.getTuesday()) {
            list.add(Calendar.TUESDAY);
        }
        if (weekHolder.getWednesday()) {
            list.add(Calendar.WEDNESDAY);
        }
        if (weekHolder.getThursday()) {
            list.add(Calendar.THURSDAY);
        }
        if (weekHolder.getFriday()) {
            list.add(Calendar.FRIDAY);
        }
        if (weekHolder.getSaturday()) {
            list.add(Calendar.SATURDAY);
        }

        // When no day is selected, null is returned instead of an empty list.
        return list.size() > 0 ? list : null;
    }
}
