package com.draratro.csx.sagent.client.ooy_manager.weather.service;

import android.content.Context;
import android.os.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Refreshes the cached forecast feed, then sets the service's next update: the regular one after
 * a full refresh, a retry when a feed could not be fetched. The schedule is set on the service's
 * handler thread.
 */
class ForecastUpdateTask implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(ForecastUpdateTask.class);

    private final Handler mHandler;

    private final Context mContext;

    ForecastUpdateTask(Handler handler, Context context) {
        mHandler = handler;
        mContext = context;
    }

    @Override
    public void run() {
        final boolean updated = new KyodoWeatherConnectionImpl().refresh(mContext);
        LOGGER.info("[KWS] forecast update: {}", updated);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                KyodoWeatherService.setNextUpdateSchedule(mContext, !updated);
            }
        });
    }
}
