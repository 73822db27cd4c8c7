/*
 * Tests the weather feed's parsing and caching. The two converters turn comma-separated rows into
 * items, keeping only complete rows and filling the days a row lacks with "999". The connection
 * serves cached rows and replaces them only on refresh. A started KyodoWeatherService fetches the
 * feed and sets an alarm for its next update; the last two tests run against a local
 * KyodoFeedServer and stop it in finally.
 */
package com.draratro.csx.sagent.client.ooy_manager.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoFcstItem;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoWorldItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class KyodoWeatherServiceTest {
    /**
     * A complete domestic row of 24 fields with the point code last; field 7 onward holds the
     * forecasts, and fields 21 to 23 hold the temperatures checked below.
     */
    static final String TOKYO =
            "関東,とうきょう,東京,35.69,139.69,201801010500,100,200,300,400,30,11,12,13,20,21,22,23,12,東京,25,5,20,44132";

    @Test
    public void fcstRowsWithTheirGaps() {
        List<KyodoFcstItem> items = KyodoWeatherService.convertKyodoFcstForecast(Arrays.asList(
                TOKYO,
                "",
                TOKYO.replace(",44132", ""),           // 23 fields
                TOKYO.replace(",44132", ",W44132"),    // point code not a number
                TOKYO.replace(",東京,25,", ",,25,").replace(",44132", ",")));  // trailing empty field
        // Only the first row survives: the empty line, the 23-field row, the non-numeric point
        // code and the row ending in an empty field are all dropped.
        assertEquals(1, items.size());
        KyodoFcstItem t = items.get(0);
        assertEquals("44132", t.getPointCode());
        // today is not in the row; the columns after it move up one place
        assertEquals("999", t.getForecastDate0());
        // So field 7 (100) is day 1, field 8 (200) is day 1's night and field 9 (300) is day 2.
        assertEquals("100", t.getForecastDate1());
        assertEquals("200", t.getForecastDate1Night());
        assertEquals("300", t.getForecastDate2());
        assertEquals("999", t.getTempMaxDate0());
        assertEquals("999", t.getTempMinDate0());
        // Fields 21 to 23 (25, 5, 20) are day 1's high, day 2's low and day 2's high; day 1's low
        // has no column and stays 999.
        assertEquals("25", t.getTempMaxDate1());
        assertEquals("999", t.getTempMinDate1());
        assertEquals("5", t.getTempMinDate2());
        assertEquals("20", t.getTempMaxDate2());

        // A too-short row gives an empty list, while an empty or null input gives null.
        assertEquals(0, KyodoWeatherService.convertKyodoFcstForecast(Collections.singletonList("a,b")).size());
        assertNull(KyodoWeatherService.convertKyodoFcstForecast(Collections.<String>emptyList()));
        assertNull(KyodoWeatherService.convertKyodoFcstForecast(null));
    }

    @Test
    public void worldRowsWithTheirGaps() {
        StringBuilder row = new StringBuilder("北米,アメリカ,ニューヨーク,40.71,-74.01,201801010500");
        for (int i = 1; i <= 6; i++) {
            row.append(",2018010").append(i);      // dates 1-6
        }
        row.append(",101");                       // current forecast
        for (int i = 1; i <= 6; i++) {
            row.append(",").append(100 * i);       // forecasts 1-6
        }
        row.append(",-3");                        // min
        for (int i = 1; i <= 6; i++) {
            row.append(",-").append(i);            // min 1-6
        }
        row.append(",8");                         // max
        for (int i = 1; i <= 6; i++) {
            row.append(",1").append(i);            // max 1-6
        }
        // The point code comes last, making 34 fields; the copy without it is dropped.
        row.append(",72503");
        List<KyodoWorldItem> items = KyodoWeatherService.convertKyodoWorldForecast(
                Arrays.asList(row.toString(), row.toString().replace(",72503", "")));
        assertEquals(1, items.size());
        KyodoWorldItem w = items.get(0);
        assertEquals("72503", w.getPointCode());
        // Day 0 stays 999 even though the row carries a current forecast (101), low (-3) and high
        // (8); forecast n lands on day n, so day 3 is 300 with a high of 13.
        assertEquals("999", w.getForecastDate0());
        assertEquals("100", w.getForecastDate1());
        assertEquals("300", w.getForecastDate3());
        assertEquals("999", w.getTempMinDate0());
        assertEquals("-1", w.getTempMinDate1());
        assertEquals("999", w.getTempMaxDate0());
        assertEquals("13", w.getTempMaxDate3());
    }

    /** A request reads the cached rows; the update fetches anew and keeps the old rows when it can't. */
    @Test
    public void theFeedIsFetchedOnceAndRefreshedByTheUpdate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        KyodoFeedServer feed = KyodoFeedServer.start();
        KyodoWeatherConnectionImpl connection = new KyodoWeatherConnectionImpl();
        try {
            feed.setFcstRows(Collections.singletonList("old"));
            assertEquals(Collections.singletonList("old"), connection.getFcstRows(app));
            feed.setFcstRows(Collections.singletonList("new"));
            // The feed now serves new rows, yet the read still returns the cached ones.
            assertEquals(Collections.singletonList("old"), connection.getFcstRows(app));
            // refresh reports failure because the world feed has no rows, but the forecast rows it
            // did fetch still replace the cache.
            assertFalse(connection.refresh(app));  // no world rows
            assertEquals(Collections.singletonList("new"), connection.getFcstRows(app));
            feed.setWorldRows(Collections.singletonList("w"));
            assertTrue(connection.refresh(app));
        } finally {
            feed.stop();
        }
        // With the server stopped, refresh fails and both caches keep their last rows.
        assertFalse(connection.refresh(app));
        assertEquals(Collections.singletonList("new"), connection.getFcstRows(app));
        assertEquals(Collections.singletonList("w"), connection.getWorldRows(app));
    }

    /** The resident service's update fetches the feed and sets its next update in the Tokyo morning or afternoon. */
    @Test
    public void theUpdateRefreshesTheFeedAndSetsTheNextOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        KyodoFeedServer feed = KyodoFeedServer.start();
        try {
            feed.setFcstRows(Collections.singletonList(TOKYO));
            feed.setWorldRows(Collections.singletonList("w"));
            // Starts the service with flags 0 and start id 1.
            Robolectric.buildService(KyodoWeatherService.class).create().startCommand(0, 1);
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // Polls for up to five seconds, 20 ms at a time, running the main looper between
            // sleeps, until the service has scheduled an alarm.
            for (int t = 0; t < 5000 && shadowOf(alarms).peekNextScheduledAlarm() == null; t += 20) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
            Calendar tokyo = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
            tokyo.setTimeInMillis(next.getTriggerAtMs());
            // The next update falls in hour 6, 13, 14 or 15 of Tokyo time, whatever the test
            // machine's own zone.
            assertTrue(Arrays.asList(6, 13, 14, 15).contains(tokyo.get(Calendar.HOUR_OF_DAY)));
            // The feed server saw exactly two requests.
            assertEquals(2, feed.requests());
        } finally {
            feed.stop();
        }
        // A new connection made after the server stopped still reads the rows the service fetched,
        // so the cache outlives the connection object.
        assertEquals(Collections.singletonList(TOKYO), new KyodoWeatherConnectionImpl().getFcstRows(app));
    }
}
