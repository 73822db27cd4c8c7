/*
 * Checks the help menu, reached from the main screen through the main menu. It covers the version
 * label, the three link buttons, the EULA dialog and the two licence screens. Link buttons are
 * checked by clicking them and reading the ACTION_VIEW intent that Robolectric recorded. Each
 * licence screen must show exactly the text of its asset file. A second test switches the UI to
 * Japanese first and expects the Japanese support links.
 */
package com.velnotra.asuna.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.common.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HelpMenuActivityTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads the whole asset as one string, because the "\A" delimiter matches only at the start of
     * input. next() throws NoSuchElementException on an empty asset. Closing the Scanner also
     * closes the stream.
     */
    private static String asset(Activity a, String path) throws Exception {
        InputStream in = a.getAssets().open(path);
        try (Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return s.next();
        }
    }

    /**
     * Pops the next recorded start, so each call consumes exactly one. A click that starts nothing
     * leaves view null and ends the test with a NullPointerException.
     */
    private static String viewed(HelpMenuActivity help, int button) {
        help.findViewById(button).performClick();
        Intent view = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view.getDataString();
    }

    @Test
    public void theHelpMenuShowsTheVersionLinksEulaAndLicences() throws Exception {
        HelpMenuActivity help = Screens.open(Screens.open(Screens.startMain(), R.id.btn_mainmenu), R.id.btn_help_menu);

        assertEquals("1.0", text(help, R.id.text_version));
        assertEquals("http://app-support.example/asuna-en/talk/", viewed(help, R.id.btn_orde));
        assertEquals("http://app-support.example/asuna-en/howto/index.html", viewed(help, R.id.btn_support));
        assertEquals("http://corp.kyodo-d.jp/", viewed(help, R.id.btn_weather));

        help.findViewById(R.id.btn_eula).performClick();
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(help.getString(R.string.eula_text), shadowOf(eula).getMessage().toString());

        HelpLicenseActivity licence = Screens.open(help, R.id.btn_license);
        assertEquals("Licenses", text(licence, R.id.text_menu));
        assertEquals(asset(licence, "license/license.txt"), text(licence, R.id.text_order_text));
        HelpLicenseActivity json = Screens.open(help, R.id.btn_license_json);
        assertEquals("Licenses (JSON)", text(json, R.id.text_menu));
        assertEquals(asset(json, "license/license_json.txt"), text(json, R.id.text_order_text));
    }

    @Test
    public void japaneseLinksInTheJapaneseUi() {
        // The locale is switched before any screen is built, so the whole screen chain inflates
        // with Japanese resources.
        Common.setUILocale(RuntimeEnvironment.getApplication(), Locale.JAPAN, true);
        HelpMenuActivity help = Screens.open(Screens.open(Screens.startMain(), R.id.btn_mainmenu), R.id.btn_help_menu);
        assertEquals("http://app-support.example/asuna/talk/", viewed(help, R.id.btn_orde));
        assertEquals("http://app-support.example/asuna/howto/index.html", viewed(help, R.id.btn_support));
    }
}
