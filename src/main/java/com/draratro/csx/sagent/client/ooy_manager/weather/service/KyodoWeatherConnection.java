package com.draratro.csx.sagent.client.ooy_manager.weather.service;

import android.content.Context;

import java.util.List;

/**
 * Where KyodoWeatherService gets its forecast rows: each row is one line of comma-separated
 * values of the feed, or null when there are none.
 */
public interface KyodoWeatherConnection {

    /** The rows of the domestic forecast (24 fields each). */
    List<String> getFcstRows(Context context);

    /** The rows of the world forecast (34 fields each). */
    List<String> getWorldRows(Context context);
}
