/*
 * Verifies that the paid English agent-language option cannot be chosen until the billing helper
 * holds a purchase. Clicking the English radio button opens the buy dialog, and buyInDialog
 * presses its negative button and dismisses it. Without a recorded purchase, the group stays on
 * Japanese and the stored setting stays 0. After IabHelper.recordPurchase, the same steps show the
 * completion fragment and mark the item bought. A third click then selects English and stores 1.
 * tearDown clears the recorded purchases.
 */
package com.velnotra.asuna.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.billing_util.IabHelper;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.DataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageMenuActivityTest {

    @After
    public void tearDown() {
        IabHelper.clearPurchases();
    }

    /**
     * Drains the looper first, so the fragment shown by the click is attached when it is looked up
     * by tag. A missing fragment throws NullPointerException.
     */
    private static void buyInDialog(LanguageMenuActivity a) {
        ShadowLooper.idleMainLooper();
        DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag("BUY_ITEM_DIALOG");
        ((AlertDialog) d.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        d.dismiss();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thePaidAgentLanguageStaysLockedUntilTheStoreHoldsAPurchase() {
        Application app = RuntimeEnvironment.getApplication();
        DataManager data = MyApplication.getDataManager();
        data.create(app, false);
        // The UI is set to Japanese before the screen starts, and the agent language starts on
        // Japanese (radio_ooy_jp, setting 0).
        Common.setUILocale(app, Locale.JAPAN, true);
        LanguageMenuActivity a = Robolectric.buildActivity(LanguageMenuActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RadioGroup ooy = (RadioGroup) a.findViewById(R.id.radiogroup_ooy);

        ((RadioButton) a.findViewById(R.id.radio_ooy_en)).performClick();
        // The click is refused: the checked button is still the Japanese one.
        assertEquals(R.id.radio_ooy_jp, ooy.getCheckedRadioButtonId());
        buyInDialog(a);
        assertEquals(0, data.getOOYLocaleSetting());
        assertTrue(!MyApplication.getSaveDataManager().getPurchasedItem().isPurchased("英語対応セット"));

        // The store now reports this product id as bought, so the next buy flow succeeds.
        IabHelper.recordPurchase("velnotra_asuna_english_set");
        ((RadioButton) a.findViewById(R.id.radio_ooy_en)).performClick();
        buyInDialog(a);
        assertNotNull(a.getFragmentManager().findFragmentByTag("BUY_COMPLETION"));
        assertTrue(MyApplication.getSaveDataManager().getPurchasedItem().isPurchased("英語対応セット"));

        ((RadioButton) a.findViewById(R.id.radio_ooy_en)).performClick();
        // With the purchase saved, the click is accepted and the setting becomes 1.
        assertEquals(R.id.radio_ooy_en, ooy.getCheckedRadioButtonId());
        assertEquals(1, data.getOOYLocaleSetting());
    }
}
