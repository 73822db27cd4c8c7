package com.velnotra.asuna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velnotra.asuna.app.ui.SettingMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VelnotraAsunaMainActivityTest {
    /** Waits up to maxMillis for the main screen to start another screen. */
    static Intent nextStarted(VelnotraAsunaMainActivity activity, long maxMillis) {
        for (long t = 0; t < maxMillis && shadowOf(activity).peekNextStartedActivity() == null; t += 200) {
            Host.run(200);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartPlaysTheBootScenarioUpToTheSettingMenu() {
        Host.bindSpeechAgent();
        VelnotraAsunaMainActivity activity = Robolectric.buildActivity(VelnotraAsunaMainActivity.class).setup().get();

        Intent next = nextStarted(activity, 15000);

        assertNotNull(next);
        assertEquals(SettingMenuActivity.class.getName(), next.getComponent().getClassName());
    }
}
