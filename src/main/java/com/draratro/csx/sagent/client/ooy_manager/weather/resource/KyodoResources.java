/*
 * Four static maps hold the texts. They are filled once in the static initializer, which finishes
 * before get can run, and get picks one map by locale and kind, then looks up the key. Most
 * entries go into the talk map and the display map alike through both. Only the temperature
 * templates differ: the Japanese ones fill just {$1} and the US ones just {$2}, so each locale
 * uses only one of the two values, Celsius for Japan and Fahrenheit otherwise.
 */
package com.draratro.csx.sagent.client.ooy_manager.weather.resource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Localized weather texts for Locale.JAPAN and Locale.US. The kind is "TALK" (spoken) or "DISP"
 * (shown). The keys are the KyodoLocation names (place names), the KyodoForecastType names
 * (forecast words) and the KyodoWeatherPresenter.ResKey names (sentence templates). Templates
 * use {$1} location, {$2} forecast, {$3} maximum text, {$4} minimum text, {$5} day;
 * DIALOG_TEMP_MAX and DIALOG_TEMP_MIN use {$1} for degrees Celsius and {$2} for Fahrenheit.
 */
public final class KyodoResources {

    /**
     * These are the kind strings that get accepts; the comparison is exact and case-sensitive, so
     * "talk" gives null.
     */
    private static final String TALK = "TALK";
    private static final String DISP = "DISP";

    /**
     * These maps are written only in the static block below and only read by get afterwards; the
     * JVM finishes class initialization before any other thread can call get.
     */
    private static final Map<String, String> JP_TALK = new HashMap<String, String>();
    private static final Map<String, String> JP_DISP = new HashMap<String, String>();
    private static final Map<String, String> US_TALK = new HashMap<String, String>();
    private static final Map<String, String> US_DISP = new HashMap<String, String>();

    static {
        // 地点名
        both(JP_TALK, JP_DISP, "TOKYO", "東京");
        both(JP_TALK, JP_DISP, "OSAKA", "大阪");
        both(JP_TALK, JP_DISP, "SAPPORO", "札幌");
        both(JP_TALK, JP_DISP, "NAGOYA", "名古屋");
        both(JP_TALK, JP_DISP, "FUKUOKA", "福岡");
        both(JP_TALK, JP_DISP, "NAHA", "那覇");
        both(JP_TALK, JP_DISP, "NEW_YORK", "ニューヨーク");
        both(JP_TALK, JP_DISP, "LONDON", "ロンドン");
        both(JP_TALK, JP_DISP, "PARIS", "パリ");
        // LOCATION_NONE is an ordinary key holding the text for the no-location case; get treats
        // it like any other key.
        both(JP_TALK, JP_DISP, "LOCATION_NONE", "未設定");

        // Every key set for Japan is also set for the US in both kinds, so switching locale never
        // turns a key that was found into null.
        both(US_TALK, US_DISP, "TOKYO", "Tokyo");
        both(US_TALK, US_DISP, "OSAKA", "Osaka");
        both(US_TALK, US_DISP, "SAPPORO", "Sapporo");
        both(US_TALK, US_DISP, "NAGOYA", "Nagoya");
        both(US_TALK, US_DISP, "FUKUOKA", "Fukuoka");
        both(US_TALK, US_DISP, "NAHA", "Naha");
        both(US_TALK, US_DISP, "NEW_YORK", "New York");
        both(US_TALK, US_DISP, "LONDON", "London");
        both(US_TALK, US_DISP, "PARIS", "Paris");
        both(US_TALK, US_DISP, "LOCATION_NONE", "Not set");

        // 天気
        both(JP_TALK, JP_DISP, "SUNNY", "晴れ");
        both(JP_TALK, JP_DISP, "CLOUDY", "曇り");
        both(JP_TALK, JP_DISP, "RAIN", "雨");
        both(JP_TALK, JP_DISP, "SNOW", "雪");
        both(JP_TALK, JP_DISP, "SUNNY_CLOUDY", "晴れ時々曇り");
        both(JP_TALK, JP_DISP, "CLOUDY_RAIN", "曇り時々雨");
        both(JP_TALK, JP_DISP, "UNKNOWN", "不明");

        both(US_TALK, US_DISP, "SUNNY", "sunny");
        both(US_TALK, US_DISP, "CLOUDY", "cloudy");
        both(US_TALK, US_DISP, "RAIN", "rainy");
        both(US_TALK, US_DISP, "SNOW", "snowy");
        both(US_TALK, US_DISP, "SUNNY_CLOUDY", "sunny with some clouds");
        both(US_TALK, US_DISP, "CLOUDY_RAIN", "cloudy with occasional rain");
        both(US_TALK, US_DISP, "UNKNOWN", "unknown");

        // 文章
        both(JP_TALK, JP_DISP, "DIALOG_FORECAST", "{$5}の{$1}の天気は{$2}、{$3}、{$4}です。");
        // The TMAX, TMIN and NOTEMP variants drop {$4}, {$3} or both, so a sentence that leaves
        // out a temperature has no placeholder left to fill.
        both(JP_TALK, JP_DISP, "DIALOG_FORECAST_TMAX", "{$5}の{$1}の天気は{$2}、{$3}です。");
        both(JP_TALK, JP_DISP, "DIALOG_FORECAST_TMIN", "{$5}の{$1}の天気は{$2}、{$4}です。");
        both(JP_TALK, JP_DISP, "DIALOG_FORECAST_NOTEMP", "{$5}の{$1}の天気は{$2}です。");
        both(JP_TALK, JP_DISP, "DIALOG_FAILURE_MESSAGE", "天気予報を取得できませんでした。");
        both(JP_TALK, JP_DISP, "DIALOG_TODAY", "今日");
        both(JP_TALK, JP_DISP, "DIALOG_TOMORROW", "明日");
        // The spoken and displayed texts differ here, so put is called on each map directly
        // instead of through both.
        JP_TALK.put("DIALOG_TEMP_MAX", "最高気温は{$1}度");
        JP_DISP.put("DIALOG_TEMP_MAX", "最高気温は{$1}℃");
        JP_TALK.put("DIALOG_TEMP_MIN", "最低気温は{$1}度");
        JP_DISP.put("DIALOG_TEMP_MIN", "最低気温は{$1}℃");

        both(US_TALK, US_DISP, "DIALOG_FORECAST", "{$5} in {$1}, it will be {$2}, with a {$3} and a {$4}.");
        both(US_TALK, US_DISP, "DIALOG_FORECAST_TMAX", "{$5} in {$1}, it will be {$2}, with a {$3}.");
        both(US_TALK, US_DISP, "DIALOG_FORECAST_TMIN", "{$5} in {$1}, it will be {$2}, with a {$4}.");
        both(US_TALK, US_DISP, "DIALOG_FORECAST_NOTEMP", "{$5} in {$1}, it will be {$2}.");
        both(US_TALK, US_DISP, "DIALOG_FAILURE_MESSAGE", "Sorry, I couldn't get the weather forecast.");
        both(US_TALK, US_DISP, "DIALOG_TODAY", "Today");
        both(US_TALK, US_DISP, "DIALOG_TOMORROW", "Tomorrow");
        // For example, with {$1}=20 and {$2}=68, US_DISP gives "high of 68°F" while JP_DISP gives
        // "最高気温は20℃"; neither template uses the other value.
        US_TALK.put("DIALOG_TEMP_MAX", "high of {$2} degrees");
        US_DISP.put("DIALOG_TEMP_MAX", "high of {$2}°F");
        US_TALK.put("DIALOG_TEMP_MIN", "low of {$2} degrees");
        US_DISP.put("DIALOG_TEMP_MIN", "low of {$2}°F");
    }

    /**
     * Writes the same text under key into both maps; a later put of that key into just one map
     * overrides it there only.
     */
    private static void both(Map<String, String> talk, Map<String, String> disp, String key, String text) {
        talk.put(key, text);
        disp.put(key, text);
    }

    /**
     * The class has no instances; all of its state and methods are static.
     */
    private KyodoResources() {
    }

    /**
     * The text for the key, or null for an unknown kind or key. Any locale other than
     * Locale.JAPAN gets the US texts.
     */
    public static String get(Locale locale, String kind, String key) {
        // Locale.equals also compares country and variant, so a Japanese locale without the JP
        // country, or a null locale, falls through to the US texts.
        final boolean japan = Locale.JAPAN.equals(locale);
        final Map<String, String> table;
        if (TALK.equals(kind)) {
            table = japan ? JP_TALK : US_TALK;
        } else if (DISP.equals(kind)) {
            table = japan ? JP_DISP : US_DISP;
        } else {
            // An unknown or null kind returns null before any key is looked up; TALK.equals(null)
            // is false, so no exception is thrown.
            return null;
        }
        // A key missing from the table also gives null, the same result as a bad kind, so a caller
        // cannot tell the two cases apart.
        return table.get(key);
    }
}
