/*
 * Tests the stamp menu, reached from the main screen through the top menu, with a recorder in
 * place of the BGM player so milestone voices can be checked. stamps(n) fills the shared morning
 * stamp list with n dates. cell(n) maps a stamp's index on the sheet to its view in the stamp
 * table. The tests check the count and sheet number, the dates shown, the hidden cells and the
 * milestone background. They also check that a milestone voice plays once and that its id is
 * saved, and that none plays in outing mode.
 */
package com.velnotra.asuna.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velnotra.asuna.R;
import com.velnotra.asuna.VelnotraAsunaMainActivity;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.SoundPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StampMenuActivityTest {
    /**
     * Collects each path the BGM player is asked to play; JUnit makes a new instance, and so a new
     * list, for each test.
     */
    private final List<String> played = new ArrayList<String>();
    private VelnotraAsunaMainActivity main;
    private DataManager data;

    @Before
    public void setUp() {
        main = Screens.startMain();
        data = MyApplication.getDataManager();
        MyApplication.getCommon().m_SPBgm = new SoundPlayer() {
            @Override
            public void soundPlay(Context c, String path, float volume, MediaPlayer.OnCompletionListener l) {
                played.add(path);
            }
        };
    }

    /** Stamps of n mornings from March 1st on, as the alarm scenario's alarm_stamp_set leaves them. */
    private void stamps(int n) {
        data.morningStampInfo().clear();
        for (int i = n - 1; i >= 0; i--) {
            // Dates are added newest first, with 28 days to a month. i = 0 gives 20240301, i = 27
            // gives 20240328 and i = 28 gives 20240401. For 53 stamps, i = 50 gives 20240423.
            data.morningStampInfo().add(20240300 + 100 * (i / 28) + i % 28 + 1);
        }
    }

    private StampMenuActivity open() {
        return Screens.open(Screens.open(main, R.id.btn_mainmenu), R.id.btn_stamp_menu);
    }

    /** The sheet's cell n (0-based, five per row). */
    private static ViewGroup cell(StampMenuActivity a, int n) {
        // Rows sit at even child indices and cells at odd ones, between spacers. For n = 19 that
        // is row child 6 and cell child 9.
        TableRow row = (TableRow) ((TableLayout) a.findViewById(R.id.stamp_table)).getChildAt(n / 5 * 2);
        return (ViewGroup) row.getChildAt(n % 5 * 2 + 1);
    }

    @Test
    public void theTenthStampFillsTheSheetAndPlaysItsMilestoneVoiceOnce() {
        stamps(10);
        StampMenuActivity a = open();

        assertEquals("10", ((TextView) a.findViewById(R.id.text_stamp_num)).getText().toString());
        assertEquals("3/1", ((TextView) cell(a, 0).findViewById(R.id.text_stamp_date)).getText().toString());
        assertEquals("3/10", ((TextView) cell(a, 9).findViewById(R.id.text_stamp_date)).getText().toString());
        // The 11th cell onward is invisible while no stamp fills it.
        assertEquals(View.INVISIBLE, cell(a, 10).getVisibility());
        // the empty 20th cell shows what the 20th stamp brings
        assertEquals(R.drawable.login_stamp_20, shadowOf(cell(a, 19).getBackground()).getCreatedFromResId());
        assertEquals("sounds/stamp_10.ogg", played.get(played.size() - 1));
        // The milestone played is saved, so the same voice is not played again.
        assertEquals(10, Screens.reloaded().settingParameterInfo().getParam("param_stamp_voice_play_id"));

        played.clear();
        // Reopening the menu must play nothing, because 10 is already saved.
        open();
        assertTrue(played.isEmpty());
    }

    @Test
    public void aLaterSheetShowsItsOwnStampsAndOnlyTheHighestNewMilestonePlays() {
        stamps(53);
        StampMenuActivity a = open();

        // The 53 stamps are expected to put the 51st stamp (4/23) first on sheet 2, with only
        // three cells filled.
        assertEquals("2", ((TextView) a.findViewById(R.id.text_sheet_num)).getText().toString());
        assertEquals("4/23", ((TextView) cell(a, 0).findViewById(R.id.text_stamp_date)).getText().toString());
        assertEquals(View.INVISIBLE, cell(a, 3).getVisibility());
        // Milestones 10 to 50 have all been passed, but only one voice plays.
        assertEquals(1, played.size());
        assertEquals("sounds/stamp_50.ogg", played.get(0));
    }

    @Test
    public void noMilestoneVoiceInOutingMode() {
        stamps(10);
        // The outing flag is set on the shared data before opening; the saved milestone is
        // expected to stay 0.
        data.settingFlagInfo().setFlag("flag_odekake_mode", true);
        open();
        assertTrue(played.isEmpty());
        assertEquals(0, Screens.reloaded().settingParameterInfo().getParam("param_stamp_voice_play_id"));
    }
}
