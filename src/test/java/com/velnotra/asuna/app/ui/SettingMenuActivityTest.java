/*
 * Tests the settings menu, reached from the main screen through the top menu, against two sources.
 * One is what the speech agent stub ClientManagerService recorded as spoken, logged or put in its
 * user dictionary. The other is what a fresh DataManager reads back from storage. enterName drives
 * the name dialog through its fragment tag, and the accent tests reuse it before opening the
 * accent dialog. setUp starts the main screen and keeps the application's DataManager, which some
 * tests change directly before opening the menu. The garbage-day test changes the JVM's default
 * time zone and restores it in a finally block.
 */
package com.velnotra.asuna.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.draratro.csx.sagent.client.service.ClientManagerService;
import com.draratro.csx.sagent.text_to_speech_ex_lex.TextToSpeechLex;
import com.velnotra.asuna.R;
import com.velnotra.asuna.VelnotraAsunaMainActivity;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.Analyze;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SettingMenuActivityTest {
    private VelnotraAsunaMainActivity main;
    /**
     * The application's shared DataManager. Changes made to it here are seen by the screens
     * without a save.
     */
    private DataManager data;

    @Before
    public void setUp() {
        main = Screens.startMain();
        data = MyApplication.getDataManager();
    }

    /**
     * Opens the settings menu the way a user does; each call starts new top and settings
     * activities.
     */
    private SettingMenuActivity open() {
        TopMenuActivity top = Screens.open(main, R.id.btn_mainmenu);
        return Screens.open(top, R.id.btn_setting_menu);
    }

    /**
     * Depth-first search for the first EditText, or null if there is none.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /** Types name into the name dialog and presses set. */
    private static void enterName(SettingMenuActivity a, String name) {
        a.findViewById(R.id.btn_user_name).performClick();
        DialogFragment d = Screens.dialog(a, "user_name_diarog");
        // The name dialog is a fragment, so its field is found through its dialog's decor view.
        editText(d.getDialog().getWindow().getDecorView()).setText(name);
        Screens.press(d, DialogInterface.BUTTON_POSITIVE);
        // The fragment is dismissed and the looper idled after the press, so the next lookup by
        // tag only finds dialogs opened later.
        d.dismiss();
        ShadowLooper.idleMainLooper();
    }

    private static String text(SettingMenuActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aNameIsSavedAndOneWithAnNgWordOrABadCharacterIsRefused() {
        SettingMenuActivity a = open();

        enterName(a, "あすな");
        assertEquals("あすな", text(a, R.id.text_user_name));
        assertEquals("あすな", Screens.reloaded().userName());

        enterName(a, "ばかやろう");
        // A name holding an NG word opens a refusal dialog instead of being saved.
        assertNotNull(Screens.dialog(a, "user_name_ng_word_diarog"));
        enterName(a, "Asuna!");
        assertNotNull(Screens.dialog(a, "user_name_input_ng_chara_diarog"));
        // After the refused names and an empty one, the first name is still shown and stored.
        enterName(a, "");
        assertEquals("あすな", text(a, R.id.text_user_name));
        assertEquals("あすな", Screens.reloaded().userName());
    }

    private static String last(List<String> l) {
        // Returns null on an empty list, so the assertEquals calls fail with a message rather than
        // an exception.
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    @Test
    public void theNameIsPlayedWithHowAsunaCallsTheUser() {
        SettingMenuActivity a = open();
        enterName(a, "Asuna");
        ((Spinner) a.findViewById(R.id.spinner_nametype)).setSelection(2);  // ちゃん
        // Idling lets the spinner's selection listener run, which saves the name type.
        ShadowLooper.idleMainLooper();

        a.findViewById(R.id.btn_name_play).performClick();

        // The spoken text is the name followed by the chosen suffix.
        assertEquals("Asunaちゃん", last(ClientManagerService.getSpoken()));
        assertEquals(2, Screens.reloaded().UserNameType());
    }

    @Test
    public void theAccentIsPlayedAndEntersTheSpeechAgentsUserDictionary() {
        SettingMenuActivity a = open();
        enterName(a, "あすな");

        a.findViewById(R.id.btn_accent).performClick();
        // The accent dialog is a plain dialog, not a fragment, so it is taken from ShadowDialog.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup group = (RadioGroup) d.findViewById(R.id.radio_group);
        // The dialog has one radio button for each character of the name; "あすな" has three.
        assertEquals(3, group.getChildCount());
        ((RadioButton) group.getChildAt(1)).performClick();
        // Button index 1 marks the accent after the second character; the saved accent below is 2,
        // one more than the index.
        assertEquals("あす＾なさん", last(ClientManagerService.getSpoken()));
        Screens.positive(d);

        assertEquals(2, Screens.reloaded().UserNameAccent());
        TextToSpeechLex lex = ClientManagerService.getUserLex();
        // Confirming adds one dictionary entry. Its headword is the name plus さん, and its reading
        // has the accent mark.
        assertEquals(1, lex.size());
        assertEquals("あすなさん", lex.getMidashi(0));
        assertEquals("あす＾なさん", lex.getYomi(0));
    }

    @Test
    public void theAccentCannotFallOnNOrSmallTsuOrALongVowelNorBeforeASmallKana() {
        SettingMenuActivity a = open();
        enterName(a, "ちゃんこー");
        // Accent 2 is set directly on the data before the dialog opens. The dialog is then
        // expected to check button id 1, the same offset of one seen above.
        data.setUserNameAccent(2);

        a.findViewById(R.id.btn_accent).performClick();
        RadioGroup group = (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radio_group);

        boolean[] enabled = new boolean[group.getChildCount()];
        for (int i = 0; i < enabled.length; i++) {
            enabled[i] = group.getChildAt(i).isEnabled();
        }
        // For ち ゃ ん こ ー: ち is off because a small kana follows it, ん and ー are off themselves, and
        // ゃ and こ stay on.
        assertTrue(Arrays.equals(new boolean[] { false, true, false, true, false }, enabled));
        assertEquals(1, group.getCheckedRadioButtonId());
    }

    @Test
    public void anAccentIsOnlyOfferedForAShortNameTheEngineCanRead() {
        SettingMenuActivity a = open();
        // A kanji name and a seven-kana name must both get the kana refusal dialog instead of the
        // accent dialog.
        for (String name : new String[] { "明日奈", "あいうえおかき" }) {
            enterName(a, name);
            a.findViewById(R.id.btn_accent).performClick();
            DialogFragment refused = Screens.dialog(a, "user_name_input_kana_diarog");
            assertNotNull(name, refused);
            refused.dismiss();
            ShadowLooper.idleMainLooper();
        }
        // No refused name may reach the user dictionary.
        assertEquals(0, ClientManagerService.getUserLex().size());
    }

    @Test
    public void duringTheTutorialTheGarbageDaysAreHiddenAndClosingPlaysAVoiceAndLogsTheName() {
        final List<String> played = new ArrayList<String>();
        // Swaps the BGM player for one that only records paths, so nothing is played and the close
        // voice can be checked.
        MyApplication.getCommon().m_SPBgm = new SoundPlayer() {
            @Override
            public void soundPlay(Context c, String path, float volume, MediaPlayer.OnCompletionListener l) {
                played.add(path);
            }
        };
        // Clears the tutorial flag on the shared data, then starts the menu directly rather than
        // through the top menu.
        data.settingFlagInfo().setFlag("flag_tutorial_end", false);
        ActivityController<SettingMenuActivity> c = Screens.start(new Intent(main.getApplication(), SettingMenuActivity.class));
        SettingMenuActivity a = c.get();
        assertEquals(View.GONE, a.findViewById(R.id.garbage_layout).getVisibility());
        enterName(a, "あすな");

        a.findViewById(R.id.menu_common_button_close).performClick();
        // The log entry and the voice are expected once the close button is clicked and the screen
        // pauses.
        c.pause();

        // Only the path prefix is checked.
        assertTrue(played.get(0).startsWith("sounds/menu_close_"));
        assertEquals("OOY_SET_NAME_AT_TUTORIAL=あすなさん", last(ClientManagerService.getLogs()));
    }

    @Test
    public void theBirthdayIsSaved() {
        SettingMenuActivity a = open();
        assertEquals("Not set", text(a, R.id.text_user_birthday));

        a.findViewById(R.id.btn_user_birthday).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based: 4 is shown as May, and the saved month is also
        // expected to be 4.
        d.updateDate(2001, 4, 20);
        Screens.positive(d);

        assertEquals("May 20, 2001", text(a, R.id.text_user_birthday));
        DataManager saved = Screens.reloaded();
        assertTrue(saved.settingFlagInfo().getFlag("flag_birthday_set"));
        assertEquals(2001, saved.birthdayInfo().getYear());
        assertEquals(4, saved.birthdayInfo().getMonth());
        assertEquals(20, saved.birthdayInfo().getDay());
    }

    @Test
    public void thePlacePickedFromTheWeatherPointListIsSavedAsItsPointCode() {
        SettingMenuActivity a = open();
        // Tokyo is expected as the place before any choice is made.
        assertEquals("Tokyo", text(a, R.id.text_user_place));

        a.findViewById(R.id.btn_place_change).performClick();
        DialogFragment d = Screens.dialog(a, "place");
        ExpandableListView list = (ExpandableListView) d.getDialog().findViewById(R.id.exlist_area_select);
        // Japan's groups are its regions: Hokkaido, Kanto, Chubu, Kinki, ...
        assertEquals(6, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(3);
        // Expands group 3 and clicks its first child through its flat list position; the test
        // expects Osaka.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(3, 0)), 0);

        assertEquals("Osaka", text(a, R.id.text_user_place));
        // The stored value is the point code string, not the place name.
        assertEquals("62078", Screens.reloaded()._userPlaceName);
        // A new menu must show the name again from the saved code.
        SettingMenuActivity again = open();
        assertEquals("Osaka", text(again, R.id.text_user_place));
    }

    @Test
    public void aGarbageDayIsReadBackByTheMorningTalk() {
        // TimeZone.setDefault is JVM-wide, so the old zone is restored in the finally block.
        TimeZone zone = TimeZone.getDefault();
        try {
            // The setting has no Sunday: move the clock's zone off a Sunday.
            if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                // GMT-12 and GMT+14 are 26 hours apart, more than a day. If it is Sunday in the
                // first zone, it is Monday in the second.
                TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
                if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
                }
            }
            int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            // Indexed by Calendar day minus one. Sunday (1) gets the placeholder 0, Monday (2)
            // gets spinner_garbage_00, and Saturday (7) gets spinner_garbage_05.
            int[] spinners = { 0, R.id.spinner_garbage_00, R.id.spinner_garbage_01, R.id.spinner_garbage_02,
                    R.id.spinner_garbage_03, R.id.spinner_garbage_04, R.id.spinner_garbage_05 };
            SettingMenuActivity a = open();
            // With no garbage day set, the @garbage tag expands to the generic text.
            assertEquals("ごみの日", Analyze.scenarioMessageAnalyze(a, "@garbage"));

            ((Spinner) a.findViewById(spinners[today - 1])).setSelection(1);  // burnable
            ShadowLooper.idleMainLooper();

            // The selection updates the shared data's today flag at once, as well as the stored
            // data.
            assertTrue(data.settingFlagInfo().getFlag("flag_garbage_today"));
            assertEquals("燃えるごみの日", Analyze.scenarioMessageAnalyze(a, "@garbage"));
            DataManager saved = Screens.reloaded();
            assertTrue(saved.settingFlagInfo().getFlag("flag_garbage_today"));
            // The stored garbage data is keyed by the Calendar day number.
            assertEquals(1, saved.garbageDayInfo().getGarbageDayData(today));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
