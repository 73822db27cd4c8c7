/*
 * Runs the 2x2 widget provider. Firing its scheduled alarm redraws the time, and the boot button
 * opens the EULA check. Disabling the last widget leaves no alarm scheduled. The shadow below
 * applies partial updates to the hosted view, so getViewFor shows what the provider sent.
 */
package com.velnotra.asuna.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.velnotra.asuna.R;
import com.velnotra.asuna.dlutil.EulaChackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetActivity2x2Test.LauncherAppWidgetManager.class)
public class WidgetActivity2x2Test {
    /** The launcher's part that Robolectric leaves out: a partial update is applied to the shown view. */
    @Implements(AppWidgetManager.class)
    public static class LauncherAppWidgetManager extends ShadowAppWidgetManager {
        /**
         * Reapplies the RemoteViews to the view currently shown for each widget id, so only the
         * views it touches change.
         */
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int id : appWidgetIds) {
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    @Test
    public void updateShowsTheTimeAndTheButtonOpensTheEulaCheck() {
        Application app = RuntimeEnvironment.getApplication();
        // Creating the widget must already have scheduled the clock alarm that is fired below.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetActivity2x2.class, R.layout.widget_main_layout);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();

        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        Calendar now = Calendar.getInstance();
        // Expected text is the hour on a 12-hour clock, unpadded, then a two-digit minute: 13:05
        // gives 1:05, and 12:05 gives 0:05 because of % 12.
        String time = (now.get(Calendar.HOUR_OF_DAY) % 12) + ":" + String.format("%02d", now.get(Calendar.MINUTE));
        assertEquals(time, ((TextView) view.findViewById(R.id.widget_text_time)).getText().toString());

        view.findViewById(R.id.widget_button_boot).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EulaChackActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void removingTheLastWidgetStopsTheClock() {
        Application app = RuntimeEnvironment.getApplication();
        // The host sends each broadcast to a new provider instance.
        new WidgetActivity2x2().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        // Disabling through a different instance must still cancel the alarm, so the alarm cannot
        // be kept only in one instance's fields.
        new WidgetActivity2x2().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }
}
