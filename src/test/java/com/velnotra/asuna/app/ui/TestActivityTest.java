/*
 * Checks that the test screen, opened from a started main screen, puts one view into the shared
 * content root, locks portrait, and finishes when its close button is clicked.
 */
package com.velnotra.asuna.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.velnotra.asuna.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void theTestScreenOpensWithItsLayoutAndItsCloseButtonClosesIt() {
        TestActivity a = Screens.<TestActivity>start(new Intent(Screens.startMain(), TestActivity.class)).get();

        // Exactly one child must be added to the common content root; zero or a second inflation
        // both fail.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.menu_common_content_root)).getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        a.findViewById(R.id.menu_common_button_close).performClick();
        assertTrue(a.isFinishing());
    }
}
