package com.draratro.csx.sagent.client.ooy_manager.weather.api;

/**
 * The kinds of weather a forecast speaks of; the names are KyodoResources keys. The feed gives a
 * three-digit weather code: the hundreds tell the main weather (1 sunny, 2 cloudy, 3 rain,
 * 4 snow), and 101 (sunny, sometimes cloudy) and 203 (cloudy, sometimes rain) have their own kind.
 */
public enum KyodoForecastType {
    SUNNY,
    CLOUDY,
    RAIN,
    SNOW,
    SUNNY_CLOUDY,
    CLOUDY_RAIN,
    UNKNOWN;

    /**
     * The kind of a feed weather code; UNKNOWN for a code it does not know, never null.
     */
    public static KyodoForecastType getKyodoForecastType(String code) {
        if ("101".equals(code)) {
            return SUNNY_CLOUDY;
        }
        if ("203".equals(code)) {
            return CLOUDY_RAIN;
        }
        if (code == null || !code.matches("[1-4][0-9][0-9]")) {
            return UNKNOWN;
        }
        switch (code.charAt(0)) {
            case '1':
                return SUNNY;
            case '2':
                return CLOUDY;
            case '3':
                return RAIN;
            default:
                return SNOW;
        }
    }
}
