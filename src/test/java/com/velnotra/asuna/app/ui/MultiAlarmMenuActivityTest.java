/*
 * Exercises MultiAlarmMenuActivity, the per-weekday alarm screen, against the shared alarm store,
 * which setUp empties. Tests reach the screen through openMenu from the top menu or the main
 * screen, or build it directly with alarm_type 0. Dialogs are driven through ShadowAlertDialog or
 * fragment tags, and the views inside them are found by type with find. Assertions cover the
 * stored rows (seven per week), their check flags and states, the AlarmManager schedule, and the
 * top menu's summary. They also cover what happens when an alarm fires or arrives while the menu
 * is open.
 */
package com.velnotra.asuna.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.draratro.csx.ooy_service_lib.common.ActionKeyInfo;
import com.draratro.csx.ooy_service_lib.common.OoyActionPath;
import com.draratro.csx.ooy_service_lib.ooy_alarm.AlarmState;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManager;
import com.velnotra.asuna.Host;
import com.velnotra.asuna.R;
import com.velnotra.asuna.VelnotraAsunaMainActivity;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.Analyze;
import com.velnotra.asuna.app.common.SoundPlayer;
import com.velnotra.asuna.app.controller.OoyController;
import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiAlarmMenuActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects the paths asked of the replacement music player, in order; it fills only after
     * recordBgm.
     */
    private final List<String> bgm = new ArrayList<String>();

    /**
     * Opened on the process-wide store, so its reads see rows written through any other
     * controller; some tests also install it as the controller.
     */
    private OoyClientManager store;

    @Before
    public void setUp() {
        MyApplication.getDataManager().create(app, false);
        // The alarm store outlives a test (DatabaseHelper is a process-wide singleton).
        store = new OoyClientManager(app);
        for (AlarmDto dto : store.alarmReadAll()) {
            store.alarmDelete(dto);
        }
    }

    private void recordBgm() {
        // Replaces the common BGM player with one that records each path instead of playing it.
        // The test installs it right after the main screen is set up.
        MyApplication.getCommon().m_SPBgm = new SoundPlayer() {
            @Override
            public void soundPlay(Context c, String path, float volume, MediaPlayer.OnCompletionListener l) {
                bgm.add(path);
            }
        };
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Drains the looper first, so a dialog created by posted work counts. It returns the most
     * recently created dialog, which is not necessarily one that is showing.
     */
    private static AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The alarm screen the caller has started. */
    private static ActivityController<MultiAlarmMenuActivity> openMenu(Activity caller) {
        // Skips recorded starts of other activities. If none targets MultiAlarmMenuActivity, the
        // poll returns null and getComponent throws. The matching intent is passed on, so the
        // screen receives the caller's extras.
        Intent opened;
        do {
            opened = shadowOf(caller).getNextStartedActivity();
        } while (!MultiAlarmMenuActivity.class.getName().equals(opened.getComponent().getClassName()));
        ActivityController<MultiAlarmMenuActivity> c = Robolectric.buildActivity(MultiAlarmMenuActivity.class, opened).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /** Switches the weekday (Calendar.DAY_OF_WEEK) on or off in the week dialog. */
    private static void toggleDay(MultiAlarmMenuActivity menu, int dayOfWeek) {
        menu.findViewById(R.id.btn_week_change).performClick();
        ListView list = find(latestDialog().getWindow().getDecorView(), ListView.class);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the rows from 0 to 6: MONDAY
        // (2) maps to row 1. The row view comes straight from the adapter, not from the list on
        // screen.
        View row = list.getAdapter().getView(dayOfWeek - 1, null, list);
        ((CheckBox) row.findViewById(R.id.week_check)).performClick();
    }

    /**
     * Keeps only the rows whose check flag is on, in the order alarmReadAll returns them.
     */
    private static List<AlarmDto> enabled(OoyController c) {
        List<AlarmDto> on = new ArrayList<AlarmDto>();
        for (AlarmDto dto : c.alarmReadAll()) {
            if (dto.isCheckFlags()) {
                on.add(dto);
            }
        }
        return on;
    }

    @Test
    public void aWakeAlarmSetInTheMenuIsStoredScheduledAndWhenItFiresTheMainScreenPlaysTheAlarm() {
        Host.bindSpeechAgent();
        ActivityController<VelnotraAsunaMainActivity> mainCtl = Robolectric.buildActivity(VelnotraAsunaMainActivity.class).setup();
        VelnotraAsunaMainActivity main = mainCtl.get();
        recordBgm();
        Host.run(1500);
        // Main is paused while the menus are on top and resumed only before the alarm fires.
        mainCtl.pause();

        // The target is 120 minutes ahead with seconds cleared. Started at 22:30, it becomes
        // 00:30, and the weekday toggled below is the next day's.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 120);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        ActivityController<TopMenuActivity> topCtl = Robolectric.buildActivity(TopMenuActivity.class,
                new Intent(main, TopMenuActivity.class)).setup();
        TopMenuActivity top = topCtl.get();
        // No alarm has been set yet, so the summary shows the menu_setting_non text.
        assertEquals(app.getString(R.string.menu_setting_non),
                ((TextView) top.findViewById(R.id.text_alarm_time)).getText().toString());
        top.findViewById(R.id.btn_alarm_change).performClick();
        ActivityController<MultiAlarmMenuActivity> menuCtl = openMenu(top);
        MultiAlarmMenuActivity menu = menuCtl.get();
        menu.findViewById(R.id.btn_alarm_change).performClick();
        AlertDialog time = latestDialog();
        TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class);
        picker.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Setting the time alone does not enable anything; turning on that day's row is what makes
        // the single enabled alarm.
        toggleDay(menu, at.get(Calendar.DAY_OF_WEEK));

        // Stored: seven wake alarms, the one for that day on at the new time.
        OoyController controller = OoyControllerSingletonHolder.getOoyController();
        assertEquals(7, controller.alarmReadAll().size());
        List<AlarmDto> on = enabled(controller);
        assertEquals(1, on.size());
        // The hour is compared as an unpadded decimal string, for example "7".
        assertEquals(String.valueOf(at.get(Calendar.HOUR_OF_DAY)), on.get(0).getHour());
        assertEquals(AlarmState.SET_STATE.name(), on.get(0).getActionState());
        // Scheduled with the system as an alarm clock.
        ShadowAlarmManager.ScheduledAlarm next = alarmManager().peekNextScheduledAlarm();
        // The trigger time may differ from the target by up to 60000 ms, one minute.
        assertEquals(at.getTimeInMillis(), next.getAlarmClockInfo().getTriggerTime(), 60000);

        // Back on the top menu, the summary shows it.
        menu.onBackPressed();
        menuCtl.pause().stop().destroy();
        // Delivers a cancelled result to the top menu, as if the alarm screen had returned. The
        // summary is then expected in the form that the Analyze helpers and the hour and minute
        // string resources produce.
        shadowOf(top).receiveResult(new Intent(top, MultiAlarmMenuActivity.class), Activity.RESULT_CANCELED, null);
        int hour = at.get(Calendar.HOUR_OF_DAY);
        assertEquals(Analyze.getAMPM(top, hour) + "  " + String.format(app.getString(R.string.hour_time),
                Analyze.changeHourDayToAMPM(hour)) + " " + String.format(app.getString(R.string.minute_time),
                at.get(Calendar.MINUTE)), ((TextView) top.findViewById(R.id.text_alarm_time)).getText().toString());
        top.onBackPressed();
        topCtl.pause().stop().destroy();
        // Main is resumed before the alarm fires, so the fired alarm reaches a foreground main
        // screen.
        mainCtl.resume();
        alarmManager().fireAlarm(next);
        // Polls in 200 ms steps for up to 5000 ms, until the alarm music path has been requested.
        for (int t = 0; t < 5000 && !bgm.contains("bgm/bgm_asuna01.ogg"); t += 200) {
            Host.run(200);
        }

        assertTrue(bgm.contains("bgm/bgm_asuna01.ogg"));
    }

    @Test
    public void cancelAllSwitchesEveryDayOffAndTheResetDialogClosesTheScreen() {
        OoyControllerSingletonHolder.setOoyController(store);
        Intent intent = new Intent(app, MultiAlarmMenuActivity.class).putExtra("alarm_type", 0);
        MultiAlarmMenuActivity menu = Robolectric.buildActivity(MultiAlarmMenuActivity.class, intent).setup().get();
        toggleDay(menu, Calendar.MONDAY);
        toggleDay(menu, Calendar.FRIDAY);
        // Monday and Friday give two enabled rows.
        assertEquals(2, enabled(store).size());

        // Cancel first shows an info dialog. Confirming it stops every row and clears the system
        // schedule, but the screen stays open until the second reset dialog is confirmed.
        menu.findViewById(R.id.btn_alarm_cancel).performClick();
        confirm(menu, "reset_alarm_diarog_info");

        assertEquals(0, enabled(store).size());
        for (AlarmDto dto : store.alarmReadAll()) {
            assertEquals(AlarmState.STOP_STATE.name(), dto.getActionState());
        }
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
        assertFalse(menu.isFinishing());
        confirm(menu, "reset_alarm_diarog");
        assertTrue(menu.isFinishing());
    }

    @Test
    public void theResetQuestionStillWorksAfterTheScreenIsRebuilt() {
        OoyControllerSingletonHolder.setOoyController(store);
        Intent intent = new Intent(app, MultiAlarmMenuActivity.class).putExtra("alarm_type", 0);
        ActivityController<MultiAlarmMenuActivity> menuCtl = Robolectric.buildActivity(MultiAlarmMenuActivity.class, intent).setup();
        toggleDay(menuCtl.get(), Calendar.MONDAY);
        menuCtl.get().findViewById(R.id.btn_alarm_cancel).performClick();
        ShadowLooper.idleMainLooper();

        menuCtl.recreate();
        confirm(menuCtl.get(), "reset_alarm_diarog_info");

        assertEquals(0, enabled(store).size());
    }

    @Test
    public void theTimeButtonChangesEveryDayAfterARowsTimeDialogWasLeftWithBack() {
        OoyControllerSingletonHolder.setOoyController(store);
        Intent intent = new Intent(app, MultiAlarmMenuActivity.class).putExtra("alarm_type", 0);
        MultiAlarmMenuActivity menu = Robolectric.buildActivity(MultiAlarmMenuActivity.class, intent).setup().get();
        menu.findViewById(R.id.btn_week_change).performClick();
        AlertDialog week = latestDialog();
        ListView list = find(week.getWindow().getDecorView(), ListView.class);
        // Row 0 is Sunday's row; back closes its time dialog first, then the week dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.alarm_change).performClick();
        latestDialog().onBackPressed();
        week.onBackPressed();

        menu.findViewById(R.id.btn_alarm_change).performClick();
        AlertDialog time = latestDialog();
        TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class);
        picker.setCurrentHour(6);
        picker.setCurrentMinute(45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(7, store.alarmReadAll().size());
        for (AlarmDto dto : store.alarmReadAll()) {
            assertEquals("6", dto.getWakeHour());
        }
    }

    /**
     * Drains the looper, finds the dialog fragment by tag and presses its positive button. A
     * missing tag throws NullPointerException.
     */
    private static void confirm(Activity a, String tag) {
        ShadowLooper.idleMainLooper();
        DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) d.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anAlarmArrivingWhileAMenuIsOpenClosesItAndOpensTheMainScreenInAlarmMode() throws Exception {
        ActivityController<VelnotraAsunaMainActivity> mainCtl = Robolectric.buildActivity(VelnotraAsunaMainActivity.class).setup();
        // Main is stopped so that the menu is the screen on top when the broadcast arrives.
        mainCtl.pause().stop();
        MultiAlarmMenuActivity.startThisActivity(mainCtl.get(), 2, 100);
        MultiAlarmMenuActivity menu = openMenu(mainCtl.get()).get();
        toggleDay(menu, Calendar.SUNDAY);
        // Read from the shared store directly: the row just enabled is the only one on, and its id
        // is what the broadcast carries.
        AlarmDto outing = enabled(store).get(0);

        // The broadcast is limited to this package and carries the alarm id as an int under the
        // _ID name.
        app.sendBroadcast(new Intent(OoyActionPath.START_OUTING.getPath()).setPackage(app.getPackageName())
                .putExtra(ActionKeyInfo._ID.name(), Integer.parseInt(outing.getAlarmID())));
        ShadowLooper.idleMainLooper();
        // the UI thread is busy for a few of the screen's 100 ms checks
        Thread.sleep(350);
        Host.run(300);

        // The screen must finish and start exactly the common alarm intent, aimed at the main
        // activity. That intent carries the alarm id under alarm_dto and boot_alarm set to true.
        assertTrue(menu.isFinishing());
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(MyApplication.getCommon().mAlarmIntent, started);
        assertEquals(VelnotraAsunaMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Integer.parseInt(outing.getAlarmID()), started.getIntExtra(app.getString(R.string.alarm_dto), -1));
        assertTrue(started.getBooleanExtra(app.getString(R.string.boot_alarm), false));
        // A second poll must be empty, so only one start happened despite several due checks.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
