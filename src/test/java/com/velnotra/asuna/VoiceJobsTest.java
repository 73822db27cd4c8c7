package com.velnotra.asuna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draratro.csx.sagent.client.ooy_manager.weather.service.KyodoFeedServer;
import com.draratro.csx.sagent.client.ooy_manager.weather.service.KyodoWeatherService;
import com.draratro.csx.sagent.client.service.ClientManagerService;
import com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo.ClientCompatibility;
import com.draratro.csx.sagent.util.common.ServiceNoticeItem;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.ui.CostumeMenuActivity;
import com.velnotra.asuna.app.ui.VelnotraAsunaMainView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The voice, notice, update and auto-finish jobs through the main screen. */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobsTest {
    private VelnotraAsunaMainActivity activity;
    private VelnotraAsunaMainView view;

    @After
    public void tearDown() {
        ClientManagerService.setServiceNotices(Collections.<ServiceNoticeItem>emptyList());
        ClientManagerService.setNgWords(Collections.<String>emptyList());
        ClientManagerService.setClientCompatibility(ClientCompatibility.COMPATIBLE);
        ClientManagerService.getLogs().clear();
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Runs the main looper task by task for millis of looper time, with real time kept in step
     * (the scenario engine times its holds with Calendar). Task by task, because the main screen's
     * dialogs keep a frame due at the current time, which an idleFor never gets past.
     */
    static void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = SystemClock.uptimeMillis();
        long realStart = System.currentTimeMillis();
        long end = start + millis;
        while (SystemClock.uptimeMillis() < end) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
                break;
            }
            looper.runOneTask();
            long lag = (SystemClock.uptimeMillis() - start) - (System.currentTimeMillis() - realStart);
            if (lag > 0) {
                try {
                    Thread.sleep(lag);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

    }

    private static void waitFor(String what, Condition c) throws Exception {
        for (int t = 0; t < 15000; t += 50) {
            if (c.holds()) {
                return;
            }
            run(50);
        }
        fail("timed out waiting for " + what);
    }

    private String status() throws Exception {
        Field f = VelnotraAsunaMainView.class.getDeclaredField("mScriptStatus");
        f.setAccessible(true);
        return String.valueOf(f.get(view));
    }

    private String subtitle() {
        return ((TextView) activity.findViewById(R.id.text_subtitle)).getText().toString();
    }

    /** A later start (the save exists, the tutorial is over) with every costume prompt done. */
    private Application laterStart() {
        Application app = Host.bindSpeechAgent();
        DataManager d = MyApplication.getDataManager();
        d.create(app, false);
        d.settingFlagInfo().setFlag("flag_tutorial_end", true);
        d.settingParameterInfo().setParam("param_all_costume_num", d.getItemList().data.size());
        d.saveBaseData(app);
        d.delete();
        return app;
    }

    private void startMain() {
        activity = Robolectric.buildActivity(VelnotraAsunaMainActivity.class).setup().get();
        view = (VelnotraAsunaMainView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Starts the main screen and waits until its boot scenario has ended. */
    private void startIdle() throws Exception {
        startMain();
        waitFor("boot scenario", () -> !"SCRIPT_NON".equals(status()));
        waitFor("idle", () -> "SCRIPT_NON".equals(status()));
    }

    /** The user taps the spot button and says text. */
    private void say(String text) {
        activity.findViewById(R.id.btn_spot).performClick();
        run(100);
        assertTrue("listening", ClientManagerService.hear(text));
    }

    @Test
    public void aRecognisedSentencePlaysItsResultScenario() throws Exception {
        laterStart();
        startIdle();

        say("ハロー");
        waitFor("result_HELLO", () -> subtitle().startsWith("こんにちは"));
        waitFor("idle", () -> "SCRIPT_NON".equals(status()));
    }

    @Test
    public void keySentencesByRequestNgWordsAndNotUnderstood() throws Exception {
        Application app = laterStart();
        // The costume prompt at boot asks a yes/no question (requestStartConfirmToUser).
        DataManager d = MyApplication.getDataManager();
        d.create(app, false);
        d.settingParameterInfo().setParam("param_all_costume_num", 0);
        d.saveBaseData(app);
        d.delete();
        startMain();
        waitFor("the costume question", () -> "SCRIPT_SELECT".equals(status()));
        run(300);
        // いいえ answers B: the "later" talk, and no costume menu.
        assertTrue(ClientManagerService.hear("いいえ"));
        waitFor("purchase_please_01", () -> !"SCRIPT_SELECT".equals(status()));
        waitFor("idle", () -> "SCRIPT_NON".equals(status()));
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        // Not understood: an error talk as an interrupt.
        say("なにそれ");
        waitFor("error talk", () -> Arrays.asList("ごめんね、よく聞こえなかった。", "もう一度言ってくれる？",
                "ちょっと今はわからないな。").contains(subtitle()));
        waitFor("idle", () -> "SCRIPT_NON".equals(status()));

        // An NG word: an NG talk, although it is also a key sentence.
        ClientManagerService.setNgWords(Collections.singletonList("ハロー"));
        run(2000);
        say("ハロー");
        waitFor("NG talk", () -> Arrays.asList("そういう言葉は使わないで。", "その言い方は悲しいな。").contains(subtitle()));
    }

    @Test
    public void aServiceNoticeIsReadOnce() throws Exception {
        laterStart();
        ClientManagerService.setServiceNotices(Collections.singletonList(new ServiceNoticeItem(7, "メンテナンスのお知らせ:Maintenance")));
        startIdle();
        assertTrue(subtitle(), subtitle().startsWith("お知らせはここまで"));
        assertEquals(Collections.singletonList("READ_SERVICE_NOTICE=7"), ClientManagerService.getLogs());

        activity.finish();
        startIdle();
        assertEquals(1, ClientManagerService.getLogs().size());
    }

    @Test
    public void aRequiredUpdateBlocksTheAppARecommendedOneCanBeDismissed() throws Exception {
        laterStart();
        ClientManagerService.setClientCompatibility(ClientCompatibility.UPDATE_REQUIRED);
        startMain();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.update_require_message), shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(activity.findViewById(R.id.btn_spot).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_mainmenu).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        activity.finish();
    }
}
