package com.draratro.csx.ooy_service_lib.common;

/**
 * Extra keys of the alarm broadcasts; the key is the constant's name.
 */
public enum ActionKeyInfo {
    /** the alarm id (int) */
    _ID,
}
