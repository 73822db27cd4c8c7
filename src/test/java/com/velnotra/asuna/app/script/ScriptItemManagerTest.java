/*
 * Exercises ScriptItemManager's lookups against data loaded before each test: scenario lists by
 * id, and the boot-day talk picked for today's date. Each test first creates the shared
 * DataManager and then the script manager, both taken from MyApplication.
 */
package com.velnotra.asuna.app.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ScriptItemManagerTest {
    private Application app;
    private DataManager data;
    private ScriptItemManager scripts;

    @Before
    public void loadData() {
        app = RuntimeEnvironment.getApplication();
        data = MyApplication.getDataManager();
        // Data comes first because the boot-day choice reads the birthday flag and the date held
        // by this same DataManager.
        data.create(app, true);
        scripts = MyApplication.getScriptItemManager();
        scripts.create(app);
    }

    @Test
    public void scenariosAreFoundByIdAndUnknownIdsAreNot() {
        ScriptList boot = scripts.getAllScript("pre_boot_00");
        assertNotNull(boot);
        assertEquals("pre_boot_00", boot.id());
        assertNull(scripts.getAllScript("no_such_scenario"));
    }

    @Test
    public void bootDayTalkPrefersTheBirthdayOverTheWeekday() {
        String[] weekdays = {"bootday_sun", "bootday_mon", "bootday_tue", "bootday_wed", "bootday_thu", "bootday_fri", "bootday_sat"};
        Calendar today = Calendar.getInstance();
        // January 1 and December 25 are skipped, because the weekday check is made only on other
        // days.
        boolean holiday = (today.get(Calendar.MONTH) == Calendar.JANUARY && today.get(Calendar.DAY_OF_MONTH) == 1)
                || (today.get(Calendar.MONTH) == Calendar.DECEMBER && today.get(Calendar.DAY_OF_MONTH) == 25);
        if (!holiday) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a Wednesday gives 4 - 1 = 3,
            // which is bootday_wed.
            assertEquals(weekdays[today.get(Calendar.DAY_OF_WEEK) - 1], scripts.getBootDayMT(app).id());
        }

        // This assertion is not guarded, so a birthday set to today must win even on the two
        // skipped days.
        data.settingFlagInfo().setFlag("flag_birthday_set", true);
        data.birthdayInfo().setMonth(today.get(Calendar.MONTH));
        data.birthdayInfo().setDay(today.get(Calendar.DAY_OF_MONTH));
        assertEquals("bootday_birthday", scripts.getBootDayMT(app).id());
    }
}
