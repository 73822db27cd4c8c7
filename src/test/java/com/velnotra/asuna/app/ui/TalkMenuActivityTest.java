package com.velnotra.asuna.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.CheckBox;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
