/*
 * Checks the alarm chain against Robolectric's AlarmManager. Alarms are stored through an
 * OoyClientManager, the earliest one becomes the scheduled system alarm clock, and firing its
 * broadcast makes the receiver start AlarmBootActivity with a start-type extra the tests compare.
 * setUp clears the static main-activity instance and every stored alarm, installs a new controller
 * as the shared one, and rounds now down to the minute. alarm builds stored alarms from a type, a
 * time and weekday offsets. onlyScheduled, next and assertScheduled read the schedule, and fire
 * and alarmStart run the broadcast. The last two tests then run the main screen after an alarm
 * start.
 */
package com.velnotra.asuna.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.draratro.csx.ooy_service_lib.common.ActionKeyInfo;
import com.draratro.csx.ooy_service_lib.common.OoyActionPath;
import com.draratro.csx.ooy_service_lib.ooy_alarm.AlarmState;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManager;
import com.velnotra.asuna.Host;
import com.velnotra.asuna.R;
import com.velnotra.asuna.VelnotraAsunaMainActivity;
import com.velnotra.asuna.VelnotraAsunaMainActivityTest;
import com.velnotra.asuna.app.common.AlarmUtil;
import com.velnotra.asuna.app.common.SoundPlayer;
import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;
import com.velnotra.asuna.app.ui.AlarmBootActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

/** The scheduling rules (AlarmOverrider, the client manager) and the start modes the alarm receiver picks. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    /**
     * MINUTE is 60000 ms. DAY is 24 * 60 * 60000 = 86400000 ms.
     */
    private static final long MINUTE = 60000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private final Application app = RuntimeEnvironment.getApplication();
    private OoyClientManager controller;
    /** The boot screen's intent that the last fire started. */
    private Intent booted;
    /** Now, on the minute. */
    private Calendar now;

    @Before
    public void setUp() throws Exception {
        // A main screen an earlier test left in this JVM would count as the app running.
        Field main = VelnotraAsunaMainActivity.class.getDeclaredField("sInstance");
        // The static sInstance is cleared by reflection before any alarm fires in this test.
        main.setAccessible(true);
        main.set(null, null);
        controller = new OoyClientManager(app);
        // The shared holder gets this test's controller, so app code that goes through
        // OoyControllerSingletonHolder reads the same alarm store.
        OoyControllerSingletonHolder.setOoyController(controller);
        // The alarm store outlives a test (DatabaseHelper is a process-wide singleton).
        for (AlarmDto dto : controller.alarmReadAll()) {
            controller.alarmDelete(dto);
        }
        // Seconds and milliseconds are zeroed because alarms are stored by hour and minute only.
        now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** now moved by minutes. */
    private Calendar at(int minutes) {
        // A clone is used, so now stays fixed for the whole test.
        Calendar c = (Calendar) now.clone();
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    /** An alarm of the type at the time of day of when, on when's weekday plus the day offsets, switched on. */
    private AlarmDto alarm(int type, Calendar when, int info, int... dayOffsets) {
        // info is the fourth argument to setNewAlarm. The tests' expected times treat it as snooze
        // minutes for ALARM and notice minutes for GO_OUT.
        long id = AlarmUtil.setNewAlarm(type, when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE), info);
        AlarmDto dto = controller.alarmReadForOneData(id);
        WeekHolder week = new WeekHolder();
        for (int offset : dayOffsets) {
            // Calendar weekdays run from 1 (Sunday) to 7 (Saturday). Subtracting 1, adding the
            // offset, taking mod 7 and adding 1 wraps around the week: Saturday 7 with offset 1
            // gives (7 - 1 + 1) % 7 + 1 = 1, Sunday. With no offsets the week is empty.
            week.setCheck((when.get(Calendar.DAY_OF_WEEK) - 1 + offset) % 7 + 1);
        }
        dto.setWeekOfDay(week);
        controller.setAlarm(dto);
        return dto;
    }

    private ShadowAlarmManager.ScheduledAlarm onlyScheduled() {
        List<ShadowAlarmManager.ScheduledAlarm> all = alarmManager().getScheduledAlarms();
        // Fails unless exactly one system alarm is scheduled.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static void assertScheduled(ShadowAlarmManager.ScheduledAlarm alarm, OoyActionPath path, AlarmDto dto, long time) {
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(path.getPath(), fired.getAction());
        assertEquals(Integer.parseInt(dto.getAlarmID()), fired.getIntExtra(ActionKeyInfo._ID.name(), -1));
        // The trigger time may differ from the expected one by up to one MINUTE.
        assertEquals(time, alarm.getAlarmClockInfo().getTriggerTime(), MINUTE);
    }

    /** The system alarm fires for dto: the start mode the receiver picked. */
    private String fire(AlarmDto dto, OoyActionPath path) {
        // setPackage makes the broadcast explicit to this app. The id is sent as an int, parsed
        // from the DTO's string id.
        app.sendBroadcast(new Intent(path.getPath()).setPackage(app.getPackageName())
                .putExtra(ActionKeyInfo._ID.name(), Integer.parseInt(dto.getAlarmID())));
        ShadowLooper.idleMainLooper();
        // The boot intent is kept in booted so alarmStart can build the boot screen from it.
        Intent boot = booted = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmBootActivity.class.getName(), boot.getComponent().getClassName());
        assertTrue(boot.getBooleanExtra(app.getString(R.string.boot_alarm), false));
        assertEquals(Integer.parseInt(dto.getAlarmID()), boot.getIntExtra(app.getString(R.string.alarm_dto), -1));
        return boot.getStringExtra(app.getString(R.string.start_boot_type));
    }

    /** The system alarm fires for dto, and the boot screen that the receiver starts starts the main screen: its intent. */
    private Intent alarmStart(AlarmDto dto) {
        // Permissions are granted before the boot screen is built, as in the hand-built boot test.
        shadowOf(app).grantPermissions(Host.PERMISSIONS);
        fire(dto, OoyActionPath.START_ALARM);
        // Returns the intent the boot screen started, which the callers use to build the main
        // screen.
        return shadowOf(Robolectric.buildActivity(AlarmBootActivity.class, booted).setup().get()).getNextStartedActivity();
    }

    private static boolean wakeUpQuestion() {
        // The wake-up question is recognised by a btn_positive view in the latest dialog.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null;
    }

    /** The system alarm that rings first. */
    private ShadowAlarmManager.ScheduledAlarm next() {
        ShadowAlarmManager.ScheduledAlarm first = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            // Keeps the smallest trigger time; on a tie the earlier-listed alarm stays. Null when
            // nothing is scheduled.
            if (first == null || alarm.getAlarmClockInfo().getTriggerTime() < first.getAlarmClockInfo().getTriggerTime()) {
                first = alarm;
            }
        }
        return first;
    }

    @Test
    public void theNextAlarmIsTheEarliestOverAllTypes() {
        // Offset 1 puts the wake alarm at now's time tomorrow, expected at now + DAY.
        AlarmDto wake = alarm(AlarmUtil.ALARM, now, 0, 1);
        // A snooze time alone does not make an alarm whose time has passed ring again.
        alarm(AlarmUtil.ALARM, now, 10, 0);
        alarm(AlarmUtil.REMINDER, now, 0, 4);
        // Tomorrow too, noticed 30 minutes early.
        AlarmDto outing = alarm(AlarmUtil.GO_OUT, now, 30, 1);

        assertScheduled(next(), OoyActionPath.START_OUTING, outing, now.getTimeInMillis() + DAY - 30 * MINUTE);
        controller.cancelAlarm(outing);
        // With the outing cancelled, the wake alarm at now + DAY is the earliest again.
        assertScheduled(next(), OoyActionPath.START_ALARM, wake, now.getTimeInMillis() + DAY);

        // The types stay apart.
        assertEquals(2, AlarmUtil.getAlarmList(AlarmUtil.ALARM).size());
        assertEquals(1, AlarmUtil.getAlarmList(AlarmUtil.REMINDER).size());
        assertEquals(1, AlarmUtil.getAlarmList(AlarmUtil.GO_OUT).size());
    }

    @Test
    public void aSnoozingAlarmRingsAgainEverySnoozeUntilStoppedAndTheBootScreenStartsTheMainScreen() {
        AlarmDto wake = alarm(AlarmUtil.ALARM, now, 5, 0);
        // Set today at a time that is already now, the next trigger is a week later, now + 7 DAY.
        assertScheduled(onlyScheduled(), OoyActionPath.START_ALARM, wake, now.getTimeInMillis() + 7 * DAY);

        String first = fire(wake, OoyActionPath.START_ALARM);
        assertEquals(app.getString(R.string.start_alarm_boot), first);
        // After the first fire, the next trigger is the snooze, now + 5 MINUTE, and the next fire
        // reports the snooze boot.
        assertScheduled(onlyScheduled(), OoyActionPath.START_ALARM, wake, now.getTimeInMillis() + 5 * MINUTE);
        assertEquals(app.getString(R.string.start_snooze_boot), fire(wake, OoyActionPath.START_ALARM));

        // The scenario's alarm_stop.
        controller.stopAlarm(controller.alarmReadForOneData(Long.parseLong(wake.getAlarmID())));
        // Stopping the alarm with a freshly read DTO puts the next trigger back at the weekly
        // time, and a fire again reports the plain alarm boot.
        assertScheduled(onlyScheduled(), OoyActionPath.START_ALARM, wake, now.getTimeInMillis() + 7 * DAY);
        assertEquals(app.getString(R.string.start_alarm_boot), fire(wake, OoyActionPath.START_ALARM));

        // Started by the receiver, the boot screen starts the main screen in alarm mode.
        Intent boot = new Intent(app, AlarmBootActivity.class).putExtra(app.getString(R.string.boot_alarm), true)
                .putExtra(app.getString(R.string.alarm_dto), 3)
                .putExtra(app.getString(R.string.start_boot_type), app.getString(R.string.start_snooze_boot));
        shadowOf(app).grantPermissions(Host.PERMISSIONS);
        AlarmBootActivity a = Robolectric.buildActivity(AlarmBootActivity.class, boot).setup().get();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(VelnotraAsunaMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, main.getIntExtra(app.getString(R.string.alarm_dto), -1));
        assertEquals(app.getString(R.string.start_snooze_boot), main.getStringExtra(app.getString(R.string.start_boot_type)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void anOutingAlarmGivesItsNoticeEarlyThenTheGoingOutAndAReminderTheNightAlarm() {
        Calendar goOut = at(10);
        AlarmDto outing = alarm(AlarmUtil.GO_OUT, goOut, 5, 0);
        // Going out in 10 minutes with 5 notice minutes triggers at goOut - 5 MINUTE, 5 minutes
        // from now.
        assertScheduled(onlyScheduled(), OoyActionPath.START_OUTING, outing, goOut.getTimeInMillis() - 5 * MINUTE);

        // Within the notice minutes the going-out time itself is next, and a firing is the notice.
        Calendar soon = at(3);
        // Moved to 3 minutes ahead, which is inside the 5 notice minutes, so the trigger is that
        // time itself and a fire reports the notice boot.
        outing.setHour(String.valueOf(soon.get(Calendar.HOUR_OF_DAY)));
        outing.setMinute(String.valueOf(soon.get(Calendar.MINUTE)));
        WeekHolder day = new WeekHolder();
        day.setCheck(soon.get(Calendar.DAY_OF_WEEK));
        outing.setWeekOfDay(day);
        controller.alarmUpdate(outing);
        assertScheduled(onlyScheduled(), OoyActionPath.START_OUTING, outing, soon.getTimeInMillis());
        assertEquals(app.getString(R.string.start_notice_boot), fire(outing, OoyActionPath.START_OUTING));

        // At its time it is the going out.
        AlarmDto leaving = alarm(AlarmUtil.GO_OUT, now, 5, 0);
        assertEquals(app.getString(R.string.start_going_out_boot), fire(leaving, OoyActionPath.START_OUTING));

        // A reminder at now fires as the night alarm. Its stored action state reads SET_STATE
        // afterwards.
        AlarmDto night = alarm(AlarmUtil.REMINDER, now, 0, 0);
        assertEquals(app.getString(R.string.start_night_alarm_boot), fire(night, OoyActionPath.START_ALARM));
        assertEquals(AlarmState.SET_STATE.name(), controller.alarmReadForOneData(Long.parseLong(night.getAlarmID())).getActionState());
    }

    @Test
    public void anAlarmStartRingsTheAlarmMusicUntilTheUserGetsUp() throws Exception {
        // alarmStart gives the main-screen intent the boot screen started, with the alarm's
        // extras.
        Intent main = alarmStart(alarm(AlarmUtil.ALARM, now, 5, 0));
        Host.bindSpeechAgent();
        Host.tellSounds();
        Robolectric.buildActivity(VelnotraAsunaMainActivity.class, main).setup();

        // The wake-up question waits over the ringing alarm music.
        for (int t = 0; t < 15000 && !wakeUpQuestion(); t += 50) {
            Host.run(50);
        }
        SoundPlayer bgm = MyApplication.getCommon().m_SPBgm;
        MediaPlayer player = Host.mediaPlayer(bgm);
        assertTrue(bgm.isSoundPlay());
        assertEquals(DataSource.toDataSource("bgm/bgm_asuna01.ogg"), shadowOf(player).getDataSource());
        // The background music is the expected file and still in its first half, so it started
        // with this alarm.
        assertTrue(player.getCurrentPosition() < player.getDuration() / 2);

        // Unanswered, it stays open while the music rings on.
        Host.run(5000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(bgm.isSoundPlay());

        // 起きる: alarm_sound_stop
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Host.run(200);
        assertFalse(bgm.isSoundPlay());
    }

    @Test
    public void aWakeAlarmStartWithOutingModeOnPlaysTheAlarmScenario() {
        ActivityController<VelnotraAsunaMainActivity> first = VelnotraAsunaMainActivityTest.throughTheTutorial();
        // Outing mode is switched on in a first main screen, which is then ended before the alarm.
        first.get().findViewById(R.id.btn_odekake_mode).performClick();
        Host.run(300);
        first.get().finish();
        first.pause().stop().destroy();
        // This test's controller is installed again after that first main screen has run, so the
        // alarm is stored and fired through it.
        OoyControllerSingletonHolder.setOoyController(controller);
        Intent main = alarmStart(alarm(AlarmUtil.ALARM, now, 5, 0));

        VelnotraAsunaMainActivity alarmed = Robolectric.buildActivity(VelnotraAsunaMainActivity.class, main).setup().get();

        // The wake-up question, not the outing screen.
        for (int t = 0; t < 15000 && !wakeUpQuestion(); t += 50) {
            Host.run(50);
        }
        assertTrue(wakeUpQuestion());
        // The outing-mode screen stays hidden while the alarm start plays.
        assertEquals(View.GONE, alarmed.findViewById(R.id.odekake_mode_screen).getVisibility());
    }
}
