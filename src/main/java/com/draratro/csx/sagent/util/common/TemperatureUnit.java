package com.draratro.csx.sagent.util.common;

/**
 * The unit in which temperatures are told to the user.
 */
public enum TemperatureUnit {
    /** Degrees Celsius. */
    CELSIUS(0),
    /** Degrees Fahrenheit. */
    FAHRENHEIT(1);

    private final int mValue;

    private TemperatureUnit(int value) {
        mValue = value;
    }

    /**
     * @return the int value that stands for this unit in parcels
     */
    public int getValue() {
        return mValue;
    }

    /**
     * @param value an int value from {@link #getValue()}
     * @return the unit, or null if value stands for none
     */
    public static TemperatureUnit fromInt(int value) {
        for (TemperatureUnit unit : values()) {
            if (unit.mValue == value) {
                return unit;
            }
        }
        return null;
    }
}
