package com.draratro.csx.ooy_service_lib.common;

/**
 * Broadcast actions of the alarms set with the system AlarmManager.
 */
public enum OoyActionPath {
    START_ALARM("com.velnotra.asuna.action.START_ALARM"),
    START_OUTING("com.velnotra.asuna.action.START_OUTING");

    private final String path;

    OoyActionPath(String path) {
        this.path = path;
    }

    /** The Intent action string. */
    public String getPath() {
        return path;
    }
}
