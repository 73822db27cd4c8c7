package com.draratro.csx.sagent.client.ooy_manager.weather.api;

/**
 * The weather points. The point code is what the app stores as the user's place (from
 * script/weather_point_list); the use type tells which forecast serves it: "FCST" (Japan) or
 * "WORLD".
 */
public enum KyodoLocation {
    TOKYO("44132", "FCST"),
    OSAKA("62078", "FCST"),
    SAPPORO("14163", "FCST"),
    NAGOYA("51106", "FCST"),
    FUKUOKA("82182", "FCST"),
    NAHA("91197", "FCST"),
    NEW_YORK("72503", "WORLD"),
    LONDON("03772", "WORLD"),
    PARIS("07150", "WORLD"),
    LOCATION_NONE("", "FCST");

    private final String pointCode;
    private final String useType;

    KyodoLocation(String pointCode, String useType) {
        this.pointCode = pointCode;
        this.useType = useType;
    }

    public String getPointCode() {
        return pointCode;
    }

    public String getUseType() {
        return useType;
    }

    /**
     * The point with this code; LOCATION_NONE for an unknown or null code, never null.
     */
    public static KyodoLocation getKyodoLocation(String pointCode) {
        for (KyodoLocation location : values()) {
            if (location.pointCode.equals(pointCode)) {
                return location;
            }
        }
        return LOCATION_NONE;
    }
}
