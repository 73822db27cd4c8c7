/*
 * Builds localized spoken and displayed weather answers for one location. getWeatherPresentations
 * resolves the location from the point code and fetches either an FCST item or a world item,
 * depending on the location's use type. createWeatherPresentation then picks a day slot through
 * getDayIndex, reads that slot's forecast code and temperatures, and fills resource templates for
 * every supported locale. A missing location, item or slot value yields a failure message instead.
 * The Calendar captured when the presenter is created is the reference time for every slot choice.
 */
package com.draratro.csx.sagent.client.ooy_manager.weather.presentation;

import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoFcstItem;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoForecastType;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoLocation;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoParam;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoWorldItem;
import com.draratro.csx.sagent.client.ooy_manager.weather.resource.KyodoResources;
import com.draratro.csx.sagent.client.ooy_manager.weather.service.KyodoWeatherClient;
import com.draratro.csx.sagent.common.util.common.Transportable;
import com.draratro.csx.sagent.recipe.common.presentation.Presentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.SimplePresentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.SpeechPresentationMessage;
import com.draratro.csx.sagent.recipe.common.presentation.implement.StatePresentation;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KyodoWeatherPresenter {

    /**
     * Constant names are passed as keys to KyodoResources.get, so renaming a constant changes
     * which template is looked up.
     */
    public enum ResKey implements Transportable {
        DIALOG_FORECAST, DIALOG_FORECAST_TMAX, DIALOG_FORECAST_TMIN, DIALOG_FORECAST_NOTEMP, DIALOG_FAILURE_MESSAGE, DIALOG_TEMP_MAX, DIALOG_TEMP_MIN, DIALOG_TODAY, DIALOG_TOMORROW,
    };

    /** LOGGER */
    private static final Logger LOGGER = LoggerFactory.getLogger(KyodoWeatherPresenter.class);

    /**
     * Messages are built for each of these locales. The one equal to the caller's locale is also
     * added as the default message, so a caller locale outside this list gets no default message.
     */
    private static final List<Locale> SUPPORTED_LOCALES = Arrays.asList(new Locale[] {
            Locale.JAPAN, Locale.US
    });

    /**
     * Zone whose calendar date is compared with the reference calendar's own zone to choose a
     * forecast slot.
     */
    private static final TimeZone TOKYO_ZONE = TimeZone.getTimeZone("Asia/Tokyo");

    /**
     * Set once per instance and only read through a clone in getDayIndex, so every call on the
     * same presenter uses the creation time, not the call time.
     */
    private Calendar currentCalendar = Calendar.getInstance();

    /**
     * Create Weather Presentation
     */
    private Presentation createWeatherPresentation(final KyodoLocation location, final KyodoFcstItem fcst, final KyodoWorldItem world,
            final Locale currentLocale, final String forecastDate) {
        // Checked before the items, so an unknown location fails even if a forecast was fetched.
        // The FCST item is tried before the world item; getWeatherPresentations passes only one of
        // them as non-null.
        if (KyodoLocation.LOCATION_NONE == location) {
            LOGGER.warn("[KWP] Location is Invalid.");
        }
        else {
            if (fcst != null) {
                LOGGER.info("[KWP] Create FCST Weather Presentation.");
                return this.createFcstPresentation(currentLocale, forecastDate, location, fcst);
            }
            else if (world != null) {
                LOGGER.info("[KWP] Create World Weather Presentation.");
                return this.createWorldPresentation(currentLocale, forecastDate, location, world);
            }
            else {
                LOGGER.info("[KWP] Forecast is Null.");
            }
        }
        return this.createFailurePresentation(currentLocale, ResKey.DIALOG_FAILURE_MESSAGE);
    }

    /**
     * For each supported locale, reads TALK and DISP texts under the failure key's name and pairs
     * them in one message. The message is stored per locale and, for the caller's locale, also as
     * the default.
     */
    private Presentation createFailurePresentation(final Locale currentLocale, final ResKey failurekey) {
        final SimplePresentation simplePresentation = new SimplePresentation();

        for (final Locale locale : KyodoWeatherPresenter.SUPPORTED_LOCALES) {

            final String talkText = KyodoResources.get(locale, "TALK", failurekey.name());
            final SpeechPresentationMessage message = new SpeechPresentationMessage(talkText, Long.valueOf(0), Boolean.valueOf(false), null);

            final String dispText = KyodoResources.get(locale, "DISP", failurekey.name());
            message.setDispText(dispText, null);
            simplePresentation.addMessage(locale, message);

            if (locale.equals(currentLocale)) {
                simplePresentation.addMessage(message);
            }
        }
        return simplePresentation;
    }

    /**
     * FCST items offer slots 0 to 2. Temperatures are read only when the slot's forecast code is
     * valid; an invalid temperature stays empty, which selectForecastKey treats as absent.
     */
    private Presentation createFcstPresentation(final Locale currentLocale, final String forecastDate, final KyodoLocation location, final KyodoFcstItem fcst) {

        String forecastValue = "";
        String tmaxValue = "";
        String tminValue = "";

        final String locationKey = location.name();
        final int dateItemNo = this.getDayIndex(forecastDate);
        final String dayKey = this.getDayKey(forecastDate);

        boolean forecastNull = false;

        LOGGER.info("[KWP] {}, {}, {}", locationKey, forecastDate, dateItemNo);

        // A slot above 2 falls to default and fails. For example, TOMORROW on a day that
        // getDayIndex maps to slot 2 gives 3, which this item type lacks.
        switch (dateItemNo) {
            case 0:
                if (this.isValidValue(fcst.getForecastDate0()) == true) {
                    forecastValue = fcst.getForecastDate0();
                    if (this.isValidValue(fcst.getTempMaxDate0()) == true) {
                        tmaxValue = fcst.getTempMaxDate0();
                    }
                    if (this.isValidValue(fcst.getTempMinDate0()) == true) {
                        tminValue = fcst.getTempMinDate0();
                    }
                }
                else {
                    forecastNull = true;
                }
                break;
            case 1:
                if (this.isValidValue(fcst.getForecastDate1()) == true) {
                    forecastValue = fcst.getForecastDate1();
                    if (this.isValidValue(fcst.getTempMaxDate1()) == true) {
                        tmaxValue = fcst.getTempMaxDate1();
                    }
                    if (this.isValidValue(fcst.getTempMinDate1()) == true) {
                        tminValue = fcst.getTempMinDate1();
                    }
                }
                else if (this.isValidValue(fcst.getForecastDate1Night()) == true) {
                    // fall back to the night forecast when the day forecast is missing
                    forecastValue = fcst.getForecastDate1Night();
                    if (this.isValidValue(fcst.getTempMaxDate1()) == true) {
                        tmaxValue = fcst.getTempMaxDate1();
                    }
                    if (this.isValidValue(fcst.getTempMinDate1()) == true) {
                        tminValue = fcst.getTempMinDate1();
                    }
                }
                else {
                    forecastNull = true;
                }
                break;
            case 2:
                if (this.isValidValue(fcst.getForecastDate2()) == true) {
                    forecastValue = fcst.getForecastDate2();
                    if (this.isValidValue(fcst.getTempMaxDate2()) == true) {
                        tmaxValue = fcst.getTempMaxDate2();
                    }
                    if (this.isValidValue(fcst.getTempMinDate2()) == true) {
                        tminValue = fcst.getTempMinDate2();
                    }
                }
                else {
                    forecastNull = true;
                }
                break;
            default:
                forecastNull = true;
                break;
        }

        if (forecastNull) {
            forecastValue = "";
            tmaxValue = "";
            tminValue = "";
            return this.createFailurePresentation(currentLocale, ResKey.DIALOG_FAILURE_MESSAGE);
        }

        // The forecast code is mapped to a forecast type whose enum name is then used as a
        // resource key for the weather wording.
        final KyodoForecastType type = KyodoForecastType.getKyodoForecastType(forecastValue);

        return this.createForecastPresentation(currentLocale, locationKey, type.name(), tmaxValue, tminValue, dayKey);
    }

    /**
     * Same steps as createFcstPresentation, but world items offer slots 0 to 3 and have no night
     * fallback. Slot 3 is reached when the Tokyo date is behind the local date and TOMORROW is
     * requested.
     */
    private Presentation createWorldPresentation(final Locale currentLocale, final String forecastDate, final KyodoLocation location, final KyodoWorldItem world) {

        String forecastValue = "";
        String tmaxValue = "";
        String tminValue = "";

        final String locationKey = location.name();
        final int dateItemNo = this.getDayIndex(forecastDate);
        final String dayKey = this.getDayKey(forecastDate);

        boolean forecastNull = false;

        LOGGER.info("[KWP] {}, {}, {}", locationKey, forecastDate, dateItemNo);

        switch (dateItemNo) {
            case 0:
                if (this.isValidValue(world.getForecastDate0()) == true) {
                    forecastValue = world.getForecastDate0();
                    if (this.isValidValue(world.getTempMaxDate0()) == true) {
                        tmaxValue = world.getTempMaxDate0();
                    }
                    if (this.isValidValue(world.getTempMinDate0()) == true) {
                        tminValue = world.getTempMinDate0();
                    }
                }
                else {
                    forecastNull = true;
                }
                break;
            case 1:
                if (this.isValidValue(world.getForecastDate1()) == true) {
                    forecastValue = world.getForecastDate1();
                    if (this.isValidValue(world.getTempMaxDate1()) == true) {
                        tmaxValue = world.getTempMaxDate1();
                    }
                    if (this.isValidValue(world.getTempMinDate1()) == true) {
                        tminValue = world.getTempMinDate1();
                    }
                }
                else {
                    forecastNull = true;
                }
                break;
            case 2:
                if (this.isValidValue(world.getForecastDate2()) == true) {
                    forecastValue = world.getForecastDate2();
                    if (this.isValidValue(world.getTempMaxDate2()) == true) {
                        tmaxValue = world.getTempMaxDate2();
                    }
                    if (this.isValidValue(world.getTempMinDate2()) == true) {
                        tminValue = world.getTempMinDate2();
                    }
                }
                else {
                    forecastNull = true;
                }
                break;
            case 3:
                if (this.isValidValue(world.getForecastDate3()) == true) {
                    forecastValue = world.getForecastDate3();
                    if (this.isValidValue(world.getTempMaxDate3()) == true) {
                        tmaxValue = world.getTempMaxDate3();
                    }
                    if (this.isValidValue(world.getTempMinDate3()) == true) {
                        tminValue = world.getTempMinDate3();
                    }
                }
                else {
                    forecastNull = true;
                }
                break;
            default:
                forecastNull = true;
                break;
        }

        if (forecastNull) {
            forecastValue = "";
            tmaxValue = "";
            tminValue = "";
            return this.createFailurePresentation(currentLocale, ResKey.DIALOG_FAILURE_MESSAGE);
        }

        final KyodoForecastType type = KyodoForecastType.getKyodoForecastType(forecastValue);

        return this.createForecastPresentation(currentLocale, locationKey, type.name(), tmaxValue, tminValue, dayKey);
    }

    /**
     * The template key depends only on which temperatures are present, so it is chosen once for
     * all locales. In each template, {$1} receives the location, {$2} the forecast, {$3} and {$4}
     * the formatted maximum and minimum, and {$5} the day word.
     */
    private Presentation createForecastPresentation(final Locale currentLocale, final String location, final String forecast, final String tmax, final String tmin, final String day) {
        final SimplePresentation simplePresentation = new SimplePresentation();
        final String resKey = this.selectForecastKey(tmax, tmin);

        for (final Locale locale : KyodoWeatherPresenter.SUPPORTED_LOCALES) {
            SpeechPresentationMessage message = null;
            // TALK must come before DISP: the DISP pass attaches its text to the message created
            // in the TALK pass. If the order were reversed, message would still be null and the
            // display text would be dropped.
            for (final String key : Arrays.asList(new String[] {
                    "TALK", "DISP"
            })) {
                final String resourceName = KyodoResources.get(locale, key, resKey);
                final String locationResource = KyodoResources.get(locale, key, location);
                final String forecastResource = KyodoResources.get(locale, key, forecast);
                final String tmaxResource = KyodoResources.get(locale, key, ResKey.DIALOG_TEMP_MAX.name());
                final String tminResource = KyodoResources.get(locale, key, ResKey.DIALOG_TEMP_MIN.name());
                final String dayResource = KyodoResources.get(locale, key, day);

                // Each temperature resource is itself a template, filled with the Celsius value
                // and its Fahrenheit conversion. A missing temperature gives an empty string here.
                final String tmaxText = this.formatFahrenheit(tmaxResource, tmax);

                final String tminText = this.formatFahrenheit(tminResource, tmin);

                final String msg = this.fillPlaceholders(resourceName, locationResource, forecastResource, tmaxText, tminText, dayResource);
                if ("TALK".equals(key)) {
                    message = new SpeechPresentationMessage(msg, Long.valueOf(0), Boolean.valueOf(false), null);
                }
                else {
                    if (message != null) {
                        message.setDispText(msg, null);
                    }
                }
            }

            simplePresentation.addMessage(locale, message);
            if (locale.equals(currentLocale)) {
                simplePresentation.addMessage(message);
            }
        }
        return simplePresentation;
    }

    /**
     * Replaces every occurrence of {$n} with the n-th argument, counting from 1. A null argument
     * leaves its placeholder in place but still uses up its number. For example, "A {$1} B {$2}"
     * with ("x", null) gives "A x B {$2}".
     */
    private String fillPlaceholders(final String message, final String... strings) {
        String filledMessage = message;

        if ((strings != null) && (strings.length > 0)) {
            int index = 1;
            for (final String string : strings) {
                if (string != null) {
                    filledMessage = filledMessage.replace("{$" + index + "}", string);
                }
                index++;
            }
        }

        return filledMessage;
    }

    /**
     * The order matters: both temperatures present selects DIALOG_FORECAST; otherwise a maximum
     * alone selects the TMAX variant, then a minimum alone the TMIN variant; with neither, NOTEMP
     * is used.
     */
    private String selectForecastKey(final String tmax, final String tmin) {
        final String resKey;
        if ((this.isValidValue(tmax) == true) && (this.isValidValue(tmin) == true)) {
            resKey = ResKey.DIALOG_FORECAST.name();
        }
        else if (this.isValidValue(tmax) == true) {
            resKey = ResKey.DIALOG_FORECAST_TMAX.name();
        }
        else if (this.isValidValue(tmin) == true) {
            resKey = ResKey.DIALOG_FORECAST_TMIN.name();
        }
        else {
            resKey = ResKey.DIALOG_FORECAST_NOTEMP.name();
        }
        return resKey;
    }

    /**
     * Fills {$1} with the Celsius string as given and {$2} with the Fahrenheit value, rounded half
     * up to a whole number. For example, "21" gives 21 × 1.8 + 32 = 69.8, shown as 70, and "-3"
     * gives 26.6, shown as 27. Text that does not parse as a number is logged and yields an empty
     * string.
     */
    private String formatFahrenheit(final String msg, final String celsius) {
        String fahrenheit;

        if (this.isValidValue(celsius) == true) {
            try {
                fahrenheit = msg;
                final double temperature = (Double.parseDouble(celsius) * 1.8) + 32;
                fahrenheit = this.fillPlaceholders(fahrenheit, celsius, new BigDecimal(temperature).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
            }
            catch (final NumberFormatException nfe) {
                LOGGER.warn("[KWP] NumberFormatException = " + celsius);
                fahrenheit = "";
            }
        }
        else {
            fahrenheit = "";
        }
        return fahrenheit;
    }

    /**
     * Only the string 999 and the empty string count as absent; any other string passes this
     * check.
     */
    private boolean isValidValue(final String value) {
        return ("999".equals(value) == false) && ("".equals(value) == false);
    }

    /**
     * Maps the requested date to a forecast item index, comparing the Tokyo date with the local date.
     */
    private int getDayIndex(final String forecastDate) {
        int itemNo;
        // The instance calendar is cloned so that switching the zone leaves it unchanged for later
        // calls.
        final Calendar currentJpCalendar = (Calendar) this.currentCalendar.clone();
        currentJpCalendar.setTimeZone(KyodoWeatherPresenter.TOKYO_ZONE);
        currentJpCalendar.getTimeInMillis();

        // The year difference decides first, so at a year boundary, such as local Dec 31 against
        // Tokyo Jan 1, the day-of-year values are not compared.
        final int yearDiff = currentJpCalendar.get(Calendar.YEAR) - this.currentCalendar.get(Calendar.YEAR);
        final int dayDiff = currentJpCalendar.get(Calendar.DAY_OF_YEAR) - this.currentCalendar.get(Calendar.DAY_OF_YEAR);

        // If Tokyo's date is ahead of the local date, the base is 0; on the same date it is 1; if
        // Tokyo is behind, it is 2. For example, with the same date on both sides, TODAY maps to 1
        // and TOMORROW to 2.
        if (yearDiff < 0) {
            itemNo = 2;
        }
        else if (yearDiff > 0) {
            itemNo = 0;
        }
        else {
            if (dayDiff < 0) {
                itemNo = 2;
            }
            else if (dayDiff > 0) {
                itemNo = 0;
            }
            else {
                itemNo = 1;
            }
        }

        // Only the exact string TOMORROW moves one slot forward; any other value keeps the base
        // slot.
        if ("TOMORROW".equals(forecastDate)) {
            itemNo = itemNo + 1;
        }

        LOGGER.debug("[KWP] TimeZone = {}, yearDiff = {}, dayDiff = {}, dateItemNo = {}", this.currentCalendar.getTimeZone().getID(), yearDiff, dayDiff, itemNo);
        return itemNo;
    }

    /**
     * Only the exact string TODAY selects the today wording; any other value, including null,
     * selects the tomorrow wording.
     */
    private String getDayKey(final String dateValue) {
        return "TODAY".equals(dateValue) ? ResKey.DIALOG_TODAY.name() : ResKey.DIALOG_TOMORROW.name();
    }

    /* ----- public methods ----- */

    public List<Presentation> getWeatherPresentations(final KyodoWeatherClient client, final KyodoParam param, final Locale currentLocale, final String date) {
        final KyodoWorldItem worldForecast;
        final KyodoFcstItem fcstForecast;
        // A use type of FCST selects the FCST client call; any other use type goes to the world
        // call. The date argument is passed only to the client, while the forecast date in param
        // drives slot and day-word selection.
        final KyodoLocation location = KyodoLocation.getKyodoLocation(param.getPointCode());
        if ("FCST".equals(location.getUseType())) {
            fcstForecast = client.getFcstForecast(date, param.getPointCode());
            worldForecast = null;
        }
        else {
            worldForecast = client.getWorldForecast(date, param.getPointCode());
            fcstForecast = null;
        }
        // The weather or failure presentation comes first and a DONE state follows; both are
        // returned in every case.
        return Arrays.asList(new Presentation[] {
                this.createWeatherPresentation(location, fcstForecast, worldForecast, currentLocale, param.getForecastDate()),
                new StatePresentation(StatePresentation.State.DONE)
        });
    }
}
