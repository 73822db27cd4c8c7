/*
 * Covers the three single-alarm screens and, in the second test, the pilot screen too. The first
 * test empties the shared alarm store, opens each single-alarm screen and leaves it with its back
 * button. It then expects exactly one enabled alarm for each of the ALARM, REMINDER and GO_OUT
 * types, and at least one alarm scheduled with the system. The second test imitates a running app
 * receiving an alarm. It sets the common alarm intent, raises the flag after each screen starts,
 * and expects that screen to finish and start exactly one activity.
 */
package com.velnotra.asuna.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManager;
import com.velnotra.asuna.VelnotraAsunaMainActivity;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.AlarmUtil;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LegacyAlarmMenusTest {
    /**
     * Each test creates the data manager on this application before building any screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The screen's back button: the image button carrying a tag. */
    private static ImageButton back(View v) {
        // Depth-first search; the first ImageButton with any tag wins, so the back button has to
        // come before other tagged image buttons in tree order.
        if (v instanceof ImageButton && v.getTag() != null) {
            return (ImageButton) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageButton b = back(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Builds the screen, presses back and requires that the press finishes the activity; the
     * checks after this rely on that press having saved the screen's alarm.
     */
    private void saveWithBack(Class<? extends Activity> screen) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        back(a.getWindow().getDecorView()).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void theSingleAlarmScreensOpenAndBackStoresAndSchedulesTheirDefaultAlarm() {
        MyApplication.getDataManager().create(app, false);
        OoyClientManager store = new OoyClientManager(app);
        // Installed as the shared controller, so the screens and AlarmUtil work on the store
        // emptied just below.
        OoyControllerSingletonHolder.setOoyController(store);
        // The alarm store outlives a test (DatabaseHelper is a process-wide singleton).
        for (AlarmDto dto : store.alarmReadAll()) {
            store.alarmDelete(dto);
        }

        saveWithBack(AlarmMenuActivity.class);
        saveWithBack(NightAlarmMenuActivity.class);
        saveWithBack(OdekakeMenuActivity.class);

        // Three saves give one alarm of each type, and each of them is enabled.
        int[] types = { AlarmUtil.ALARM, AlarmUtil.REMINDER, AlarmUtil.GO_OUT };
        for (int type : types) {
            List<AlarmDto> list = AlarmUtil.getAlarmList(type);
            assertEquals(1, list.size());
            assertTrue(list.get(0).isCheckFlags());
        }
        // The shadow AlarmManager records schedules; a non-empty list means at least one save
        // registered a system alarm.
        assertFalse(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void anAlarmArrivingWhileAScreenIsBusyOpensTheAlarmOnce() throws Exception {
        MyApplication.getDataManager().create(app, false);
        OoyControllerSingletonHolder.setOoyController(new OoyClientManager(app));
        // what AlarmReceiver hands a running app
        Common cmn = MyApplication.getCommon();
        // Set before the loop, so each screen has an intent to start when it sees the flag.
        cmn.mAlarmIntent = new Intent(app, VelnotraAsunaMainActivity.class);
        List<Class<? extends Activity>> screens = Arrays.asList(AlarmMenuActivity.class,
                NightAlarmMenuActivity.class, OdekakeMenuActivity.class, PirotMenuActivity.class);
        for (Class<? extends Activity> screen : screens) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            // Raised only after setup, so the screen picks it up in its periodic check rather than
            // at creation.
            cmn.mbAlarmFlag = true;
            // the UI thread is busy for a few of the screen's 100 ms checks
            Thread.sleep(350);
            // Draining the looper now runs all the checks that fell due during the sleep together,
            // which is where a second start would show.
            ShadowLooper.idleMainLooper();
            assertTrue(a.isFinishing());
            // The first poll returns the alarm start, and the second must be null, proving there
            // was only one start; the message names the failing screen.
            assertNotNull(shadowOf(a).getNextStartedActivity());
            assertNull(screen.getSimpleName(), shadowOf(a).getNextStartedActivity());
        }
        // Common is static application state, so the flag is cleared for later tests; this line
        // runs only if every screen passed.
        cmn.mbAlarmFlag = false;
    }
}
