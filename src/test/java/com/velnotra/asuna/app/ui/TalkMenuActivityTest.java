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
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TalkMenuActivityTest {

    @Test
    public void theTopicCheckBoxesSetTheMorningAndNightTalkFlags() {
        TalkMenuActivity a = Screens.open(Screens.open(Screens.startMain(), R.id.btn_mainmenu), R.id.btn_talkinfo_menu);
        int[] boxes = { R.id.checkbox_weather, R.id.checkbox_uranai, R.id.checkbox_garbage, R.id.checkbox_schedule,
                R.id.checkbox_wasuremono, R.id.checkbox_tomorrow, R.id.checkbox_story };
        String[] flags = { "flag_morning_wather", "flag_morning_uranai", "flag_morning_garbage", "flag_morning_schedule",
                "flag_morning_wasuremono", "flag_night_tomorrow", "flag_night_story" };
        DataManager data = MyApplication.getDataManager();
        for (int i = 0; i < boxes.length; i++) {
            boolean before = data.settingFlagInfo().getFlag(flags[i]);
            assertEquals(flags[i], before, ((CheckBox) a.findViewById(boxes[i])).isChecked());
            a.findViewById(boxes[i]).performClick();
            assertEquals(flags[i], !before, Screens.reloaded().settingFlagInfo().getFlag(flags[i]));
        }
        boolean tomorrow = data.settingFlagInfo().getFlag("flag_night_tomorrow");
        assertEquals(tomorrow, a.getSharedPreferences(a.getString(R.string.preference_name), Context.MODE_PRIVATE)
                .getBoolean("NIGHT_TOMORROW_FLAG", !tomorrow));
    }

    @Test
    public void infoAndNewsAreShownButCannotBeChanged() {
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

    /** The alarm rings while the main screen shows and the user answers it: what is said in the next 5 s. */
    private static String morningTalk(ActivityController<VelnotraAsunaMainActivity> main) {
        Activity a = main.get();
        ClientManagerService.getSpoken().clear();
        main.newIntent(new Intent(a, VelnotraAsunaMainActivity.class).putExtra(a.getString(R.string.boot_alarm), true)
                .putExtra(a.getString(R.string.start_boot_type), a.getString(R.string.start_alarm_boot)));
        for (int t = 0; t < 10000 && !ClientManagerService.hear("おはよう"); t += 100) {
            Host.run(100);
        }
        Host.run(5000);
        return String.join("", ClientManagerService.getSpoken());
    }

    @Test
    public void theHoroscopeFlagAddsTheHoroscopeToTheMorningTalk() {
        ActivityController<VelnotraAsunaMainActivity> main = Screens.mainController();
        Screens.waitForTheBootScenario(main.get());
        assertFalse(morningTalk(main).contains("運勢"));
        ActivityController<Activity> top = Screens.click(main.get(), R.id.btn_mainmenu);
        ActivityController<Activity> talk = Screens.click(top.get(), R.id.btn_talkinfo_menu);
        talk.get().findViewById(R.id.checkbox_uranai).performClick();
        talk.pause();
        top.pause();
        assertTrue(morningTalk(main).contains("運勢"));
    }
}
