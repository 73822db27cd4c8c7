/*
 * Drives the background menu through Robolectric from the main screen. A fake content provider
 * plays the gallery: pick registers it, clicks the image button, answers the ACTION_PICK intent
 * with a content URI and serves the image's bytes through the shadow content resolver. The tests
 * then check the saved file, the info dialog, the reset button and the persisted flag. With native
 * graphics they also check the colour drawn beside the character on the main screen. Other tests
 * cover the BGM check boxes and a UI-language change that recreates open menus, and tearDown
 * resets static state between tests.
 */
package com.velnotra.asuna.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnotra.asuna.Host;
import com.velnotra.asuna.R;
import com.velnotra.asuna.VelnotraAsunaMainActivity;
import com.velnotra.asuna.VelnotraAsunaMainActivityTest;
import com.velnotra.asuna.app.common.Common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BGChangeMenuActivityTest {
    /** The gallery's side of a pick: the picked image's file path (MediaStore DATA) and its bytes. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by each test before pick. It is static because Robolectric creates the provider
         * itself, so the test cannot hand the file to an instance.
         */
        static File image;
        /** Some pickers give a content link whose DATA column is empty. */
        static boolean noPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its projection, returns one row with only the DATA column: the
            // file path, or null when noPath is set.
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            c.addRow(new Object[] { noPath ? null : image.getPath() });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        // These flags are static, so any change one test makes would otherwise carry into the
        // tests that run after it.
        Common.isToBeRecreateTopMenu = false;
        Common.isToBeRecreateBGChangeMenu = false;
        Gallery.noPath = false;
    }

    /** Picks Gallery.image in the menu's picker. */
    private static void pick(BGChangeMenuActivity bg) {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Uri picked = Uri.parse("content://gallery/images/1");
        // Opening the picked URI as a stream yields the file's bytes, which is where the image
        // comes from when the DATA column is null.
        shadowOf(bg.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            try {
                return new FileInputStream(Gallery.image);
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so a missing image fails the test
                // as an AssertionError.
                throw new AssertionError(e);
            }
        });

        bg.findViewById(R.id.btn_backillust).performClick();
        // The click must start a pick intent, and its result is delivered straight back as if the
        // user had chosen the image.
        Intent pick = shadowOf(bg).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(bg).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The colour drawn on the main screen beside the character (which stands in the middle three fifths). */
    private static int besideTheCharacter(Activity main) {
        Bitmap screen = Host.screenshot(main);
        // An x of one tenth of the width lies left of the character's 20% to 80% band; on a
        // 1080-wide screen that is pixel 108. The mask drops alpha and leaves 0xRRGGBB.
        return screen.getPixel(screen.getWidth() / 10, screen.getHeight() / 2) & 0xFFFFFF;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedImageIsDrawnAsTheMainBackgroundUntilReset() throws Exception {
        // Starts from a main screen past the tutorial; before any pick, reset must be disabled.
        ActivityController<VelnotraAsunaMainActivity> main = VelnotraAsunaMainActivityTest.throughTheTutorial();
        BGChangeMenuActivity bg = Screens.open(Screens.open(main.get(), R.id.btn_mainmenu), R.id.btn_bg_menu);
        assertFalse(bg.findViewById(R.id.btn_backillust_reset).isEnabled());
        Gallery.image = File.createTempFile("picked", ".jpg");
        // A 64×48 block of one colour, so any pixel of it scaled onto the screen should keep red
        // 0x20, green 0x40 and blue 0xC0.
        BufferedImage blue = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = blue.createGraphics();
        g.setColor(new Color(0x2040C0));
        g.fillRect(0, 0, 64, 48);
        ImageIO.write(blue, "png", Gallery.image);
        pick(bg);

        File saved = bg.getFileStreamPath(bg.getString(R.string.main_user_bg));
        assertTrue(saved.length() > 0);
        assertTrue(Screens.dialog(bg, "set_bg_dialog_info") != null);
        assertTrue(bg.findViewById(R.id.btn_backillust_reset).isEnabled());
        assertTrue(Screens.reloaded().settingFlagInfo().getFlag("flag_set_user_bg"));
        // Pausing and resuming the main screen makes it load the new background before the
        // screenshot is taken.
        main.pause().resume();
        Host.run(100);
        int drawn = besideTheCharacter(main.get());
        // Each channel may differ by up to 8 from the source colour, to allow for re-encoding and
        // scaling. Red is simply drawn >> 16 because alpha was already masked off.
        assertEquals(0x20, drawn >> 16, 8);
        assertEquals(0x40, drawn >> 8 & 0xFF, 8);
        assertEquals(0xC0, drawn & 0xFF, 8);

        bg.findViewById(R.id.btn_backillust_reset).performClick();
        // Confirming the reset dialog must delete the saved file, disable reset again and clear
        // the flag.
        Screens.press(Screens.dialog(bg, "reset_bg_dialog"), DialogInterface.BUTTON_POSITIVE);

        assertFalse(saved.exists());
        assertFalse(bg.findViewById(R.id.btn_backillust_reset).isEnabled());
        assertFalse(Screens.reloaded().settingFlagInfo().getFlag("flag_set_user_bg"));
        main.pause().resume();
        Host.run(100);
        // With no user background, the pixel beside the character is black, 0x000000.
        assertEquals(0, besideTheCharacter(main.get()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anImageWhosePickerGivesNoFilePathIsStillSet() throws Exception {
        BGChangeMenuActivity bg = Screens.open(Screens.open(Screens.startMain(), R.id.btn_mainmenu), R.id.btn_bg_menu);
        Gallery.image = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", Gallery.image);
        Gallery.noPath = true;
        pick(bg);

        assertTrue(bg.getFileStreamPath(bg.getString(R.string.main_user_bg)).length() > 0);
        assertTrue(Screens.reloaded().settingFlagInfo().getFlag("flag_set_user_bg"));
    }

    @Test
    public void theBgmCheckBoxesSetTheirFlags() {
        // Each click toggles one flag. After morning is turned on, night is still off; turning
        // night on and morning off again leaves morning false and night true.
        BGChangeMenuActivity bg = Screens.open(Screens.open(Screens.startMain(), R.id.btn_mainmenu), R.id.btn_bg_menu);
        ((CheckBox) bg.findViewById(R.id.checkbox_bgm_morning)).performClick();
        assertTrue(Screens.reloaded().settingFlagInfo().getFlag("flag_sce_morning_bgm_play"));
        assertFalse(Screens.reloaded().settingFlagInfo().getFlag("flag_sce_night_bgm_play"));
        ((CheckBox) bg.findViewById(R.id.checkbox_bgm_night)).performClick();
        ((CheckBox) bg.findViewById(R.id.checkbox_bgm_morning)).performClick();
        assertFalse(Screens.reloaded().settingFlagInfo().getFlag("flag_sce_morning_bgm_play"));
        assertTrue(Screens.reloaded().settingFlagInfo().getFlag("flag_sce_night_bgm_play"));
    }

    /**
     * Picks Japanese and no subtitles in a language menu opened from the background menu. Resuming
     * each open menu must recreate it and clear its recreate flag, and the top menu's alarm text
     * must change from English to Japanese.
     */
    @Test
    public void aUiLanguageChangeRecreatesTheMenusInItAndSubtitlesCanBeTurnedOff() {
        ActivityController<TopMenuActivity> top = Screens.click(Screens.startMain(), R.id.btn_mainmenu);
        ActivityController<BGChangeMenuActivity> bg = Screens.click(top.get(), R.id.btn_bg_menu);
        BGChangeMenuActivity firstBg = bg.get();
        assertEquals("Not set", ((TextView) top.get().findViewById(R.id.text_alarm_time)).getText().toString());
        LanguageMenuActivity language = Screens.open(firstBg, R.id.btn_language);

        ((RadioButton) language.findViewById(R.id.radio_menu_jp)).performClick();
        ((RadioButton) language.findViewById(R.id.radio_subtitle_non)).performClick();
        language.finish();

        // Japanese is UI locale id 0, and turning subtitles off stores -1.
        assertEquals(0, Common.getUILocaleID(language));
        assertEquals(-1, Screens.reloaded().getSubtitleSetting());
        bg.pause().resume();
        ShadowLooper.idleMainLooper();
        // A different instance shows that the background menu was recreated on resume, not just
        // redrawn.
        assertNotSame(firstBg, bg.get());
        assertFalse(Common.isToBeRecreateBGChangeMenu);
        top.pause().resume();
        ShadowLooper.idleMainLooper();
        assertFalse(Common.isToBeRecreateTopMenu);
        assertEquals("未設定", ((TextView) top.get().findViewById(R.id.text_alarm_time)).getText().toString());
    }
}
