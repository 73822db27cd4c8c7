/*
 * Checks that DataManager keeps its state across instances. One manager is created on the
 * application context, a flag and a parameter are set on it, and saveBaseData writes them. A
 * second manager, built with new rather than taken from MyApplication, is then created on the same
 * context, so any values it holds must have come from what was saved.
 */
package com.velnotra.asuna.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velnotra.asuna.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    @Test
    public void flagsAndParametersSurviveASaveAndTheNextStartIsNoLongerTheFirst() {
        Application app = RuntimeEnvironment.getApplication();
        DataManager data = MyApplication.getDataManager();
        data.create(app, true);
        assertTrue(data.isBootFirst());
        data.settingFlagInfo().setFlag("flag_odekake_mode", true);
        data.settingParameterInfo().setParam("param_notice_num", 3);
        data.saveBaseData(app);

        DataManager next = new DataManager();
        next.create(app, true);

        // The first manager's create reported a first boot, but after the save the new one must
        // not.
        assertFalse(next.isBootFirst());
        assertTrue(next.settingFlagInfo().getFlag("flag_odekake_mode"));
        assertEquals(3, next.settingParameterInfo().getParam("param_notice_num"));
    }
}
