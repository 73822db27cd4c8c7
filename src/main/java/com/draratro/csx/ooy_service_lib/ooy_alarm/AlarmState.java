package com.draratro.csx.ooy_service_lib.ooy_alarm;

/**
 * The action state of an alarm. AlarmDto keeps the constant's name as its action state (the
 * ACTION_STATE column), read back with valueOf.
 */
public enum AlarmState {
    /** off: no system alarm is set */
    STOP_STATE,
    /** on: waits for its time */
    SET_STATE,
    /** ringing: it has rung and snoozes (when its snooze time is above 0) until it is stopped */
    ACTIVE_STATE,
    /** on as an outing alarm: notices before the going-out time */
    GO_OUT_STATE,
}
