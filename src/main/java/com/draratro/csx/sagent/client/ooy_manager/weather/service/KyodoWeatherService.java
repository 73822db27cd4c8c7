/*
 * Runs an Android service that performs a forecast update on each start and answers forecast
 * requests from bound clients over a Messenger. Start commands, including those from the update
 * alarm, post FORECAST_UPDATE to ServiceMessageHandler. Each request message from a client starts
 * a worker thread carrying the reply Messenger and the request id. Row text from the static
 * KyodoWeatherConnection is turned into item lists by the two convert methods, and
 * getNextTimeMillis with setNextUpdateSchedule arms an alarm that starts the service again at the
 * next Tokyo-time slot.
 */
package com.draratro.csx.sagent.client.ooy_manager.weather.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoFcstItem;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoWorldItem;
import com.draratro.csx.sagent.common.util.common.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KyodoWeatherService extends Service {

	/**
	 * FORECAST_UPDATE is posted by onStartCommand. Codes 2 and 3 are the request codes that
	 * KyodoWeatherClient sends, and its reply handler expects the same codes back.
	 */
	public final static int FORECAST_UPDATE = 1;

	public final static int GET_FORECAST_FCST = 2;

	public final static int GET_FORECAST_WORLD = 3;

	public final static String KEY_MSG_ID = "msg_id";

	public final static String KEY_DATA = "data";

	// 天気データの取得元
	private static KyodoWeatherConnection sKyodoWeatherConnection;

	private Handler mServiceHndlr;

	private Messenger mServiceMsgr;

	private Context mContext;

	static final Logger LOGGER = LoggerFactory.getLogger(KyodoWeatherService.class);

	static {
		// The row source is created once per process and shared by the static fetch methods.
		sKyodoWeatherConnection = new KyodoWeatherConnectionImpl();
	}

	/**
	 * onCreate creates this handler, so it runs on the main thread. Each accepted message is
	 * handed to a new thread so that its work runs off that thread.
	 */
	static class ServiceMessageHandler extends Handler {

		private final WeakReference<Context> contextRef;

		public ServiceMessageHandler(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			LOGGER.debug("[KWS] handleMessage");

			final Context context = contextRef.get();
			if (null == context) {
				LOGGER.debug("[KWS] context is null");
				return;
			}

			Thread thread = null;

			switch (msg.what) {
			case FORECAST_UPDATE:
				// 天気情報の更新
				thread = new Thread(new ForecastUpdateTask(this, context));
				break;
			case GET_FORECAST_FCST:
			case GET_FORECAST_WORLD:
				final Messenger replyTo = msg.replyTo;
				// Without a data bundle the id stays empty, and a bundle lacking the key yields
				// null. Either value is passed to the task unchanged.
				String msgId = "";
				if (msg.getData() != null) {
					msgId = msg.getData().getString(KEY_MSG_ID);
				}
				final int msgWhat = msg.what;
				final String funcMsgId = msgId;
				thread = new Thread(new ForecastRequestTask(this, msgWhat, funcMsgId, context, replyTo));
				break;
			default:
				super.handleMessage(msg);
				// The method returns here because no thread was created for an unknown code, and
				// the thread.start call below would fail on null.
				return;
			}

			thread.start();
		}
	}

	/**
	 * Null or empty input gives null. Empty rows are skipped, as are rows that do not split into
	 * exactly 24 comma-separated fields or whose last field does not parse as an int, so the
	 * result may be an empty list.
	 */
	protected static List<KyodoFcstItem> convertKyodoFcstForecast(List<String> rowItem) {
		List<KyodoFcstItem> fcstItem = null;

		if (rowItem == null || rowItem.size() == 0) {
			LOGGER.warn("[KWS] Fcst Forecast is empty");
			return null;
		}

		fcstItem = new ArrayList<KyodoFcstItem>();

		for (String tmp : rowItem) {
			if (StringUtil.isEmpty(tmp)) {
				continue;
			}

			String[] item = tmp.split(",");
			// カンマ区切りで24項目、末尾のポイントコードが数値であること
			if (item.length != 24) {
				continue;
			}
			try {
				Integer.parseInt(item[23]);
			} catch (NumberFormatException e) {
				continue;
			}

			KyodoFcstItem addItem = new KyodoFcstItem();
			// index advances from 0 to 22 through the setters below, and the point code is read at
			// index 23 without advancing, which matches the 24-field check. Setters not fed from
			// the row get the fixed value 999.
			int index = 0;

			// エリア
			addItem.setAreaName(item[index++]);
			// 第一区分名の読み仮名
			addItem.setFirstSegmentNamePhonetic(item[index++]);
			// 第一区分名
			addItem.setFirstSegmentName(item[index++]);
			// 緯度
			addItem.setLatitude(item[index++]);
			// 経度
			addItem.setLongitude(item[index++]);
			// 発表日時
			addItem.setAnnouncementDate(item[index++]);
			// 本日の天気
			addItem.setForecastDate0("999");
			// 明日の天気昼
			addItem.setForecastDate1(item[index++]);
			// 明日の天気夜
			addItem.setForecastDate1Night(item[index++]);
			// 明後日の天気
			addItem.setForecastDate2(item[index++]);
			// 明々後日の天気
			addItem.setForecastDate3(item[index++]);
			// 降水確率
			addItem.setChanceOfRainfall(item[index++]);
			// 降水確率 本日 時間帯0
			addItem.setChanceOfRainfallDate0Time0("999");
			// 降水確率 本日 時間帯1
			addItem.setChanceOfRainfallDate0Time1("999");
			// 降水確率 本日 時間帯2
			addItem.setChanceOfRainfallDate0Time2("999");
			// 降水確率 本日 時間帯3
			addItem.setChanceOfRainfallDate0Time3("999");
			// 降水確率 明日 時間帯0
			addItem.setChanceOfRainfallDate1Time0("999");
			// 降水確率 明日 時間帯1
			addItem.setChanceOfRainfallDate1Time1(item[index++]);
			// 降水確率 明日 時間帯2
			addItem.setChanceOfRainfallDate1Time2(item[index++]);
			// 降水確率 明日 時間帯3
			addItem.setChanceOfRainfallDate1Time3(item[index++]);
			// 降水確率 明後日 時間帯0
			addItem.setChanceOfRainfallDate2Time0(item[index++]);
			// 降水確率 明後日 時間帯1
			addItem.setChanceOfRainfallDate2Time1(item[index++]);
			// 降水確率 明後日 時間帯2
			addItem.setChanceOfRainfallDate2Time2(item[index++]);
			// 降水確率 明後日 時間帯3
			addItem.setChanceOfRainfallDate2Time3(item[index++]);
			// 現在の気温
			addItem.setTemp(item[index++]);
			// 現在の気温地点
			addItem.setTempPointName(item[index++]);
			// 最低気温本日
			addItem.setTempMinDate0("999");
			// 最高気温本日
			addItem.setTempMaxDate0("999");
			// 最低気温明日
			addItem.setTempMinDate1("999");
			// 最高気温明日
			addItem.setTempMaxDate1(item[index++]);
			// 最低気温明後日
			addItem.setTempMinDate2(item[index++]);
			// 最高気温明後日
			addItem.setTempMaxDate2(item[index++]);
			// ポイントコード
			addItem.setPointCode(item[index]);

			fcstItem.add(addItem);
		}

		return fcstItem;
	}

	/**
	 * Applies the same row checks as the forecast conversion, with 34 fields and the point code at
	 * item[33]. index runs from 0 to 32 through the setters, and values not taken from the row are
	 * set to 999.
	 */
	protected static List<KyodoWorldItem> convertKyodoWorldForecast(List<String> rowItem) {
		List<KyodoWorldItem> worldItem = null;

		if (rowItem == null || rowItem.size() == 0) {
			LOGGER.warn("[KWS] World Forecast is empty");
			return null;
		}

		worldItem = new ArrayList<KyodoWorldItem>();

		for (String tmp : rowItem) {
			if (StringUtil.isEmpty(tmp)) {
				continue;
			}
			String[] item = tmp.split(",");
			// カンマ区切りで34項目、末尾のポイントコードが数値であること
			if (item.length != 34) {
				continue;
			}
			try {
				Integer.parseInt(item[33]);
			} catch (NumberFormatException e) {
				continue;
			}

			KyodoWorldItem addItem = new KyodoWorldItem();
			int index = 0;

			// エリア
			addItem.setAreaName(item[index++]);
			// 国名
			addItem.setCountryName(item[index++]);
			// ポイント名（都市名）
			addItem.setPointName(item[index++]);
			// 緯度
			addItem.setLatitude(item[index++]);
			// 経度
			addItem.setLongitude(item[index++]);
			// 発表日時
			addItem.setAnnouncementDate(item[index++]);
			// 本日の日付
			addItem.setDate0("999");
			// 明日の日付
			addItem.setDate1(item[index++]);
			// 明後日の日付
			addItem.setDate2(item[index++]);
			// 明々後日の日付
			addItem.setDate3(item[index++]);
			// 4日後の日付
			addItem.setDate4(item[index++]);
			// 5日後の日付
			addItem.setDate5(item[index++]);
			// 6日後の日付
			addItem.setDate6(item[index++]);
			// 現在の天気
			addItem.setForecast(item[index++]);
			// 本日の天気
			addItem.setForecastDate0("999");
			// 明日の天気
			addItem.setForecastDate1(item[index++]);
			// 明後日の天気
			addItem.setForecastDate2(item[index++]);
			// 明々後日の天気
			addItem.setForecastDate3(item[index++]);
			// 4日後の天気
			addItem.setForecastDate4(item[index++]);
			// 5日後の天気
			addItem.setForecastDate5(item[index++]);
			// 6日後の天気
			addItem.setForecastDate6(item[index++]);
			// 最低気温
			addItem.setTempMin(item[index++]);
			// 最低気温本日
			addItem.setTempMinDate0("999");
			// 最低気温明日
			addItem.setTempMinDate1(item[index++]);
			// 最低気温明後日
			addItem.setTempMinDate2(item[index++]);
			// 最低気温明々後日
			addItem.setTempMinDate3(item[index++]);
			// 最低気温4日後
			addItem.setTempMinDate4(item[index++]);
			// 最低気温5日後
			addItem.setTempMinDate5(item[index++]);
			// 最低気温6日後
			addItem.setTempMinDate6(item[index++]);
			// 最高気温
			addItem.setTempMax(item[index++]);
			// 最高気温本日
			addItem.setTempMaxDate0("999");
			// 最高気温明日
			addItem.setTempMaxDate1(item[index++]);
			// 最高気温明後日
			addItem.setTempMaxDate2(item[index++]);
			// 最高気温明々後日
			addItem.setTempMaxDate3(item[index++]);
			// 最高気温4日後
			addItem.setTempMaxDate4(item[index++]);
			// 最高気温5日後
			addItem.setTempMaxDate5(item[index++]);
			// 最高気温6日後
			addItem.setTempMaxDate6(item[index++]);
			// ポイントコード
			addItem.setPointCode(item[index]);

			worldItem.add(addItem);
		}

		return worldItem;
	}

	/**
	 * Fetches rows from the shared source and converts them, returning null when the source gives
	 * no rows.
	 */
	protected static List<KyodoFcstItem> getFcstForecast(Context context) {
		LOGGER.debug("[KWS] getFcstForecast");

		List<String> fcstRowitem = sKyodoWeatherConnection.getFcstRows(context);
		return convertKyodoFcstForecast(fcstRowitem);
	}

	// 日本時間の現在時刻から次回更新時刻を求める
	protected static long getNextTimeMillis(boolean retry) {
		// Using Tokyo time makes the 13:00 and 6:00 slots below Japan hours whatever the device
		// time zone is.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
		return getNextTimeMillis(retry, cal);
	}

	// 指定時刻から次回更新時刻を求める
	protected static long getNextTimeMillis(boolean retry, Calendar cal) {

		// Changes cal and returns its new time. On retry, one hour later is used if that lands
		// between 13:00 and 23:59: 12:30 gives 13:30 and 22:30 gives 23:30. At 23:30 the added
		// hour lands on hour 0, so it is taken back and the regular slot applies. Seconds and
		// milliseconds carry over from cal.
		if (retry) {
			// 13時〜23時の間なら一時間後にリトライ
			cal.add(Calendar.HOUR_OF_DAY, 1);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			if (13 <= hour && hour <= 23) {
				LOGGER.debug("[KWS] NextUpdateSchedule : Retry");
				return cal.getTimeInMillis();
			}
			cal.add(Calendar.HOUR_OF_DAY, -1);
		}

		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// Before 13:00 the update is today at hour 13, 14 or 15, and from 13:00 on it is tomorrow
		// at hour 6. The minute is 1 to 58. For example, 09:10 can give 14:37 today, and 18:05 can
		// give 06:22 tomorrow.
		if (hour < 13) {
			// 本日13時〜15時台に更新
			LOGGER.debug("[KWS] NextUpdateSchedule : Today");
			hour = getRandomNum(13, 16);
		} else {
			// 翌日6時台に更新
			LOGGER.debug("[KWS] NextUpdateSchedule : Tomorrow");
			cal.add(Calendar.DATE, 1);
			hour = cal.get(Calendar.HOUR_OF_DAY);
			hour = getRandomNum(6, 7);
		}

		int minute = getRandomNum(1, 59);

		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);

		return cal.getTimeInMillis();
	}

	/**
	 * Every call builds the same service intent with request code 0, so the PendingIntent matches
	 * the earlier one. Setting an alarm with it therefore replaces the pending alarm, and
	 * stopResident can cancel it. When it fires it starts this service, which runs onStartCommand.
	 */
	protected static PendingIntent getPendingIntent(Context context) {
		Intent intent = new Intent(context, KyodoWeatherService.class);
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Returns a value from min up to but not including max, so (13, 16) gives 13, 14 or 15 and (6,
	 * 7) always gives 6. Equal bounds return min directly, because Random.nextInt(0) throws
	 * IllegalArgumentException.
	 */
	private static int getRandomNum(int min, int max) {
		Random random = new Random();
		int range = Math.abs(max - min);

		if (range == 0) {
			return min;
		}
		return min + random.nextInt(range);

	}

	protected static List<KyodoWorldItem> getWorldForecast(Context context) {
		LOGGER.debug("[KWS] getWorldForecast");
		List<String> worldRowItem = sKyodoWeatherConnection.getWorldRows(context);
		return convertKyodoWorldForecast(worldRowItem);
	}

	// 次回の更新アラームを設定する
	protected static void setNextUpdateSchedule(Context context, boolean retry) {
		// retry picks the one-hour retry slot when it fits, and otherwise the next regular slot.
		long nextTimeMillis = getNextTimeMillis(retry);
		LOGGER.info("[KWS] setNextUpdateSchedule: nextTimeMillis={}", nextTimeMillis);

		PendingIntent pendingIntent = getPendingIntent(context);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at this absolute time even while the device sleeps.
		alarmManager.set(AlarmManager.RTC_WAKEUP, nextTimeMillis, pendingIntent);
	}

	public static void startResident(Context context) {

		LOGGER.info("[KWS] startResident");

		Intent intent = new Intent(context, KyodoWeatherService.class);
		context.startService(intent);
	}

	/**
	 * The alarm is cancelled first so it cannot start the service again after stopService.
	 */
	public static void stopResident(Context context) {

		LOGGER.info("[KWS] stopResident");

		PendingIntent pendingIntent = getPendingIntent(context);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		alarmManager.cancel(pendingIntent);

		Intent intent = new Intent(context, KyodoWeatherService.class);

		context.stopService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		LOGGER.debug("[KWS] onBind");
		return mServiceMsgr.getBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		LOGGER.debug("[KWS] onCreate");

		mContext = getApplicationContext();
		mServiceHndlr = new ServiceMessageHandler(mContext);
		mServiceMsgr = new Messenger(mServiceHndlr);

	}

	@Override
	public void onDestroy() {
		LOGGER.debug("[KWS] onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LOGGER.debug("[KWS] onStartCommand");

		// 更新処理を開始する
		mServiceHndlr.sendEmptyMessage(FORECAST_UPDATE);
		// A killed service is not recreated by the system, and only a new start, such as the
		// pending alarm, brings it back.
		return START_NOT_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LOGGER.debug("[KWS] onUnbind");
		return super.onUnbind(intent);
	}
}
