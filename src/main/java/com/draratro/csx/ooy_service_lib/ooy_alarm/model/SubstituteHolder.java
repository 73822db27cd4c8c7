package com.draratro.csx.ooy_service_lib.ooy_alarm.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Free values an alarm carries, stored as JSON in AlarmDto's substitute value.
 */
public final class SubstituteHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<String> substituteList = new ArrayList<>();

    public List<String> getSubstituteList() {
        return substituteList;
    }

    public void setSubstituteList(List<String> list) {
        substituteList = list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }
}
