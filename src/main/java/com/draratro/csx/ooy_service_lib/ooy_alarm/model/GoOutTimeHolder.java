package com.draratro.csx.ooy_service_lib.ooy_alarm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The minutes before an outing alarm at which the notice rings.
 */
public final class GoOutTimeHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<Integer> timeList = new ArrayList<>();

    public List<Integer> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<Integer> list) {
        timeList = list == null ? new ArrayList<Integer>() : new ArrayList<>(list);
    }
}
