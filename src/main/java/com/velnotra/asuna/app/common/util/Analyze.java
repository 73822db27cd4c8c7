/*
 * Fills @-prefixed placeholders in scenario text with values from the application's DataManager
 * and the current time, and loads assets: plain JSON, CSV, and script files, some passed through
 * Scramble.decryption. Every decryption key is the decimal string of the package name's hashCode.
 * readScrambleData is the shared reader behind createMotionTableInfo and readCsvScramble, while
 * createScriptList decrypts inline with the same key. Script text becomes ScriptList entries: a
 * line containing # names an entry, and the lines inside the following brace block become its
 * lines. All methods are static and keep no state between calls.
 */
package com.velnotra.asuna.app.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;

import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.GarbageDayInfo;
import com.velnotra.asuna.app.script.ScriptList;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;

import jp.obrira.Scramble;

/**
 * ワークデータ設定・テキストに要素を挿入して返す
 * @access public
 */
public class Analyze {

	/**
	 * シナリオテキストの文字列を解析して、セリフを生成
	 * 
	 * テキストには以下のパラメータを埋め込み可能
	 * 
	 * @name ・・・ユーザー名
	 * @now_year・・・現在の年
	 * @now_month・・・現在の月
	 * @now_day　・・・現在の日
	 * @now_hour・・・現在の時間
	 * @now_minute・・・現在の分
	 * @lapsed_days・・・トモダチとのかかわった日数
	 * @place・・・現住所
	 * @wasuremono・・・忘れ物データ
	 * @garbage・・・現在ごみの日なら、ごみの種類
	 * @now_week・・・現在の曜日
	 * @night_talk_title・・・寝る前トークのタイトル
	 * @night_talk_story・・・寝る前トークの文章
	 * @zodiac・・・誕生日から求めた星座名
	 * @uranai_point・・・現在の星座のランキング(1位、3位など)
	 * @uranai_rating・・・現在の星座の星の評価(★★★★★など)
	 * @uranai_luckycolor・・・現在の星座のラッキーカラー(赤、青など)
	 * @uranai_luckyitem・・・現在の星座のラッキーアイテム(時計、指輪など)
	 * @set_alarm_data・・・アラームの設定
	 * @alarm_hour・・・アラーム時間の時のみ
	 * @alarm_minute・・・アラーム時間の分のみ
	 * @snooze・・・スヌーズ時間
	 * @notice ・・・お出かけの通知時間
	 * @service_notice ・・・サービス通知テキスト
	 * 
	 * @param context
	 * @param textScenario_ シナリオテキスト
	 * @return セリフ
	 */
	public static String scenarioMessageAnalyze( Context context, String textScenario_ ) {
		
		// データ
		DataManager dataMgr = MyApplication.getDataManager();
		// Each replacement returns a new string, so textScenario is reassigned step by step and
		// the caller's string is left as it was.
		String	textScenario = textScenario_;
		
		// 現在の時刻を取得
		Calendar calendar = Calendar.getInstance();

		/*********************************************************************************
		 * アラームの時刻のセット
		 * 
		 */
		//--------------------------------------------
		// アラームの設定時刻
		if( textScenario.indexOf( "@set_alarm_data" ) >= 0 )
		{
			// アラームが設定済みなら
			if( dataMgr.getAlarmFlag() )
			{
				// This must run before the basic block, because the inserted sentence itself
				// contains @alarm_hour and @alarm_minute, which are filled in below.
				textScenario = textScenario.replaceAll
					( "@set_alarm_data", "アラームは@alarm_hour@alarm_minuteに設定されています。" );
			}
			// アラームが未設定なら
			else
			{
				textScenario = textScenario.replaceAll
					( "@set_alarm_data", "アラームは設定されていません。" );
			}
		}

		/*********************************************************************************
		 * 基本項目の挿入
		 * 
		 */
		//--------------------------------------------
		// ユーザー名、時刻等の情報 ---------------------------------------------------------
		if( textScenario.indexOf( "@" ) >= 0 )
		{
			// ユーザー名
			textScenario = textScenario.replace( "@name", dataMgr.userNameSetType() );

			// 現在の年(数値のみ)
			textScenario = textScenario.replaceAll
				( "@now_year", String.valueOf( calendar.get(Calendar.YEAR) )+ "年" );

			// 現在の月(数値のみ)
			textScenario = textScenario.replaceAll
				( "@now_month", String.valueOf( calendar.get(Calendar.MONTH) + 1 )+ "月" );

			// 現在の日(数値のみ)
			textScenario = textScenario.replaceAll
				( "@now_day", String.valueOf( calendar.get(Calendar.DATE) )+ "日" );

			// 現在の時間(数値のみ)
			textScenario = textScenario.replaceAll
				( "@now_hour", String.valueOf( calendar.get(Calendar.HOUR_OF_DAY) )+ "時" );
	
			// 現在の分(数値のみ)
			textScenario = textScenario.replaceAll
				( "@now_minute", String.valueOf( calendar.get(Calendar.MINUTE) ) + "分" );

			// アラーム時間の「時」
			textScenario = textScenario.replaceAll
				( "@alarm_hour", String.valueOf( dataMgr.settingParameterInfo().getParam( "param_alarm_time_hour" ) )+ "時" );

			// アラーム時間の「分」
			textScenario = textScenario.replaceAll
				( "@alarm_minute", String.valueOf( dataMgr.settingParameterInfo().getParam( "param_alarm_time_minute" ) )+ "分" );

			// アラームのスヌーズ時間
			textScenario = textScenario.replaceAll
				( "@snooze", String.valueOf( dataMgr.settingParameterInfo().getParam( "param_alarm_time_snooze" ) )+ "分" );

			// お出かけ通知時間
			textScenario = textScenario.replaceAll
				( "@notice", String.valueOf( dataMgr.settingParameterInfo().getParam( "param_going_time_notice" ) )+ "分" );
		}

		/*********************************************************************************
		 * 「ごみの分類」「忘れ物」など、持ち場所による置換の処理
		 * 
		 */
		if( textScenario.indexOf( "@" ) >= 0 )
		{
			// 持ち主の場所情報
			textScenario = textScenario.replaceAll( "@place", dataMgr.userPlace().getPlace() );
	
			// 忘れ物データ
			textScenario = textScenario.replaceAll( "@wasuremono", dataMgr._wasuremonoList );

			// 現在のごみの種類
			int type = dataMgr.garbageDayInfo().getGarbageDayData( calendar.get(Calendar.DAY_OF_WEEK) );
			// getGarbageDayData takes Calendar's DAY_OF_WEEK (1 for Sunday to 7 for Saturday), and
			// the numeric type is turned into display text that gets the day suffix.
			String typeText = GarbageDayInfo.eGOMI_TYPE.getTypeId( type );
			textScenario = textScenario.replaceAll
				( "@garbage", typeText+ "ごみの日" );

			// 現在の曜日
			textScenario = textScenario.replaceAll
				( "@now_week", getWeek( calendar.get( Calendar.DAY_OF_WEEK ) ) );
	
			// 日数計算
			textScenario = textScenario.replaceAll
				( "@lapsed_days",
				 String.valueOf( dataMgr.bootInfo().lapsedDayCount ) + "日目" );

			// 寝る前のトーク
			textScenario = textScenario.replaceAll( "@night_talk_title", "一寸法師" );
			// Title and story are fixed literals here, so every bedtime talk inserts the same
			// text.
			textScenario = textScenario.replaceAll( "@night_talk_story", "むかしむかしあるところに、おじいさんとおばあさんが暮らしていました。おじいさんが川で洗濯をしていると、川上から、小さなお椀に乗った、小さな男の子が流れてきました。" );
	
			// 星座
			UranaiDataInfo.eZODIAC_TYPE zodiacType = 
				dataMgr.uranaiDataInfo().checkZodiac(
					dataMgr.birthdayInfo().getMonth()+ 1,
					dataMgr.birthdayInfo().getDay() );

			// 星座情報
			UranaiDataInfo.UranaiItem uranaiItem = dataMgr.uranaiDataInfo().getZodiacUranaiData( zodiacType );
			// The birthday month is passed plus one, as Calendar.MONTH is above, and the zodiac
			// found this way also selects the fortune item.
			textScenario = textScenario.replaceAll( "@zodiac", zodiacType.getZodiac() );

			// 占い関連情報
			textScenario = textScenario.replaceAll( "@uranai_point", String.valueOf( uranaiItem.getPoint() ) );
			// String.valueOf inserts the rating's string form as returned by getRating.
			textScenario = textScenario.replaceAll( "@uranai_rating", String.valueOf( uranaiItem.getRating() ) );
			textScenario = textScenario.replaceAll( "@uranai_luckycolor", uranaiItem.getColor() );
			textScenario = textScenario.replaceAll( "@uranai_luckyitem", uranaiItem.getItem() );
		}

		/*********************************************************************************
		 * サービス説明を入れる部分
		 * 
		 * @service_noticeがシナリオに使われている場合のみ置換する。
		 */
		if( textScenario.indexOf( "@service_notice" ) >= 0 )
		{
			// 用意されたテキストにする
			String serviceText = dataMgr.getServiceNoticeText(
				dataMgr.settingParameterInfo().getParam( "param_notice_play_num" ) );
			// The notice text depends on the param_notice_play_num setting and is fetched only
			// when the placeholder is present.
			textScenario = textScenario.replaceAll( "@service_notice", serviceText );
		}

		// Placeholders that match none of the tokens above stay in the returned text unchanged.
		return textScenario;
	}
	
	/*
	 * 指定の曜日を日本語にして返す
	 * @param day 1～7
	 */
	public static String getWeek( int day )
	{
		String	calendarStr; 
		// The index is day - 1, so Calendar.SUNDAY (1) gives 日曜日 and Calendar.SATURDAY (7) gives
		// 土曜日; a value outside 1 to 7 throws ArrayIndexOutOfBoundsException.
		calendarStr = new String[]{ "日曜日", "月曜日", "火曜日", "水曜日", "木曜日", "金曜日", "土曜日" }[ day - 1 ];
		
		return calendarStr;
	}
	
	/**
	 * Assetsのjsonファイルを読み込む
	 */
	public static String loadJson( Context context, String jsonFileName ){
		
	    String json = null;
	    try {
	        AssetManager assets = context.getResources().getAssets();
	        InputStream is = assets.open( jsonFileName );
	        // The buffer is sized from available(), the bytes are taken with a single read call,
	        // and they are decoded as UTF-8.
	        int size = is.available();
	
	        byte[] buffer = new byte[ size ];
	
	        is.read( buffer );
	
	        is.close();
	
	        json = new String( buffer, "UTF-8" );
	
	    } catch (IOException e) {
	        e.printStackTrace();
	        // Any IOException from opening or reading the asset gives null, not an empty string.
	        return null;
	    }
	    return json;
	}

	/**
	 * モーションテーブルを生成して返す。
	 * scrambleされたjsonファイルを読み込む
	 * @return モーションテーブル
	 */
	public static ArrayList<EventActionInfo> createMotionTableInfo( Context context ){
	
		//--------------------------------------------
		// データ定義
		
		// scrambleのファイル名
		String filename = "MotionTable.json_scr";
	
		// リスト
		ArrayList<EventActionInfo>	list = new ArrayList<>();
		
		//--------------------------------------------
		// データ読込
		
		// scramble読込のjsonの場合
		// jsonファイルからモーションテーブルを生成
		String jsonText = null;
		byte[] data;
		try{
			// The asset path gets the script/ prefix, and the package name's hashCode is the key,
			// the same one createScriptList uses.
			data = readScrambleData( context, "script/"+ filename, context.getApplicationContext().getPackageName().hashCode() );
			if ( data != null ){
				jsonText = new String( data, "UTF-8" );
			}
		}
		catch ( UnsupportedEncodingException e ) {
			e.printStackTrace();
		}
			
		if ( jsonText == null ){
			// Null, not an empty list, signals that the file could not be read or decoded, so
			// callers must test for null.
			list = null;
		}
		else {
			// パース
			ResourceJson dressJson = new ResourceJson( jsonText );
			
			// 設定
			for (ContentValues cv : dressJson.data ){
				// Each ContentValues row parsed by ResourceJson becomes one EventActionInfo, in
				// parse order.
				list.add( new EventActionInfo(cv ));
			}
		}
	
		
		return list;
	}

	/**
	 * シナリオデータを生成して返す
	 * 
	 * @return シナリオ
	 */
	public static ArrayList<ScriptList> createScriptList(Context context,
			String fileName) {

		// バッファデータ
		String line;
		InputStream inputStream = null;
		BufferedInputStream bufferedInputStream = null;
		ArrayList<String> bufferList = new ArrayList<String>();
		ArrayList<ScriptList> list = new ArrayList<ScriptList>();
		ScriptList scenarioInfo = null;

		try {
			inputStream = context.getAssets().open(
					"script/" + fileName + ".sc_scr");
			bufferedInputStream = new BufferedInputStream(inputStream);

			//--------------------------------------------------------------------
			// scramble処理
			byte[] data = new byte[bufferedInputStream.available()];
			bufferedInputStream.read(data);
			
			// 復号化
			byte[] decodeDataBuf =
				Scramble.decryption(
					String.valueOf(context.getApplicationContext().getPackageName().hashCode()),
					data );
	
			// The decrypted bytes are decoded as UTF-8 and split only on \r\n, so a file using
			// bare \n line endings stays one single line.
			String backDataStr = new String( decodeDataBuf, "UTF-8" );
	
			// 復号化したテキストを、改行区切りでスクリプト一行づつ取り出して、リストに追加していく
			String[] backSplitDataStr = backDataStr.split("\r\n");
			
			for( int i=0; i < backSplitDataStr.length; i++ )
			{
				line = backSplitDataStr[i];				
				
				// Any line containing # starts a new entry; spaces, tabs and every # are removed,
				// so "# opening 1" becomes the name "opening1".
				if (line.indexOf("#") != -1) {

					// 行の途中に含まれるスペースと tab の削除
					line = line.replaceAll("[ \t]", "");

					// setNameをセット
					scenarioInfo = new ScriptList(line.replaceAll("#", ""));
					bufferList.clear(); // バッファデータ初期化
				} else if (line.indexOf("{") != -1) {

					// 読み込みループ
					for (; i < backSplitDataStr.length; i++) {
						line = backSplitDataStr[i];

						// カッコ開始の行は読み飛ばし
						if( line.indexOf( "{" ) != -1 ) continue;

						// カッコ終了なら抜ける
						if( line.indexOf( "}" ) != -1 ) break;

						// コメントの削除
						if (line.indexOf("//") != -1) {
							// Text from the first // onward is dropped and spaces and tabs are
							// removed, so "こんにちは @name // greet" is stored as "こんにちは@name"; lines
							// that end up empty are not added.
							line = line.split("//", 0)[0];
						}

						line = line.replaceAll("[ \t]", "");

						// セリフをリストに追加
						if( line.length() != 0 ){
							bufferList.add(line);
						}
					}

					// シナリオリストに追加
					scenarioInfo._script = new ArrayList<String>(bufferList);
					list.add(scenarioInfo);
					scenarioInfo = null;
				}

			}

		} catch (Exception e) {
			// Any failure, including in decryption, is printed, and the entries parsed so far are
			// still returned.
			e.printStackTrace();
		} finally {
			try {
				bufferedInputStream.close();
				inputStream.close();
			} catch (Exception e) {}
		}

		return list;
	}
	
	
	/**
	 * シナリオデータを生成して返す
	 * 
	 * @return シナリオ
	 */
	public static ArrayList<ScriptList> createScriptList_(Context context,
			String fileName) {

		// バッファデータ
		String line = null;
		InputStream inputStream = null;
		BufferedReader bufferReader = null;
		ArrayList<String> bufferList = new ArrayList<String>();
		ArrayList<ScriptList> list = new ArrayList<ScriptList>();
		ScriptList scenarioInfo = null;

		try {
			// Reads an unscrambled .sc file through a BufferedReader with the default charset, and
			// readLine accepts any line ending.
			inputStream = context.getAssets().open("script/" + fileName + ".sc");
			bufferReader = new BufferedReader(new InputStreamReader(inputStream));

			while (true) {
				line = bufferReader.readLine();
				if (line == null) break;

				if (line.indexOf("#") != -1) {

					// 行の途中に含まれるスペースと tab の削除
					line = line.replaceAll("[ \t]", "");

					// setNameをセット
					scenarioInfo = new ScriptList(line.replaceAll("#", ""));
					bufferList.clear(); // バッファデータ初期化
				} else if (line.indexOf("{") != -1) {

					// 読み込みループ
					while (true) {

						line = bufferReader.readLine();

						// 終端かカッコ終了なら抜ける
						if (line == null) break;
						if (line.indexOf("}") != -1) break;

						// コメントの削除
						if (line.indexOf("//") != -1) {
							line = line.split("//", 0)[0];
						}

						line = line.replaceAll("[ \t]", "");
						if (line.length() == 0) continue;

						// セリフをリストに追加
						bufferList.add(line);
					}

					// シナリオリストに追加
					scenarioInfo._script = new ArrayList<String>(bufferList);
					list.add(scenarioInfo);
					scenarioInfo = null;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) inputStream.close();
				if (bufferReader != null) bufferReader.close();
			} catch (Exception e) {}
		}

		return list;
	}

	/**
	 * csv読み取り
	 */
	public static ArrayList<String[]> readCsv(Context context, String fileName) {

		AssetManager as = context.getResources().getAssets();

		InputStream is = null;
		try { is = as.open(fileName); } catch (IOException e) { e.printStackTrace(); }

		String line;

		ArrayList<String[]> result = new ArrayList<String[]>();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		try {
			while ((line = br.readLine()) != null) {
				// split with limit 0 drops trailing empty fields, so "a,b,," yields ["a","b"].
				final String[] st = line.split(",", 0);
				result.add(st);
			}
		} catch (IOException e) {
			// Read errors are rethrown unchecked, unlike the scrambled reader, which returns null.
			throw new RuntimeException("Error in reading CSV file: " + e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				throw new RuntimeException( "Error while closing input stream: " + e);
			}
		}

		return result;
	}

	/**
	 * CSVファイルを読み込むがScramble読み込みを行う
	 */
	public static ArrayList<String[]> readCsvScramble(Context context,
			String filename) {

		String readStr = null;

		// Scrambleの読み込みを経由させる場合はこちらを使う
		try {

			// The filename is used as given, with no script/ prefix added.
			byte[] data = readScrambleData(context, filename, context.getApplicationContext().getPackageName().hashCode() );

			if (data != null) {
				readStr = new String( data, "UTF-8" );
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (readStr != null) {

			// 復号化したテキストを、改行区切りでスクリプト一行ごとに改行コードを取り除き、リストに追加していく
			String[] backSplitDataStr = readStr.split("\r\n");

			ArrayList<String[]> result = new ArrayList<String[]>();

			for (int i = 0; i < backSplitDataStr.length; i++) {
				final String[] st = backSplitDataStr[i].split(",", 0);
				result.add(st);
			}

			return result;
		} else {
			return null;
		}

	}

	/**
	 * scrambleになったデータを読み込ませて、復号された中身をただ返す
	 * 読み込みに失敗した場合はnullを返す
	 */
	public static byte[] readScrambleData(Context context, String filename, int pass ) {

		InputStream is = null;
		BufferedInputStream bs = null;

		try {
			is = context.getAssets().open(filename);
			bs = new BufferedInputStream(is);

			byte[] data = new byte[bs.available()];
			bs.read(data);

			// The int key is passed to Scramble.decryption as its decimal string.
			return Scramble.decryption(
				String.valueOf( pass ),
				data );

		} catch (Exception e) {
			// Every exception, from open, read or decryption, leads to the null return below.
			e.printStackTrace();
		} finally {
			// Only the inner stream is closed here; bs is never closed.
			if (is != null) {
				try { is.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}

		return null;
	}

} // end class
