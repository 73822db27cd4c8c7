package com.velnotra.asuna.widget;

import android.appwidget.AppWidgetProvider;

/**
 * Base of the home-screen widget providers (WidgetActivity2x2). Each provider keeps its own clock
 * (WidgetTimeClock) and its own RemoteViews; the broadcast handling is AppWidgetProvider's.
 */
public class WidgetActivity extends AppWidgetProvider {
}
