/*
 * Drives the main screen's character and buttons while the speech agent records the lines it
 * speaks. Each test starts the main screen, waits for the boot scenario, and counts spoken lines
 * before and after a click, advancing time with Host.run. The first test checks that a touch talk
 * disables the spot button until cancel. The second turns on outing mode and restarts into the
 * outing screen. It then checks that a touch is ignored, that the balloon talks and clears the
 * mode, and that the spot button responds afterwards.
 */
package com.velnotra.asuna.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.draratro.csx.sagent.client.service.ClientManagerService;
import com.velnotra.asuna.Host;
import com.velnotra.asuna.R;
import com.velnotra.asuna.VelnotraAsunaMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenButtonsTest {
    private static View character(VelnotraAsunaMainActivity main) {
        // The first child of live2DLayout is clicked as the character's touch target.
        return ((ViewGroup) main.findViewById(R.id.live2DLayout)).getChildAt(0);
    }

    @Test
    public void touchingTheCharacterPlaysATouchTalkAndCancelEndsIt() {
        VelnotraAsunaMainActivity main = Screens.startMain();
        Screens.waitForTheBootScenario(main);
        List<String> spoken = ClientManagerService.getSpoken();
        int before = spoken.size();
        View spot = main.findViewById(R.id.btn_spot);

        character(main).performClick();
        Host.run(300);

        // Exactly one new line was spoken, and the spot button stays disabled while the talk runs.
        assertEquals(before + 1, spoken.size());
        assertFalse(spot.isEnabled());
        main.findViewById(R.id.scenario_cancel_button).performClick();
        Host.run(300);
        // Cancel ends the talk and enables the spot button again.
        assertTrue(spot.isEnabled());
    }

    @Test
    public void theOutingButtonSavesOutingModeInWhichATouchIsIgnoredAndTheBalloonTalksAndEndsIt() {
        VelnotraAsunaMainActivity main = Screens.startMain();
        Screens.waitForTheBootScenario(main);
        main.findViewById(R.id.btn_odekake_mode).performClick();
        Host.run(300);
        // The flag is checked on Screens.reloaded() rather than on the running screen.
        assertTrue(Screens.reloaded().settingFlagInfo().getFlag("flag_odekake_mode"));

        // The next start opens on the outing screen.
        VelnotraAsunaMainActivity outing = Screens.startMain();
        Host.run(3000);
        List<String> spoken = ClientManagerService.getSpoken();
        int before = spoken.size();
        character(outing).performClick();
        Host.run(1000);
        // The count is unchanged, so in outing mode a touch does not speak.
        assertEquals(before, spoken.size());

        outing.findViewById(R.id.btn_odekake_hukidashi).performClick();
        Host.run(1000);
        assertEquals(before + 1, spoken.size());
        Host.run(2000);
        // Once the balloon talk is over, the outing flag is cleared in the stored settings.
        assertFalse(Screens.reloaded().settingFlagInfo().getFlag("flag_odekake_mode"));
        outing.findViewById(R.id.btn_spot).performClick();
        Host.run(100);
        // The spot button works again after outing mode ends, and the agent hears the expected
        // phrase.
        assertTrue(ClientManagerService.hear("ハロー"));
    }
}
