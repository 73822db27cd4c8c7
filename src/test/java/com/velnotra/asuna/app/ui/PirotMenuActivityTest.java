/*
 * Drives the pilot menu screen under Robolectric and checks what each of its buttons leaves
 * behind: result intents that name a scenario, saved preferences and flags, and the texts of its
 * debug lists. Every test begins with Screens.startMain, which marks the tutorial done, saves and
 * reloads the shared DataManager and deletes stored alarms. The night-story test starts a local
 * NightStoryServer with STORIES and polls the DataManager's load status while the download runs on
 * another thread. It then picks an entry from the dialog list and hands the menu's result back to
 * the main screen. Finally it runs Host until the speech agent stub has spoken the story.
 */
package com.velnotra.asuna.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draratro.csx.sagent.client.service.ClientManagerService;
import com.velnotra.asuna.Host;
import com.velnotra.asuna.R;
import com.velnotra.asuna.VelnotraAsunaMainActivity;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.AlarmUtil;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.NightStoryInfo;
import com.velnotra.asuna.app.common.NightStoryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PirotMenuActivityTest {
    private static final String STORIES = "1,星の話,昔、空に小さな星がありました。\n"
            + "2,月の話,月はいつもそこにいます。,月の話,月はいつも,The moon,The moon is always there.\n";

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the night-story download that runs in its own thread. */
    private static void waitForTheStoryList(DataManager data) throws InterruptedException {
        // Sleeps in 20 ms steps, at most 250 times (5000 ms), and stops as soon as the status
        // leaves STATUS_LOADING. On timeout it returns quietly, so the assertions that follow
        // report the failure.
        for (int t = 0; t < 5000 && data.nightStoryInfo().status() == NightStoryInfo.eNIGHT_STORY_LOAD_STATUS.STATUS_LOADING; t += 20) {
            Thread.sleep(20);
        }
    }

    @Test
    public void aNightStoryLoadedFromTheServerAndPickedIsToldByTheMainScreen() throws Exception {
        // The server must be up before the load button is clicked; the finally block stops it even
        // when an assertion fails.
        NightStoryServer server = NightStoryServer.start(STORIES);
        try {
            VelnotraAsunaMainActivity main = Screens.startMain();
            // Waits until the boot scenario has ended, which Screens judges by the spot button
            // turning off and then back on.
            Screens.waitForTheBootScenario(main);
            // as the main screen's debug button does (its list is hidden and the button has no listener)
            main.startActivityForResult(new Intent(main.getApplication(), PirotMenuActivity.class), 0);
            // The started intent is kept because receiveResult further down needs it to match the
            // result to this request.
            Intent opened = shadowOf(main).getNextStartedActivity();
            PirotMenuActivity pilot = Screens.<PirotMenuActivity>start(opened).get();
            DataManager data = MyApplication.getDataManager();

            pilot.findViewById(R.id.btn_night_story_load).performClick();
            // The output button is expected to show at once, before the download has finished.
            assertEquals(View.VISIBLE, pilot.findViewById(R.id.btn_night_story_output).getVisibility());
            waitForTheStoryList(data);
            pilot.findViewById(R.id.btn_night_story_output).performClick();
            // The picker is a dialog, so findList searches its decor view for the list.
            ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // One list row for each server line.
            assertEquals(2, list.getAdapter().getCount());
            // Position 1 is the second row, the story with id 2, as the saved id below confirms.
            list.performItemClick(null, 1, 1);

            SharedPreferences pref = pilot.getSharedPreferences(pilot.getString(R.string.preference_name), Context.MODE_PRIVATE);
            assertEquals(2, pref.getInt(pilot.getString(R.string.preference_nighttalk_id), 0));
            assertEquals("The moon is always there.", pref.getString(pilot.getString(R.string.preference_nighttalk_sub_text_en), ""));
            assertEquals("月の話", data.nightStoryInfo().title());
            assertTrue(pilot.isFinishing());
            // Picking a story closes the menu and returns the night_talk_debug scenario to play.
            assertEquals("night_talk_debug", shadowOf(pilot).getResultIntent().getStringExtra("playScenarioID"));

            // Delivers the menu's result to the main screen as Android would on return.
            shadowOf(main).receiveResult(opened, shadowOf(pilot).getResultCode(), shadowOf(pilot).getResultIntent());
            // Runs the host in 100 ms steps, up to 10 s, until the story's text has been spoken.
            for (int t = 0; t < 10000 && !ClientManagerService.getSpoken().contains("月はいつもそこにいます。"); t += 100) {
                Host.run(100);
            }
            assertTrue(ClientManagerService.getSpoken().contains("今夜のお話は、月の話。"));
            assertTrue(ClientManagerService.getSpoken().contains("月はいつもそこにいます。"));
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first search: returns the first ListView in child order, or null if the tree has none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void withoutTheServerTheListReportsTheFailure() throws Exception {
        // No server is started here, so the load is expected to fail.
        PirotMenuActivity pilot = Screens.<PirotMenuActivity>start(new Intent(Screens.startMain(), PirotMenuActivity.class)).get();
        pilot.findViewById(R.id.btn_night_story_load).performClick();
        waitForTheStoryList(MyApplication.getDataManager());
        pilot.findViewById(R.id.btn_night_story_output).performClick();
        // After the failure the list view shows an error message instead of stories.
        assertEquals("サーバーからの読み込みに失敗しました。", text(pilot, R.id.text_night_story_list));
    }

    @Test
    public void eachScenarioButtonReturnsItsScenario() {
        VelnotraAsunaMainActivity main = Screens.startMain();
        // Parallel arrays: the button at index i must return scenarios[i].
        int[] buttons = { R.id.btn_scenario_play00, R.id.btn_scenario_play01, R.id.btn_scenario_play02,
                R.id.btn_scenario_play03, R.id.btn_scenario_play04, R.id.btn_scenario_play05,
                R.id.btn_scenario_play06, R.id.btn_scenario_play07 };
        String[] scenarios = { "alarm_00", "alarm_receiver", "night_talk_debug", "purchase_please_costume",
                "pre_wait_02", "pre_wait_03", "going_out_00", "night_reminder_00" };
        for (int i = 0; i < buttons.length; i++) {
            // A fresh menu is started for each button, because each click finishes the menu.
            ActivityController<PirotMenuActivity> c = Screens.start(new Intent(main, PirotMenuActivity.class));
            c.get().findViewById(buttons[i]).performClick();
            assertTrue(c.get().isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
            assertEquals(scenarios[i], shadowOf(c.get()).getResultIntent().getStringExtra("playScenarioID"));
            // Pausing stands for the menu closing, which is when the settings are saved.
            c.pause();
        }
        // the costume prompt needs its flag, saved as the menu closes
        assertTrue(Screens.reloaded().settingFlagInfo().getFlag("flag_buy_please_costume"));
    }

    @Test
    public void theTogglesAreSavedAsTheMenuCloses() {
        VelnotraAsunaMainActivity main = Screens.startMain();
        DataManager data = MyApplication.getDataManager();
        ActivityController<PirotMenuActivity> c = Screens.start(new Intent(main, PirotMenuActivity.class));
        PirotMenuActivity pilot = c.get();
        // The tutorial toggle starts checked because startMain set flag_tutorial_end; the billing
        // toggle stays hidden.
        assertTrue(((ToggleButton) pilot.findViewById(R.id.tglbtn_tutorial)).isChecked());
        assertEquals(View.GONE, pilot.findViewById(R.id.tglbtn_billing_flag).getVisibility());

        pilot.findViewById(R.id.tglbtn_tutorial).performClick();
        pilot.findViewById(R.id.tglbtn_beta_user).performClick();
        // The toast flag's start value depends on earlier state, so it is recorded here and the
        // test expects it inverted after the click.
        boolean toast = data.mbIsToastViewFlag;
        pilot.findViewById(R.id.tglbtn_toast_view).performClick();
        // Before the pause, the stored data still says the tutorial has ended, so the toggles are
        // not written on click.
        assertTrue(Screens.reloaded().isTutorialEnd());
        c.pause();

        DataManager saved = Screens.reloaded();
        assertFalse(saved.isTutorialEnd());
        assertTrue(saved.settingFlagInfo().getFlag("flag_beta_tester"));
        assertEquals(!toast, saved.mbIsToastViewFlag);
    }

    @Test
    public void theAlarmAndHoroscopeListsAreShown() {
        VelnotraAsunaMainActivity main = Screens.startMain();
        // The alarm list is expected to show this alarm as 月  8:5, with the minute unpadded.
        AlarmUtil.setWeekAlarmDto(AlarmUtil.GO_OUT, 2, 8, 5, 10);
        PirotMenuActivity pilot = Screens.<PirotMenuActivity>start(new Intent(main, PirotMenuActivity.class)).get();

        pilot.findViewById(R.id.btn_alarm_output).performClick();
        String alarms = text(pilot, R.id.text_alarm_list);
        // The pattern needs exactly one alarm under おでかけ and none under the other two headings;
        // this holds because startMain deleted all stored alarms. The trailing number is not
        // checked.
        assertTrue(alarms, alarms.matches("(?s)目覚まし\n\nおでかけ\n月  8:5  true  \\d+\n\nリマインダー\n"));

        pilot.findViewById(R.id.btn_uranai_output).performClick();
        String horoscope = text(pilot, R.id.text_uranai_list);
        assertTrue(horoscope, horoscope.startsWith("ARIES:"));
        // The text is expected to hold 12 blank-line-separated blocks, the first starting with
        // ARIES.
        assertEquals(12, horoscope.split("\n\n").length);
    }
}
