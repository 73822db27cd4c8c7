/*
 * Tests the talk-info menu, reached from the main screen through the top menu. Its topic check
 * boxes must mirror the saved flags and toggle them at once, while the info and news boxes are
 * shown but locked. Two end-to-end tests take a main screen past the tutorial, switch a topic
 * through the menus, then let an alarm boot the main screen. They check that the spoken talk
 * changes. alarmTalk and switchTopic run these steps: the alarm is delivered as a new intent, and
 * Host is run until the speech agent stub hears the answer and for six seconds after.
 */
package com.velnotra.asuna.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.draratro.csx.sagent.client.service.ClientManagerService;
import com.velnotra.asuna.Host;
import com.velnotra.asuna.R;
import com.velnotra.asuna.VelnotraAsunaMainActivity;
import com.velnotra.asuna.VelnotraAsunaMainActivityTest;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.NightStoryServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TalkMenuActivityTest {

    @Test
    public void theTopicCheckBoxesSetTheMorningAndNightTalkFlags() {
        TalkMenuActivity a = Screens.open(Screens.open(Screens.startMain(), R.id.btn_mainmenu), R.id.btn_talkinfo_menu);
        // Parallel arrays: box i controls flags[i], with the flag names spelled as they are
        // stored.
        int[] boxes = { R.id.checkbox_weather, R.id.checkbox_uranai, R.id.checkbox_garbage, R.id.checkbox_schedule,
                R.id.checkbox_wasuremono, R.id.checkbox_tomorrow, R.id.checkbox_story };
        String[] flags = { "flag_morning_wather", "flag_morning_uranai", "flag_morning_garbage", "flag_morning_schedule",
                "flag_morning_wasuremono", "flag_night_tomorrow", "flag_night_story" };
        DataManager data = MyApplication.getDataManager();
        for (int i = 0; i < boxes.length; i++) {
            boolean before = data.settingFlagInfo().getFlag(flags[i]);
            // Each box must show the current flag before the click, and the click must flip the
            // stored flag at once.
            assertEquals(flags[i], before, ((CheckBox) a.findViewById(boxes[i])).isChecked());
            a.findViewById(boxes[i]).performClick();
            assertEquals(flags[i], !before, Screens.reloaded().settingFlagInfo().getFlag(flags[i]));
        }
        boolean tomorrow = data.settingFlagInfo().getFlag("flag_night_tomorrow");
        // The night-tomorrow flag is also written to a preference. The default is the opposite
        // value, so a missing key fails.
        assertEquals(tomorrow, a.getSharedPreferences(a.getString(R.string.preference_name), Context.MODE_PRIVATE)
                .getBoolean("NIGHT_TOMORROW_FLAG", !tomorrow));
    }

    @Test
    public void infoAndNewsAreShownButCannotBeChanged() {
        // Read before startMain runs, so the info box is compared against the data stored before
        // this test's start.
        DataManager data = Screens.reloaded();
        TalkMenuActivity a = Screens.open(Screens.open(Screens.startMain(), R.id.btn_mainmenu), R.id.btn_talkinfo_menu);
        for (int id : new int[] { R.id.checkbox_info, R.id.checkbox_news }) {
            CheckBox cb = (CheckBox) a.findViewById(id);
            assertFalse(cb.isEnabled());
            assertFalse(cb.isClickable());
        }
        assertEquals(data.settingFlagInfo().getFlag("flag_morning_info"),
                ((CheckBox) a.findViewById(R.id.checkbox_info)).isChecked());
    }

    /** The alarm of the boot type rings while the main screen shows and the user answers: what is said in the next 6 s. */
    private static String alarmTalk(ActivityController<VelnotraAsunaMainActivity> main, int bootType, String answer) {
        Activity a = main.get();
        // Cleared so the returned text holds only this alarm's talk.
        ClientManagerService.getSpoken().clear();
        // Sends the alarm to the running main screen as a new intent. The boot type is passed as
        // the text of its string resource.
        main.newIntent(new Intent(a, VelnotraAsunaMainActivity.class).putExtra(a.getString(R.string.boot_alarm), true)
                .putExtra(a.getString(R.string.start_boot_type), a.getString(bootType)));
        // Polls hear(answer) every 100 ms of host time, up to 10 s, until it reports true; then
        // the talk gets 6 s more.
        for (int t = 0; t < 10000 && !ClientManagerService.hear(answer); t += 100) {
            Host.run(100);
        }
        Host.run(6000);
        return String.join("", ClientManagerService.getSpoken());
    }

    /** The user switches a topic in the talk menu and goes back to the main screen. */
    private static void switchTopic(ActivityController<VelnotraAsunaMainActivity> main, int box) {
        ActivityController<Activity> top = Screens.click(main.get(), R.id.btn_mainmenu);
        ActivityController<Activity> talk = Screens.click(top.get(), R.id.btn_talkinfo_menu);
        talk.get().findViewById(box).performClick();
        // Pauses the inner menu first and then the top menu, so each saves as it closes.
        talk.pause();
        top.pause();
    }

    @Test
    public void theHoroscopeFlagAddsTheHoroscopeToTheMorningTalk() {
        ActivityController<VelnotraAsunaMainActivity> main = VelnotraAsunaMainActivityTest.throughTheTutorial();
        // Before the switch the morning talk has no horoscope, so the uranai flag starts off.
        assertFalse(alarmTalk(main, R.string.start_alarm_boot, "おはよう").contains("運勢"));
        switchTopic(main, R.id.checkbox_uranai);
        assertTrue(alarmTalk(main, R.string.start_alarm_boot, "おはよう").contains("運勢"));
    }

    @Test
    public void theNightTalkTellsTheDaysStoryFromTheNightStoryServer() throws Exception {
        // One story on the server; the night alarm is answered with オーケー and must tell its title
        // and text.
        NightStoryServer server = NightStoryServer.start("1,星の話,昔、空に小さな星がありました。\n");
        try {
            ActivityController<VelnotraAsunaMainActivity> main = VelnotraAsunaMainActivityTest.throughTheTutorial();
            switchTopic(main, R.id.checkbox_story);
            String talk = alarmTalk(main, R.string.start_night_alarm_boot, "オーケー");
            assertTrue(talk, talk.contains("今夜のお話は、星の話。昔、空に小さな星がありました。"));
        } finally {
            server.stop();
        }
    }
}
