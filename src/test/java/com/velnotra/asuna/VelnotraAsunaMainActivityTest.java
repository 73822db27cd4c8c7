/*
 * Runs the main activity under Robolectric and checks which boot scenario each kind of start
 * plays. The first start leads to the setting menu. A restart after an early finish still speaks.
 * A start after the tutorial speaks without a first-meeting greeting and starts no other screen.
 * The static helpers nextStarted and throughTheTutorial are package-visible so other tests can
 * reach a finished tutorial. Every path calls Host.bindSpeechAgent before the activity is built,
 * directly or through throughTheTutorial.
 */
package com.velnotra.asuna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draratro.csx.sagent.client.service.ClientManagerService;
import com.velnotra.asuna.app.ui.SettingMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VelnotraAsunaMainActivityTest {
    /** Waits up to maxMillis for the main screen to start another screen. */
    static Intent nextStarted(VelnotraAsunaMainActivity activity, long maxMillis) {
        // The loop peeks, which leaves the intent queued, so the get below returns it and removes
        // it. The loop stops at the first started intent or once maxMillis is used up, counted in
        // Host.run steps of 200; maxMillis 15000 allows 75 steps. If nothing was started, the
        // result is null.
        for (long t = 0; t < maxMillis && shadowOf(activity).peekNextStartedActivity() == null; t += 200) {
            Host.run(200);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The first start, as the user meets it: the tutorial opens the setting menu, the user closes
     * it, and the tutorial talks to its end (the spot button comes on).
     */
    public static ActivityController<VelnotraAsunaMainActivity> throughTheTutorial() {
        Host.bindSpeechAgent();
        ActivityController<VelnotraAsunaMainActivity> main = Robolectric.buildActivity(VelnotraAsunaMainActivity.class).setup();
        // The setting menu is built from the exact intent the main screen asked for, so its extras
        // are the ones the app set.
        Intent setting = nextStarted(main.get(), 15000);
        ActivityController<SettingMenuActivity> menu = Robolectric.buildActivity(SettingMenuActivity.class, setting).setup();
        menu.get().findViewById(R.id.menu_common_button_close).performClick();
        menu.pause().stop().destroy();
        // RESULT_CANCELED for that same intent reaches the main screen the way a closed menu's
        // result would, after the menu is torn down.
        shadowOf(main.get()).receiveResult(setting, Activity.RESULT_CANCELED, null);
        View spot = main.get().findViewById(R.id.btn_spot);
        // The spot button turning enabled is taken as the tutorial's end. After 20000 in steps of
        // 100 the loop gives up without failing, and the caller gets the controller either way.
        for (int t = 0; t < 20000 && !spot.isEnabled(); t += 100) {
            Host.run(100);
        }
        return main;
    }

    /** What the main screen says first, within 15 seconds of its start. */
    private static String firstSpoken(ActivityController<VelnotraAsunaMainActivity> main) {
        // The shared spoken list is cleared before setup, so only this start's speech counts. The
        // caller must pass a controller that is built but not set up, because setup here runs
        // create, start and resume.
        List<String> spoken = ClientManagerService.getSpoken();
        spoken.clear();
        main.setup();
        for (int t = 0; t < 15000 && spoken.isEmpty(); t += 100) {
            Host.run(100);
        }
        // Null means nothing was spoken within 15000.
        return spoken.isEmpty() ? null : spoken.get(0);
    }

    @Test
    public void firstStartPlaysTheBootScenarioUpToTheSettingMenu() {
        Host.bindSpeechAgent();
        VelnotraAsunaMainActivity activity = Robolectric.buildActivity(VelnotraAsunaMainActivity.class).setup().get();

        Intent next = nextStarted(activity, 15000);

        assertNotNull(next);
        assertEquals(SettingMenuActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMainScreenEndedDuringItsStartupFadeAndStartedAgainReachesItsBootScenario() {
        Host.bindSpeechAgent();
        ActivityController<VelnotraAsunaMainActivity> first = Robolectric.buildActivity(VelnotraAsunaMainActivity.class).setup();
        // 600 falls inside the start-up fade, going by the test's name, so the screen is ended
        // before the fade is over.
        Host.run(600);
        first.get().finish();
        first.pause().stop().destroy();
        // the first screen's fade would have ended by now
        Host.run(1500);

        // The speech agent stays initialised from the first screen.
        assertNotNull(firstSpoken(Robolectric.buildActivity(VelnotraAsunaMainActivity.class)));
    }

    @Test
    public void theNextStartAfterTheTutorialPlaysTheLaterBootScenario() {
        ActivityController<VelnotraAsunaMainActivity> first = throughTheTutorial();
        first.get().finish();
        first.pause().stop().destroy();

        ActivityController<VelnotraAsunaMainActivity> second = Robolectric.buildActivity(VelnotraAsunaMainActivity.class);
        String said = firstSpoken(second);

        assertNotNull(said);
        // The assertion message is the spoken text, so a failure shows what was said instead.
        assertFalse(said, said.startsWith("はじめまして"));
        // No setting menu or other screen was requested on this later start.
        assertEquals(null, shadowOf(second.get()).getNextStartedActivity());
    }
}
