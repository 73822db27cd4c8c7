package com.draratro.csx.sagent.util.common;

/**
 * How much of the dialog the client displays.
 */
public enum DialogType {
    /** The full dialog is displayed. */
    FULL_DISP,
    /** A small dialog is displayed. */
    TINY_DISP,
    /** No dialog is displayed. */
    NO_DISP,
    /** No dialog is displayed (A3 accessory). */
    NO_DISP_A3,
    /** A small dialog is displayed (AIZU accessory). */
    TINY_DISP_AIZU
}
