package com.draratro.csx.sagent.client.ooy_manager.weather.presentation;

import static org.junit.Assert.assertEquals;

import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoFcstItem;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoParam;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoWorldItem;
import com.draratro.csx.sagent.client.ooy_manager.weather.service.KyodoWeatherClient;
import com.draratro.csx.sagent.recipe.common.presentation.implement.SimplePresentation;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class KyodoWeatherPresenterTest {

    /** The forecast rows as the weather service gives them; "999" is no data. */
    private static final KyodoWeatherClient CLIENT = new KyodoWeatherClient() {
        @Override
        public KyodoFcstItem getFcstForecast(String msgId, String pointCode) {
            KyodoFcstItem f = new KyodoFcstItem();
            f.setPointCode(pointCode);
            f.setForecastDate0("999");
            f.setForecastDate1("999");
            f.setForecastDate1Night("300");
            f.setForecastDate2("400");
            f.setTempMaxDate1("25");
            f.setTempMinDate1("999");
            f.setTempMaxDate2("999");
            f.setTempMinDate2("-3");
            return f;
        }

        @Override
        public KyodoWorldItem getWorldForecast(String msgId, String pointCode) {
            KyodoWorldItem w = new KyodoWorldItem();
            w.setPointCode(pointCode);
            w.setForecastDate1("999");
            w.setForecastDate2("200");
            w.setForecastDate3("101");
            w.setTempMaxDate3("999");
            w.setTempMinDate3("999");
            return w;
        }
    };

    /** What the presenter says for the point and day, asked at the instant in the local zone. */
    private static String say(String pointCode, String day, String zone, String utc) throws Exception {
        KyodoWeatherPresenter presenter = new KyodoWeatherPresenter();
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(zone));
        now.setTimeInMillis(java.time.Instant.parse(utc).toEpochMilli());
        Field f = KyodoWeatherPresenter.class.getDeclaredField("currentCalendar");
        f.setAccessible(true);
        f.set(presenter, now);
        KyodoParam param = new KyodoParam();
        param.setPointCode(pointCode);
        param.setForecastDate(day);
        SimplePresentation p = (SimplePresentation) presenter.getWeatherPresentations(CLIENT, param, Locale.US, "id").get(0);
        return p.getMessages().get(0).getTalkText();
    }

    @Test
    public void todayAndTomorrowFollowTheTokyoDate() throws Exception {
        // Same date as Tokyo: today is the feed's day 1 (its day forecast missing, the night one
        // speaks), tomorrow day 2.
        assertEquals("Today in Tokyo, it will be rainy, with a high of 77 degrees.",
                say("44132", "TODAY", "Asia/Tokyo", "2018-01-01T03:00:00Z"));
        assertEquals("Tomorrow in Tokyo, it will be snowy, with a low of 27 degrees.",
                say("44132", "TOMORROW", "Asia/Tokyo", "2018-01-01T03:00:00Z"));
        // London on 1 January while Tokyo has reached the 2nd: today is day 0, which the domestic
        // feed never has.
        assertEquals("Sorry, I couldn't get the weather forecast.",
                say("44132", "TODAY", "Europe/London", "2018-01-01T20:00:00Z"));
        assertEquals("Tomorrow in Tokyo, it will be rainy, with a high of 77 degrees.",
                say("44132", "TOMORROW", "Europe/London", "2018-01-01T20:00:00Z"));
        // A clock a day ahead of Tokyo (Auckland): tomorrow is the world feed's day 3.
        assertEquals("Tomorrow in New York, it will be sunny with some clouds.",
                say("72503", "TOMORROW", "Pacific/Auckland", "2018-01-01T12:00:00Z"));
    }
}
