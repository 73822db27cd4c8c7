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
	private static boolean sIsInhibited = false;

	/** 次回アラーム再生が行われるようシステムアラームをセットする。
	 * 全アラームの中から次に鳴るアラームが選ばれ、それがセットされる。 */
	public static void overrideNextPlayAlarm(Context context)
	{
		// Below Android 6 nothing is ever scheduled here, so older devices keep whatever alarms
		// were already registered.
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
		int nextAlarmWeekTimeMin = Integer.MAX_VALUE;
    	
    	// Without a controller the alarm list cannot be read, so the system alarm is left as it
    	// is.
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
    	// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week minutes run from 1440 to
    	// 11519. Monday 07:30 gives 2*1440 + 450 = 3330.
    	final int currentWeekTimeMin = startDay.get(Calendar.DAY_OF_WEEK) * 60 * 24 + startDay.get(Calendar.HOUR_OF_DAY) * 60 + startDay.get(Calendar.MINUTE);

    	for (AlarmDto alarm : alarms)
    	{
    		// Every system alarm set before is taken back, so only the next one stays registered
    		// and none fires at a time that has since changed.
    		cancelImpl(context, alarm);
    		final AlarmState state = AlarmState.valueOf(alarm.getActionState());
    		if (state == AlarmState.STOP_STATE)
    		{
    			// A stopped alarm gets no system alarm and cannot become the next one.
    			continue;
    		}

    		final OoyActionPath path = (state == AlarmState.GO_OUT_STATE) ? OoyActionPath.START_OUTING : OoyActionPath.START_ALARM;
    		final int alarmWeekTimeMin = nextWeekTimeMin(alarm, state, currentWeekTimeMin);
    		// An alarm with no day flagged is skipped.
    		if (alarmWeekTimeMin < 0)
    		{
    			continue;
    		}

    		// Strict comparison, so on a tie the alarm earlier in the list wins.
    		if (alarmWeekTimeMin < nextAlarmWeekTimeMin)
    		{
    			nextAlarm = alarm;
    			nextAlarmWeekTimeMin = alarmWeekTimeMin;
    			nextAlarmPath = path;
    		}
    	}
		if (nextAlarm != null)
		{
			final int nextId = Integer.parseInt(nextAlarm.getAlarmID());
			final Calendar nextCal = Calendar.getInstance();
			// The target is set as an offset in minutes from now, so it follows the device
			// calendar and time zone. Seconds are then zeroed so it fires on the minute.
			nextCal.add(Calendar.MINUTE, nextAlarmWeekTimeMin - currentWeekTimeMin);
			nextCal.set(Calendar.SECOND, 0);
			nextCal.set(Calendar.MILLISECOND, 0);
			execOverride(context, nextId, nextCal.getTimeInMillis(), nextAlarmPath);
		}
	}
	
	/**
	 * The alarm's next time after now in week minutes (DAY_OF_WEEK * 1440 + minute of the day,
	 * from 1440 for Sunday 00:00; later than currentWeekTimeMin, possibly in the next week), over
	 * all its flagged days; -1 with no day flagged.
	 */
	private static int nextWeekTimeMin(AlarmDto alarm, AlarmState state, int currentWeekTimeMin)
	{
		final int weekTimeMin = 60 * 24 * 7;
		final boolean[] days = {
			alarm.getWeekOfDay().getSunday(), alarm.getWeekOfDay().getMonday(), alarm.getWeekOfDay().getTuesday(),
			alarm.getWeekOfDay().getWednesday(), alarm.getWeekOfDay().getThursday(), alarm.getWeekOfDay().getFriday(),
			alarm.getWeekOfDay().getSaturday() };
		// Hour and minute are numeric strings; a non-numeric value throws
		// NumberFormatException.
		final int dayTimeMin = Integer.parseInt(alarm.getHour()) * 60 + Integer.parseInt(alarm.getMinute());
		final boolean goOut = state == AlarmState.GO_OUT_STATE && alarm.getGoOutTimeHolder() != null
				&& !alarm.getGoOutTimeHolder().getTimeList().isEmpty();
		// 外出アラームは設定時刻からタイムリスト先頭の分数だけ前倒しする。
		final int notice = goOut ? alarm.getGoOutTimeHolder().getTimeList().get(0) : 0;
		// Snoozing: the alarm rang (the receiver marked it woken) and has not been stopped.
		final boolean snoozing = state == AlarmState.ACTIVE_STATE && alarm.isWakeUp() && alarm.getSnoozeTime() > 0;

		int next = -1;
		int lastRung = Integer.MIN_VALUE;
		for (int day = 1; day <= 7; day++)
		{
			if (!days[day - 1])
			{
				continue;
			}
			final int setTime = day * 60 * 24 + dayTimeMin;
			int time;
			if (setTime - notice > currentWeekTimeMin)
			{
				// The notice (or the alarm itself) is still to come this week.
				time = setTime - notice;
			}
			else if (setTime > currentWeekTimeMin)
			{
				// The notice has passed but the going-out time itself has not.
				time = setTime;
			}
			else
			{
				// The time has already passed in the current week: next week's.
				time = setTime + weekTimeMin - notice;
			}
			if (next < 0 || time < next)
			{
				next = time;
			}
			// The latest time this day rang at: this week's or, not yet reached, last week's.
			lastRung = Math.max(lastRung, setTime <= currentWeekTimeMin ? setTime : setTime - weekTimeMin);
		}
		if (next >= 0 && snoozing)
		{
			// スヌーズ中は現在時刻を超えるまでスヌーズ間隔ずつ進める。
			// Snooze example: rang at 3330, now 3345, interval 10 gives 3340, then 3350, so the
			// alarm fires at 3350.
			int time = lastRung;
			while (time <= currentWeekTimeMin)
			{
				time += alarm.getSnoozeTime();
			}
			next = Math.min(next, time);
		}
		return next;
	}

	/** 既存のブロードキャストを取り消し、指定時刻にAlarmClockとしてセットし直す。 */
	private static void execOverride(Context context, int id, final long nextAlarmTimeMillis, OoyActionPath actionPath)
	{
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent forSendUpdateIntent = new Intent(actionPath.getPath());
        // FLAG_NO_CREATE only looks up an existing broadcast for this id; null means nothing
        // matched and there is nothing to cancel.
        final PendingIntent sendUpdateIntent = PendingIntent.getBroadcast(context, id, forSendUpdateIntent, PendingIntent.FLAG_NO_CREATE);
        if (sendUpdateIntent != null)
        {
        	alarmManager.cancel(sendUpdateIntent);
        }
        forSendUpdateIntent.setPackage(context.getPackageName());
        final String key = ActionKeyInfo._ID.name();
		forSendUpdateIntent.putExtra(key, id);
        // Extras take no part in PendingIntent matching, so FLAG_UPDATE_CURRENT reuses a matching
        // intent and replaces its alarm id extra.
        PendingIntent sendUpdateIntentToBeRegistered = PendingIntent.getBroadcast(context, id, forSendUpdateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			final Intent forShowIntent = new Intent(context, DownloaderActivity.class);
			// This activity intent is what the system opens from the alarm clock display. It uses
			// one fixed request code for every alarm, so each call replaces the previous one.
			final PendingIntent showIntent = PendingIntent.getActivity(context, 31415, forShowIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			// setAlarmClock fires exactly and is shown to the user. Setting it again with an equal
			// PendingIntent replaces the earlier time.
			alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(nextAlarmTimeMillis, showIntent), sendUpdateIntentToBeRegistered);
		}
	}

	/** 指定アラームの開始用・外出用のシステムアラームを取り消す。 */
	@TargetApi(Build.VERSION_CODES.M)
	private static void cancelImpl(final Context context, final AlarmDto alarmDto)
	{
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		final int id = Integer.parseInt(alarmDto.getAlarmID());

		final Intent askAlarm = new Intent(OoyActionPath.START_ALARM.getPath());
		askAlarm.setPackage(context.getPackageName());
		final String queryKey = ActionKeyInfo._ID.name();
		askAlarm.putExtra(queryKey, id);
		// Both the start and the outing broadcast are cancelled, because either action may be
		// registered under this id depending on the alarm's state.
		final PendingIntent askAlarmToBeRegistered = PendingIntent.getBroadcast(context, id, askAlarm, PendingIntent.FLAG_NO_CREATE);
		if (askAlarmToBeRegistered != null)
		{
			alarmManager.cancel(askAlarmToBeRegistered);
		}
		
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
