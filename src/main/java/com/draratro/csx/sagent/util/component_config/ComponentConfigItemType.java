package com.draratro.csx.sagent.util.component_config;

/**
 * The kind of a component in a component configuration.
 */
public enum ComponentConfigItemType {
    /** A recipe. */
    RECIPE(0);

    private final int mValue;

    private ComponentConfigItemType(int value) {
        mValue = value;
    }

    /**
     * @return the int value that stands for this type in parcels
     */
    public int getValue() {
        return mValue;
    }

    /**
     * @param value an int value from {@link #getValue()}
     * @return the type, or null if value stands for none
     */
    public static ComponentConfigItemType fromInt(int value) {
        for (ComponentConfigItemType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return null;
    }
}
