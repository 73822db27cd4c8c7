/*
 * Expands placeholder tags in scenario text into current values, and loads script, motion-table
 * and CSV data from assets. A static table pairs each tag with a delegate that yields a Japanese
 * speech value and a subtitle value. scenarioMessageAnalyze and scenarioSubtitleAnalyze each build
 * one DataSet snapshot from the application's DataManager and run the table through replaceIf;
 * speech text uses "@tag" and subtitles use "${tag}". Small helpers turn hours, weekdays, months
 * and numbers into 12-hour, AM/PM, named and ordinal forms. The loaders read assets, pass
 * scrambled ones through readScrambleData keyed by the package name's hash code, and split the
 * decoded text into script blocks or CSV rows.
 */
package com.velnotra.asuna.app.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.script.ScriptList;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoLocation;
import com.draratro.csx.sagent.client.ooy_manager.weather.resource.KyodoResources;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.ac.wakhok.tomoharu.csv.CSVTokenizer;
import jp.obrira.Scramble;

public class Analyze
{
	/**
	 * Pairs a tag name, stored without its "@" or "${...}" wrapper, with the delegate that
	 * produces its replacement text.
	 */
	private final static class Tuple
	{
		public final String TAG;
		public final Delegate DELEGATE;

		public Tuple(String tag, Delegate delegate)
		{
			TAG = tag;
			DELEGATE = delegate;
		}
	}

	/**
	 * getSpeech returns the Japanese spoken form and getEnSub the subtitle form for the DataSet's
	 * language type; replaceIf calls one of them only when the wrapped tag actually occurs in the
	 * text.
	 */
	private interface Delegate
	{
		String getSpeech(DataSet set);
		String getEnSub(DataSet set);
	}

	/**
	 * Snapshot of everything the delegates read, built once per analyze call so every tag in one
	 * message sees the same Calendar instant, the same zodiac and the same horoscope entry.
	 */
	private final static class DataSet
	{
		public final Context CONTEXT;
		public final DataManager DATA_MANAGER;
		/**
		 * The shown callers pass 0 on the speech path and 1 on the subtitle path.
		 */
		public final int LANGUAGE_TYPE;
		public final Calendar CALENDAR;
		public final DateFormatSymbols SYMBOLS;
		public final NightStoryInfo STORY;
		public final UranaiDataInfo.eZODIAC_TYPE ZODIAC;
		public final UranaiDataInfo.UranaiItem URANAI;

		public DataSet(
			Context context,
			DataManager manager,
			int languageType,
			Calendar calendar,
			DateFormatSymbols symbols,
			NightStoryInfo story,
			UranaiDataInfo.eZODIAC_TYPE zodiac,
			UranaiDataInfo.UranaiItem uranai)
		{
			CONTEXT = context;
			DATA_MANAGER = manager;
			LANGUAGE_TYPE = languageType;
			CALENDAR = calendar;
			SYMBOLS = symbols;
			STORY = story;
			ZODIAC = zodiac;
			URANAI = uranai;
		}
	}

	/**
	 * Entries run in array order, one replace pass each, on the text produced by the earlier
	 * entries, so a replacement value that itself contains a later entry's tag is expanded again.
	 */
	private final static Tuple[] replacements = new Tuple[]{
		new Tuple("name", new Delegate() {
			@Override public String getSpeech(DataSet data) { return data.DATA_MANAGER.userNameSetType(); }
			@Override public String getEnSub (DataSet data) { return data.DATA_MANAGER.userNameSetType(1); }
		}),
		new Tuple("now_year", new Delegate() {
			@Override public String getSpeech(DataSet data) { return String.valueOf(data.CALENDAR.get(Calendar.YEAR)) + "年"; }
			@Override public String getEnSub (DataSet data) { return String.valueOf(data.CALENDAR.get(Calendar.YEAR)); }
		}),
		new Tuple("now_month", new Delegate() {
			// Calendar.MONTH is zero-based, so speech adds 1 while the subtitle indexes
			// getMonths() directly: MONTH 0 gives "1月" for speech and the first month name plus a
			// space for the subtitle.
			@Override public String getSpeech(DataSet data) { return String.valueOf(data.CALENDAR.get(Calendar.MONTH) + 1) + "月"; }
			@Override public String getEnSub (DataSet data) { return String.valueOf(data.SYMBOLS.getMonths()[data.CALENDAR.get(Calendar.MONTH)]) + " "; }
		}),
		new Tuple("now_day", new Delegate() {
			@Override public String getSpeech(DataSet data) { return String.valueOf(data.CALENDAR.get(Calendar.DATE)) + "日"; }
			// With language type 1 and DATE 2 the subtitle becomes "2nd " through
			// getOrdinalString.
			@Override public String getEnSub (DataSet data) { return String.valueOf(getOrdinalString(data.LANGUAGE_TYPE, data.CALENDAR.get(Calendar.DATE))) + " "; }
		}),
		new Tuple("now_hour", new Delegate() {
			// Example: HOUR_OF_DAY 15 gives "午後" from getAMPM and 3 from changeHourDayToAMPM, so
			// the result is "午後3時"; at noon the hour part is 0, giving "午後0時".
			@Override
			public String getSpeech(DataSet data) {
				int hourDay = data.CALENDAR.get(Calendar.HOUR_OF_DAY);
				String ampm = getAMPM(0, hourDay);
				String hour = String.valueOf(changeHourDayToAMPM(hourDay)) + "時";
				return ampm + hour;
			}
			@Override
			public String getEnSub (final DataSet data) {
				// Only the hour and a colon; the now_minute subtitle supplies minutes and AM/PM,
				// so "${now_hour}${now_minute}" at 15:05 reads "3:05 PM".
				return String.valueOf(changeHourDayToAMPM(data.CALENDAR.get(Calendar.HOUR_OF_DAY))) + ":";
			}
		}),
		new Tuple("now_minute", new Delegate() {
			@Override public String getSpeech(DataSet data) { return String.valueOf(data.CALENDAR.get(Calendar.MINUTE)) + "分"; }
			@Override
			public String getEnSub(final DataSet data)
			{
				// Locale.US keeps the zero padding in ASCII digits, so minute 5 becomes "05".
				String min = String.format(Locale.US, "%1$02d", data.CALENDAR.get(Calendar.MINUTE));
				String ampm = getAMPM(data.LANGUAGE_TYPE, data.CALENDAR.get(Calendar.HOUR_OF_DAY));
				return min + " " + ampm;
			}
		}),
		new Tuple("alarm_hour", new Delegate() {
			@Override
			public String getSpeech(DataSet data)
			{
				// Same formatting as now_hour, but the hour comes from the stored alarm setting
				// instead of the calendar.
				final SettingParameterInfo info = data.DATA_MANAGER.settingParameterInfo();
				int hour = info.getParam("param_alarm_time_hour");
				return getAMPM(0, hour) + String.valueOf(changeHourDayToAMPM(hour)) + "時";
			}
			@Override
			public String getEnSub(final DataSet data)
			{
				final SettingParameterInfo info = data.DATA_MANAGER.settingParameterInfo();
				int hour = info.getParam("param_alarm_time_hour");
				return String.valueOf(changeHourDayToAMPM(hour)) + ":";
			}
		}),
		new Tuple("alarm_minute", new Delegate() {
			@Override public String getSpeech(DataSet data)
			{
				final SettingParameterInfo info = data.DATA_MANAGER.settingParameterInfo();
				return String.valueOf(info.getParam("param_alarm_time_minute")) + "分";
			}

			@Override
			public String getEnSub(DataSet data)
			{
				final SettingParameterInfo info = data.DATA_MANAGER.settingParameterInfo();
				int hour = info.getParam("param_alarm_time_hour");
				int min = info.getParam("param_alarm_time_minute");
				// AM/PM is chosen from the alarm hour, not the minute: hour 7 and minute 0 give
				// "00 AM".
				String t = String.format("%1$02d", min) + " "
					+ getAMPM(data.LANGUAGE_TYPE, hour);
				return t;
			}
		}),
		new Tuple("snooze", new Delegate() {
			@Override public String getSpeech(DataSet data)
			{
				// The stored snooze setting is spoken as a number of minutes with the Japanese
				// minute counter appended.
				return String.valueOf(data.DATA_MANAGER.settingParameterInfo().getParam(
					"param_alarm_time_snooze")) + "分";
			}

			@Override public String getEnSub(DataSet data)
			{
				return String.valueOf(data.DATA_MANAGER.settingParameterInfo().getParam(
					"param_alarm_time_snooze")) + " minutes";
			}

		}),
		new Tuple("notice", new Delegate() {
			@Override public String getSpeech(DataSet data)
			{
				return String.valueOf(data.DATA_MANAGER.settingParameterInfo().getParam(
					"param_going_time_notice")) + "分";
			}

			@Override public String getEnSub(DataSet data)
			{
				return String.valueOf(data.DATA_MANAGER.settingParameterInfo().getParam(
					"param_going_time_notice")) + " minutes";
			}
		}),
		new Tuple("next_alarm", new Delegate() {
			// DataManager builds the next-alarm sentence itself; speech always requests locale 0
			// and the subtitle the DataSet's language type.
			@Override public String getSpeech(DataSet data) { return data.DATA_MANAGER.getWeekAlarmDataText(data.CONTEXT, 0); }
			@Override public String getEnSub (DataSet data) { return data.DATA_MANAGER.getWeekAlarmDataText(data.CONTEXT, data.LANGUAGE_TYPE); }
		}),
		new Tuple("place", new Delegate() {
			@Override public String getSpeech(DataSet data)
			{
				// Maps the stored place name to a location constant and looks up its "DISP" text
				// under Locale.JAPAN; the subtitle form performs the identical lookup.
				return KyodoResources.get(Locale.JAPAN, "DISP", KyodoLocation.getKyodoLocation(data.DATA_MANAGER._userPlaceName).name());
			}

			@Override public String getEnSub(DataSet data)
			{
				return KyodoResources.get(Locale.JAPAN, "DISP", KyodoLocation.getKyodoLocation(data.DATA_MANAGER._userPlaceName).name());
			}
		}),
		new Tuple("wasuremono", new Delegate() {
			// The stored list string is inserted as-is in both forms.
			@Override public String getSpeech(DataSet data) { return data.DATA_MANAGER._wasuremonoList; }
			@Override public String getEnSub(DataSet data) { return data.DATA_MANAGER._wasuremonoList; }
		}),
		new Tuple("garbage", new Delegate() {
			@Override public String getSpeech(DataSet data)
			{
				// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday) and selects that day's garbage type,
				// whose Japanese name gets "ごみの日" appended.
				final int day = data.CALENDAR.get(Calendar.DAY_OF_WEEK);
				final int type = data.DATA_MANAGER.garbageDayInfo().getGarbageDayData(day);
				return String.valueOf(GarbageDayInfo.eGOMI_TYPE.getTypeId(type)) + "ごみの日";
			}
			@Override public String getEnSub (DataSet data)
			{
				final int day = data.CALENDAR.get(Calendar.DAY_OF_WEEK);
				final int type = data.DATA_MANAGER.garbageDayInfo().getGarbageDayData(day);
				return GarbageDayInfo.eGOMI_TYPE.getTypeEnId(type);
			}
		}),
		new Tuple("now_week", new Delegate() {
			// getWeek indexes the weekday array with DAY_OF_WEEK directly, which lines up because
			// DateFormatSymbols leaves slot 0 empty.
			@Override public String getSpeech(DataSet data) { return getWeek(data.CONTEXT, 0, data.CALENDAR.get(Calendar.DAY_OF_WEEK)); }
			@Override public String getEnSub(DataSet data) { return getWeek(data.CONTEXT, data.LANGUAGE_TYPE, data.CALENDAR.get(Calendar.DAY_OF_WEEK)); }
		}),
		new Tuple("lapsed_days", new Delegate() {
			@Override public String getSpeech(DataSet data) { return String.valueOf(data.DATA_MANAGER.bootInfo().lapsedDayCount) + "日目"; }
			@Override
			public String getEnSub(DataSet data)
			{
				int days = data.DATA_MANAGER.bootInfo().lapsedDayCount;
				// Only a count of exactly 1 takes the singular "day".
				return String.valueOf(days) + (days == 1 ? " day":" days");
			}
		}),
		new Tuple("night_talk_title", new Delegate() {
			@Override public String getSpeech(DataSet data) { return data.STORY.title(); }
			@Override public String getEnSub (DataSet data) { return data.STORY.title(); }
		}),
		new Tuple("night_talk_story", new Delegate() {
			@Override public String getSpeech(DataSet data) { return data.STORY.text(); }
			@Override public String getEnSub (DataSet data) { return data.STORY.text(); }
		}),
		new Tuple("night_talk_sub_title", new Delegate() {
			// Speech always asks the story for locale 0; the subtitle passes the DataSet's
			// language type.
			@Override public String getSpeech(DataSet data) { return data.STORY.subtitleTitle(data.CONTEXT, 0); }
			@Override public String getEnSub (DataSet data) { return data.STORY.subtitleTitle(data.CONTEXT, data.LANGUAGE_TYPE); }
		}),
		new Tuple("night_talk_sub_story", new Delegate() {
			@Override public String getSpeech(DataSet data) { return data.STORY.subtitleText(data.CONTEXT, 0); }
			@Override public String getEnSub (DataSet data) { return data.STORY.subtitleText(data.CONTEXT, data.LANGUAGE_TYPE); }
		}),
		new Tuple("zodiac", new Delegate() {
			@Override public String getSpeech(DataSet data) { return data.ZODIAC.getZodiac(); }
			@Override public String getEnSub(DataSet data) { return data.ZODIAC.getZodiacEn(); }
		}),
		new Tuple("uranai_point", new Delegate() {
			@Override public String getSpeech(DataSet data) { return String.valueOf(data.URANAI.getPoint()); }
			@Override public String getEnSub (DataSet data) { return String.valueOf(data.URANAI.getPoint()); }
		}),
		new Tuple("uranai_rating", new Delegate() {
			@Override public String getSpeech(DataSet data) { return String.valueOf(data.URANAI.getRating()); }
			// The subtitle renders the rating as an English ordinal, so rating 1 becomes "1st"
			// while speech keeps "1".
			@Override public String getEnSub (DataSet data) { return getOrdinalString(data.LANGUAGE_TYPE, data.URANAI.getRating()); }
		}),
		new Tuple("uranai_luckycolor", new Delegate() {
			// The colour and item lists are read by position: index 0 for speech and index 1 for
			// the subtitle, so each list needs at least two entries.
			@Override public String getSpeech(DataSet data) { return data.URANAI.getColorList().get(0); }
			@Override public String getEnSub (DataSet data) { return data.URANAI.getColorList().get(1); }
		}),
		new Tuple("uranai_luckyitem", new Delegate() {
			@Override public String getSpeech(DataSet data) { return data.URANAI.getItemList().get(0); }
			@Override public String getEnSub (DataSet data) { return data.URANAI.getItemList().get(1); }
		}),
		new Tuple("birthday", new Delegate() {
			@Override public String getSpeech(DataSet data) { return data.DATA_MANAGER.birthdayInfo().toStringMMDD(); }
			// The subtitle passes Locale.US so the month/day text follows US formatting.
			@Override public String getEnSub (DataSet data) { return data.DATA_MANAGER.birthdayInfo().toStringMMDD(Locale.US); }
		}),
		new Tuple("service_notice", new Delegate() {
			@Override public String getSpeech(DataSet data)
			{
				// The notice number stored in settings selects which service notice text is
				// inserted.
				int noticeNo = data.DATA_MANAGER.settingParameterInfo().getParam("param_notice_play_num");
				return data.DATA_MANAGER.getServiceNoticeText(noticeNo);
			}
			@Override public String getEnSub (DataSet data)
			{
				int noticeNo = data.DATA_MANAGER.settingParameterInfo().getParam("param_notice_play_num");
				return data.DATA_MANAGER.getServiceNoticeText(noticeNo, data.LANGUAGE_TYPE);
			}
		}),
	};

	/**
	 * Returns "" for null or empty text and the text unchanged when there is no DataSet or the tag
	 * is empty. Otherwise it wraps the tag for the chosen form and calls the delegate only if that
	 * tag is present. String.replace then substitutes every literal occurrence, and throws
	 * NullPointerException if the delegate returns null.
	 */
	private static String replaceIf(String what, Tuple repl, DataSet data, boolean isSpeech)
	{
		if (what == null || what.isEmpty())
			return "";
		if (data == null || repl.TAG.isEmpty())
			return what;
		final String tag = isSpeech ? "@" + repl.TAG : "${" + repl.TAG + "}";
		if (what.contains(tag))
		{
			if (isSpeech)
				return what.replace(tag, repl.DELEGATE.getSpeech(data));
			else
				return what.replace(tag, repl.DELEGATE.getEnSub(data));
		}
		return what;
	}

	/**
	 * Builds a Japanese DataSet (language 0, Locale.JAPAN symbols) and derives the zodiac from the
	 * stored birthday, passing getMonth() plus one and the day; the horoscope entry for that
	 * zodiac is fetched once.
	 */
	public static String scenarioMessageAnalyze(Context context, String message)
	{
		DataManager manager = MyApplication.getDataManager();
		final UranaiDataInfo.eZODIAC_TYPE zodiacType = manager.uranaiDataInfo().checkZodiac(
			manager.birthdayInfo().getMonth() + 1,
			manager.birthdayInfo().getDay());
		final UranaiDataInfo.UranaiItem uranai = manager.uranaiDataInfo().getZodiacUranaiData(zodiacType);
		DataSet data = new DataSet(
			context,
			manager,
			0,
			Calendar.getInstance(),
			new DateFormatSymbols(Locale.JAPAN),
			manager.nightStoryInfo(),
			zodiacType,
			uranai);

		String ret = message;
		// Skips the whole table when there is no "@", and stops as soon as none remains. A stray
		// "@" that is not a tag just makes the loop visit every entry without change.
		if (ret.contains("@"))
		{
			for (Tuple repl : replacements)
			{
				ret = replaceIf(ret, repl, data, true);
				if (!ret.contains("@")) break;
			}
		}
		return ret;
	}

	/**
	 * Any non-zero languageType takes the subtitle path with type 1 and Locale.US symbols; 0 falls
	 * back to expanding "@" tags exactly as for speech.
	 */
	public static String scenarioSubtitleAnalyze(Context context, int languageType, String message)
	{
		if (languageType != 0)
		{
			DataManager manager = MyApplication.getDataManager();
			final UranaiDataInfo.eZODIAC_TYPE zodiacType = manager.uranaiDataInfo().checkZodiac(
				manager.birthdayInfo().getMonth() + 1,
				manager.birthdayInfo().getDay());
			final UranaiDataInfo.UranaiItem uranai = manager.uranaiDataInfo().getZodiacUranaiData(zodiacType);
			DataSet data = new DataSet(
				context,
				manager,
				1,
				Calendar.getInstance(),
				new DateFormatSymbols(Locale.US),
				manager.nightStoryInfo(),
				zodiacType,
				uranai);
			String ret = message;
			// The test is for "$" alone, so a "$" outside any "${...}" tag keeps the loop running
			// through the rest of the table.
			if (ret.contains("$"))
			{
				for (Tuple repl : replacements)
				{
					ret = replaceIf(ret, repl, data, false);
					if (!ret.contains("$")) break;
				}
			}
			return ret;
		}
		return scenarioMessageAnalyze(context, message);
	}

	/**
	 * Plain modulo: 0 and 12 both give 0, 13 gives 1, and 23 gives 11.
	 */
	public static int changeHourDayToAMPM(int hour){
		return hour % 12;
	}

	/**
	 * Chooses the AM/PM wording from the UI locale ID of the given context.
	 */
	public static String getAMPM(Context context, int hour)
	{
		return getAMPM(Common.getUILocaleID(context), hour);
	}

	/**
	 * Hours 0 to 11 count as AM. Locale ID 0 gives the Japanese words and every other ID gives
	 * "AM"/"PM".
	 */
	public static String getAMPM(int local_id, int hour)
	{
		if (hour < 12) // AM
			return (local_id == 0) ? "午前" : "AM";
		else // PM
			return (local_id == 0) ? "午後" : "PM";
	}

	/**
	 * day is a Calendar.DAY_OF_WEEK value from 1 to 7; ID 0 picks Japanese weekday names and any
	 * other ID picks US names.
	 */
	public static String getWeek(Context context, int local_id, int day)
	{
		Locale locale = (local_id == 0) ? Locale.JAPAN : Locale.US;
		DateFormatSymbols symbols = new DateFormatSymbols(locale);
		String[] list = symbols.getWeekdays();
		return list[day];
	}

	/**
	 * Japanese returns the number as text; otherwise month is treated as 1-based, so month 3 reads
	 * element 2 of the English month array resource.
	 */
	public static String getMonthString(Context context, int local_id, int month)
	{
		String str = "";
		if (local_id == 0)
		{
			str = String.valueOf(month);
		}
		else
		{
			Resources resources = context.getResources();
			String[] Array = resources.getStringArray(R.array.array_month_en);
			str = Array[month-1];
		}
		return str;
	}

	/**
	 * For non-zero IDs the suffix is chosen from num % 100. A tens digit of 1 always gives "th"
	 * (11th, 12th, 113th); otherwise the last digit picks st/nd/rd/th, so 22 gives "22nd" and 40
	 * gives "40th". ID 0 returns the bare number.
	 */
	public static String getOrdinalString(int local_id, int num)
	{
		StringBuilder sb = new StringBuilder();

		sb.append(num);

		if(local_id != 0 )
		{
			int temp = num % 100;

			if(temp / 10 == 1) sb.append("th");
			else if(temp % 10 ==1) sb.append("st");
			else if(temp % 10 ==2) sb.append("nd");
			else if(temp % 10 ==3) sb.append("rd");
			else sb.append("th");
		}

		return sb.toString();
	}

	/**
	 * Reads the asset into a buffer sized by available() with a single read, decodes it as UTF-8,
	 * and returns null after printing any IOException.
	 */
	public final static String loadJson(Context context, String file_path)
	{
		String retStr = null;
		InputStream is = null;

		try
		{
			AssetManager    am = context.getResources().getAssets();

			is = am.open(file_path);

			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();

			retStr = new String(buffer, "UTF-8");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			retStr = null;
		}

		return retStr;
	}

	/**
	 * Decodes the scrambled script/MotionTable.json with the package-name hash key, parses it with
	 * ResourceJson, and wraps each row's ContentValues in an EventActionInfo. It returns null
	 * instead of a list when no text was produced.
	 */
	public final static ArrayList<EventActionInfo> createMotionTableInfo(Context context)
	{
		ArrayList<EventActionInfo> _motionTableInfo = new ArrayList<EventActionInfo>();
		String msg = null;
		try {
			byte[] data = readScrambleData(context,
					"script/MotionTable.json",
					context.getApplicationContext().getPackageName().hashCode() );

			msg = new String(data, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if ( msg != null )
		{
			ResourceJson eventActionSet = new ResourceJson(msg);

			for ( ContentValues cv : eventActionSet.data ){
				_motionTableInfo.add(new EventActionInfo(cv));
			}
		}
		else {
			_motionTableInfo = null;
		}
		return _motionTableInfo;
	}

	/**
	 * Block grammar: a line containing "#" starts a new script whose name is that line with
	 * spaces, tabs and "#" removed. A line containing "{" opens its body, and following lines up
	 * to one containing "}" are collected after cutting "//" comments and all whitespace, skipping
	 * lines left empty. A decoding failure returns the empty list; a parsing exception keeps the
	 * blocks finished so far.
	 */
	public final static ArrayList<ScriptList> createScriptList(Context context, String file_path)
	{
		String msg = null;
		String array_msg[] = null;
		ArrayList<String> text = new ArrayList<String>();

		ArrayList<ScriptList> _scriptList = new ArrayList<ScriptList>();
		ScriptList _script_list= null;

		try {
			byte[] data = readScrambleData(context,
					"script/"+file_path,
					context.getApplicationContext().getPackageName().hashCode() );

			msg = new String(data, "UTF-8");
		}
		catch (Exception e) {
			return _scriptList;
		}

		try {
			// Only CRLF separators split lines; LF-only text stays one line.
			array_msg = msg.split("\r\n");
	        for ( int i=0;i<array_msg.length;i++ )
	        {
	        	String str = array_msg[i];
				if ( str.indexOf("#") != -1 )
				{
					str = str.replaceAll("[ \t]", "");
					_script_list = new ScriptList(str.replaceAll("#", ""));
	        		text.clear();
				}
				else if ( str.indexOf("{") != -1 )
				{
					// The inner loop starts on the "{" line itself, which the "{" test skips. It
					// leaves i on the "}" line so the outer loop resumes after it, and a later
					// line containing "{" inside a body is ignored rather than collected.
					for(;i<array_msg.length;i++)
					{
						str = array_msg[i];
						if ( str.indexOf("{") == -1 )
						{
							if ( str.indexOf("}") != -1 )
							{
								break;
							}
							else {
								if ( str.indexOf("//") != -1 )
						        {
						        	str = str.split("//",0)[0];
						        }
								str = str.replaceAll("[ \t]", "");
								if ( str.length() == 0 )
						        {
						        	continue;
						        }
								text.add(str);
							}
						}
					}
					// Copies text so the next header's clear() does not empty this block. The
					// header is then dropped, so a second body with no new "#" line makes this
					// assignment throw, and the outer catch ends parsing.
					_script_list._script = new ArrayList<String>(text);
					_scriptList.add(_script_list);
					_script_list = null;
				}
	        }
		}
		catch (Exception e) {
			;
		}

        return _scriptList;
	}

	/**
	 * Same block grammar over a plain, unscrambled asset read line by line, so any line terminator
	 * works. Body lines are read directly after the "{" line, and a line containing "{" inside a
	 * body is collected like any other.
	 */
	public final static ArrayList<ScriptList> createScriptList_(Context context, String file_path)
	{
		InputStream in = null;
		BufferedReader br = null;
		ArrayList<String> text = new ArrayList<String>();

		ArrayList<ScriptList> _scriptList = new ArrayList<ScriptList>();
		ScriptList _script_list= null;

		try {
			in = context.getAssets().open("script/"+file_path);

			br = new BufferedReader(new InputStreamReader(in));

	        String str;
	        while ((str = br.readLine()) != null) {
	        	if ( str.indexOf("#") != -1 )
				{
					str = str.replaceAll("[ \t]", "");
					_script_list = new ScriptList(str.replaceAll("#", ""));
	        		text.clear();
				}
				else if ( str.indexOf("{") != -1 )
				{
					while ((str = br.readLine()) != null) {
						if ( str.indexOf("}") != -1 )
						{
							break;
						}
						else {
							if ( str.indexOf("//") != -1 )
					        {
					        	str = str.split("//",0)[0];
					        }
							str = str.replaceAll("[ \t]", "");
							if ( str.length() == 0 )
					        {
					        	continue;
					        }
							text.add(str);
						}
					}
					_script_list._script = new ArrayList<String>(text);
					_scriptList.add(_script_list);
					_script_list = null;
				}
	        }
		}
		catch (Exception e) {
			;
		}
		finally
		{
			try{
				if ( in != null )
				{
					in.close();
				}
				if ( br != null )
				{
					br.close();
				}
			}
			catch (Exception e) {
				;
			}
		}
		return _scriptList;
	}

	/**
	 * Tokenizes each asset line with CSVTokenizer into an array of countTokens() entries. A failed
	 * open is only printed, and read or close errors are rethrown as RuntimeException.
	 */
	public final static ArrayList<String[]> readCsv(Context context, String fileName)
	{
		AssetManager am = context.getResources().getAssets();
		InputStream is = null;
		try {
			is = am.open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// すべてのCSVデータ格納用のリスト
		ArrayList<String[]> resultList = new ArrayList<String[]>();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try
		{
			String line;
			while ((line = br.readLine()) != null)
			{
				// 1行の文字列を","単位でトークンに分解
				CSVTokenizer tokenizer = new CSVTokenizer(line);
				int cntToken = tokenizer.countTokens();
				String[] strArray = new String[cntToken];
				int idx = 0;
				while (tokenizer.hasMoreTokens() && cntToken > idx)
				{
					strArray[idx] = tokenizer.nextToken().toString();
					idx++;
				}
				resultList.add(strArray);
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException("Error in reading CSV file: "+e);
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				throw new RuntimeException("Error while closing input stream: "+e);
			}
		}
		return resultList;
	}

	/**
	 * Same row tokenizing as readCsv, but over decoded scrambled text split on CRLF; returns null
	 * when decoding produced no text.
	 */
	public final static ArrayList<String[]> readCsvScramble(Context context, String fileName)
	{
		String msg = null;
		String array_msg[] = null;
		String strArray[] = null;

		try {
			byte[] data = readScrambleData(context,fileName,context.getApplicationContext().getPackageName().hashCode() );
			msg = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if ( msg != null )
		{
			array_msg = msg.split("\r\n");

			ArrayList<String[]> resultList = new ArrayList<String[]>();

			for ( int i=0;i<array_msg.length;i++ )
	        {
				CSVTokenizer tokenizer = new CSVTokenizer(array_msg[i]);
				int cntToken = tokenizer.countTokens();
				strArray = new String[cntToken];
				int idx = 0;
				while (tokenizer.hasMoreTokens() && cntToken > idx)
				{
					strArray[idx] = tokenizer.nextToken().toString();
					idx++;
				}
				resultList.add(strArray);
	        }
			return resultList;
		}
		return null;
	}

	/**
	 * Reads the asset into a buffer sized by available() and hands it to Scramble.decryption with
	 * the key as a decimal string; callers pass the package name's hashCode(), so a negative hash
	 * keeps its minus sign. Any exception is printed and yields null, and the stream is closed in
	 * finally.
	 */
	public final static byte[] readScrambleData(Context context, String path, int scrambleKey)
	{
		InputStream is = null;
		byte[] data = null;
		try
		{
			is = context.getAssets().open(path);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] scramble = new byte[bis.available()];
			bis.read(scramble);

			data = Scramble.decryption(String.valueOf(scrambleKey), scramble);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if ( is != null )
			{
				try{
					is.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	/**
	 * Same steps as readScrambleData, but reads from a file-system path instead of the assets.
	 */
	public final static byte[] readScrambleDataLocal(Context context, String path, int scrambleKey)
	{
		FileInputStream is = null;
		byte[] data = null;
		try
		{
			is = new FileInputStream(path);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] scramble = new byte[bis.available()];
			bis.read(scramble);

			data = Scramble.decryption(String.valueOf(scrambleKey), scramble);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if ( is != null )
			{
				try{
					is.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return data;
	}
}
