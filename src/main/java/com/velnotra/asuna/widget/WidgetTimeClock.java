package com.velnotra.asuna.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.common.Analyze;
import com.velnotra.asuna.app.common.Common;

import java.util.Calendar;

/**
 * The clock of a widget provider: an AlarmManager broadcast (action INTERVAL) sent to the provider
 * at a fixed interval, and the update of the time, AM/PM and date texts of widget_main_layout.
 */
public class WidgetTimeClock {
    /** Action of the interval broadcast; the provider answers it with updateClock. */
    public final String INTERVAL;

    private ComponentName mProvider;

    public WidgetTimeClock(Context context, Class<?> provider) {
        mProvider = new ComponentName(context, provider);
        INTERVAL = provider.getName() + ".INTERVAL";
    }

    /**
     * Sends INTERVAL to the provider now and then every interval ms (the platform stretches short
     * intervals to a minute).
     */
    public void setInterval(Context context, int interval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), interval, getIntervalIntent(context));
    }

    /** Stops the interval broadcast. */
    public void concelInterval(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getIntervalIntent(context));
    }

    /** Drops the provider; the clock is not used afterwards. */
    public void delete() {
        mProvider = null;
    }

    /** Writes the current time, AM/PM and date into every widget of the provider. */
    public void updateClock(Context context) {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int localeId = Common.getUILocaleID(context);

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_main_layout);
        rv.setTextViewText(R.id.widget_text_time, String.format(context.getString(R.string.time_hh_mm),
                Analyze.changeHourDayToAMPM(hour), now.get(Calendar.MINUTE)));
        rv.setTextViewText(R.id.widget_text_ampm,
                context.getString(hour < 12 ? R.string.main_time_am : R.string.main_time_pm));
        String month = Analyze.getMonthString(context, localeId, now.get(Calendar.MONTH) + 1);
        String separator = (localeId == 0) ? "/" : " ";
        rv.setTextViewText(R.id.widget_text_date, month + separator + now.get(Calendar.DAY_OF_MONTH)
                + " " + Analyze.getWeek(context, localeId, now.get(Calendar.DAY_OF_WEEK)));

        // A partial update keeps what the provider set, such as the boot button.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(mProvider), rv);
    }

    private PendingIntent getIntervalIntent(Context context) {
        Intent intent = new Intent(INTERVAL);
        intent.setComponent(mProvider);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
