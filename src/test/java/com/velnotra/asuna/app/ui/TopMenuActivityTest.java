/*
 * Drives the top menu from a started main screen. It saves the forgotten-items note through its
 * input dialog, checks the buttons the tutorial hides, records the close voice through a replaced
 * sound player, re-reads the outing summary when the alarm menu returns, and passes a friend
 * scenario result up to the main screen. Screens opens screens, finds dialogs, presses their
 * buttons and reloads the data manager. Settings live in MyApplication's shared data manager and
 * common object, so each test sets its flags before the menu opens.
 */
package com.velnotra.asuna.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velnotra.asuna.R;
import com.velnotra.asuna.VelnotraAsunaMainActivity;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.AlarmUtil;
import com.velnotra.asuna.app.common.SoundPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopMenuActivityTest {

    /**
     * Clicking the note field opens the dialog tagged user_input_diarog. The text is typed and OK
     * pressed, then the dialog is dismissed and the main looper idled, so any posted result or
     * follow-up dialog exists before the caller asserts.
     */
    private static void enterNote(TopMenuActivity top, String note) {
        top.findViewById(R.id.edit_wasuremono).performClick();
        DialogFragment d = Screens.dialog(top, "user_input_diarog");
        ((EditText) d.getDialog().findViewById(R.id.dialog_edittext)).setText(note);
        Screens.press(d, DialogInterface.BUTTON_POSITIVE);
        d.dismiss();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theForgottenItemsNoteIsSavedAndOneWithAnNgWordRefused() {
        TopMenuActivity top = Screens.open(Screens.startMain(), R.id.btn_mainmenu);

        // A saved note must appear in the field and in a freshly reloaded data manager, and must
        // set flag_wasuremono.
        enterNote(top, "傘と鍵");
        assertEquals("傘と鍵", text(top, R.id.edit_wasuremono));
        assertEquals("傘と鍵", Screens.reloaded()._wasuremonoList);
        assertTrue(Screens.reloaded().settingFlagInfo().getFlag("flag_wasuremono"));

        // A refused note opens the NG-word dialog and leaves both the field and the stored note at
        // the earlier value.
        enterNote(top, "うざい上司");
        assertNotNull(Screens.dialog(top, "user_input_ng_word_diarog"));
        assertEquals("傘と鍵", text(top, R.id.edit_wasuremono));
        assertEquals("傘と鍵", Screens.reloaded()._wasuremonoList);
    }

    @Test
    public void theTutorialHidesTheMenusItHasNotReachedAndKeepsTheScreenOn() {
        VelnotraAsunaMainActivity main = Screens.startMain();
        // Cleared before the menu opens so the menu starts in the tutorial state.
        MyApplication.getDataManager().settingFlagInfo().setFlag("flag_tutorial_end", false);
        TopMenuActivity top = Screens.open(main, R.id.btn_mainmenu);

        // Each of these seven buttons must be gone while the alarm change button stays visible.
        for (int id : new int[] { R.id.btn_setting_menu, R.id.btn_bg_menu, R.id.btn_costume_menu,
                R.id.btn_talkinfo_menu, R.id.btn_stamp_menu, R.id.btn_friend_menu, R.id.btn_help_menu }) {
            assertEquals(View.GONE, top.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, top.findViewById(R.id.btn_alarm_change).getVisibility());
        // The window flags are masked, so other set flags do not matter.
        assertTrue((top.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void closingPlaysAVoiceExceptInOutingMode() {
        final List<String> played = new ArrayList<String>();
        VelnotraAsunaMainActivity main = Screens.startMain();
        // Every soundPlay call on the shared BGM player now only records its asset path.
        MyApplication.getCommon().m_SPBgm = new SoundPlayer() {
            @Override
            public void soundPlay(Context c, String path, float volume, MediaPlayer.OnCompletionListener l) {
                played.add(path);
            }
        };
        TopMenuActivity top = Screens.open(main, R.id.btn_mainmenu);
        top.findViewById(R.id.menu_common_button_close).performClick();
        assertTrue(top.isFinishing());
        assertEquals(1, played.size());
        assertTrue(played.get(0).startsWith("sounds/menu_close_"));

        // With outing mode on, leaving by back press must play nothing, so the count stays at the
        // one from the first close.
        MyApplication.getDataManager().settingFlagInfo().setFlag("flag_odekake_mode", true);
        top = Screens.open(main, R.id.btn_mainmenu);
        top.onBackPressed();
        assertTrue(top.isFinishing());
        assertEquals(1, played.size());
    }

    @Test
    public void theOutingSummaryIsReadAgainWhenTheAlarmMenuReturns() {
        TopMenuActivity top = Screens.open(Screens.startMain(), R.id.btn_mainmenu);
        assertEquals(top.getString(R.string.menu_setting_non), text(top, R.id.text_odekake_time));

        top.findViewById(R.id.btn_odekake_change).performClick();
        // The outing button must start the alarm menu with alarm_type 2; the same intent is later
        // returned as that menu's result.
        Intent alarmMenu = shadowOf(top).getNextStartedActivity();
        assertEquals(2, alarmMenu.getIntExtra("alarm_type", -1));
        // The alarm menu stores today's outing at 23:59 and tomorrow's at 0:00, 15 minutes' notice.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        AlarmUtil.setWeekAlarmDto(AlarmUtil.GO_OUT, today, 23, 59, 15);
        // today % 7 + 1 is the next Calendar day and wraps Saturday (7) to Sunday (1).
        AlarmUtil.setWeekAlarmDto(AlarmUtil.GO_OUT, today % 7 + 1, 0, 0, 15);
        // Even a cancelled result must make the menu re-read the stored alarms, so the summary
        // leaves the not-set text and the notice line shows 15.
        shadowOf(top).receiveResult(alarmMenu, Activity.RESULT_CANCELED, null);

        assertFalse(top.getString(R.string.menu_setting_non).equals(text(top, R.id.text_odekake_time)));
        assertEquals("Notice 15 " + top.getString(R.string.notice_info), text(top, R.id.text_going_time));
    }

    @Test
    public void aCostumeChangeOrAFriendScenarioIsPassedUpToTheMainScreen() {
        TopMenuActivity top = Screens.open(Screens.startMain(), R.id.btn_mainmenu);
        top.findViewById(R.id.btn_friend_menu).performClick();
        Intent friend = shadowOf(top).getNextStartedActivity();

        // A result carrying playScenarioID must finish the menu and forward the same extra, with
        // RESULT_OK, to the main screen.
        shadowOf(top).receiveResult(friend, Activity.RESULT_OK, new Intent().putExtra("playScenarioID", "friend_dream_daemon"));

        assertTrue(top.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(top).getResultCode());
        assertEquals("friend_dream_daemon", shadowOf(top).getResultIntent().getStringExtra("playScenarioID"));
    }
}
