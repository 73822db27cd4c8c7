/*
 * Gives each alarm table column its SQL name through getName. DatabaseHelper builds its CREATE
 * TABLE from these, so renaming a value renames the column only in newly created databases.
 */
package com.draratro.csx.ooy_service_lib.ooy_alarm.model;

/**
 * Table and column names of the alarm table (created by DatabaseHelper).
 */
public enum DbSchema {
    ALARM_TABLE("alarm"),
    ALARM_ID("alarm_id"),
    TITLE("title"),
    HOUR("hour"),
    MINUTE("minute"),
    ACTION_STATE("action_state"),
    WEEK("week"),
    SNOOZE_TIME("snooze_time"),
    ACTION_FLAGS("action_flags"),
    WAKE_UP("wake_up"),
    REMINDER("reminder"),
    GOING_OUT("going_out"),
    GO_OUT_TIME("go_out_time"),
    SUBSTITUTE_VALUE("substitute_value");

    private final String name;

    DbSchema(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
