/*
 * Keeps the app's shared state in one object: resource tables loaded from scrambled JSON and CSV
 * assets, the persisted base save data (user name, boot history, settings flags and parameters,
 * read notices, morning stamps), and flags mirrored into SharedPreferences. create() must run
 * first, because it loads the resource tables, prepares the save data manager, restores or builds
 * the base save data, runs the per-boot updates and builds the script tables; nearly every other
 * method reads fields it fills. Changes made through the setters are only persisted when
 * saveBaseData() or saveCommonData() is called, and delete() releases everything and clears the
 * created flag.
 */
package com.velnotra.asuna.app.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.script.MotionTalkList;
import com.velnotra.asuna.app.script.SubtitleTextList;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.sagent.util.common.ServiceNoticeItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *
 * アプリ共通データ管理処理
 *
 */
public class DataManager {
	// データ管理版バージョン
	private int _saveVersion;
	
	// モデルID
	private int _modelID;
	
	// ユーザー名情報
	private UserNameInfo _userNameInfo;
	// ユーザー位置情報
	private PlaceInfo _userPlace;
	// 任意設定用位置情報
	public String _userPlaceName;
	// 忘れ物チェックリスト
	public String _wasuremonoList;

	// アイテムリスト
	final private String JSON_ITEM_LIST = "item/item_list.json";
	// アイテムモデルリスト
	final private String JSON_ITEM_MODEL_LIST = "item/item_model_list.json";
	// サブスクリプションリスト
	final private String JSON_SUBSCRIPTION_LIST = "item/sub_item_list.json";

	// アイテムリスト(json)情報
	private Map<String,ResourceJson> 	baseList = null;
	/**
	 * Files read by create() into baseList, keyed by the same path strings that getItemList(),
	 * getItemModelList() and getOtherItemList() look up, so a path here and its getter must stay
	 * identical.
	 */
	final private String[] baseListFilename = {
		JSON_ITEM_LIST,
		JSON_ITEM_MODEL_LIST,
		JSON_SUBSCRIPTION_LIST
	};

	//メンテト用トースト表示切替フラグ
	public boolean mbIsToastViewFlag=false;
	//メンテト用アラームスポット表示切替フラグ
	public boolean mbIsAlarmSpotFlag=false;
	//課金フラグ
	public boolean mbIsBillingFlag=true;
	//シナリオ配信フラグ(true:新シナリオ、false:旧シナリオ)
	public boolean mbIsScenarioNewFlag=true;
	//外部ストレージからの音声読み込みフラグ
	public boolean mbIsLoadSoundSDCard=false;
	// DataManager初期化済みフラグ
	private boolean mbCreated=false;
	
	// メインモーション背景処理用
	public boolean mbIsMainBGChange=false;

	//おでかけ中モードフラグ
	public boolean mbIsOdekakeMode=false;

	// ゴミの日確認情報
	private GarbageDayInfo _garbageDay = null;
	
	// 起動情報
	private BootInfo _bootInfo = null;

	// 誕生日情報
	private DateInfo _birthdayInfo = null;
	
	// 設定フラグ情報
	private SettingFlagInfo _settingFlag = null;
	// 設定パラメータ情報
	private SettingParameterInfo _settingParam = null;

	// 既読サービスお知らせ情報
	private ArrayList<Long> _readNotice = null;
	
	// おはようスタンプ一覧
	private ArrayList<Integer> _morningStamp = null;

	// セーブデータマネージャー
	private SaveDataManager saveDataMgr = null;

	//モーションテーブル情報
	private ArrayList<EventActionInfo> _motionTable;

	//モーションセリフテーブル情報
	private MotionTalkList _motionTalkList;
	//字幕対応セリフテーブル情報
	private SubtitleTextList _subtitleTextList;
	
	// 初回起動フラグ
	private boolean _isBootFirst = false;

	//タッチテーブルNGワード情報
	private List<String> _NGWordList = null;
	
	/**
	 * Fortune and bedtime-story data; create() builds both, and delete() calls delete() on both,
	 * so they must be non-null by then.
	 */
	private UranaiDataInfo	_uranaData			= null;	//	占い情報
	private NightStoryInfo	_nightStory			= null; //	寝る前お話
	/**
	 * Unread service notices built by setServiceNotice(); null until that runs, and also null when
	 * it receives a null or empty list.
	 */
	private ArrayList<ServiceNoticeItem> _serviceNotice = null;

	//Dream状態フラグ
	private boolean mIsInDream			= false;
	/**
	 * Neither dream flag is saved or reset by create() or delete(); they live only as long as this
	 * object.
	 */
	private boolean mIsDreamYield			= false;

	/*============================================================================================*/
	/* コンストラクタ
	/*============================================================================================*/
	public DataManager() {
		
	}
	
	/*============================================================================================*/
	/* 作成
	/*============================================================================================*/
	public boolean create(Context activity, boolean bootFlag) {
		// Set before any loading, so isCreated() reports true even if a later step throws part-way
		// through.
		mbCreated = true;
		
		// Preference-backed flags are read first; they do not depend on the save data or resources
		// loaded below.
		loadCommonData(activity);
		
		// リソースデータ取得
		baseList = new HashMap<String,ResourceJson>();
		// Each resource is unscrambled with the package name's hash code as the key, so a
		// different package name cannot decode these assets.
		for (String filename : baseListFilename) {
			String readString = null;
			try {
				byte[] en = Analyze.readScrambleData(activity, filename, activity.getApplicationContext().getPackageName().hashCode());
				// UTF-8 is a charset every Java platform must support, so the catch is not reached
				// in practice; if it were, readString would stay null and a ResourceJson would be
				// built from null.
				readString = new String(en, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// リソース記録
			baseList.put(filename,new ResourceJson(readString));
		}

		// セーブデータマネージャー準備
		saveDataMgr = MyApplication.getSaveDataManager();
		// The save data manager must be prepared before buildBaseSaveData(), which delegates to
		// it, and before bootProc(), which saves through it.
		saveDataMgr.create(activity);
		
		// ベースデータ作成
		_isBootFirst = buildBaseSaveData(activity);
		
		// 起動時処理
		if(bootFlag == true) {
			// bootProc() depends on the base data just restored (_bootInfo, _settingFlag,
			// _morningStamp and the like) and on baseList for the costume count, so it cannot move
			// above either step.
			bootProc(activity, _isBootFirst);
		}
		
		//リスト作成
		initEventList(activity);
		initMotionTalkList(activity);
		initSubtitleTextList(activity);
		initNGWordList(activity);
		initUranaiData(activity);
		initNightStoryData(activity);
		// Notices are not part of the save data; they stay empty until setServiceNotice() is given
		// a fresh list.
		_serviceNotice = null;
		
		//おでかけモードフラグをリセット
		mbIsOdekakeMode=false;
		
		// Always returns true; load failures inside the helpers surface as exceptions, not as this
		// result.
		return true;
	}
	
	
	/*============================================================================================*/
	/* 解除
	/*============================================================================================*/
	public void delete() {
		// Guarded by the created flag so a second call, or a call before create(), does nothing;
		// inside, every field released below must be non-null, which holds after a completed
		// create().
		if(mbCreated == true) {
			// リソース解放
			baseList.clear();
			// Getters such as getItemList() will throw after this point until create() runs again.
			baseList = null;
			
			_userNameInfo = null;
			_userPlace = null;
			_garbageDay.delete();
			_garbageDay = null;
			
			// 起動情報解放
			_bootInfo = null;
			// 誕生日情報解放
			_birthdayInfo = null;
			
			_settingFlag.delete();
			_settingFlag = null;
			
			_settingParam.delete();
			_settingParam = null;
			
			_readNotice.clear();
			_readNotice = null;
			
			_morningStamp.clear();
			_morningStamp = null;
			
			saveDataMgr = null;

			_motionTable.clear();
			_motionTable = null;
			
			_motionTalkList.allClear();
			_motionTalkList = null;
			_subtitleTextList.allClear();
			_subtitleTextList = null;
			
			// Left uncleared: it is a fixed-size view from Arrays.asList, on which clear() would
			// throw UnsupportedOperationException.
			_NGWordList =null;

			_uranaData.delete();
			_uranaData = null;

			_nightStory.delete();
			_nightStory = null;

			// The only released field checked for null, because setServiceNotice() may never have
			// run or may have left it null.
			if(_serviceNotice != null) {
				_serviceNotice.clear();
				_serviceNotice = null;
			}
			
			// The public preference flags, the dream flags and the outing flag are left as they
			// are; only the loaded data is dropped.
			mbCreated = false;
		}
	}
	
	/*============================================================================================*/
	/* 起動処理
	/*============================================================================================*/
	private void bootProc(Context activity, boolean isCreate) {
		// 現在の日付取得
		Calendar cal = Calendar.getInstance();
		// One snapshot of "now" is used for every comparison and for the stored last-boot time, so
		// they cannot disagree across midnight.
		DateInfo nowDate = new DateInfo(cal.getTimeInMillis());
		
		//忘れ物フラグ処理
		setWasuremonoFlag();
		
		// おはようスタンプ数セット
		setMorningStampNum();
		
		// ゴミの日フラグセット
		setGarbageDayFlag();
		
		// 課金課金を促すフラグ確認
		setPurchasePleaseCostumeFlag();

		if (isCreate == true) {
			// On a brand-new save the first-boot time is stamped now and the elapsed-day count
			// starts at 1, for the first day itself.
			_bootInfo.fastBoot().setTimeInMillis(nowDate.getTimeInMillis());

			// 初回起動時の経過日数
			_bootInfo.lapsedDayCount = 1;
		}
		
		// 最終起動日が異なる場合
		if (_bootInfo.lastBoot().compareYMD(nowDate) == false) {
			// 前回起動してからの経過日付作成
			if (isCreate == false) {
				// 初回起動日付取得（0:00で補正）
				DateInfo nowFastDate = new DateInfo(_bootInfo.fastBoot().getTimeInMillis());
				// First-boot time is moved to 0:00 of its day so the elapsed count depends on
				// calendar days rather than on the time of day of the first launch.
				nowFastDate.setHour(0);
				nowFastDate.setMinute(0);
				
				// 現在日付との時間差を設定（0:01で補正）
				DateInfo nowDayDate = new DateInfo(nowDate.getTimeInMillis());
				nowDayDate.setHour(0);
				// Today is moved to 0:01 rather than 0:00; the extra minute keeps a span of whole
				// days just above its multiple of 24 hours, so integer division does not drop a
				// day.
				nowDayDate.setMinute(1);
				
				// 起動までどれだけ時間が経過しているかを計算(経過時間から２４時間区切りで日付生成)
				long millisDiff;
				millisDiff = nowDayDate.getTimeInMillis()-nowFastDate.getTimeInMillis();
				// A zero or negative span, as when the clock is set back before the first boot, is
				// clamped to 1 ms; that divides to 0 days and leaves the count at 1 after the
				// increment below.
				if (millisDiff <= 0) {
					millisDiff = 1;
				}
				// Example: first boot at 0:00 on day X and now at 0:01 on day X+2 gives 2 days
				// plus 60 000 ms; dividing by 86 400 000 gives 2, and the increment that follows
				// makes 3. The divisor is computed in int arithmetic and fits easily.
				_bootInfo.lapsedDayCount = (int)(millisDiff/(1 * 24 * 60 * 60 * 1000)); // ミリ秒→日
				
				// 初回起動日も加える
				_bootInfo.lapsedDayCount++;
			}
			
			// 起動回数リセット
			_bootInfo.bootDayCount = 0;
		}
		else {
			// 起動回数追加
			_bootInfo.bootDayCount++;
		}
		
		// 最終起動日更新
		_bootInfo.lastBoot().setTimeInMillis(nowDate.getTimeInMillis());

		// ベースデータ保存
		saveBaseData(activity);
	}
	
	/*============================================================================================*/
	/* 作成済み確認
	/*============================================================================================*/
	public boolean isCreated() {
		// True from the start of create() until delete() finishes.
		return mbCreated;
	}
	
	/*============================================================================================*/
	/* ベースデータ作成
	/*============================================================================================*/
	private boolean buildBaseSaveData(Context activity) {
		// Defaults for a brand-new save; the save data manager either keeps them or overwrites the
		// SaveInfo fields with stored values.
		int saveVersion=0;
		int modelID=0;
		UserNameInfo userName=new UserNameInfo();
		String userPlace=null;
		String wasuremonoList="";
		BootInfo bootInfo=new BootInfo();
		DateInfo birthdayInfo=new DateInfo();
		GarbageDayInfo garbage = new GarbageDayInfo();
		SettingFlagInfo settingFlag=new SettingFlagInfo();
		SettingParameterInfo settingParam=new SettingParameterInfo();
		ArrayList<Long> readNotice = new ArrayList<Long>();
		ArrayList<Integer> morningStamp = new ArrayList<Integer>();

		// The default place name comes from string resources, so it follows the device language
		// when the save is created.
		userPlace = activity.getString(R.string.default_user_place);
		
		SaveInfo si = new SaveInfo(	saveVersion,
									modelID,
									userName,
									userPlace,
									wasuremonoList,
									bootInfo,
									birthdayInfo,
									garbage,
									settingFlag,
									settingParam,
									readNotice,
									morningStamp );
		
		// ベースデータ保存
		boolean isNewCreate = saveDataMgr.buildBaseSaveData(activity, si);
		
		// Each value is read back from si after the build, so the fields hold stored data when a
		// save exists and these defaults otherwise.
		_saveVersion=si.saveVersion;
		_modelID=si.modelID;
		_userNameInfo=si.userNameInfo();
		_userPlaceName=si._userPlaceName;
		_wasuremonoList = si._wasuremonoList;
		_garbageDay=si.garbageDayInfo();
		_bootInfo=si.bootInfo();
		
		_birthdayInfo=si.birthdayInfo();
		
		_settingFlag=si.settingFlagInfo();
		_settingParam=si.settingParameterInfo();
		_readNotice=si.readNoticeInfo();
		_morningStamp=si.morningStampInfo();
		
		// The result becomes _isBootFirst in create(), which tells bootProc() whether to stamp the
		// first-boot date.
		return isNewCreate;
	}
	
	/*============================================================================================*/
	/* ベースデータ保存
	/*============================================================================================*/
	public void saveBaseData(Context activity) {
		// Bundles the live field objects, not copies, so the settings objects changed through the
		// getters are exactly what gets written.
		SaveInfo si = new SaveInfo(	_saveVersion,
									_modelID,
									_userNameInfo,
									_userPlaceName,
									_wasuremonoList,
									_bootInfo,
									_birthdayInfo,
									_garbageDay,
									_settingFlag,
									_settingParam,
									_readNotice,
									_morningStamp );

		// ベースデータ保存
		saveDataMgr.saveBaseData(activity, si);

		//AsunaAlarmManager用のOOYアラームスヌーズ有効回数処理
		String prefName = activity.getString(R.string.preference_name);
		// Besides the save data, the snooze count is also written to SharedPreferences; commit()
		// writes synchronously, so the value is on disk before this method returns.
		SharedPreferences pref = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("common_alarm_snooze_num", _settingParam.getParam("param_alarm_snooze_num"));
		editor.commit();
		
		//おでかけモード状態とおやすみモード状態をPrefasに保存
		savePreferencesBootMode(activity);
	}
	
	/*============================================================================================*/
	/* 共通データ読み込み
	/*============================================================================================*/
	public void loadCommonData(Context activity) {
		// Preferencesを取得
		String prefName = activity.getString(R.string.preference_name);
		SharedPreferences pref = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);

		// Defaults when a key has never been written: toast and alarm-spot display off, billing
		// and the new scenario mode on.
		mbIsToastViewFlag = pref.getBoolean("common_IsToastViewFlag", false);
		mbIsAlarmSpotFlag = pref.getBoolean("common_IsAlarmSpotFlag", false);
		mbIsBillingFlag = pref.getBoolean("common_IsBillingFlag", true);
		mbIsScenarioNewFlag = pref.getBoolean("common_IsScenarioNewFlag", true);

	}
	
	/*============================================================================================*/
	/* 共通データ保存
	/*============================================================================================*/
	public void saveCommonData(Context activity) {
		// Preferencesを取得
		String prefName = activity.getString(R.string.preference_name);
		SharedPreferences pref = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = pref.edit();
		
		// Writes the same four keys that loadCommonData() reads; mbIsLoadSoundSDCard and the other
		// public flags are not persisted here.
		editor.putBoolean("common_IsToastViewFlag", mbIsToastViewFlag);
		editor.putBoolean("common_IsAlarmSpotFlag", mbIsAlarmSpotFlag);
		editor.putBoolean("common_IsBillingFlag", mbIsBillingFlag);
		editor.putBoolean("common_IsScenarioNewFlag", mbIsScenarioNewFlag);
		editor.commit();
	}
	
	//おでかけモードとおやすみモードの状態をPrefasに保存
	public void savePreferencesBootMode(Context activity) {
		// Preferencesを取得
		String prefName = activity.getString(R.string.preference_name);
		SharedPreferences pref = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		// Copies the outing and night-mode flags from the settings object into preferences,
		// letting them be read without loading the save data.
		editor.putBoolean("common_boot_mode_odekake", _settingFlag.getFlag("flag_odekake_mode"));
		editor.putBoolean("common_boot_mode_night", _settingFlag.getFlag("flag_night_mode"));
		editor.commit();

	}
	
	/*============================================================================================*/
	/* アラーム設定保存
	/*============================================================================================*/
	public void setScriptAlarmData(Context context, AlarmDto dto, boolean snooze_reset) {
		// XML保存する値を作成
		setScriptAlarmData(dto, snooze_reset);
		
		// SimpleXML-dataとPreferencesに保存
		saveBaseData(context);
	}

	/*============================================================================================*/
	/* アラーム設定保存（週間アラーム）
	/*============================================================================================*/
	public void setScriptTalkAlarmData(Context context) {
		
		// 次のアラーム再生設定情報を取得
		AlarmDto nextPlaydto = AlarmUtil.getNextPlayWeekAlarmDto(AlarmUtil.ALARM);
		
		// アラーム情報保存（アラームセットに必要な情報のみ保存）
		savePreferencesAlarmTime(context, nextPlaydto);
		
		// AYUTALK用の週間アラーム情報を設定
		setScriptTalkWeekAlarmData();
		
		// SimpleXML-dataとPreferencesに保存
		saveBaseData(context);
	}

	/*============================================================================================*/
	/* アラーム設定保存 PreferencesにAsunaAlarmManager用のアラーム情報を保存
	/*============================================================================================*/
	public void savePreferencesAlarmTimeReset(Context context) {
		// Resets the stored alarm to the cleared values: off, hour and minute -1, week 0.
		savePreferencesAlarmTime(context, null);
	}
	/**
	 * Integer.parseInt() means the DTO's wake hour and minute must be numeric strings, or a
	 * NumberFormatException leaves the editor uncommitted.
	 */
	public void savePreferencesAlarmTime(Context context, AlarmDto dto) {
		// Preferencesを取得
		String prefName = context.getString(R.string.preference_name);
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = pref.edit();
		
		// asuna用アラーム情報を保存する
		if(dto != null) {
			editor.putBoolean("common_alarm_setting", dto.isCheckFlags());
			editor.putInt("common_alarm_time_hour", Integer.parseInt(dto.getWakeHour()));
			editor.putInt("common_alarm_time_minute", Integer.parseInt(dto.getWakeMinute()));
			editor.putInt("common_alarm_time_week", AlarmUtil.getAlarmWeek(dto));
		}
		else {
			editor.putBoolean("common_alarm_setting", false);
			editor.putInt("common_alarm_time_hour", -1);
			editor.putInt("common_alarm_time_minute", -1);
			editor.putInt("common_alarm_time_week", 0);
		}
		editor.commit();
	}
	
	/*============================================================================================*/
	/* アラーム設定保存 XML保存する値を作成
	/*============================================================================================*/
	private void setScriptAlarmData(AlarmDto alarmDto, boolean snooze_reset) {
		// XML保存する値を作成
		// アラーム時刻設定
		int hour = 0;
		// These defaults (0:00, no snooze, off) are what get stored when alarmDto is null.
		int minute = 0;
		int snooze = 0;
		boolean isSet = false;
		
		if(alarmDto != null) {
			hour = Integer.parseInt(alarmDto.getWakeHour());
			minute = Integer.parseInt(alarmDto.getWakeMinute());
			snooze = alarmDto.getSnoozeTime();
			isSet = alarmDto.isCheckFlags();
		}
		// Hour and minute are always overwritten, even when the DTO is null.
		settingParameterInfo().setParam("param_alarm_time_hour", hour);
		settingParameterInfo().setParam("param_alarm_time_minute", minute);
		
		// スヌーズ回数を初期化する
		if(snooze_reset == true) settingParameterInfo().setParam("param_alarm_snooze_num", 0);
		
		// スヌーズ設定
		if(snooze > 0) {
			// The snooze interval is only written when positive; with no snooze the last stored
			// interval stays and only the flag is cleared.
			settingParameterInfo().setParam("param_alarm_time_snooze", snooze);
			settingFlagInfo().setFlag("flag_alarm_snooze", true);
		}
		else {
			settingFlagInfo().setFlag("flag_alarm_snooze", false);
		}
		
		// アラーム設定フラグ
		settingFlagInfo().setFlag("flag_alarm_setting", isSet);
	}
	
	/*============================================================================================*/
	/* アラーム設定保存 XML保存する値を作成
	/*============================================================================================*/
	public void setScriptTalkWeekAlarmData() 
	{
		// Looks up the next week alarm itself, so the flag follows the alarm data at the time of
		// the call and not a DTO passed in by the caller.
		AlarmDto dto = AlarmUtil.getNextPlayWeekAlarmDto(AlarmUtil.ALARM);
		if(dto != null) 
			settingFlagInfo().setFlag("flag_alarm_setting_week", true);
		else
			settingFlagInfo().setFlag("flag_alarm_setting_week", false);
	}
	
	/*============================================================================================*/
	/* アラーム設定保存 AYUTALK用字幕データ表示（判別フラグ 0:日本語・それ以外:英語）
	/*============================================================================================*/
	public String getWeekAlarmDataText(Context context, int localeType) {
		// Returns an empty string when no week alarm is set, so callers can append the result
		// without a null check.
		AlarmDto dto = AlarmUtil.getNextPlayWeekAlarmDto(AlarmUtil.ALARM);
		if(dto == null) {
			// アラーム未設定
			return "";
		}
		else {
			// Weekday names are used only when the list holds exactly two entries: index 0 for
			// Japanese and index 1 for the other locale. Any other size leaves just the separating
			// space.
			ArrayList<String> weekdays = AlarmUtil.getWeekdayString(dto);

			// 再生時間
			int hour = Integer.parseInt(dto.getHour());
			int min = Integer.parseInt(dto.getMinute());
			
			String strAmPm = Analyze.getAMPM(localeType, hour);
			String strHour = "" + Analyze.changeHourDayToAMPM(hour);
			// Minutes are zero-padded to two digits with Locale.ENGLISH so ASCII digits appear
			// whatever the device locale; 5 becomes "05".
			String strMin = String.format(Locale.ENGLISH, "%1$02d", min);
			
			StringBuilder sb = new StringBuilder();
			// Locale type 0 puts AM/PM first, then hour, then minutes with Japanese units; any
			// other value gives hour:minutes followed by AM/PM.
			if(localeType ==0) {
				// 該当曜日
				if (weekdays.size() == 2) {
					sb.append(weekdays.get(0));
				}
				sb.append(" ");
				
				// 時刻(午前 5時00分)
				sb.append(strAmPm);
				sb.append(" ");
				sb.append(strHour);
				sb.append("時");
				sb.append(strMin);
				sb.append("分");
			}
			else {
				// 該当曜日
				if (weekdays.size() == 2) {
					sb.append(weekdays.get(1));
				}
				sb.append(" ");
				
				// 時刻(5:00 AM)
				sb.append(strHour);
				sb.append(":");
				sb.append(strMin);
				sb.append(" ");
				sb.append(strAmPm);
			}
			return sb.toString();
		}
	}
	
	/*============================================================================================*/
	/* 初回起動フラグ取得
	/*============================================================================================*/
	public boolean isBootFirst() {
		// Set by create() from buildBaseSaveData(); true only on the run that built a brand-new
		// save.
		return _isBootFirst;
	}
	
	/*============================================================================================*/
	/* チュートリアル終了フラグ取得
	/*============================================================================================*/
	public boolean isTutorialEnd() {
		return settingFlagInfo().getFlag("flag_tutorial_end");
	}
	
	/*============================================================================================*/
	/* モードの状態
	/*============================================================================================*/
	public boolean isInDream()
	{
		// In-memory dream state, changed only through the setter below.
		return mIsInDream;
	}
	public void setIsInDream(boolean toWhat)
	{
		mIsInDream = toWhat;
	}
	
	public boolean isDreamYield()
	{
		return mIsDreamYield;
	}
	public void setIsDreamYield(boolean toWhat)
	{
		mIsDreamYield = toWhat;
	}
	
	//モーションテーブルリスト作成
	private boolean initEventList(Context activity){
		
		// Rebuilt on every create(); delete() clears it.
		_motionTable = Analyze.createMotionTableInfo(activity);
		
		return true;
	}
	
	//モーション吹き出しテーブルリスト作成
	private boolean initMotionTalkList(Context activity){
		
		ArrayList<String[]> readString = Analyze.readCsvScramble(activity, "script/motion_talk_list.csv");
		// Lines are read from a scrambled CSV asset, and each row is handed to MotionTalkList as
		// an array of strings.
		_motionTalkList = new MotionTalkList(readString);
				
		return true;
	}

	//字幕対応テーブルリスト作成
	private boolean initSubtitleTextList(Context activity){
		
		ArrayList<String[]> readString = Analyze.readCsvScramble(activity, "script/subtitle.csv");
		// Same pattern as the motion talk table, from the subtitle CSV.
		_subtitleTextList = new SubtitleTextList(readString);
				
		return true;
	}

	//テーブルNGワードリスト作成
	private boolean initNGWordList(Context activity){
		ArrayList<String[]>NGWordList = Analyze.readCsv(activity, "script/NGword_CSV");
	
		// Only the first CSV row is used, and each of its cells is one NG word; the list is a
		// fixed-size view, so add() or remove() on it throws.
		_NGWordList = Arrays.asList(NGWordList.get(0));
				
		return true;
	}
	
	//占い情報作成
	private void initUranaiData(Context activity){
		_uranaData = new UranaiDataInfo();
		// The fortune data is checked right after construction, so uranaiDataInfo() returns a
		// prepared object once create() finishes.
		_uranaData.checkUranaiData(activity);
	}
	//寝る前お話情報作成
	private void initNightStoryData(Context activity){
		_nightStory = new NightStoryInfo();
		_nightStory.setNightStoryData(activity);
	}
	/*============================================================================================*/
	/* サービスお知らせ情報設定
	/*============================================================================================*/
	public void setServiceNotice(List<ServiceNoticeItem> list) {
		// Replaces any earlier notice list, so each call starts over from the list passed in.
		boolean notice = false;
		if(_serviceNotice != null) {
			_serviceNotice.clear();
			_serviceNotice = null;
		}
		
		if(list == null) {
			notice = false;
		}
		else {
			if(list.size() > 0) {
				// 既読以外をリストに積んでいく
				_serviceNotice = new ArrayList<ServiceNoticeItem>();
				for(int i = 0; i < list.size(); i++) {
					// Unread means the notice ID is not in _readNotice, which
					// setReadServiceNoticeID() fills; _readNotice must already exist, which
					// create() ensures.
					if(_readNotice.contains(list.get(i).getId()) == false) {
						// 既読以外を追加していく
						_serviceNotice.add(list.get(i));

						// 新規追加有り
						notice = true;
					}
				}
			}
		}
		
		// When every notice is read, the list exists but is empty and the flag is cleared; in both
		// branches the play counter goes back to 0.
		if(notice == true) {
			// 未読もあり
			settingParameterInfo().setParam("param_notice_num", _serviceNotice.size());
			settingParameterInfo().setParam("param_notice_play_num", 0);
			settingFlagInfo().setFlag("flag_service_notice", true);
		}
		else {
			settingParameterInfo().setParam("param_notice_num", 0);
			settingParameterInfo().setParam("param_notice_play_num", 0);
			settingFlagInfo().setFlag("flag_service_notice", false);
		}
	}
	
	/*============================================================================================*/
	/* サービスお知らせ情報取得(読み上げ用テキスト)
	/*============================================================================================*/
	public String getServiceNoticeText(int index) {
		// Type 0 selects the body text.
		return getServiceNoticeText(index, 0);
	}
	public String getServiceNoticeText(int index, int type) {
		String text;
		
		if(_serviceNotice == null) {
			// A single full-width space, not an empty string, is returned when there is no notice
			// or the index is past the end.
			text = "　";
		}
		else if(index >= _serviceNotice.size()) {
			text = "　";
		}
		else {
			// 取得したテキスト :で区切られてるので取り出し
			String[] temp = _serviceNotice.get(index).getDescription().split("[:：]", 0);
			if(type == 0) {
				// 本文のみ取得
				text = temp[0];
			}
			else {
				text = (temp.length >= 2) ? temp[1] : temp[0];
			}
		}
		return text;
	}
	
	/*============================================================================================*/
	/* サービスお知らせ情報取得(既読判定用ID)
	/*============================================================================================*/
	public long getServiceNoticeID(int index) {
		// Returns -1 when there is no notice at that index, so callers need not check the size
		// first.
		if(_serviceNotice != null && index < _serviceNotice.size()) {
			return _serviceNotice.get(index).getId();
		}
		else {
			return -1;
		}
	}
	
	/*============================================================================================*/
	/* 既読IDを設定
	/*============================================================================================*/
	public void setReadServiceNoticeID(long id) {
		// IDs below 10000 are not recorded as read, so those notices count as unread on every
		// later setServiceNotice() call.
		if(id >= 10000) {
			_readNotice.add(id);
		}
	}
	
	
	/*============================================================================================*/
	/* 以下ゲッター ユーザーデータ
	/*============================================================================================*/
	public int modelID() {
		// Plain getter; setModelID() changes it in memory, and saveBaseData() must be called to
		// persist it.
		return _modelID;
	}
	
	public void setModelID(int id) {
		_modelID = id;
	}
	
	/*
	 * [プロパティ] ユーザ名
	 */
	public void setUserName(String name){ 
		// Changes only the in-memory name; saveBaseData() is needed to persist it.
		_userNameInfo.userName = name;
	}
	public String userName(){ return _userNameInfo.userName; }
	
	/** 名前アクセント位置を取得 */
	public String userAccentName(){
		StringBuilder sb = new StringBuilder();
		sb.append(_userNameInfo.userName);
		// The accent mark "＾" is inserted before the character at nameAccent: name "ABC" with
		// accent 1 gives "A＾BC"; 0 adds no mark, and an index past the name length makes
		// StringBuilder throw.
		if(_userNameInfo.nameAccent > 0)
			sb.insert(_userNameInfo.nameAccent, "＾");
		return sb.toString();
	}
	/** 名前種類 を含め名前アクセント位置を取得 */
	public String userAccentNameSetType(){
		StringBuilder sb = new StringBuilder();
		sb.append(userNameSetType());
		// The same accent index is applied to the name-plus-suffix string, so it counts from the
		// start of the name just as above.
		if(_userNameInfo.nameAccent > 0)
			sb.insert(_userNameInfo.nameAccent, "＾");
		return sb.toString();
	}
	/** 名前種類 を含めたユーザ名を取得 */
	public String userNameSetType(){ return userNameSetType(0); }
	public String userNameSetType(int nLangageId ){
		// The stored name type number is turned into the enum that supplies the suffix appended
		// after the name.
		UserNameInfo.eNAME_TYPE enNameType = UserNameInfo.eNAME_TYPE.valueOf(_userNameInfo.nameType);
		StringBuilder sb = new StringBuilder();
		sb.append(_userNameInfo.userName);
		// Language 0 appends the Japanese suffix; any other value appends the English one.
		if(nLangageId == 0)
			sb.append(enNameType.getType());
		else
			sb.append(enNameType.getTypeEn());

		return sb.toString();
	}
	/** アクセント位置を取得 0~ */
	public int UserNameAccent(){ return _userNameInfo.nameAccent; }
	public void setUserNameAccent(int nAccent){ _userNameInfo.nameAccent = nAccent; }

	/** 名前種類を取得 */
	public int UserNameType(){ return _userNameInfo.nameType; }
	public void setUserNameType(int nType){ _userNameInfo.nameType = nType; }

	// ユーザー位置情報取得
	public PlaceInfo userPlace() {
		return _userPlace;
	}
	
	/*
	 * [プロパティ] モデルで使う項目名
	 */
	public int getModelDataNum(){
		// Counts every entry in the model list, including models the user cannot use.
		return getItemModelList().data.size();
	}
	/** 次のモデル番号を取得 ( 利用できないモデル番号は飛ばす ) */
	public int getChangeModelNextID(){
		int nNextID = 0;
		int nNowID = _modelID;

		// Starts just after the current model and wraps with the modulus. Example: 5 models and
		// current ID 4 gives 0.
		nNowID++;
		nNowID %= getModelDataNum();
		
		// The scan runs only up to the last model and does not wrap a second time. With 5 models
		// and current ID 2, IDs 3 and 4 are checked; if neither is usable the result stays 0.
		for(int nID=nNowID; nID<getModelDataNum(); ++nID){
			if( modelIDToUseStatus(nID) == true ){
				nNextID = nID;
				break;
			}
		}
		return nNextID;
	}

	/** モデルIDと項目名の変換 */
	public int itemNameIDToModelID(String strItemName){
		int nResult = 0;
		final String keyItemName 	= "|アイテム名|";			// KEY: アイテム名
		final String keyModelID 	= "|モデルID|";			// KEY: モデルID

		// Keys are matched exactly, vertical bars included. When no entry has the item name, the
		// result is 0.
		for (ContentValues cv :getItemModelList().data) {
			if (cv.containsKey(keyItemName) == true) {
				if(strItemName.equals( cv.getAsString(keyItemName) )){
					nResult = cv.getAsInteger(keyModelID);
					break;
				}
			}
		}
		
		return nResult;
	}
	public String modelIDToItemName(int nModelID){
		String strResult = null;
		final String keyItemName 	= "|アイテム名|";			// KEY: アイテム名
		final String keyModelID 	= "|モデルID|";			// KEY: モデルID

		// Returns null when no entry has this model ID; modelIDToUseStatus() depends on that to
		// report an unknown model as unusable.
		for (ContentValues cv :getItemModelList().data) {
			if (cv.containsKey(keyModelID) == true) {
				if(cv.getAsInteger(keyModelID) == nModelID){
					strResult = cv.getAsString(keyItemName);
					break;
				}
			}
		}
		return strResult;
	}
	public String modelIDToModelFileName(int nModelID){
		String strResult = null;
		final String keyItemModelData 	= "|モデル情報ファイル名|";			// KEY: モデル
		final String keyModelID 	= "|モデルID|";			// KEY: モデルID

		// Reads the model data file name column for the first entry whose model ID matches, or
		// returns null.
		for (ContentValues cv :getItemModelList().data) {
			if (cv.containsKey(keyModelID) == true) {
				if(cv.getAsInteger(keyModelID) == nModelID){
					strResult = cv.getAsString(keyItemModelData);
					break;
				}
			}
		}
		return strResult;
	}

	/** モデルID→モデルデータ→ファイル名を取得 */
	public String modelIDToItemData(int nModelID){
		String strResult = null;
		final String keyItemModelData 	= "|モデル情報ファイル名|";			// KEY: モデル
		final String keyModelID 	= "|モデルID|";			// KEY: モデルID

		// Performs the same lookup as modelIDToModelFileName(), on the same column.
		for (ContentValues cv :getItemModelList().data) {
			if (cv.containsKey(keyModelID) == true) {
				if(cv.getAsInteger(keyModelID) == nModelID){
					strResult = cv.getAsString(keyItemModelData);
					break;
				}
			}
		}
		return strResult;
	}
	
	/*
	 * [利用可] 全ての衣装を利用可かの状態
	 * @return Boolean	true:利用可能
	 */
	public boolean isAllPurchaseCostumeItem(){
		
		// Starts true, so an item list with no purchasable entries counts as all available.
		boolean bAllUse = true;
		
		// ゲット済アイテムセーブデータ
		PurchaseInfo purchaseInfo = MyApplication.getSaveDataManager().getPurchasedItem();

		// 購入できるアイテムのリストにより、利用可の状態を作成
		for (ContentValues cv :getItemList().data) {
			// Items with an empty product ID are not for sale and do not affect the result.
			if(cv.getAsString("|プロダクトID|").equals("")) continue; // PRODUCTIDが無い　ただのアイテムなので省略
			
			String condition = "";
			condition = cv.getAsString("|解放条件|");
			
			// テスターフラグ
			if(condition.equals("ベータ")) {
				settingFlagInfo().getFlag("flag_beta_tester");
				continue;
			}
			
			// Stops at the first purchasable item not yet bought.
			if((purchaseInfo.isPurchased(cv.getAsString("|アイテム名|"))) == false){
				bAllUse = false;
				break;
				
			}
		}

		
		return bAllUse;
	}
	
	/*
	 * [利用可] モデルIDの衣装が利用可能ならtrueを返す 
	 */
	public boolean modelIDToUseStatus(int nModelID){

		boolean status = false;

		// ゲット済アイテムセーブデータ
		PurchaseInfo purchaseInfo = MyApplication.getSaveDataManager().getPurchasedItem();
		String itemName = "";

		final String keyItemName 	= "|アイテム名|";			// KEY: アイテム名

		// モデルIDに該当するアイテム名
		itemName = modelIDToItemName(nModelID);
		// Model IDs with no item entry are reported as unusable.
		if(itemName==null) return false;

		// アイテム名に該当するアイテムデータを取得
		ContentValues itemdata = null;
		
		// Finds the item row whose item name matches the model's item name.
		for (ContentValues cv :getItemList().data) {
			if (cv.containsKey(keyItemName) == true) {
				if(itemName.equals(cv.getAsString(keyItemName))){
					itemdata = cv;
					break;
				}
			}
		}
		
		// Free items, those with no product ID, are decided by their unlock condition. One
		// starting with the invite prefix needs the earned-costume flag chosen by its "01" or "02"
		// suffix, and any other suffix is locked. An empty condition means the item is usable.
		if(itemdata.getAsString("|プロダクトID|").equals("")) {
			// プロダクトIDが無い　ただのアイテム　//条件記述が「友達招待」で始まるものは獲得フラグで判定
			String test = itemdata.getAsString("|解放条件|");
			if (test.startsWith("友達招待")) {
			    if (test.endsWith("01")) {
			        status = settingFlagInfo().getFlag("flag_novice_costume_earned");
			    } else if (test.endsWith("02")) {
			        status = settingFlagInfo().getFlag("flag_wedding_dress_earned");
			    } else status = false;
			} else status = true;//解放条件が記述されてないアイテムは使用可
			return status;
		}
		
		// Paid items unlock through the beta-tester flag when their condition is the beta marker,
		// and otherwise only when purchased.
		if (itemdata.getAsString("|解放条件|").equals("ベータ")) {
			if (settingFlagInfo().getFlag("flag_beta_tester")) status = true;
		} else {
			status = purchaseInfo.isPurchased(itemdata.getAsString("|アイテム名|"));
		}
	
		return status;

	}
	
	/*============================================================================================*/
	/* アラーム設定ON/OFF取得
	/*============================================================================================*/
	public boolean getAlarmFlag() {
		// Reads the flag that setScriptAlarmData() writes.
		return _settingFlag.getFlag("flag_alarm_setting");
	}
	
	/*============================================================================================*/
	/* 忘れ物フラグセット
	/*============================================================================================*/
	public void setWasuremonoFlag() {
		// Set when the check list string is non-empty; the list must not be null, which
		// buildBaseSaveData() ensures with its empty-string default.
		_settingFlag.setFlag("flag_wasuremono", !_wasuremonoList.equals("") ? true:false);
	}
	
	/*============================================================================================*/
	/* ゴミの日フラグセット
	/*============================================================================================*/
	public void setGarbageDayFlag() {
		Calendar cal = Calendar.getInstance();
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is used as the key into
		// the garbage-day table.
		int val = cal.get(Calendar.DAY_OF_WEEK);
		
		int garbageDay;
		garbageDay = _garbageDay.getGarbageDayData(val);
		// The flag is on whenever today's entry is any garbage type other than "none".
		_settingFlag.setFlag("flag_garbage_today", (garbageDay != GarbageDayInfo.eGOMI_TYPE.GOMI_NON.getId()));
	}
	
	/*============================================================================================*/
	/* おはようスタンプ数セット
	/*============================================================================================*/
	public void setMorningStampNum() {
		// Keeps the stamp-count parameter equal to the size of the stamp list; setMorningStamp()
		// calls this after adding a stamp.
		_settingParam.setParam("param_stamp_morning_num", morningStampInfo().size());
	}
	
	/*============================================================================================*/
	/* 課金課金を促すフラグセット
	/*============================================================================================*/
	public void setPurchasePleaseCostumeFlag() {
		
		// 取り出し
		int allCostumeNum = getItemList().data.size();
		// Compares the stored costume count with the current item list size; the size includes
		// non-purchasable items.
		int saveAllCostumeNum = _settingParam.getParam("param_all_costume_num");
		
		// 衣装数が増えた場合
		if(saveAllCostumeNum < allCostumeNum) {
			// The new count is stored first, so the prompt flag can be raised only once per growth
			// of the item list. Example: stored 10, now 12 stores 12, and the flag is set if some
			// purchasable item is not owned. The flag is never cleared here.
			_settingParam.setParam("param_all_costume_num", allCostumeNum);
			if(isAllPurchaseCostumeItem() == false)
			{
				_settingFlag.setFlag("flag_buy_please_costume", true);
			}
			
		}
	}
	// OTHERIDから商品名
	public String otherProductIDToItemName(String productID) {

		final String keyItemName 	= "|アイテム名|";			// KEY: アイテム名
		final String keyProductID 	= "|プロダクトID|";		// KEY: プロダクトID
		
		// Searches the subscription list rather than the item list; returns the first match by
		// product ID, or null.
		for (ContentValues cv :getOtherItemList().data) {
			if (cv.containsKey(keyProductID) == true) {
				if(productID.equals(cv.getAsString(keyProductID))){
					
					return cv.getAsString(keyItemName);
				}
			}
		}
		return null;
	}
	// product IDからアイテム名を取得
	public String productIDToItemName(String productID) {

		final String keyItemName 	= "|アイテム名|";			// KEY: アイテム名
		final String keyProductID 	= "|プロダクトID|";		// KEY: プロダクトID
		
		// Same search over the main item list; returns null when no entry has this product ID.
		for (ContentValues cv :getItemList().data) {
			if (cv.containsKey(keyProductID) == true) {
				if(productID.equals(cv.getAsString(keyProductID))){
					
					return cv.getAsString(keyItemName);
				}
			}
		}
		return null;
	}

	// 最終起動履歴取得
	public BootInfo bootInfo() {
		return _bootInfo;
	}

	// 誕生日情報取得
	public DateInfo birthdayInfo() {
		return _birthdayInfo;
	}
	
	// ゴミの日情報取得
	public GarbageDayInfo garbageDayInfo() {
		return _garbageDay;
	}
	
	// 設定フラグ情報取得
	public SettingFlagInfo settingFlagInfo() {
		return _settingFlag;
	}
	
	// 設定パラメータ情報取得
	public SettingParameterInfo settingParameterInfo() {
		return _settingParam;
	}
	
	// おはようスタンプ一覧取得
	public ArrayList<Integer> morningStampInfo() {
		return _morningStamp;
	}
	
	// おはようスタンプ追加
	public void setMorningStamp(Context activity) {
		// 現在日のIntegerデータを取得
		int setTime=Common.getCurrentCalenderIntValue();
		
		// リストにすでに今日の分があるかをチェック
		if(!_morningStamp.contains(setTime)) {
			// The day value is added only when not already present, so repeated calls on one day
			// store at most one stamp and save once.
			_morningStamp.add(setTime);
			setMorningStampNum();
			
			// 保存
			saveBaseData(activity);
		}
	}
	
	/*============================================================================================*/
	/* おやすみモード終了時間設定(現在時刻の10時間後に終了)
	/*============================================================================================*/
	public void setNightModeEndTime(Context activity) {
		// Ten hours in milliseconds: 36 000 000, which fits in int arithmetic before being widened
		// to long.
		final long NIGHT_MODE_DURATION = 60 * 60 * 1000 * 10; // 10時間後に終了
		long endTime = System.currentTimeMillis() + NIGHT_MODE_DURATION;
		String prefName = activity.getString(R.string.preference_name);
		SharedPreferences pref = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Stores an absolute wall-clock end time, so changing the device clock shifts when night
		// mode is treated as over.
		editor.putLong(activity.getString(R.string.preference_nightmode_end), endTime);
		editor.commit();
	}
	
	/*============================================================================================*/
	/* おやすみモードの終了時刻を過ぎたか判断
	/*============================================================================================*/
	public boolean isNightModeEndTime(Context activity) {
		// Defaults to "ended": outside night mode, or when no end time was recorded, the result is
		// true.
		boolean isEndTime = true;
		// おやすみモード中の場合
		if(_settingFlag.getFlag("flag_night_mode") == true) {
			String prefName = activity.getString(R.string.preference_name);
			SharedPreferences pref = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
			
			long endTime = 0;
			endTime = pref.getLong(activity.getString(R.string.preference_nightmode_end), endTime);
			
			//時間記録がある かつ 終了時刻を過ぎていない
			if(endTime != 0 && endTime >= System.currentTimeMillis()) {
				isEndTime = false;
			}
		}
		return isEndTime;
	}
	
	// 字幕設定取得
	public int getSubtitleSetting() {
		// Read from the settings parameters, so it follows whatever value was last set there.
		return settingParameterInfo().getParam("subtitle_setting");
	}
	// OOY認識用言語設定取得
	public int getOOYLocaleSetting() {
		return settingParameterInfo().getParam("ooy_locale_setting");
	}
	
	/*============================================================================================*/
	/* 以下ゲッター リソースデータ
	/*============================================================================================*/
	public ResourceJson getItemList() {
		// Each resource getter returns null for an unknown key and throws after delete(), when
		// baseList itself is null.
		return baseList.get(JSON_ITEM_LIST);
	}
	public ResourceJson getOtherItemList() {
		return baseList.get(JSON_SUBSCRIPTION_LIST);
	}
	public ResourceJson getItemModelList() {
		return baseList.get(JSON_ITEM_MODEL_LIST);
	}
	
	public ArrayList<EventActionInfo> motionTable() {
		// Returned without copying, so callers share and can change the live table.
		return _motionTable;
	}
	
	public MotionTalkList motionTalkList() {
		return _motionTalkList;
	}
	public SubtitleTextList subtitleTextList() {
		return _subtitleTextList;
	}
	
	/**
	 * Fixed-size list from initNGWordList(); null after delete().
	 */
	public List<String> NGWordList() {
		return _NGWordList;
	}
	
	public UranaiDataInfo uranaiDataInfo() {
		// Null before create() and after delete().
		return _uranaData;
	}

	public NightStoryInfo nightStoryInfo() {
		// Filled by setNightStoryData() during create(); null after delete().
		return _nightStory;
	}
	
}
