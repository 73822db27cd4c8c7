package com.velnotra.asuna.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draratro.csx.ooy_service_lib.common.ActionKeyInfo;
import com.draratro.csx.ooy_service_lib.ooy_alarm.AlarmState;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.GoOutTimeHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManager;
import com.velnotra.asuna.R;
import com.velnotra.asuna.VelnotraAsunaMainActivity;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.controller.OoyController;
import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;
import com.velnotra.asuna.app.ui.AlarmBootActivity;

import java.util.Calendar;

/**
 * Receives the system alarms AlarmOverrider sets (OoyActionPath START_ALARM / START_OUTING, extra
 * ActionKeyInfo._ID = the alarm id). While the main screen exists it raises Common.mbAlarmFlag with
 * Common.mAlarmIntent, which the main screen and the menus act on; otherwise it starts the app in
 * alarm mode through AlarmBootActivity. Then the next alarm is scheduled.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        OoyController controller = OoyControllerSingletonHolder.getOoyController();
        if (controller == null) {
            // The app is not running: a client manager of its own reads the alarm store.
            controller = new OoyClientManager(context);
            OoyControllerSingletonHolder.setOoyController(controller);
        }
        final int id = intent.getIntExtra(ActionKeyInfo._ID.name(), -1);
        final AlarmDto dto = controller.alarmReadForOneData(id);
        if (dto == null) {
            // The alarm is gone.
            AlarmOverrider.overrideNextPlayAlarm(context);
            return;
        }

        final Intent boot = new Intent()
                .putExtra(context.getString(R.string.boot_alarm), true)
                .putExtra(context.getString(R.string.alarm_dto), id)
                .putExtra(context.getString(R.string.start_boot_type), context.getString(startBootType(dto)));
        if (VelnotraAsunaMainActivity.isRunning()) {
            final Common cmn = MyApplication.getCommon();
            cmn.mAlarmIntent = boot.setClass(context, VelnotraAsunaMainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            cmn.mbAlarmFlag = true;
        } else {
            context.startActivity(boot.setClass(context, AlarmBootActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        if (!dto.isReminder() && !hasGoOutTime(dto) && dto.getSnoozeTime() > 0) {
            // It rings: it snoozes until the scenario stops it (OoyController.stopAlarm).
            dto.setActionState(AlarmState.ACTIVE_STATE.name());
            // The update schedules the next alarm, the snooze among them.
            controller.alarmUpdate(dto);
        } else {
            AlarmOverrider.overrideNextPlayAlarm(context);
        }
    }

    /**
     * The start mode: a reminder is the night alarm; an outing alarm is the notice while its time
     * is still ahead (AlarmOverrider sets it that many minutes early), else the going-out alarm; a
     * wake alarm that is ringing (it rang before and snoozes) is the snooze, else the alarm.
     */
    static int startBootType(AlarmDto dto) {
        if (dto.isReminder()) {
            return R.string.start_night_alarm_boot;
        }
        if (hasGoOutTime(dto)) {
            return isNotice(dto, dto.getGoOutTimeHolder().getTimeList().get(0))
                    ? R.string.start_notice_boot : R.string.start_going_out_boot;
        }
        if (AlarmState.ACTIVE_STATE.name().equals(dto.getActionState()) && dto.getSnoozeTime() > 0) {
            return R.string.start_snooze_boot;
        }
        return R.string.start_alarm_boot;
    }

    private static boolean hasGoOutTime(AlarmDto dto) {
        final GoOutTimeHolder goOut = dto.getGoOutTimeHolder();
        return goOut != null && !goOut.getTimeList().isEmpty();
    }

    /** True when the alarm's time on one of its days is 1 to notice minutes ahead of now. */
    private static boolean isNotice(AlarmDto dto, int notice) {
        final int weekTimeMin = 60 * 24 * 7;
        final Calendar now = Calendar.getInstance();
        final int nowWeekTimeMin = now.get(Calendar.DAY_OF_WEEK) * 60 * 24
                + now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        final int dayTimeMin = Integer.parseInt(dto.getHour()) * 60 + Integer.parseInt(dto.getMinute());
        final WeekHolder week = dto.getWeekOfDay();
        final boolean[] days = { week.getSunday(), week.getMonday(), week.getTuesday(), week.getWednesday(),
                week.getThursday(), week.getFriday(), week.getSaturday() };
        for (int day = 1; day <= 7; day++) {
            if (days[day - 1]) {
                final int ahead = ((day * 60 * 24 + dayTimeMin - nowWeekTimeMin) % weekTimeMin + weekTimeMin) % weekTimeMin;
                if (ahead > 0 && ahead <= notice) {
                    return true;
                }
            }
        }
        return false;
    }
}
