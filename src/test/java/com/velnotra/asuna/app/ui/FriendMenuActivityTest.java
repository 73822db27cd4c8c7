/*
 * Exercises the friend-invitation screen against a local invitation server and a fresh data store
 * that has the invite tutorial flag already set. Each test opens FriendMenuActivity and first
 * waits until the invited count has loaded. It then drives the code-entry and result dialogs,
 * finding each showing dialog by its fragment tag and pressing its positive button. One test plays
 * a friend's device by consuming this device's PIN directly over HTTP. It then resets the static
 * view model, so the next screen start has to build its state again. tearDown resets the view
 * model and stops the server after every test.
 */
package com.velnotra.asuna.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.friend.InvitationCodeViewModel;
import com.velnotra.asuna.app.friend.InvitationServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class FriendMenuActivityTest {
    /**
     * Fixed client and service fields placed ahead of each PIN request body sent through post; the
     * tests only append further parameters after it.
     */
    private static final String FIXED = "client_code=YOUR_CLIENT_CODE&client_auth_key=YOUR_CLIENT_AUTH_KEY"
            + "&service_code=YOUR_SERVICE_CODE";
    /**
     * Started fresh in setUp and stopped in tearDown; issuePin on it creates codes belonging to
     * other requester ids.
     */
    private InvitationServer server;
    private DataManager data;

    @Before
    public void setUp() throws Exception {
        server = InvitationServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The device's Google account is the host's part.
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.com", "com.google"));
        data = MyApplication.getDataManager();
        data.create(app, false);
        // The tutorial flag is switched on before any screen is built, so every test opens the
        // menu with it already set.
        data.settingFlagInfo().setFlag("flag_friend_invite_tutorial", true);
    }

    @After
    public void tearDown() {
        // The view model is reached only through static calls (tearDown, getLastTaskType), so its
        // state lives across tests unless it is reset here.
        InvitationCodeViewModel.tearDown();
        server.stop();
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Polls for up to 10000 ms. Each round first drains the main looper so posted callbacks run,
     * then tests the condition. Once the deadline has passed it fails with "timed out"; otherwise
     * it sleeps 20 ms so background work such as server replies can progress. The condition is
     * always checked at least once before the deadline is looked at.
     */
    private static void waitFor(Condition c) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (c.holds()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(FriendMenuActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds and fully sets up the activity, then waits until the friend count no longer shows "？"
     * and the view model's last task was COUNT. This way the count request has finished before any
     * test reads labels or looks for dialogs.
     */
    private static FriendMenuActivity start() throws InterruptedException {
        final FriendMenuActivity a = Robolectric.buildActivity(FriendMenuActivity.class).setup().get();
        waitFor(() -> !text(a, R.id.menu_friend_txt_frineds_count).equals("？")
                && InvitationCodeViewModel.getLastTaskType() == InvitationCodeViewModel.TaskType.COUNT);
        return a;
    }

    /**
     * Returns the fragment only while its dialog exists and is showing. A fragment that is still
     * attached but whose dialog is gone yields null, so waitFor on shown(...) != null waits for a
     * visible dialog.
     */
    private static DialogFragment shown(FriendMenuActivity a, String tag) {
        DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
        return (d != null && d.getDialog() != null && d.getDialog().isShowing()) ? d : null;
    }

    /**
     * Waits for the tagged dialog, presses its positive button, then drains the looper so work
     * posted by the click runs before the caller continues.
     */
    private static void close(FriendMenuActivity a, String tag) throws InterruptedException {
        waitFor(() -> shown(a, tag) != null);
        ((AlertDialog) shown(a, tag).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search over the view tree that returns the first EditText found; the code field
     * is located by type, not by id.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Types code into the friend-code dialog and submits it. */
    private static void enterCode(FriendMenuActivity a, String code) throws InterruptedException {
        a.findViewById(R.id.friend_input_friends_code).performClick();
        waitFor(() -> shown(a, "input_friend_code") != null);
        AlertDialog d = (AlertDialog) shown(a, "input_friend_code").getDialog();
        // The whole decor view is searched, and the first EditText in tree order receives the
        // code.
        findEdit(d.getWindow().getDecorView()).setText(code);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ownCodeIssuedAndAFriendsCodeConsumedWithWrongAndOwnCodeErrors() throws Exception {
        // Issued for another requester id before the screen starts, so it is a valid code that is
        // not this device's own.
        String friendsPin = server.issuePin("friend-device");
        FriendMenuActivity a = start();
        String myPin = text(a, R.id.friend_label_your_code);
        // The made-up wrong code used below follows the same form: "P" followed by digits.
        assertTrue(myPin.startsWith("P"));
        assertNotEquals(friendsPin, myPin);
        // Nobody has consumed this device's code yet, so the count reads 0.
        assertEquals("0", text(a, R.id.menu_friend_txt_frineds_count));

        // Order matters here. The own-code and wrong-code attempts come first and must leave
        // flag_friend_invite_code_input false. Only the friend's PIN then sets it.
        enterCode(a, myPin);
        close(a, "input_is_your_code");
        enterCode(a, "P999999999999999");
        close(a, "wrong_code");
        assertFalse(data.settingFlagInfo().getFlag("flag_friend_invite_code_input"));

        enterCode(a, friendsPin);
        close(a, "code_passed");
        assertTrue(data.settingFlagInfo().getFlag("flag_friend_invite_code_input"));
        // After code_passed a costume dialog follows. Once it is closed, the first costume item is
        // visible and the input button is gone, so no second code can be entered.
        close(a, "norvice_costume_unlocked");
        assertEquals(View.VISIBLE, a.findViewById(R.id.costume_item_01).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.friend_input_friends_code).getVisibility());
    }

    @Test
    public void aDialogClosedWithBackLetsTheNextOneShow() throws Exception {
        FriendMenuActivity a = start();
        a.findViewById(R.id.friend_input_friends_code).performClick();
        waitFor(() -> shown(a, "input_friend_code") != null);
        shown(a, "input_friend_code").getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();

        enterCode(a, "P999999999999999");
        close(a, "wrong_code");
    }

    /**
     * Sends the form body as a UTF-8 POST to the local server's API path and parses the whole
     * reply as one JSON object. The read loop stops when read returns -1 at end of stream.
     */
    private static JSONObject post(String api, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18083/kgw/" + api).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream os = c.getOutputStream();
        os.write(body.getBytes("UTF-8"));
        os.close();
        InputStream is = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = is.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new JSONObject(out.toString("UTF-8"));
    }

    @Test
    public void invitedCountUnlocksTheNoviceCostumeDreamsAndTheWeddingDress() throws Exception {
        // This first start serves only to learn this device's code; that activity is not used
        // again.
        String myPin = text(start(), R.id.friend_label_your_code);
        // A friend's device consumes my code.
        JSONObject auth = post("pin_consume_auth.php", FIXED + "&pin=" + myPin
                + "&consume_requester_id=friend-device&issue_check_type=2&consume_check_type=0");
        // Consuming takes two requests: the auth reply carries a session_id, and the commit with
        // it must return result_code 0.
        assertEquals(0, post("pin_consume_commit.php", "session_id=" + auth.getString("session_id"))
                .getInt("result_code"));
        // Resets the view model between the two starts, so the second screen does not begin with
        // the first one's state.
        InvitationCodeViewModel.tearDown();

        FriendMenuActivity a = start();
        // The code is unchanged across starts, and the count now shows the one consume.
        assertEquals(myPin, text(a, R.id.friend_label_your_code));
        assertEquals("1", text(a, R.id.menu_friend_txt_frineds_count));
        close(a, "youve_invited_friend");
        close(a, "norvice_costume_unlocked");
        // The screen stores the invited count it has announced, here 1.
        assertEquals(1, data.settingParameterInfo().getParam("param_friend_last_invited_count"));
        // One invite unlocks only the first costume; the second stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.costume_item_02).getVisibility());
        // one invite not yet dreamed
        assertEquals("1", text(a, R.id.friend_txt_dream_rest_times));
        a.findViewById(R.id.friend_button_watch_asuna).performClick();
        // Watching does not start an activity here; it sets a result intent whose playScenarioID
        // names the dream scenario.
        assertEquals("friend_dream_daemon", shadowOf(a).getResultIntent().getStringExtra("playScenarioID"));

        // Raising the dream count to 10 directly and starting again is enough for the wedding
        // unlock. The flag is set, costume_item_02 shows and the watch button is disabled.
        data.settingParameterInfo().setParam("param_friend_dream_count", 10);
        a = start();
        close(a, "wedding_costume_unlocked");
        assertTrue(data.settingFlagInfo().getFlag("flag_wedding_dress_earned"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.costume_item_02).getVisibility());
        assertFalse(a.findViewById(R.id.friend_button_watch_asuna).isEnabled());
    }
}
