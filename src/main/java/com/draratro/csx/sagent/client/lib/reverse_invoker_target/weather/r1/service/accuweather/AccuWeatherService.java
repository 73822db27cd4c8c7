/*
 * Resolves a free-text place name to location candidates from a remote weather API over HTTPS,
 * picks one, fetches its five-day daily forecast and converts the JSON into WeatherLocationInfo
 * and WeatherReportInfo objects. A daily request runs in this order: getAccuWeatherLocationInfo
 * builds a search URL, reads it through readUrl and readUrlCore, parses it and drops incomplete
 * candidates. Next, getBestAccuWeatherLocationInfo narrows them by distance to the request
 * coordinates, then by closeness to history entries, then by an Italian-locale rank rule, and
 * otherwise takes the first one. Then getAccuWeatherDailyForecastsInfo fetches the forecast for
 * the chosen key, and getWeatherReportInfo keeps the days from the request's start day on. The
 * only instance state is the injected network helper and configuration, both final, so calls share
 * no mutable fields. Each HTTP read runs on its own single-thread executor, so it can be aborted
 * if the caller is interrupted.
 */
package com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1.service.accuweather;

import com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1.service.a_2;
import com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1.service.b_2;
import com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1.service.d;
import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.fw.serialize.DefaultSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentSerialization;
import com.draratro.csx.sagent.fw.serialize.SAgentSerializationSyntaxException;
import com.draratro.csx.sagent.recipe.weather.api.a1.WeatherForecastType;
import com.draratro.csx.sagent.recipe.weather.api.a1.WeatherIconType;
import com.draratro.csx.sagent.recipe.weather.api.a1.WeatherLocationHistoryItem;
import com.draratro.csx.sagent.recipe.weather.api.a1.WeatherLocationInfo;
import com.draratro.csx.sagent.recipe.weather.api.a1.WeatherReportInfo;
import com.draratro.csx.sagent.recipe.weather.api.a1.WeatherTemperatureType;
import com.draratro.csx.sagent.util.common.c_2;
import com.google.common.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * accuweather天気情報提供サービス.
 * 
 */
public class AccuWeatherService implements a_2 {

    /**
     * ロガー.
     */
    private final Logger mLogger = LoggerFactory.getLogger(AccuWeatherService.class);

    /**
     * ネットワークユーティリティ.
     */
    private final com.draratro.csx.sagent.util.e.a_2 mNetworkHelper;

    /**
     * プロパティ設定.
     */
    private final com.draratro.csx.sagent.util.a_2 mConfig;

    /* 設定定数 */
    /**
     * AccuWeather URL(LOCATION).
     */
    private static final String ACCUWEATHER_LOCATION_TEXT_URL = "https://{$hostName}/locations/v1/search?q={$location}&apiKey={$apiKey}&language={$language}&alias=always";

    /**
     * AccuWeather URL(FORECAST-DAILY/℃).
     */
    private static final String ACCUWEATHER_FORECAST_DAILY_URL_CELSIUS = "https://{$hostName}/forecasts/v1/daily/5day/{$locationKey}?apikey={$apiKey}&language={$language}&metric=true";

    /**
     * AccuWeather URL(FORECAST-DAILY/℉).
     */
    private static final String ACCUWEATHER_FORECAST_DAILY_URL_FAHRENHEIT = "https://{$hostName}/forecasts/v1/daily/5day/{$locationKey}?apikey={$apiKey}&language={$language}&metric=false";

    /**
     * AccuWeather 当日から設定可能最大日数.
     */
    private static final int ACCUWEATHER_FORECAST_DAILY_MAX_NUM = 5;

    /**
     * AccuWeather 当日から設定可能最小日数.
     */
    private static final int ACCUWEATHER_FORECAST_DAILY_MIN_NUM = 0;

    /**
     * 1日のミリ秒数.
     */
    private static final long MILLIS_OF_DAY = 86400000L;

    /**
     * Selects the current-location distance threshold in getNearlyLocationEffectiveRangeSetting.
     * The three type constants are compared only there, so each must stay distinct.
     */
    private static final int SETTING_TYPE_EFFECTIVE_RANGE_FROM_CURRENT_LOCATION = 0;

    /**
     * Selects the latitude tolerance that getNearlyLocationFromList compares against raw degree
     * differences from history entries.
     */
    private static final int SETTING_TYPE_EFFECTIVE_RANGE_FROM_LOCATION_IN_HISTORY_LATITUDE = 1;

    /**
     * Selects the longitude tolerance that goes with the latitude one. A history match needs both
     * to hold.
     */
    private static final int SETTING_TYPE_EFFECTIVE_RANGE_FROM_LOCATION_IN_HISTORY_LONGITUDE = 2;

    /**
     * En、US(英語)、GB(英語)、FR(フランス語)、DE(ドイツ語)、IT(イタリア語)、ES(スペイン語)、JP(日本語)の範囲設定情報.
     */
    private enum EffectiveRangeSetting {
        /**
         * 日本語.
         */
        SETTING_JA(
                "ja", 
                "", 
                150.0,
                1.0, 
                0.901127181,
                0.009011272, 
                1.111981422,
                0.011119814), 
        /**
         * 英語.
         */
        SETTING_EN(
                "en",
                "",
                150.0,
                1.0, 
                0.900352213,
                0.009003522, 
                1.192349016,
                0.011923490),
        /**
         * 米国.
         */
        SETTING_EN_US(
                "en", 
                "US", 
                150.0,
                1.0, 
                0.900352213,
                0.009003522, 
                1.192349016,
                0.011923490),
        /**
         * 英国.
         */
        SETTING_EN_GB(
                "en", 
                "GB", 
                150.0,
                1.0, 
                0.718522430,
                0.007185224, 
                1.262019135,
                0.012620191), 
        /**
         * フランス語.
         */
        SETTING_FR(
                "fr", 
                "", 
                150.0,
                1.0, 
                0.899559455,
                0.008995595, 
                1.296268556,
                0.012962686), 
        /**
         * ドイツ語.
         */
        SETTING_DE(
                "de", 
                "", 
                150.0,
                1.0, 
                0.898787649,
                0.008987876, 
                1.429657478,
                0.014296575),
        /**
         * イタリア語.
         */
        SETTING_IT(
                "it", 
                "", 
                150.0,
                1.0,
                0.900247905,
                0.009002479, 
                1.204584166,
                0.012045842), 
        /**
         * スペイン語.
         */
        SETTING_ES(
                "es",
                "", 
                150.0,
                1.0, 
                0.900469244,
                0.009004692, 
                1.179064183,
                0.011790642);

        /**
         * 言語.
         */
        private final String mLanguage;

        /**
         * 国.
         */
        private final String mCountry;

        /**
         * 入力位置が現在位置の場合、検索される天気情報の有効範囲変換値(通常時).
         */
        private final double mForCurrentLocation;

        /**
         * 入力位置が現在位置の場合、検索される天気情報の有効範囲変換値(範囲制限時).
         */
        private final double mForCurrentLocationLimit;

        /**
         * 入力位置が履歴の位置の場合、検索される天気情報の有効範囲変換値(通常時).
         */
        private final double mForHistoryLatitude;

        /**
         * 入力位置が履歴の位置の場合、検索される天気情報の有効範囲変換値(範囲制限時).
         */
        private final double mForHistoryLatitudeLimit;

        /**
         * 入力位置が履歴の場合で、検索される天気情報の有効範囲変換値(通常時).
         */
        private final double mForHistoryLongitude;

        /**
         * 入力位置が履歴の場合で、検索される天気情報の有効範囲変換値(範囲制限時).
         */
        private final double mForHistoryLongitudeLimit;

        /**
         * コンストラクタ.
         * 
         * @param lang 言語
         * @param country 国
         * @param current 現在位置(mForCurrentLocation)
         * @param currentLimit 現在位置(mForCurrentLocationLimit)
         * @param latitude 履歴位置(mForHistoryLatitude)
         * @param latitudeLimit 履歴位置(mForHistoryLatitudeLimit)
         * @param longitude 履歴位置(mForHistoryLongitude)
         * @param longitudeLimit 履歴位置(mForHistoryLongitudeLimit)
         */
        private EffectiveRangeSetting(final String lang, final String country, final double current,
                final double currentLimit, final double latitude, final double latitudeLimit, final double longitude,
                final double longitudeLimit) {
            // The values come in normal/limited pairs. The current-location pair is a kilometre
            // threshold compared with getDistance results. The history pairs are compared with
            // plain latitude and longitude differences in degrees. Every row uses 150.0 and 1.0
            // for the current-location pair.
            mLanguage = lang;
            mCountry = country;
            mForCurrentLocation = current;
            mForCurrentLocationLimit = currentLimit;
            mForHistoryLatitude = latitude;
            mForHistoryLatitudeLimit = latitudeLimit;
            mForHistoryLongitude = longitude;
            mForHistoryLongitudeLimit = longitudeLimit;
        }

        /**
         * 言語を取得します.
         * 
         * @return 言語
         */
        public String getLanguage() {
            return mLanguage;
        }

        /**
         * 国を取得します.
         * 
         * @return 国
         */
        public String getCountry() {
            return mCountry;
        }

        /**
         * 入力位置が現在位置の場合、検索される天気情報の有効範囲変換値を取得します.
         * 
         * @param current 指定値
         * @return 有効範囲変換値
         */
        public double getEffectiveRangeSettingForCurrentLocation(boolean current) {
            // A true argument, which callers pass when the Italian range limit applies, selects
            // the limited value. For example, any row gives 1.0 km instead of 150.0 km.
            return current ? mForCurrentLocationLimit : mForCurrentLocation;
        }

        /**
         * 入力位置が履歴の位置の場合、検索される天気情報の有効範囲変換値(緯度)を取得します.
         * 
         * @param current 指定値
         * @return 有効範囲変換値(緯度)
         */
        public double getEffectiveRangeSettingForHistoryLatitude(boolean current) {
            // Uses the same normal/limited switch for the latitude tolerance in degrees.
            // SETTING_JA yields 0.901127181 normally and 0.009011272 when limited.
            return current ? mForHistoryLatitudeLimit : mForHistoryLatitude;
        }

        /**
         * 入力位置が履歴の場合で、検索される天気情報の有効範囲変換値(経度)を取得します.
         * 
         * @param current 指定値
         * @return 有効範囲変換値(経度)
         */
        public double getEffectiveRangeSettingForHistoryLongitude(boolean current) {
            // Uses the same switch for the longitude tolerance. SETTING_JA yields 1.111981422
            // normally and 0.011119814 when limited.
            return current ? mForHistoryLongitudeLimit : mForHistoryLongitude;
        }

        /**
         * Locale条件に合う範囲設定情報を取得します.
         * 
         * @param locale ロケール
         * @return 範囲設定情報
         */
        public static EffectiveRangeSetting getEnum(final Locale locale) {

            // A null locale skips the scan and returns SETTING_EN.
            if (null != locale) {
                EffectiveRangeSetting result = null;
                EffectiveRangeSetting[] settings = values();

                // Locale reports an empty country when none was given, so a plain ja locale
                // matches SETTING_JA's empty country exactly.
                final String lang = locale.getLanguage();
                final String country = locale.getCountry();

                // Scans in declaration order, comparing case-insensitively. An exact language and
                // country match wins at once and breaks. A language match on a row with an empty
                // country is remembered as the fallback. For en_US, SETTING_EN is remembered
                // first, then SETTING_EN_US matches exactly. For en_AU only SETTING_EN fits.
                for (EffectiveRangeSetting setting : settings) {

                    if (setting.getLanguage().equalsIgnoreCase(lang)) {
                        if (setting.getCountry().equalsIgnoreCase(country)) {
                            result = setting;
                            break;
                        } else if ("".equals(setting.getCountry())) {
                            result = setting;
                        }
                    }

                }

                // Languages with no row at all, such as zh, end up with the English settings.
                if (null == result) {
                    result = SETTING_EN;
                }

                return result;
            }

            return SETTING_EN;
        }
    }

    /**
     * コンストラクタ.
     * 
     * @param helper ネットワークユーティリティ
     * @param config プロパティ設定
     */
    public AccuWeatherService(final com.draratro.csx.sagent.util.e.a_2 helper, final com.draratro.csx.sagent.util.a_2 config) {
        // Both collaborators are used on every later call: the helper decides whether any HTTP
        // read happens, and the config supplies the host name and API key for every URL.
        mNetworkHelper = helper;
        mConfig = config;
    }

    /**
     * システム場所情報からWeatherLocationInfoを取得します.
     * 
     * @param accuWeatherLocationInfo システム場所情報
     * @return WeatherLocationInfo
     */
    private WeatherLocationInfo convertWeatherLocationInfo(final AccuWeatherLocationInfo accuWeatherLocationInfo) {
        // Expects a candidate that already passed isAvailableLocationInfo, because country,
        // administrative area and geo position are dereferenced here without null checks.
        WeatherLocationInfo result = new WeatherLocationInfo();
        result.setKey(accuWeatherLocationInfo.getKey());
        result.setCountryName(accuWeatherLocationInfo.getCountry().getLocalizedName());
        result.setStateName(accuWeatherLocationInfo.getAdministrativeArea().getLocalizedName());

        // The type string from the service decides which one of the POI, city or other name fields
        // gets the localized name. The other two stay unset.
        AccuWeatherLocationType type = AccuWeatherLocationType.getEnum(accuWeatherLocationInfo.getType());
        switch (type) {
            case POI:
                result.setPoiName(accuWeatherLocationInfo.getLocalizedName());
                break;
            case CITY:
                result.setCityName(accuWeatherLocationInfo.getLocalizedName());
                break;
            default:
                result.setOtherName(accuWeatherLocationInfo.getLocalizedName());
                break;
        }

        result.setLatitude(accuWeatherLocationInfo.getGeoPosition().getLatitude());
        result.setLongitude(accuWeatherLocationInfo.getGeoPosition().getLongitude());
        return result;
    }

    /**
     * 日毎の天気情報からWeatherReportInfoを作成します.
     * 
     * @param reportCalendar 天気の日付
     * @param info 日毎の天気情報
     * @param tempType TemperatureType
     * @return WeatherReportInfo
     */
    private WeatherReportInfo convertWeatherReportInfo(final Calendar reportCalendar,
            final AccuWeatherDailyForecastsInfo.DailyForecastsInfo info, final WeatherTemperatureType tempType) {
        /*
         * Accuweatherにリクエストを送った時に用いる単位
         */
        AccuWeatherUnitType unitType = getAccuWeatherUnitType(tempType);

        /*
         * 変換後の日毎の天気情報
         */
        WeatherReportInfo result = new WeatherReportInfo();
        // The calendar arrives from getWeatherReportInfo already set to the location's time zone
        // and the parsed forecast instant.
        result.setCalendar(reportCalendar);

        /*
         * メソッドチェーンを短くするための箇所
         */
        AccuWeatherDailyForecastsInfo.MaximumInfo maximum = info.getTemperature().getMaximum();
        AccuWeatherDailyForecastsInfo.MinimumInfo minimum = info.getTemperature().getMinimum();

        // Each limit is converted from the unit reported beside its value into the unit derived
        // from tempType. A Fahrenheit request therefore still yields Fahrenheit even if a value
        // came back in Celsius.
        result.setMaxTemperature(getTemperature(maximum.getUnitType(), maximum.getValue(), unitType));
        result.setMinTemperature(getTemperature(minimum.getUnitType(), minimum.getValue(), unitType));
        result.setTemperatureType(tempType);

        // The forecast type and the icon type both come from the daytime icon code alone.
        result.setWeatherForecastType(getWeatherForecastType(info.getDay().getIcon()));
        result.setWeatherIconType(getWeatherIconType(info.getDay().getIcon()));
        return result;
    }

    /**
     * 日毎の天気情報を文字列変換します.
     * 
     * @param header ヘッダ情報
     * @param info 日毎の天気情報
     */
    private void dailyForecastsInfoLogger(String header, final AccuWeatherDailyForecastsInfo.DailyForecastsInfo info) {
        // Debug trace only. Callers pass the outcome label as the header: Available, Older or
        // UnAvailable.
        mLogger.debug(
                "[DailyForecastsInfo] {} : {}, {}, {}, {}, {}, {}",
                header, 
                info.getDate(), // 天気の日付
                info.getDay().getIcon(), // アイコン番号
                info.getDay().getIconPhrase(), // アイコン説明
                info.getTemperature().getMaximum().getValue(), // 最高気温
                info.getTemperature().getMinimum().getValue(), // 最低気温
                info.getLink()); // 詳細情報
    }

    /**
     * 日毎の天気情報情報を取得します.
     * 
     * @param locationKey 場所情報のキー
     * @param locale ロケール
     * @param tempType TemperatureType 
     * @return AccuWeatherDailyForecastsInfo
     */
    private AccuWeatherDailyForecastsInfo getAccuWeatherDailyForecastsInfo(final String locationKey,
            final Locale locale, final WeatherTemperatureType tempType) {

        AccuWeatherUrlBuilder builder = new AccuWeatherUrlBuilder();
        // 【単位】:℉
        if (WeatherTemperatureType.FAHRENHEIT == tempType) {
            // Only FAHRENHEIT picks the metric=false template. Every other type uses the Celsius
            // template, matching getAccuWeatherUnitType.
            builder.setUrlBase(ACCUWEATHER_FORECAST_DAILY_URL_FAHRENHEIT);

            // 【単位】:上記以外の単位を引数とした場合は、摂氏(°C)とする
        } else {
            builder.setUrlBase(ACCUWEATHER_FORECAST_DAILY_URL_CELSIUS);
        }

        builder.setLocationKey(locationKey);
        // Only the language part of the locale goes into the URL. The country does not affect the
        // request.
        builder.setLanguage(locale.getLanguage());

        // Host name and API key are read from configuration on every call, so configuration
        // changes apply to the next request.
        builder.setHostName(mConfig.get("ACCUWEATHER_HOST_NAME"));
        builder.setApiKey(mConfig.get("ACCUWEATHER_API_KEY"));

        String url = builder.getUrlStr();

        com.draratro.csx.sagent.util.d.a_2.b(c_2.C_AccuWeatherService_getAccuWeatherDailyForecastsInfo_before_readUrl);
        // Blocks until the read finishes. A null string means the device was offline, an I/O error
        // occurred, or the worker task failed.
        String readUrlResult = readUrl(url);
        com.draratro.csx.sagent.util.d.a_2.b(c_2.C_AccuWeatherService_getAccuWeatherDailyForecastsInfo_after_readUrl);

        AccuWeatherDailyForecastsInfo result = null;
        // Null comes back for a failed read, for JSON that does not parse, and for a response
        // without a DailyForecasts list. Callers therefore need only one null check.
        if (readUrlResult == null) {
            /* nop */
        } else {
            result = convertDailyForecasts(readUrlResult);
            if (result == null) {
                result = null;
            } else if (result.getDailyForecasts() == null) {
                result = null;
            }
        }
        return result;
    }

    /**
     * 候補となる場所情報のリストを取得します.
     * 
     * @param location 場所
     * @param locale ロケール
     * @return 候補となる場所情報リスト
     */
    private List<AccuWeatherLocationInfo> getAccuWeatherLocationInfo(final String location, final Locale locale) {

        AccuWeatherUrlBuilder builder = new AccuWeatherUrlBuilder();
        // Search URL built from the caller's free text and the locale language, with the same host
        // and key settings as the forecast URL.
        builder.setUrlBase(ACCUWEATHER_LOCATION_TEXT_URL);
        builder.setLocation(location);
        builder.setLanguage(locale.getLanguage());

        builder.setHostName(mConfig.get("ACCUWEATHER_HOST_NAME"));
        builder.setApiKey(mConfig.get("ACCUWEATHER_API_KEY"));

        String url = builder.getUrlStr();

        com.draratro.csx.sagent.util.d.a_2.b(c_2.C_AccuWeatherService_getAccuWeatherLocationInfo_before_readUrl);
        // Same blocking read as the forecast request.
        String readUrlResult = readUrl(url);
        com.draratro.csx.sagent.util.d.a_2.b(c_2.C_AccuWeatherService_getAccuWeatherLocationInfo_after_readUrl);

        List<AccuWeatherLocationInfo> result = null;
        if (readUrlResult == null) {
            /* nop */
        } else {

            List<AccuWeatherLocationInfo> accuWeatherLocationInfoResult = convertLocationInfo(readUrlResult);
            if (accuWeatherLocationInfoResult == null) {
                result = null;
            } else if (accuWeatherLocationInfoResult.size() == 0) {
                result = null;
            } else {
                List<AccuWeatherLocationInfo> availableList = new ArrayList<AccuWeatherLocationInfo>();

                // Drops entries missing any field used later (key, name, time zone, country ID and
                // name, area name, both coordinates), so the rest of the code can dereference them
                // without checks.
                for (AccuWeatherLocationInfo accuWeatherLocationInfo : accuWeatherLocationInfoResult) {
                    if (isAvailableLocationInfo(accuWeatherLocationInfo)) {
                        availableList.add(accuWeatherLocationInfo);
                    }
                }
                
                result = availableList;
                
            }
        }

        return result;
    }
    
    /**
     * 温度種別から単位種別を取得します.
     * 
     * @param tempType TemperatureType
     * @return AccuWeatherUnitType
     */
    private AccuWeatherUnitType getAccuWeatherUnitType(final WeatherTemperatureType tempType) {
        // Every type other than FAHRENHEIT maps to Celsius, the same choice the URL template
        // makes.
        AccuWeatherUnitType result;
        switch (tempType) {
            case FAHRENHEIT:
                result = AccuWeatherUnitType.FAHRENHEIT;
                break;
            default:
                result = AccuWeatherUnitType.CELSIUS;
                break;
        }
        return result;
    }

    /**
     * ベストな場所情報の取得します.
     * 
     * @param accuWeatherLocationInfoList 候補となる場所情報リスト
     * @param latitude 緯度
     * @param longitude 経度
     * @param history 履歴
     * @param locale ロケール
     * @return ベストな場所情報
     */
    private AccuWeatherLocationInfo getBestAccuWeatherLocationInfo(
            final List<AccuWeatherLocationInfo> accuWeatherLocationInfoList, 
            final Double latitude, 
            final Double longitude, 
            final List<WeatherLocationHistoryItem> history, 
            final Locale locale) {

        // A null or empty list yields null. A single candidate is returned as is, without distance
        // or locale checks.
        AccuWeatherLocationInfo result = null;
        if (accuWeatherLocationInfoList == null) {
            /* nop */
        } else if (accuWeatherLocationInfoList.size() == 0) {
            /* nop */
        } else if (accuWeatherLocationInfoList.size() == 1) {
            result = accuWeatherLocationInfoList.get(0);
        } else {
           // The limit applies only when the locale is Italian and at least one candidate's
           // country ID is IT. It then switches all three thresholds to their limited values.
           boolean isEuItaly =  getNearlyLocationRangeLimitSetting(accuWeatherLocationInfoList,locale);
            
            // For an it locale with an Italian candidate, this is 1.0 km instead of 150.0 km. The
            // history tolerances shrink from 0.900247905° and 1.204584166° to 0.009002479° and
            // 0.012045842°.
            double settingVariationCurrent = getNearlyLocationEffectiveRangeSetting(locale,
                    SETTING_TYPE_EFFECTIVE_RANGE_FROM_CURRENT_LOCATION,isEuItaly);
            double settingVariationLatitude = getNearlyLocationEffectiveRangeSetting(locale,
                    SETTING_TYPE_EFFECTIVE_RANGE_FROM_LOCATION_IN_HISTORY_LATITUDE,isEuItaly);
            double settingVariationLongitude = getNearlyLocationEffectiveRangeSetting(locale,
                    SETTING_TYPE_EFFECTIVE_RANGE_FROM_LOCATION_IN_HISTORY_LONGITUDE,isEuItaly);

            // Fallback chain: first the nearest candidate to the request coordinates, then the
            // first candidate near a history entry, then an Italian candidate with a small rank,
            // and finally the first candidate in the service's order.
            result = getNearlyLocation(
                            accuWeatherLocationInfoList,
                            latitude,
                            longitude,
                            settingVariationCurrent);

            if (result == null) {
                result = getNearlyLocationFromList(
                        accuWeatherLocationInfoList, 
                        history, 
                        settingVariationLatitude, 
                        settingVariationLongitude);

                if (result == null) {

                    result = getCountryLocationFromList(accuWeatherLocationInfoList, locale);

                    if (result == null) {
                        // Never null from here on, because the list holds at least two entries.
                        result = accuWeatherLocationInfoList.get(0);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 場所情報リストから見つかった国情報を取得します.
     * 
     * @param accuWeatherLocationInfoList 候補となる場所情報リスト
     * @param locale ロケール
     * @return ベストな場所情報
     */
    private AccuWeatherLocationInfo getCountryLocationFromList(
            final List<AccuWeatherLocationInfo> accuWeatherLocationInfoList, final Locale locale) {
        AccuWeatherLocationInfo resultWeatherLocationInfo = null;

        /*
         * イタリアの場合
         */
        String targetItalyCountry = null;
        int italyCountryRankLimit = 0;
        // Applies only to language it with an empty or IT country. Every other locale returns null
        // without scanning.
        if (Locale.ITALY.getLanguage().equals(locale.getLanguage())
                && (StringUtil.isEmpty(locale.getCountry()) || Locale.ITALY.getCountry().equals(locale.getCountry()))) {
            // A candidate qualifies only with a rank strictly below 75. For example, rank 45
            // passes and rank 75 does not.
            italyCountryRankLimit = 75;
            targetItalyCountry = Locale.ITALY.getCountry();
        }

        if (null != targetItalyCountry) {
            // The first qualifying Italian candidate in list order wins.
            weatherLoop: for (AccuWeatherLocationInfo weatherLocationInfo : accuWeatherLocationInfoList) {
                if (targetItalyCountry.equals(weatherLocationInfo.getCountry().getID())) {
                    if (weatherLocationInfo.getRank() < italyCountryRankLimit) {
                        resultWeatherLocationInfo = weatherLocationInfo;
                        break weatherLoop;
                    }
                }
            }
        }

        return resultWeatherLocationInfo;
    }

    /**
     * 2点の緯度経度から距離(km)を算出します.
     * 
     * @param lat1 緯度1
     * @param lng1 経度1
     * @param lat2 緯度2
     * @param lng2 経度2
     * @return 距離
     */
    private double getDistance(final double lat1, final double lng1, final double lat2,
            final double lng2) {
        // Equatorial radius in kilometres, so the result is in kilometres and can be compared
        // directly with the range thresholds.
        final double earthRadius = 6378137.0d / 1000;

        final double radLat1 = Math.PI * lat1 / 180.0;
        final double radLat2 = Math.PI * lat2 / 180.0;

        // Spherical law of cosines on radian inputs. Two points on the equator one degree of
        // longitude apart give 6378.137 × π/180 ≈ 111.3 km, which is inside the normal 150 km
        // threshold. Identical points give acos(1) = 0.
        return earthRadius
                * Math.acos(Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2)
                        * Math.cos(Math.PI * lng2 / 180.0 - Math.PI * lng1 / 180.0));
    }

    /**
     * 2点の緯度経度から最適な位置情報を取得します.
     * 
     * @param accuWeatherLocationInfoList 候補となる場所情報リスト
     * @param latitude 緯度
     * @param longitude 経度
     * @param variation 変換比率
     * @return ベストな場所情報
     */
    private AccuWeatherLocationInfo getNearlyLocation(
            final List<AccuWeatherLocationInfo> accuWeatherLocationInfoList,
            final Double latitude, 
            final Double longitude, 
            final double variation) {
        
        AccuWeatherLocationInfo result = null;
        // Without both request coordinates this stage returns null, and the choice passes to
        // history or locale.
        if (latitude == null || longitude == null) {
            /* nop */
        } else {
            double settingVariation = variation;
            AccuWeatherLocationInfo resultWeatherLocationInfo = result;

            double latitudeValue = latitude;
            double longitudeValue = longitude;

            // Keeps the closest candidate below the threshold. settingVariation shrinks to each
            // new best distance, and the comparison is strict, so ties keep the earlier entry.
            // With threshold 150 and distances 200, 40, 12, 12, the third entry is chosen.
            for (AccuWeatherLocationInfo weatherLocationInfo : accuWeatherLocationInfoList) {
                double distance = getDistance(latitudeValue, longitudeValue,
                        weatherLocationInfo.getGeoPosition().getLatitude(),
                        weatherLocationInfo.getGeoPosition().getLongitude());

                if (distance < variation) {
                    if (distance < settingVariation) {
                        resultWeatherLocationInfo = weatherLocationInfo;
                        settingVariation = distance;
                    }
                }
            }
            result = resultWeatherLocationInfo;
        }
        return result;
    }
    
    /**
     * Locale条件に合う範囲設定の取得します.
     * 
     * @param locale Locale
     * @param type 設定種別
     * @param isEuItaly 範囲制限を行うか
     * @return 範囲設定
     */
    private double getNearlyLocationEffectiveRangeSetting(final Locale locale, final int type,final boolean isEuItaly) {
        double result = 0;

        // Settings are looked up from the locale on each call. A type value other than the three
        // constants leaves the result at 0.
        EffectiveRangeSetting setting = EffectiveRangeSetting.getEnum(locale);

        if (type == SETTING_TYPE_EFFECTIVE_RANGE_FROM_CURRENT_LOCATION) {
            result = setting.getEffectiveRangeSettingForCurrentLocation(
                    isEuItaly);
        } else if (type == SETTING_TYPE_EFFECTIVE_RANGE_FROM_LOCATION_IN_HISTORY_LATITUDE) {
            result = setting.getEffectiveRangeSettingForHistoryLatitude(
                    isEuItaly);
        } else if (type == SETTING_TYPE_EFFECTIVE_RANGE_FROM_LOCATION_IN_HISTORY_LONGITUDE) {
            result = setting.getEffectiveRangeSettingForHistoryLongitude(
                    isEuItaly);
        }

        return result;
    }
    
    /**
     * ベストと思われる場所情報をリストより取得します.
     * 
     * @param accuWeatherLocationInfoList 候補となる場所情報リスト
     * @param history 履歴
     * @param settingVariationLatitude 変換値(緯度)
     * @param settingVariationLongitude 変換値(経度)
     * @return ベストな場所情報
     */
    private AccuWeatherLocationInfo getNearlyLocationFromList(
            final List<AccuWeatherLocationInfo> accuWeatherLocationInfoList, 
            final List<WeatherLocationHistoryItem> history, 
            final double settingVariationLatitude, 
            final double settingVariationLongitude) {
        AccuWeatherLocationInfo result = null;
        
        // A null or empty history yields null.
        if (history != null) {
            
            // History order sets priority. The first history entry with any candidate inside its
            // box decides, and within that entry the first candidate in list order wins.
            historyLoop: for (WeatherLocationHistoryItem historyItem : history) {

                double latitudeHistoryEntity = historyItem.getLatitude();
                double longitudeHistoryEntity = historyItem.getLongitude();
                
                for (AccuWeatherLocationInfo weatherLocationInfo : accuWeatherLocationInfoList) {
                    
                    double distLatitude = Math.abs(latitudeHistoryEntity
                            - weatherLocationInfo.getGeoPosition().getLatitude());
                    
                    double distLongitude = Math.abs(longitudeHistoryEntity
                            - weatherLocationInfo.getGeoPosition().getLongitude());

                    // This is an inclusive bounding box in degrees, not a distance. With
                    // SETTING_JA's normal values, a candidate 0.9° north and 1.1° east of a
                    // history point still matches, because 0.9 ≤ 0.901127181 and 1.1 ≤
                    // 1.111981422.
                    if (distLatitude <= settingVariationLatitude) {
                        if (distLongitude <= settingVariationLongitude) {
                            result = weatherLocationInfo;
                            break historyLoop;
                        }
                    }
                }            
            }
        }

        return result;
    }


    /**
     * 範囲制限を行うかを判断します.
     * 
     * @param accuWeatherLocationInfoList 候補となる場所情報リスト
     * @param locale Locale
     * @return true:範囲制限を行う/false:行わない
     */
    private boolean getNearlyLocationRangeLimitSetting(
            final List<AccuWeatherLocationInfo> accuWeatherLocationInfoList ,final Locale locale) {
        /*
         * イタリアの場合
         */
        String targetItalyCountry = null;
        // Same Italian locale test as getCountryLocationFromList, so both agree on when the Italy
        // rules apply.
        if (Locale.ITALY.getLanguage().equals(locale.getLanguage())
                && (StringUtil.isEmpty(locale.getCountry()) || Locale.ITALY.getCountry().equals(locale.getCountry()))) {
            targetItalyCountry = Locale.ITALY.getCountry();
        }

        if(null != targetItalyCountry) {
            // Returns true at the first candidate whose country ID is IT. Otherwise it returns
            // false, including for an empty list.
            for (AccuWeatherLocationInfo weatherLocationInfo : accuWeatherLocationInfoList) {
                if(targetItalyCountry.equals(weatherLocationInfo.getCountry().getID())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 気温の単位種別を変換します.
     * 
     * @param unitTypeCode 元単位種別
     * @param value 対象の気温
     * @param toUnitType 変換先の単位種別
     * @return Integer
     */
    private Integer getTemperature(final Integer unitTypeCode, final Float value, final AccuWeatherUnitType toUnitType) {
        double result;
        // The source unit comes from the unit code sent with each value, not from the request.
        AccuWeatherUnitType fromUnitType = AccuWeatherUnitType.getEnum(unitTypeCode);

        // Equal units pass through unchanged. Otherwise the code converts with F = C × 1.8 + 32 or
        // its inverse.
        if (toUnitType.equals(fromUnitType)) {
            result = value.doubleValue();
        } else {
            if (toUnitType.equals(AccuWeatherUnitType.FAHRENHEIT)) {
                result = value.doubleValue() * 1.8d + 32.0d;
            } else {
                result = (value.doubleValue() - 32.0d) * (1.0d / 1.8d);
            }
        }

        // Adds 0.41 away from zero, then the int cast truncates toward zero, so fractions of 0.59
        // or more round outward. For example, 21.6 becomes 22, 21.5 becomes 21 and −3.6 becomes
        // −4. A 20 °C value requested in Fahrenheit becomes 68.0, then 68.41, then 68.
        if (result < 0) {
            result = (result - 0.41d);
        } else {
            result = (result + 0.41d);
        }

        return Integer.valueOf((int) result);
    }

    /**
     * AccuWeatherの天気予報アイコン種別から天気予報種別を取得します.
     * 
     * @param iconCode AccuWeatherの天気予報アイコン種別
     * @return WeatherForecastType
     */
    private WeatherForecastType getWeatherForecastType(final Integer iconCode) {
        // Uses the same icon-code lookup as getWeatherIconType, so both values always describe the
        // same code.
        return AccuWeatherIconType.getEnum(iconCode).getWeatherForecastType();
    }

    /**
     * AccuWeatherの天気予報アイコン種別からアイコン種別を取得します.
     * 
     * @param iconCode AccuWeatherの天気予報アイコン種別
     * @return WeatherIconType
     */
    private WeatherIconType getWeatherIconType(final Integer iconCode) {
        return AccuWeatherIconType.getEnum(iconCode).getWeatherIconType();
    }

    /**
     * 天気情報の結果リスト作成します.
     * 
     * @param targetCalendar 対象日
     * @param dailyForecastsInfoList 日付毎の天気情報リスト
     * @param targetTimeZone タイムゾーン
     * @param tempType TemperatureType
     * @return リスト
     */
    private List<WeatherReportInfo> getWeatherReportInfo(final Calendar targetCalendar,
            final List<AccuWeatherDailyForecastsInfo.DailyForecastsInfo> dailyForecastsInfoList,
            final TimeZone targetTimeZone, final WeatherTemperatureType tempType) {

        List<WeatherReportInfo> weatherReportInfoList = new ArrayList<WeatherReportInfo>();

        // The pattern ends in a numeric zone offset, so each forecast date parses to an absolute
        // instant. Text that does not fit the pattern is logged and skipped.
        final SimpleDateFormat iso8601UtcFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);

        String targetDate = iso8601UtcFormatter.format(targetCalendar.getTime());
        // targetDate is formatted only for this debug line and does not affect filtering.
        mLogger.debug("targetDate : {}", targetDate);

        for (AccuWeatherDailyForecastsInfo.DailyForecastsInfo info : dailyForecastsInfoList) {

            // Entries lacking the date, the icon, or a unit or value for either temperature are
            // skipped without a log line.
            if (isAvailableDailyForecastsInfo(info)) {

                // Cloning leaves the request's start calendar untouched. Setting the zone before
                // setTime makes YEAR and DAY_OF_YEAR reflect the location's local date.
                Calendar clone = (Calendar) targetCalendar.clone();
                clone.setTimeZone(targetTimeZone);

                try {
                    clone.setTime(iso8601UtcFormatter.parse(info.getDate()));
                } catch (ParseException e) {
                    mLogger.warn("Not ISO8601 UTC Format : {}", info.getDate());
                    dailyForecastsInfoLogger("UnAvailable", info);
                    continue;
                }

                // Keeps entries on or after the start day. The start calendar is read in its own
                // zone, while the forecast date is read in the location's zone.
                if (isNewerCalendar(targetCalendar, clone)) {
                    dailyForecastsInfoLogger("Available", info);
                    weatherReportInfoList.add(convertWeatherReportInfo(clone, info, tempType));
                } else {
                    dailyForecastsInfoLogger("Older", info);
                }
            }
        }

        return weatherReportInfoList;
    }

    /**
     * 日毎の天気情報JSONオブジェクトから天気情報が利用可能かどうかを判断します.
     * 
     * @param info 日毎の天気情報JSONオブジェクト
     * @return true:利用可能/false:利用不可能
     */
    private boolean isAvailableDailyForecastsInfo(final AccuWeatherDailyForecastsInfo.DailyForecastsInfo info) {
        boolean result = false;

        try {
            // A missing nested object such as Day or Temperature throws NullPointerException,
            // which the catch below turns into a false result instead of a failed request.
            if (info.getDate() != null && info.getDay().getIcon() != null) {
                if (info.getTemperature().getMaximum().getUnitType() != null
                        && info.getTemperature().getMaximum().getValue() != null
                        && info.getTemperature().getMinimum().getUnitType() != null
                        && info.getTemperature().getMinimum().getValue() != null) {
                    result = true;
                }
            }
        } catch (NullPointerException e) {
            /* nop */
        }

        return result;
    }

    /**
     * 場所情報JSONオブジェクトから場所情報が利用可能かどうかを判断します.
     * 
     * @param info 場所情報JSONオブジェクト
     * @return true:利用可能/false:利用不可能
     */
    private boolean isAvailableLocationInfo(final AccuWeatherLocationInfo info) {
        boolean result = false;

        try {
            // Each level is checked in turn, and a missing intermediate object is caught as
            // NullPointerException, so any gap simply marks the candidate unusable.
            if (info != null) {
                if (info.getKey() != null) {
                    if (info.getLocalizedName() != null) {
                        if (info.getTimeZone().getName() != null) {
                            if (info.getCountry().getID() != null) {
                                if (info.getCountry().getLocalizedName() != null) {
                                    if (info.getAdministrativeArea().getLocalizedName() != null) {
                                        if (info.getGeoPosition().getLatitude() != null) {
                                            if (info.getGeoPosition().getLongitude() != null) {
                                                result = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (NullPointerException e) {
            /* nop */
        }

        return result;
    }

    /**
     * 入力日が有効か判断します.
     * 
     * @param outBase 基準日
     * @param inBase 入力日
     * @return true:有効/false:有効ではない
     */
    private boolean isNewerCalendar(final Calendar outBase, final Calendar inBase) {
        boolean result = false;

        // Compares calendar dates only, ignoring time of day. A later year always qualifies. In
        // the same year the input must be on or after the base day: base day 100 with input 100 is
        // true, with input 99 false. Base day 365 with input day 1 of the next year is true.
        if (outBase.get(Calendar.YEAR) < inBase.get(Calendar.YEAR)) {
            result = true;
        } else if (outBase.get(Calendar.YEAR) == inBase.get(Calendar.YEAR)) {
            if (outBase.get(Calendar.DAY_OF_YEAR) <= inBase.get(Calendar.DAY_OF_YEAR)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 天気情報を取得します.
     * 
     * @param url URL
     * @param request リクエスト
     * @return JSON文字列
     */
    final String readUrlCore(final String url, final HttpUriRequest request) {

        String result = null;
        // When offline, no request is made and null is returned.
        if (mNetworkHelper.isConnected()) {

            InputStream in = null;
            BufferedReader br = null;

            try {
                // Asks for compressed bodies. Only a gzip Content-Encoding is unwrapped below; any
                // other body is read as it arrives.
                request.addHeader("Accept-Encoding", "gzip, deflate");
                // A new client for each call, so requests share no connection state.
                HttpClient httpClient = new DefaultHttpClient();
                // Goes through the overridable executeHttpUriRequest rather than calling the
                // client directly.
                HttpResponse response = executeHttpUriRequest(httpClient, request);

                in = response.getEntity().getContent();

                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                if (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding.getValue())) {
                    GZIPInputStream gzipIn = new GZIPInputStream(in);
                    br = new BufferedReader(new InputStreamReader(gzipIn));
                } else {
                    br = new BufferedReader(new InputStreamReader(in));
                }

                if (br != null) {

                    StringBuffer sb = new StringBuffer();

                    // Reads 1024-char chunks until end of stream. InputStreamReader without a
                    // charset decodes with the platform default.
                    char[] buf = new char[1024];
                    int size = 0;

                    while ((size = br.read(buf)) != -1) {
                        sb.append(buf, 0, size);
                    }

                    result = sb.toString();
                }

            } catch (IOException e) {
                // Any I/O failure, including one from executing the request, is logged here.
                // result is assigned only after a full read, so it stays null.
                mLogger.warn("IOException {}", e.getMessage());
            } finally {
                // Closing the reader also closes the stream it wraps. The raw stream is closed
                // directly only when no reader was created.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        mLogger.debug("IOException {}", e.getMessage());
                    }
                } else {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            mLogger.debug("IOException {}", e.getMessage());
                        }
                    }
                }
            }
        } else {
            /* offline */
        }
        return result;
    }

    /**
     * テキストから場所リスト情報のオブジェクトを作成します.
     * 
     * @param text テキスト
     * @return AccuWeatherLocationInfo
     */
    @SuppressWarnings("unchecked")
    private List<AccuWeatherLocationInfo> convertLocationInfo(final String text) {

        List<AccuWeatherLocationInfo> result;

        try {
            // The anonymous TypeToken subclass keeps the generic list type, so elements
            // deserialize as AccuWeatherLocationInfo and the unchecked cast matches the real
            // element type.
            result =
                    (List<AccuWeatherLocationInfo>) SAgentSerialization.createCharacterBasedSerializer(DefaultSpec.SIMPLEJSON_1).deserialize(text,
                            new TypeToken<List<AccuWeatherLocationInfo>>() {
                            }.getType());
        } catch (SAgentSerializationSyntaxException e) {
            // Malformed JSON yields null, which getAccuWeatherLocationInfo passes on as a failed
            // search.
            mLogger.warn("JsonSyntaxException #AccuWeatherLocationInfo {}", e.getMessage());
            result = null;
        }

        return result;

    }

    /**
     * テキストから日毎の天気情報のオブジェクトを作成します.
     * 
     * @param text テキスト
     * @return AccuWeatherDailyForecastsInfo
     */
    private AccuWeatherDailyForecastsInfo convertDailyForecasts(final String text) {

        AccuWeatherDailyForecastsInfo result;

        try {
            result =
                    SAgentSerialization.createCharacterBasedSerializer(DefaultSpec.SIMPLEJSON_1).deserialize(text,
                            AccuWeatherDailyForecastsInfo.class);
        } catch (SAgentSerializationSyntaxException e) {
            // Malformed JSON yields null, which getAccuWeatherDailyForecastsInfo passes on as a
            // failed fetch.
            mLogger.warn("JsonSyntaxException #AccuWeatherDailyForecastsInfo {}", e.getMessage());
            result = null;
        }

        return result;
    }

    /**
     * 共通の天気情報を別スレッドで取得します.
     * 
     * @param url URL
     * @return JSON文字列(取得できない場合はnull)
     */
    @SneakyThrows
    protected String readUrl(final String url) {
        String result = null;
        // Created outside the task so the interrupt handler below can abort it while the worker is
        // still blocked on I/O.
        final HttpUriRequest request = new HttpGet(url);

        // A fresh single-thread executor per call. The caller still waits on get, so the read is
        // synchronous for the caller but can be aborted.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        try {
            final Future<String> f = executor.submit(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return readUrlCore(url, request);
                }
            });

            // Waits with no timeout until readUrlCore returns.
            result = f.get();

        } catch (InterruptedException e) {
            // On interruption, the HTTP request is aborted and the InterruptedException is
            // rethrown. @SneakyThrows lets this checked exception escape without a throws clause.
            request.abort();
            throw e;
        } catch (ExecutionException e) {
            /* nop */
        } finally {
            // Shuts down the per-call executor on every path, interrupting the worker if it is
            // still running, so no thread outlives the call.
            executor.shutdownNow();
        }

        return result;
    }

    /**
     * HttpUriRequestの実行を行います.
     * 
     * @param client HttpClient
     * @param request HttpUriRequest
     * @return レスポンス
     * @throws IOException 通信エラー
     */
    protected HttpResponse executeHttpUriRequest(final HttpClient client, final HttpUriRequest request)
            throws IOException {
        // This single call is the seam a subclass can override to supply a response. Stream
        // handling and decompression in readUrlCore stay the same either way.
        return client.execute(request);
    }

    /**
     * Returns every validated candidate converted to WeatherLocationInfo, in search order, without
     * choosing a best one. result.a gets d.UNKNOWN_LOCATION when the search fails or nothing
     * validates, and d.SUCCESS plus the list via result.c otherwise.
     */
    @Override
    public com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1.service.c_2 getWeatherLocationList(
            final b_2 request, final Locale locale) {
        com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1.service.c_2 result = new com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1.service.c_2();
        List<AccuWeatherLocationInfo> list = getAccuWeatherLocationInfo(request.getLocation(), locale);

        if (list == null) {
            result.a(d.UNKNOWN_LOCATION);
        } else {
            // An empty list here means every candidate failed isAvailableLocationInfo.
            if (list.size() == 0) {
                result.a(d.UNKNOWN_LOCATION);
            } else {
                List<WeatherLocationInfo> locationResult = new ArrayList<WeatherLocationInfo>();
                for (AccuWeatherLocationInfo info : list) {
                    locationResult.add(convertWeatherLocationInfo(info));
                }

                /*
                 * 結果
                 */
                result.a(d.SUCCESS);
                result.c(locationResult);
            }
        }

        return result;
    }

    /**
     * 日付クラスから取得可能か判断します.
     * 
     * @param inputCalendar 日付クラス
     * @return True：取得可能/False：取得不可能
     */
    @Override
    public boolean isSupportDailyCalendar(Calendar inputCalendar) {

        // 現在の日付
        Calendar nowCalendar = Calendar.getInstance();

        // 日付差分の計算
        int diffDate = (int) ((inputCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis()) / MILLIS_OF_DAY);

        // 設定可能な日付差分かチェック
        return (ACCUWEATHER_FORECAST_DAILY_MIN_NUM <= diffDate 
                && diffDate < ACCUWEATHER_FORECAST_DAILY_MAX_NUM);
    }

    /**
     * Daily flow: search candidates, pick the best one, fetch its forecast, then keep days from
     * the request's start calendar on. result.a gets UNKNOWN_LOCATION for a failed search or
     * forecast fetch, FAILED when no day survives filtering, and SUCCESS with the reports via
     * result.d otherwise.
     */
    @Override
    public com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1.service.c_2 getWeatherReportDaily(
            final b_2 request, final Locale locale) {
        com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1.service.c_2 result = new com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1.service.c_2();

        List<AccuWeatherLocationInfo> accuWeatherLocationInfoList = getAccuWeatherLocationInfo(
                request.getLocation(), locale);

        if (accuWeatherLocationInfoList == null) {
            result.a(d.UNKNOWN_LOCATION);
        } else {
            if (accuWeatherLocationInfoList.size() == 0) {
                result.a(d.UNKNOWN_LOCATION);
            } else {

                // Never null here, since the list is non-empty and the selection ends with the
                // first entry as its fallback.
                AccuWeatherLocationInfo bestAccuWeatherLocationInfo = getBestAccuWeatherLocationInfo(
                        accuWeatherLocationInfoList, request.getLatitude(), request.getLongitude(), request.q(),
                        locale);

                /*
                 * ここに取得すべき場所情報が入っている
                 */
                result.a(convertWeatherLocationInfo(bestAccuWeatherLocationInfo));

                // The chosen location's time zone name drives the local-date conversion of every
                // forecast date. TimeZone.getTimeZone returns GMT for an unrecognized name.
                final TimeZone targetTimeZone = TimeZone.getTimeZone(bestAccuWeatherLocationInfo.getTimeZone()
                        .getName());

                mLogger.debug("[BestLocation] Key=[{}], AdministrativeArea=[{}], location=[{}], geo=[{}, {}]",
                        bestAccuWeatherLocationInfo.getKey()
                        , bestAccuWeatherLocationInfo.getAdministrativeArea().getLocalizedName()
                        , bestAccuWeatherLocationInfo.getLocalizedName()
                        , bestAccuWeatherLocationInfo.getGeoPosition().getLatitude()
                        , bestAccuWeatherLocationInfo.getGeoPosition().getLongitude());

                // The forecast uses the chosen key, the same locale and the requested temperature
                // type, which also sets the target unit in getTemperature.
                AccuWeatherDailyForecastsInfo weatherDailyForecastsInfo = getAccuWeatherDailyForecastsInfo(
                        bestAccuWeatherLocationInfo.getKey(), locale, request.getTemperatureType());

                if (weatherDailyForecastsInfo == null) {
                    result.a(d.UNKNOWN_LOCATION);
                } else {

                    final List<AccuWeatherDailyForecastsInfo.DailyForecastsInfo> weatherDailyForecastsInfoList = weatherDailyForecastsInfo
                            .getDailyForecasts();

                    // The request's start calendar is the base day for isNewerCalendar, so earlier
                    // forecast days are dropped.
                    List<WeatherReportInfo> weatherReportInfoList = getWeatherReportInfo(
                            request.getStartCalendar(), weatherDailyForecastsInfoList, targetTimeZone,
                            request.getTemperatureType());

                    // FAILED rather than UNKNOWN_LOCATION: the location and forecast were found,
                    // but no usable day falls on or after the start day.
                    if (weatherReportInfoList.size() == 0) {
                        result.a(d.FAILED);
                    } else {
                        /*
                         * 結果
                         */
                        result.a(d.SUCCESS);
                        result.d(weatherReportInfoList);
                    }
                }
            }
        }
        return result;
    }
}
