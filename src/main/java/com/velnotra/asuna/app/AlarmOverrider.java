/*
 * Schedules, on Android 6 and later, one system alarm clock for whichever stored alarm is due
 * next, and cancels the system alarms of stopped alarms or of a given alarm. overrideNextPlayAlarm
 * reads every alarm from the controller and turns each flagged weekday into minutes within a week.
 * It moves past times forward by snooze interval, go-out lead time or a whole week, and keeps the
 * smallest. execOverride then registers that alarm as a broadcast, using the alarm id as request
 * code and the start-alarm or start-outing action. cancelImpl removes both actions for one id, and
 * a shared static flag blocks scheduling but not cancelling.
 */
package com.velnotra.asuna.app;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;
import com.velnotra.asuna.dlutil.DownloaderActivity;
import com.draratro.csx.ooy_service_lib.common.ActionKeyInfo;
import com.draratro.csx.ooy_service_lib.common.OoyActionPath;
import com.draratro.csx.ooy_service_lib.ooy_alarm.AlarmState;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;

import java.util.ArrayList;
import java.util.Calendar;

public final class AlarmOverrider
{
	/**
	 * Shared by all callers; while true, overrideNextPlayAlarm does nothing, but
	 * cancelOverridenAlarm still cancels.
	 */
	private static boolean sIsInhibited = false;

	/** 次回アラーム再生が行われるようシステムアラームをセットする。
	 * 全アラームの中から次に鳴るアラームが選ばれ、それがセットされる。 */
	public static void overrideNextPlayAlarm(Context context)
	{
		// Below Android 6 the call does nothing at all.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (!sIsInhibited)
			{
				overrideImpl(context.getApplicationContext());
			}
		}
	}

	/** システムアラームのセットを行わなくする。 */
	public static void inhibitOverriding(boolean enabled)
	{
		sIsInhibited = enabled;
	}

	/** 特定アラームに対してセットされたシステムアラームを消す（Android 6以上のみ）。 */
	public static void cancelOverridenAlarm(Context context, AlarmDto alarmDto)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			cancelImpl(context.getApplicationContext(), alarmDto);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static void overrideImpl(Context context)
	{
    	AlarmDto nextAlarm = null;
		OoyActionPath nextAlarmPath = OoyActionPath.START_ALARM;
    	// Minutes in one week (10080), added to push a time that has already passed into the
    	// following week.
    	final int weekTimeMin = 60 * 24 * 7;
		// Starts at the largest int so the first candidate always becomes the nearest one.
		int nextAlarmWeekTimeMin = Integer.MAX_VALUE;
    	
    	// Without a controller nothing is read, so no system alarm is set or cancelled.
    	if (OoyControllerSingletonHolder.getOoyController() == null)
    	{
    	    return;
    	}
    	
    	final ArrayList<AlarmDto> alarms = OoyControllerSingletonHolder.getOoyController().alarmReadAll();
    	if (alarms == null)
    	{
    		return;
    	}

    	final Calendar startDay = Calendar.getInstance();
    	// Minutes since the start of a week, with DAY_OF_WEEK counting Sunday as 1; Monday 08:00
    	// gives 2*1440+480 = 3360. The day terms below use the same 1-to-7 scale, so the two can
    	// be compared directly.
    	final int currentWeekTimeMin = startDay.get(Calendar.DAY_OF_WEEK) * 60 * 24 + startDay.get(Calendar.HOUR_OF_DAY) * 60 + startDay.get(Calendar.MINUTE);

    	for (AlarmDto alarm : alarms)
    	for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++)
    	{
    		// A stopped alarm has its system alarms cancelled and never becomes a candidate.
    		final AlarmState state = AlarmState.valueOf(alarm.getActionState());
    		if (state == AlarmState.STOP_STATE)
    		{
    			cancelImpl(context, alarm);
    			continue;
    		}

    		// Go-out alarms fire the start-outing action; every other state fires start-alarm.
    		final OoyActionPath path = (state == AlarmState.GO_OUT_STATE) ? OoyActionPath.START_OUTING : OoyActionPath.START_ALARM;
    		int alarmWeekTimeMin;
    		// Each flagged day, from Sunday on, is taken as a candidate, so the nearest resulting
    		// time wins. A day that is not flagged is skipped, so an alarm with no day flagged is
    		// skipped.
    		if (day == Calendar.SUNDAY && alarm.getWeekOfDay().getSunday())
    		{
    			alarmWeekTimeMin = 60 * 24 * 1;
    		}
    		else if (day == Calendar.MONDAY && alarm.getWeekOfDay().getMonday())
    		{
    			alarmWeekTimeMin = 60 * 24 * 2;
    		}
    		else if (day == Calendar.TUESDAY && alarm.getWeekOfDay().getTuesday())
    		{
    			alarmWeekTimeMin = 60 * 24 * 3;
    		}
    		else if (day == Calendar.WEDNESDAY && alarm.getWeekOfDay().getWednesday())
    		{
    			alarmWeekTimeMin = 60 * 24 * 4;
    		}
    		else if (day == Calendar.THURSDAY && alarm.getWeekOfDay().getThursday())
    		{
    			alarmWeekTimeMin = 60 * 24 * 5;
    		}
    		else if (day == Calendar.FRIDAY && alarm.getWeekOfDay().getFriday())
    		{
    			alarmWeekTimeMin = 60 * 24 * 6;
    		}
    		else if (day == Calendar.SATURDAY && alarm.getWeekOfDay().getSaturday())
    		{
    			alarmWeekTimeMin = 60 * 24 * 7;
    		}
    		else
    		{
    			continue;
    		}
    		// Hour and minute are numeric strings, and a non-numeric value throws
    		// NumberFormatException here. For example, Tuesday 06:00 gives 3*1440+360 = 4680.
    		alarmWeekTimeMin += Integer.parseInt(alarm.getHour()) * 60;
    		alarmWeekTimeMin += Integer.parseInt(alarm.getMinute());

    		if (state == AlarmState.GO_OUT_STATE && alarm.getGoOutTimeHolder() != null)
    		{
    			// 外出アラームは設定時刻からタイムリスト先頭の分数だけ前倒しする。
    			alarmWeekTimeMin -= alarm.getGoOutTimeHolder().getTimeList().get(0);
    		}

    		// A time at or before now is moved forward; with now at 3360, Monday 07:30 (3330)
    		// takes this branch.
    		if (alarmWeekTimeMin <= currentWeekTimeMin)
    		{
    			// Snooze stepping: 3330 with a 10-minute snooze goes 3340, 3350, 3360, 3370 and
    			// stops at 3370, ten minutes ahead.
    			if (state == AlarmState.ACTIVE_STATE && alarm.getSnoozeTime() > 0)
    			{
    				// スヌーズ中は現在時刻を超えるまでスヌーズ間隔ずつ進める。
    				while (alarmWeekTimeMin <= currentWeekTimeMin)
    				{
    					alarmWeekTimeMin += alarm.getSnoozeTime();
    				}
    			}
    			else if (state == AlarmState.GO_OUT_STATE && alarm.getGoOutTimeHolder() != null)
    			{
    				// With the lead time undone, the alarm's own set time is checked, and if only
    				// the lead has passed the set time itself is kept. Example: lead 30 and set
    				// Monday 08:15 = 3375; 3345 is past but 3375 is not, so 3375 is used.
    				alarmWeekTimeMin += alarm.getGoOutTimeHolder().getTimeList().get(0);
    				if (alarmWeekTimeMin <= currentWeekTimeMin)
    				{
    					// Both have passed, so the lead-adjusted time one week later is used.
    					alarmWeekTimeMin += weekTimeMin;
    					alarmWeekTimeMin -= alarm.getGoOutTimeHolder().getTimeList().get(0);
    				}
    			}
    			else
    			{
    				// Example: Monday 07:30 at 3330 becomes 13410, which is 10050 minutes ahead
    				// and loses to Tuesday 06:00 at 4680.
    				alarmWeekTimeMin += weekTimeMin;
    			}
    		}

    		// The strict comparison keeps the first candidate on a tie: the earlier alarm in the
    		// list, then the earlier day.
    		if (alarmWeekTimeMin < nextAlarmWeekTimeMin)
    		{
    			nextAlarm = alarm;
    			nextAlarmWeekTimeMin = alarmWeekTimeMin;
    			nextAlarmPath = path;
    		}
    	}
		if (nextAlarm != null)
		{
			// The alarm id string is parsed into the PendingIntent request code, which cancelImpl
			// derives the same way.
			final int nextId = Integer.parseInt(nextAlarm.getAlarmID());
			final Calendar nextCal = Calendar.getInstance();
			// Adds the minute gap to the current time, e.g. 4680-3360 = 1320 minutes. Seconds and
			// milliseconds are then cleared so the alarm fires at the start of that minute.
			nextCal.add(Calendar.MINUTE, nextAlarmWeekTimeMin - currentWeekTimeMin);
			nextCal.set(Calendar.SECOND, 0);
			nextCal.set(Calendar.MILLISECOND, 0);
			execOverride(context, nextId, nextCal.getTimeInMillis(), nextAlarmPath);
		}
	}
	
	/** 既存のブロードキャストを取り消し、指定時刻にAlarmClockとしてセットし直す。 */
	private static void execOverride(Context context, int id, final long nextAlarmTimeMillis, OoyActionPath actionPath)
	{
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent forSendUpdateIntent = new Intent(actionPath.getPath());
        // FLAG_NO_CREATE only looks up an existing broadcast for this id and bare action; null
        // means none was found, so nothing is cancelled.
        final PendingIntent sendUpdateIntent = PendingIntent.getBroadcast(context, id, forSendUpdateIntent, PendingIntent.FLAG_NO_CREATE);
        if (sendUpdateIntent != null)
        {
        	alarmManager.cancel(sendUpdateIntent);
        }
        forSendUpdateIntent.setPackage(context.getPackageName());
        final String key = ActionKeyInfo._ID.name();
		forSendUpdateIntent.putExtra(key, id);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras, so the
        // receiver gets the id under the _ID key name.
        PendingIntent sendUpdateIntentToBeRegistered = PendingIntent.getBroadcast(context, id, forSendUpdateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			final Intent forShowIntent = new Intent(context, DownloaderActivity.class);
			// The system uses this activity intent when the user taps the shown next-alarm
			// information.
			final PendingIntent showIntent = PendingIntent.getActivity(context, 31415, forShowIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			// setAlarmClock fires at the exact time and shows it as the device's next alarm; an
			// alarm already set with an equal PendingIntent is replaced.
			alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(nextAlarmTimeMillis, showIntent), sendUpdateIntentToBeRegistered);
		}
	}

	/** 指定アラームの開始用・外出用のシステムアラームを取り消す。 */
	@TargetApi(Build.VERSION_CODES.M)
	private static void cancelImpl(final Context context, final AlarmDto alarmDto)
	{
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code, package and extra mirror what execOverride registers, so these lookups can
		// match those broadcasts.
		final int id = Integer.parseInt(alarmDto.getAlarmID());

		final Intent askAlarm = new Intent(OoyActionPath.START_ALARM.getPath());
		askAlarm.setPackage(context.getPackageName());
		final String queryKey = ActionKeyInfo._ID.name();
		askAlarm.putExtra(queryKey, id);
		// FLAG_NO_CREATE returns null when no such broadcast exists, so an alarm that was never
		// scheduled leaves AlarmManager untouched.
		final PendingIntent askAlarmToBeRegistered = PendingIntent.getBroadcast(context, id, askAlarm, PendingIntent.FLAG_NO_CREATE);
		if (askAlarmToBeRegistered != null)
		{
			alarmManager.cancel(askAlarmToBeRegistered);
		}
		
		// The outing action is checked as well, because the same id may have been scheduled under
		// either action.
		final Intent maybeQueryOuting = new Intent(OoyActionPath.START_OUTING.getPath());
		maybeQueryOuting.setPackage(context.getPackageName());
		maybeQueryOuting.putExtra(queryKey, id);
		final PendingIntent offerOuting = PendingIntent.getBroadcast(context, id, maybeQueryOuting, PendingIntent.FLAG_NO_CREATE);
		if (offerOuting != null)
		{
			alarmManager.cancel(offerOuting);
		}
	}
	
	private AlarmOverrider()
	{
	}
}
