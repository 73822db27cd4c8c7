/*
 * Answers weather requests from the reverse invoker. A current-location command returns the
 * freshest last-known coarse fix as a "latitude,longitude" string. Every other command builds a
 * service request from the input location, the current fix and history locations whose use count
 * reached three, then fetches a daily report and maps its result. Location history lives in the
 * newest WeatherHistoryItem. After each successful report, the reported location's count is raised
 * or a new entry is added, the list is held to ten entries, and a fresh WeatherHistoryItem is
 * stored through addHistoryItem.
 */
package com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.draratro.csx.sagent.client.lib.reverse_invoker_target.ReverseInvokerTarget;
import com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1.service.a_2;
import com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1.service.b_2;
import com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1.service.accuweather.AccuWeatherService;
import com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1.service.c_2;
import com.draratro.csx.sagent.client.lib.reverse_invoker_target.weather.r1.service.d;
import com.draratro.csx.sagent.common.util.SystemContextAndroid;
import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.recipe.common.api.HistoryItem;
import com.draratro.csx.sagent.recipe.weather.api.a1.WeatherHistoryItem;
import com.draratro.csx.sagent.recipe.weather.api.a1.WeatherLocationHistoryItem;
import com.draratro.csx.sagent.recipe.weather.api.a1.WeatherLocationInfo;
import com.draratro.csx.sagent.recipe.weather.api.a1.WeatherReportState;
import com.draratro.csx.sagent.recipe.weather.api.a1.WeatherServiceType;
import com.draratro.csx.sagent.recipe.weather.reverse_invoker.r1.WeatherReverseInvokerInput;
import com.draratro.csx.sagent.recipe.weather.reverse_invoker.r1.WeatherReverseInvokerOutput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 天気予報のリバースインボーカのR1実装です。
 * 
 */
public class WeatherReverseInvokerTarget extends ReverseInvokerTarget {

    /**
     * 天気の位置情報の使用可能の時間の差分[ms]。
     */
    private static final long LOCATION_AVAILABLE_TIME = 1000L * 60 * 60 * 3;

    /**
     * 現在地に対して天気の位置情報の使用可能なリクエストの回数。
     */
    private static final int LOCATION_AVAILABLE_COUNT = 3;

    /**
     * 天気の位置情報の保持の最大数。
     */
    private static final int HISTORY_ITEM_MAX = 10;

    @Override
    public Object invoke(Context context, Object request, Locale locale) {
        // Any request that isn't a WeatherReverseInvokerInput leaves this null. The assert only
        // halts when assertions are enabled, so otherwise the caller simply receives null.
        WeatherReverseInvokerOutput output = null;
        if (request instanceof WeatherReverseInvokerInput) {
            WeatherReverseInvokerInput weatherRequest = (WeatherReverseInvokerInput) request;
            output = invokeWeatherRequest(context, weatherRequest, locale);
        } else {
            assert (false);
        }

        return output;
    }

    /**
     * リクエストから天気の各種情報を取得します。
     * 
     * @param context
     *            コンテキスト。Activityなど。
     * @param weatherRequest
     *            天気リクエスト。
     * @param locale
     *            ロケール
     * @return 天気結果。
     */
    private WeatherReverseInvokerOutput invokeWeatherRequest(Context context, WeatherReverseInvokerInput weatherRequest,
            Locale locale) {
        WeatherReverseInvokerOutput weatherResponse = null;

        // GET_CURRENT_LOCATION only reads the device fix; every other command type takes the
        // weather-report path.
        switch (weatherRequest.getCommandType()) {
            case GET_CURRENT_LOCATION:
                // 基本となる現在地の情報を取得
                Location currentLocation = getCurrentLocation(context);
                String currentLocationStr = null;
                if (currentLocation != null) {
                    // Example: a fix at 35.5, 139.25 yields "35.5,139.25". With no fresh fix, the
                    // output is built from null.
                    currentLocationStr = currentLocation.getLatitude() + "," + currentLocation.getLongitude();
                }
                weatherResponse = new WeatherReverseInvokerOutput(currentLocationStr);
                break;
            default:
                // Historyの情報をとってくる。
                List<WeatherLocationHistoryItem> locationsFromHistroy = getWeatherLocationFromHistroy(context);

                // サーバーへのリクエスト生成
                b_2 serviceRequest = createServiceRequest(weatherRequest, getCurrentLocation(context),
                        locationsFromHistroy);

                // 各天気サービスから天気取得
                c_2 response = getWeatherReport(context, weatherRequest.getWeatherServiceType(), serviceRequest, locale);
                // The service's d result is mapped to a WeatherReportState, and the response's
                // location info is carried into the output so the history step below can read its
                // key and coordinates.
                weatherResponse = new WeatherReverseInvokerOutput(getWeatherReportState(response.a()),
                        response.s(), response.getLocationInfo());

                // Historyへ情報追加
                if (weatherResponse.getResult() == WeatherReportState.SUCCESS) {
                    // History is written only on SUCCESS, so failed or unknown-location lookups
                    // never raise a location's count.
                    addWeatherLocationToHistroy(locationsFromHistroy, weatherResponse.getLocationInfo());
                }
                break;
        }
        return weatherResponse;
    }

    /**
     * 天気サービスから情報を取得します。
     * 
     * @param context
     *            コンテキスト
     * @param weatherServiceType
     *            天気サービスタイプ
     * @param serviceRequest
     *            リクエスト
     * @param locale
     *            ロケール
     * @return レスポンス
     */
    protected c_2 getWeatherReport(Context context, WeatherServiceType weatherServiceType,
            b_2 serviceRequest, Locale locale) {

        c_2 serviceResponse = null;

        // サービスタイプに応じた天気サービスを生成
        a_2 weatherService = null;
        // The switch has only a default branch, so every WeatherServiceType gets an
        // AccuWeatherService built from the Android system context and the helper's config.
        switch (weatherServiceType) {
            default:
                weatherService = new AccuWeatherService(new com.draratro.csx.sagent.util.e.a_2(
                        new SystemContextAndroid(context)), getHelper().getConfig());
                break;
        }

        // デイリー対応の日付か判断して、取得。
        if (weatherService.isSupportDailyCalendar(serviceRequest.getStartCalendar())) {
            serviceResponse = weatherService.getWeatherReportDaily(serviceRequest, locale);
        } else {
            serviceResponse = new c_2();
            serviceResponse.a(d.FAILED);
        }

        return serviceResponse;
    }

    /**
     * 天気リクエスト情報およびCPから現在地の情報を取得して、 サービスごとのリクエスト情報を生成します。
     * 
     * @param weatherRequest
     *            R1入力データ
     * @param currentLocation
     *            現在地情報
     * @param weatherLocationHistoryItems
     *            天気の位置情報
     * @return サービスリクエストデータ
     */
    private b_2 createServiceRequest(WeatherReverseInvokerInput weatherRequest,
            Location currentLocation, List<WeatherLocationHistoryItem> weatherLocationHistoryItems) {
        b_2 serviceRequest = new b_2();

        String location = weatherRequest.getLocationGps();
        // A GPS location string takes precedence; the free-form location is used only when
        // StringUtil reports the GPS string empty.
        if (StringUtil.isEmpty(location)) {
            location = weatherRequest.getLocation();
        }

        serviceRequest.setLocation(location);

        serviceRequest.setStartCalendar(weatherRequest.getStartCalendar());
        serviceRequest.setTemperatureType(weatherRequest.getTemperatureType());

        // 現在地を設定
        if (currentLocation != null) {
            serviceRequest.setLatitude(currentLocation.getLatitude());
            serviceRequest.setLongitude(currentLocation.getLongitude());
        }

        // 天気の位置情報の採用
        if (weatherLocationHistoryItems != null) {
            List<WeatherLocationHistoryItem> availableLocations = new ArrayList<WeatherLocationHistoryItem>();
            for (WeatherLocationHistoryItem weatherLocationHistoryItem : weatherLocationHistoryItems) {
                // Only entries used at least three times qualify: of counts 5, 3 and 2, the first
                // two pass. The incoming list is sorted by count descending, so the kept entries
                // keep that order.
                if (LOCATION_AVAILABLE_COUNT <= weatherLocationHistoryItem.getCount()) {
                    availableLocations.add(weatherLocationHistoryItem);
                }
            }
            // When nothing qualifies, b is never called, so the request carries no history list
            // rather than an empty one.
            if (availableLocations.size() != 0) {
                serviceRequest.b(availableLocations);
            }
        }

        return serviceRequest;
    }

    /**
     * GPSの情報から現在地の情報を取得します。
     * 
     * @param context
     *            コンテキスト
     * @return 現在地
     */
    private Location getCurrentLocation(Context context) {
        // The current time is read once so every provider's fix is aged against the same instant.
        long nowTime = new Date().getTime();
        Location currentLocation = null;

        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Coarse accuracy with no power, bearing, speed, altitude or cost requirement keeps the
        // criteria loose; getProviders with true returns only enabled providers.
        Criteria criteria = new Criteria();
        // 精度を設定
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // 電力消費設定
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);

        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setCostAllowed(false);

        List<String> providers = locationManager.getProviders(criteria, true);

        for (String provider : providers) {
            Location location = getLastKnownLocation(locationManager, provider);
            // Fixes older than three hours (10,800,000 ms) are dropped; a fix exactly that old
            // still counts.
            if (location != null && LOCATION_AVAILABLE_TIME < (nowTime - location.getTime())) {
                // 3時間より古い情報なら無視
                location = null;
            }

            if (location != null) {
                // Among the remaining fixes, the one with the latest time wins: a 10-minute-old
                // fix beats a 2-hour-old one. With no enabled provider, or only stale fixes, the
                // result is null.
                if (currentLocation == null || currentLocation.getTime() < location.getTime()) {
                    currentLocation = location;
                }
            }
        }

        return currentLocation;
    }

    /**
     * 位置情報を取得します。
     * 
     * @param locationManager
     *            位置情報マネージャ
     * @param provider
     *            プロバイダ名
     * @return 位置情報
     */
    protected Location getLastKnownLocation(LocationManager locationManager, String provider) {
        // Protected, so a subclass can override where last-known fixes come from.
        return locationManager.getLastKnownLocation(provider);
    }

    /**
     * 天気の現在地履歴を取得します。
     * 
     * @param context
     *            コンテキスト
     * @return 履歴
     */
    private List<WeatherLocationHistoryItem> getWeatherLocationFromHistroy(Context context) {
        List<WeatherLocationHistoryItem> weatherLocationHistoryItems = null;

        // When the loaded history holds no WeatherHistoryItem this is null, and the method returns
        // null too.
        WeatherHistoryItem weather = loadWeatherLocationItems();

        if (weather != null) {
            weatherLocationHistoryItems = weather.getWeatherLocationHistoryItems();
            // Sorts the list returned by getWeatherLocationHistoryItems in place, by count
            // descending. Counts written by addWeatherLocationToHistroy stay between 1 and 10, so
            // the subtraction cannot overflow.
            Collections.sort(weatherLocationHistoryItems, new Comparator<WeatherLocationHistoryItem>() {
                public int compare(WeatherLocationHistoryItem e0, WeatherLocationHistoryItem e1) {
                    // WeatherLocationのcount値が大きい順にソート
                    return -(e0.getCount() - e1.getCount());
                }
            });
        }

        return weatherLocationHistoryItems;
    }

    /**
     * 天気の位置情報の保持先に情報を加えます。
     * 
     * @param weatherLocationHistoryItems
     *            天気の位置情報
     * @param weatherLocationInfo
     *            ロケーション情報
     */
    private void addWeatherLocationToHistroy(
            List<WeatherLocationHistoryItem> weatherLocationHistoryItems,
            WeatherLocationInfo weatherLocationInfo) {
        long now = new Date().getTime();

        // The new list holds the same item objects, so the date and count changes below act on the
        // loaded items themselves.
        List<WeatherLocationHistoryItem> newItems = new ArrayList<WeatherLocationHistoryItem>();
        if (weatherLocationHistoryItems != null) {
            newItems.addAll(weatherLocationHistoryItems);
        }

        boolean hasItem = false;

        // Entries are matched by key only; an existing entry's latitude and longitude are not
        // refreshed.
        String locationKey = weatherLocationInfo.getKey();

        for (WeatherLocationHistoryItem newItem : newItems) {
            if (locationKey.equals(newItem.getKey())) {
                newItem.setDate(now);
                // Counts stop at HISTORY_ITEM_MAX: an entry at 10 keeps 10 but still gets the new
                // date.
                if (newItem.getCount() < HISTORY_ITEM_MAX) {
                    newItem.setCount(newItem.getCount() + 1);
                }
                hasItem = true;
                break;
            }
        }

        if (!hasItem) {
            // A key seen for the first time starts at count 1 with the current time, so it needs
            // two more successes before createServiceRequest sends it.
            WeatherLocationHistoryItem weatherLocationHistoryItem =
                    new WeatherLocationHistoryItem(now, 1,
                            weatherLocationInfo.getKey(), weatherLocationInfo.getLatitude(),
                            weatherLocationInfo.getLongitude());
            newItems.add(weatherLocationHistoryItem);
        }

        // Only a new key can push the list past 10 items. The sort is stable, so equal counts keep
        // list order and the appended item stays last among them. The entry just before it, the
        // lowest-count older entry, is removed to get back to 10.
        if (!hasItem && HISTORY_ITEM_MAX < newItems.size()) {
            Collections.sort(newItems, new Comparator<WeatherLocationHistoryItem>() {
                public int compare(WeatherLocationHistoryItem e0, WeatherLocationHistoryItem e1) {
                    // WeatherLocationのcount値が大きい順にソート
                    return -(e0.getCount() - e1.getCount());
                }
            });
            newItems.remove(newItems.size() - 2);
        }

        // The whole list, changed or not, is stored as a new WeatherHistoryItem, which
        // loadWeatherLocationItems reads back on the next request.
        WeatherHistoryItem weatherHistoryItem = new WeatherHistoryItem(newItems);

        addHistoryItem(weatherHistoryItem);
    }

    /**
     * 天気の位置情報を読み込みます。
     * 
     * @return 天気の位置情報
     */
    private WeatherHistoryItem loadWeatherLocationItems() {

        // Asks for history newest first with arguments null and 1, and returns the first
        // WeatherHistoryItem in that list, or null when there is none.
        for (HistoryItem historyItem : loadHistoryOrderByDateDesc(null, 1).getHistoryItemList()) {
            if (historyItem instanceof WeatherHistoryItem) {
                WeatherHistoryItem weatherHistoryItem = (WeatherHistoryItem) historyItem;
                return weatherHistoryItem;
            }
        }
        return null;
    }

    /**
     * サービスの結果から天気応答の結果に変換します。
     * 
     * @param result
     *            サービスの結果
     * @return 天気の応答結果
     */
    private WeatherReportState getWeatherReportState(d result) {
        // FAILED_NO_DATA is the fallback for every d value other than SUCCESS and
        // UNKNOWN_LOCATION, including FAILED.
        WeatherReportState weatherReportState = WeatherReportState.FAILED_NO_DATA;
        switch (result) {
            case SUCCESS:
                weatherReportState = WeatherReportState.SUCCESS;
                break;
            case UNKNOWN_LOCATION:
                weatherReportState = WeatherReportState.FAILED_UNKNOWN_LOCATION;
                break;
            default:
                break;
        }

        return weatherReportState;
    }

}
