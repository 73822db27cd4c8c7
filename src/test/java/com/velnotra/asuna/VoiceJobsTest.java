/*
 * Drives the main screen's voice path end to end. Utterances go in through
 * ClientManagerService.hear, usually after a tap on the spot button. Results are read back from
 * the subtitle view, the spoken list, the logs and the main view's private mScriptStatus. reset
 * runs around every test, so the static replies, NG words, notices, compatibility, logs and spoken
 * list start empty and are left empty. laterStart writes a save with the tutorial flag set before
 * any activity is built, so the boot scenario is not the tutorial. startIdle then waits for the
 * status to leave SCRIPT_NON and come back. waitFor polls a Condition between Host.run steps and
 * fails the test on timeout.
 */
package com.velnotra.asuna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draratro.csx.sagent.client.ooy_manager.weather.service.KyodoFeedServer;
import com.draratro.csx.sagent.client.ooy_manager.weather.service.KyodoWeatherService;
import com.draratro.csx.sagent.client.service.ClientManagerService;
import com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo.ClientCompatibility;
import com.draratro.csx.sagent.util.common.ServiceNoticeItem;
import com.velnotra.asuna.app.LAppLive2DManager;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.AutoFinishManager;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.DateInfo;
import com.velnotra.asuna.app.ui.VelnotraAsunaMainView;
import com.velnotra.asuna.app.ui.viewmodel.OoyViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/** The voice, notice, update and auto-finish jobs through the main screen. */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobsTest {
    /**
     * Any one of these subtitles counts as the error talk; the tests accept whichever of them
     * appears.
     */
    private static final List<String> ERROR_TALKS =
            Arrays.asList("ごめんね、よく聞こえなかった。", "もう一度言ってくれる？", "ちょっと今はわからないな。");
    /**
     * The opening words of the talk that follows a no to the costume question.
     */
    private static final String PURCHASE_LATER = "また今度にしようね。";
    private VelnotraAsunaMainActivity activity;
    private VelnotraAsunaMainView view;

    /** The speech-agent stand-in's data and records, as a new service has them (earlier tests leave theirs). */
    @Before
    @After
    public void reset() {
        // Each setter replaces the whole static value, so one test's replies, NG words or notices
        // cannot reach the next.
        ClientManagerService.setServiceNotices(Collections.<ServiceNoticeItem>emptyList());
        ClientManagerService.setNgWords(Collections.<String>emptyList());
        ClientManagerService.setReplies(Collections.<String, String>emptyMap());
        ClientManagerService.setClientCompatibility(ClientCompatibility.COMPATIBLE);
        // The logs and spoken lists are cleared in place, because tests read and clear the very
        // lists these getters return.
        ClientManagerService.getLogs().clear();
        ClientManagerService.getSpoken().clear();
    }

    /**
     * Unlike Runnable-style callbacks, holds may throw, so conditions can call status(), which
     * uses reflection.
     */
    private interface Condition {
        boolean holds() throws Exception;
    }


    /**
     * The condition is checked before each step, so one that already holds costs no run time.
     * After 300 failed checks (15000 / 50) the test fails, naming what.
     */
    private static void waitFor(String what, Condition c) throws Exception {
        for (int t = 0; t < 15000; t += 50) {
            if (c.holds()) {
                return;
            }
            Host.run(50);
        }
        fail("timed out waiting for " + what);
    }

    private String status() throws Exception {
        // getDeclaredField only finds a field declared on VelnotraAsunaMainView itself.
        // String.valueOf gives "null" for a null value, which never equals SCRIPT_NON or
        // SCRIPT_SELECT.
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
        // Create, set, save, then delete. The saved data is the only thing carried into the
        // activity. The costume count equal to the item list's size stops the costume prompt, and
        // keySentencesByRequestNgWordsAndNotUnderstood undoes that by writing 0.
        d.create(app, false);
        d.settingFlagInfo().setFlag("flag_tutorial_end", true);
        d.settingParameterInfo().setParam("param_all_costume_num", d.getItemList().data.size());
        d.saveBaseData(app);
        d.delete();
        return app;
    }

    private void startMain() {
        activity = Robolectric.buildActivity(VelnotraAsunaMainActivity.class).setup().get();
        // The main view is the first child of the content frame. The cast fails if the layout puts
        // anything else there.
        view = (VelnotraAsunaMainView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Starts the main screen and waits until its boot scenario has ended. */
    private void startIdle() throws Exception {
        startMain();
        // Two phases. Without the first, a check made before the boot scenario begins would read
        // SCRIPT_NON and pass as idle at once.
        waitFor("boot scenario", () -> !"SCRIPT_NON".equals(status()));
        waitFor("idle", () -> "SCRIPT_NON".equals(status()));
    }

    /** The user taps the spot button and says text. */
    private void say(String text) {
        // One run step after the tap gives the click time to take effect before hear. hear
        // returning false fails the "listening" assertion.
        activity.findViewById(R.id.btn_spot).performClick();
        Host.run(100);
        assertTrue("listening", ClientManagerService.hear(text));
    }

    @Test
    public void theSpotButtonListensAndTheAgentsSpeechIsFollowed() throws Exception {
        laterStart();
        startIdle();
        // A second tap stops listening.
        activity.findViewById(R.id.btn_spot).performClick();
        Host.run(100);
        activity.findViewById(R.id.btn_spot).performClick();
        Host.run(100);
        assertFalse(ClientManagerService.hear("ハロー"));

        say("ハロー");
        // result_HELLO is seen through its subtitle prefix. The test then also requires the script
        // to end.
        waitFor("result_HELLO", () -> subtitle().startsWith("こんにちは"));
        waitFor("idle", () -> "SCRIPT_NON".equals(status()));
    }

    @Test
    public void anUnmatchedButKnownUtteranceIsAnsweredAsFreeTalk() throws Exception {
        // The utterance matches no key sentence but has a reply in the agent's map, so the reply
        // is what the screen shows.
        ClientManagerService.setReplies(Collections.singletonMap("いい天気だね", "ほんと、お散歩日和だね"));
        laterStart();
        startIdle();
        // Free talk: the agent's reply shows as the subtitle, and the lip sync follows it.
        say("いい天気だね");
        // scroll_view holds the subtitle. It is shown while free talk runs and gone after it,
        // which the last wait checks.
        View subtitle = activity.findViewById(R.id.scroll_view);
        waitFor("free talk", () -> subtitle.getVisibility() == View.VISIBLE);
        assertEquals("ほんと、お散歩日和だね", subtitle());
        LAppLive2DManager live2D = field(view, "live2DMgr");
        OoyViewModel vm = field(view, "mViewModel");
        // -1 means no voice session. The lip sync manager must then reach the same session id.
        assertTrue(vm.getVoiceSessionID() != -1);
        waitFor("lip sync", () -> live2D.getLipSyncSessionID() == vm.getVoiceSessionID());
        waitFor("end of the talk", () -> subtitle.getVisibility() == View.GONE);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    @Test
    public void keySentencesByRequestNgWordsAndNotUnderstood() throws Exception {
        Application app = laterStart();
        // The costume prompt at boot asks a yes/no question (requestStartConfirmToUser).
        DataManager d = MyApplication.getDataManager();
        d.create(app, false);
        // A costume count of 0 undoes laterStart's value, which brings back the yes/no costume
        // question at boot.
        d.settingParameterInfo().setParam("param_all_costume_num", 0);
        d.saveBaseData(app);
        d.delete();
        startMain();
        waitFor("the costume question", () -> "SCRIPT_SELECT".equals(status()));
        // A short run after SCRIPT_SELECT before hear, as after the repeated question below.
        Host.run(300);
        // A key sentence of another request is not understood: an error talk, then the question again.
        assertTrue(ClientManagerService.hear("ハロー"));
        waitFor("error talk", () -> ERROR_TALKS.contains(subtitle()));
        waitFor("the question again", () -> "SCRIPT_SELECT".equals(status()));
        Host.run(300);
        // いいえ answers B: the "later" talk, and no costume menu.
        ClientManagerService.getSpoken().clear();
        // The spoken list is cleared just before, so index 0 is the first talk after the answer.
        assertTrue(ClientManagerService.hear("いいえ"));
        waitFor("idle", () -> "SCRIPT_NON".equals(status()));
        assertTrue(ClientManagerService.getSpoken().get(0).startsWith(PURCHASE_LATER));
        // Peek checks that no costume menu or other screen was started, without taking the intent
        // from the queue.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        // Not understood: an error talk as an interrupt.
        say("なにそれ");
        waitFor("error talk", () -> ERROR_TALKS.contains(subtitle()));
        waitFor("idle", () -> "SCRIPT_NON".equals(status()));

        // An NG word: an NG talk, although it is also a key sentence.
        ClientManagerService.setNgWords(Collections.singletonList("ハロー"));
        Host.run(500);
        say("ハロー");
        waitFor("NG talk", () -> Arrays.asList("そういう言葉は使わないで。", "その言い方は悲しいな。").contains(subtitle()));
    }

    @Test
    public void aServiceNoticeIsReadOnce() throws Exception {
        laterStart();
        // One notice with id 10007. Reading it adds exactly one log entry with that id.
        ClientManagerService.setServiceNotices(Collections.singletonList(new ServiceNoticeItem(10007, "メンテナンスのお知らせ:Maintenance")));
        startIdle();
        assertTrue(subtitle(), subtitle().startsWith("お知らせはここまで"));
        assertEquals(Collections.singletonList("READ_SERVICE_NOTICE=10007"), ClientManagerService.getLogs());

        // The next start, with a new speech-agent service as the process would have.
        activity.finish();
        // A fresh speech-agent binding, but the logs are not cleared. A size of 1 shows the second
        // start did not read the same notice again.
        Host.bindSpeechAgent();
        startIdle();
        assertEquals(1, ClientManagerService.getLogs().size());
    }

    @Test
    public void aRequiredUpdateBlocksTheAppARecommendedOneCanBeDismissed() throws Exception {
        laterStart();
        ClientManagerService.setClientCompatibility(ClientCompatibility.UPDATE_REQUIRED);
        startMain();
        // Any dialog at all counts here, since reset leaves no earlier one and this is the first
        // start of the test.
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.update_require_message), shadowOf(dialog).getMessage().toString());
        // A required update cannot be dismissed, and the spot and main-menu buttons stay disabled
        // under it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(activity.findViewById(R.id.btn_spot).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_mainmenu).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The positive button asks for an ACTION_VIEW start, checked only by its action.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        activity.finish();

        // A recommended update: the boot scenario's version check shows a dialog that "later" closes.
        ClientManagerService.setClientCompatibility(ClientCompatibility.UPDATE_RECOMMENDED);
        Host.bindSpeechAgent();
        startMain();
        // The test compares the dialog with the first one rather than with null, because
        // getLatestDialog still returns the required-update dialog from the first start.
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != dialog);
        AlertDialog later = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.update_request_message), shadowOf(later).getMessage().toString());
        later.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        assertFalse(later.isShowing());
        // After the negative button, no screen is started and the spot button is enabled again.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.findViewById(R.id.btn_spot).isEnabled());
    }

    @Test
    public void theForecastOfTheUsersPlaceIsSpoken() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is swapped for Tokyo and restored in finally, together with stopping
        // the feed server, so later tests keep the JVM's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        KyodoFeedServer feed = KyodoFeedServer.start();
        try {
            feed.setFcstRows(Collections.singletonList(
                    "関東,とうきょう,東京,35.69,139.69,201801010500,100,200,300,400,30,10,20,30,40,50,60,70,12,東京,25,5,20,44132"));
            Application app = laterStart();
            // Binding to KyodoWeatherService is answered with the binder of a service Robolectric
            // builds here, so the app's bindService reaches a real instance.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, KyodoWeatherService.class),
                    new ComponentName(app, KyodoWeatherService.class),
                    Robolectric.buildService(KyodoWeatherService.class).create().get().onBind(null));
            startIdle();

            say("今日の天気");
            String forecast = "Today in Tokyo, it will be sunny, with a high of 77 degrees.";
            // The forecast must appear in the spoken list and as the subtitle, and the script must
            // then return to idle.
            waitFor("the forecast", () -> ClientManagerService.getSpoken().contains(forecast));
            assertEquals(forecast, subtitle());
            waitFor("idle", () -> "SCRIPT_NON".equals(status()));
        } finally {
            feed.stop();
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theReminderNotificationReopensTheMainScreenInNightAlarmMode() throws Exception {
        Application app = laterStart();
        // boot_alarm true plus the night-alarm boot type is the same pair the receiver's reminder
        // start carries in AlarmReceiverTest.
        Intent night = new Intent(app, VelnotraAsunaMainActivity.class)
                .putExtra(app.getString(R.string.boot_alarm), true)
                .putExtra(app.getString(R.string.start_boot_type), app.getString(R.string.start_night_alarm_boot));
        ActivityController<VelnotraAsunaMainActivity> c = Robolectric.buildActivity(VelnotraAsunaMainActivity.class, night).setup();
        activity = c.get();
        view = (VelnotraAsunaMainView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        waitFor("the reminder question", () -> "SCRIPT_SELECT".equals(status()));
        assertTrue(subtitle().startsWith("そろそろ寝る時間"));
        waitFor("the question dialog", () -> ShadowDialog.getLatestDialog() != null);
        // "later": the reminder notification
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notification", () -> shadowOf(nm).size() == 1);
        // The notification is looked up by the id R.string.app_name, the one id the manager holds
        // after the wait for size 1.
        Notification n = shadowOf(nm).getNotification(R.string.app_name);
        assertEquals(app.getString(R.string.notification_title_reminder), shadowOf(n).getContentTitle().toString());
        waitFor("idle", () -> "SCRIPT_NON".equals(status()));

        // Tapping it reopens the running main screen, which plays the night reminder again.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        ClientManagerService.getSpoken().clear();
        c.newIntent(tap);
        waitFor("the reminder again", () -> "SCRIPT_SELECT".equals(status()));
        assertTrue(ClientManagerService.getSpoken().get(0).startsWith("そろそろ寝る時間"));
    }

    private static void startedSecondsAgo(long seconds) throws Exception {
        // Backdating AutoFinishManager's private start time makes the idle count read as that many
        // seconds old without waiting.
        Field f = AutoFinishManager.class.getDeclaredField("mStartDate");
        f.setAccessible(true);
        f.set(MyApplication.getAutoFinishManager(), new DateInfo(System.currentTimeMillis() - seconds * 1000));
    }

    @Test
    public void threeIdleMinutesEndTheApp() throws Exception {
        laterStart();
        startIdle();
        // 170 seconds plus one short run stays under the 180 that later ends the app.
        startedSecondsAgo(170);
        Host.run(200);
        assertFalse(activity.isFinishing());
        // A scenario stops the count, and its end starts it anew.
        say("ハロー");
        waitFor("result_HELLO", () -> !"SCRIPT_NON".equals(status()));
        // The count is backdated to 200 while a scenario runs. The app does not finish after the
        // scenario ends, because that end restarts the count.
        startedSecondsAgo(200);
        waitFor("idle", () -> "SCRIPT_NON".equals(status()));
        Host.run(200);
        assertFalse(activity.isFinishing());

        // 180 seconds of idle is enough to finish the activity.
        startedSecondsAgo(180);
        Host.run(200);
        assertTrue(activity.isFinishing());
    }
}
