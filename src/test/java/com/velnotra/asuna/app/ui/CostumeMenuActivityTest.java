/*
 * Tests the costume menu with a DataManager loaded before each test and a recording SoundPlayer in
 * place of the BGM player, so voices are captured as asset paths. Helpers start the activity, find
 * the eight item tiles by position, fetch dialog fragments after draining the looper, and search
 * the main screen's view tree for the model id a LAppView's manager holds. The tests cover a free
 * costume change carried back to the main screen, a voice played through the real player, a
 * purchase that completes only once the store holds one, page contents, and the private itemStatus
 * codes reached by reflection. tearDown clears recorded purchases.
 */
package com.velnotra.asuna.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draratro.csx.sagent.client.ooy_manager.OoyClientManager;
import com.draratro.csx.sagent.client.service.ClientManagerService;
import com.velnotra.asuna.Host;
import com.velnotra.asuna.R;
import com.velnotra.asuna.VelnotraAsunaMainActivity;
import com.velnotra.asuna.app.LAppLive2DManager;
import com.velnotra.asuna.app.LAppView;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.billing_util.IabHelper;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.SoundPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CostumeMenuActivityTest {
    /**
     * Paths given to the recording player, in the order played; tests read the last one.
     */
    private final List<String> played = new ArrayList<String>();
    private DataManager data;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        data = MyApplication.getDataManager();
        data.create(app, false);
        // Replaces the shared BGM player for each test. soundPlay only records the path, so
        // nothing is actually played.
        MyApplication.getCommon().m_SPBgm = new SoundPlayer() {
            @Override
            public void soundPlay(Context c, String path, float volume, MediaPlayer.OnCompletionListener l) {
                played.add(path);
            }
        };
    }

    @After
    public void tearDown() {
        // Clears purchases recorded through IabHelper so the next test starts with none.
        IabHelper.clearPurchases();
    }

    private CostumeMenuActivity start() {
        return start(null);
    }

    private CostumeMenuActivity start(Intent intent) {
        // setup runs create, start and resume; idling the main looper then runs whatever the
        // activity posted while starting.
        ActivityController<CostumeMenuActivity> c = Robolectric.buildActivity(CostumeMenuActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return c.get();
    }

    /** The tile of the page's n-th item (0-based). */
    private static FrameLayout tile(Activity a, int n) {
        int[] ids = { R.id.costume_item_01, R.id.costume_item_02, R.id.costume_item_03, R.id.costume_item_04,
                R.id.costume_item_05, R.id.costume_item_06, R.id.costume_item_07, R.id.costume_item_08 };
        // n must be 0 to 7; any other value throws ArrayIndexOutOfBoundsException.
        return (FrameLayout) a.findViewById(ids[n]);
    }

    private static DialogFragment dialog(Activity a, String tag) {
        // Fragment transactions are committed later, so the looper is drained before the lookup.
        // The result is null if no fragment has the tag.
        ShadowLooper.idleMainLooper();
        return (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
    }

    /** The model id the main screen's Live2D stand-in shows. */
    private static int shownModel(View v) throws Exception {
        // The model id is held by LAppView's private manager field, which is read here by
        // reflection.
        if (v instanceof LAppView) {
            Field f = LAppView.class.getDeclaredField("manager");
            f.setAccessible(true);
            return ((LAppLive2DManager) f.get(v)).getModelID();
        }
        // Searches children depth-first. The first LAppView found wins, and -1 means the subtree
        // has none.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                int id = shownModel(((ViewGroup) v).getChildAt(i));
                if (id >= 0) {
                    return id;
                }
            }
        }
        return -1;
    }

    @Test
    public void changingAFreeCostumeReturnsChangeCostumeAndTheMainScreenFollows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Answers a bind of OoyClientManager's service intent with a real ClientManagerService
        // binder, so the main activity can connect.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(OoyClientManager.serviceIntent(app),
                new ComponentName(app, ClientManagerService.class),
                Robolectric.buildService(ClientManagerService.class).create().get().onBind(null));
        VelnotraAsunaMainActivity main = Robolectric.buildActivity(VelnotraAsunaMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Model 0 is the costume shown at start.
        assertEquals(0, shownModel(main.getWindow().getDecorView()));

        // Started for a result so the costume menu's reply can be fed back to the main screen
        // below.
        main.startActivityForResult(new Intent(main, CostumeMenuActivity.class), 101);
        Intent opened = shadowOf(main).getNextStartedActivity();
        CostumeMenuActivity a = start(opened);
        tile(a, 1).performClick();  // 私服, free
        // Tapping a tile plays its voice first; tile 1's voice is item_voice_02.
        assertEquals("sounds/item_voice_02.ogg", played.get(played.size() - 1));
        DialogFragment d = dialog(a, "CHANGE_COSTUME_DIALOG");
        d.getDialog().findViewById(R.id.d_btn_change).performClick();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("costume_change_00", shadowOf(a).getResultIntent().getStringExtra("change_costume"));
        DataManager reloaded = new DataManager();
        reloaded.create(app, false);
        // A fresh DataManager created from storage shows that model 1 was saved, not just held in
        // memory.
        assertEquals(1, reloaded.modelID());

        // Delivers the costume menu's result to the main screen, whose LAppView must then show
        // model 1.
        shadowOf(main).receiveResult(opened,
                shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals(1, shownModel(main.getWindow().getDecorView()));
    }

    @Test
    public void anItemsVoicePlaysFromTheAssetsWhenItsTileIsTapped() throws Exception {
        Host.tellSounds();
        MyApplication.getCommon().m_SPBgm = new SoundPlayer();  // the app's own player, not setUp's recorder
        TopMenuActivity top = Screens.open(Screens.startMain(), R.id.btn_mainmenu);
        CostumeMenuActivity a = Screens.open(top, R.id.btn_costume_menu);

        tile(a, 1).performClick();  // 私服
        Host.run(100);
        SoundPlayer voice = MyApplication.getCommon().m_SPBgm;
        assertTrue(voice.isSoundPlay());
        // The real player must have been handed the asset path as its data source.
        assertEquals(DataSource.toDataSource("sounds/item_voice_02.ogg"), shadowOf(Host.mediaPlayer(voice)).getDataSource());
    }

    @Test
    public void aBuyStaysUnpaidUntilTheStoreHoldsAPurchase() {
        CostumeMenuActivity a = start();
        FrameLayout pajamas = tile(a, 2);  // パジャマ, velnotra_asuna_costume_01
        TextView price = (TextView) pajamas.findViewById(R.id.text_item_price);
        // An unbought item's tile shows its store price.
        assertEquals("￥240", price.getText().toString());

        pajamas.performClick();
        // With no purchase in the store, the buy button leaves the item unbought, opens no
        // completion dialog and keeps the price shown.
        dialog(a, "BUY_ITEM_DIALOG").getDialog().findViewById(R.id.d_btn_get_purchase).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(MyApplication.getSaveDataManager().getPurchasedItem().isPurchased("パジャマ"));
        assertNull(a.getFragmentManager().findFragmentByTag("BUY_COMPLETION"));
        assertEquals(View.VISIBLE, price.getVisibility());

        // Records a purchase of that product id. The same taps now mark the item bought, show
        // BUY_COMPLETION, hide the price and label the tile as in use.
        IabHelper.recordPurchase("velnotra_asuna_costume_01");
        pajamas.performClick();
        dialog(a, "BUY_ITEM_DIALOG").getDialog().findViewById(R.id.d_btn_get_purchase).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MyApplication.getSaveDataManager().getPurchasedItem().isPurchased("パジャマ"));
        assertNotNull(a.getFragmentManager().findFragmentByTag("BUY_COMPLETION"));
        assertEquals(View.GONE, price.getVisibility());
        assertEquals(a.getString(R.string.costume_list_item_use),
                ((TextView) pajamas.findViewById(R.id.text_item_state)).getText().toString());
    }

    /** The names of the items on the tiles the page shows. */
    private static List<String> shownNames(Activity a) {
        List<String> names = new ArrayList<String>();
        // Hidden tiles are skipped, so a short last page lists fewer than eight names. Each
        // visible tile's tag holds its item's ContentValues.
        for (int n = 0; n < 8; n++) {
            if (tile(a, n).getVisibility() == View.VISIBLE) {
                names.add(((ContentValues) tile(a, n).getTag(R.string.tag_item_information)).getAsString("|アイテム名|"));
            }
        }
        return names;
    }

    @Test
    public void aPageShowsOnlyItsOwnItemsAndNoFriendCostume() {
        CostumeMenuActivity a = Screens.open(Screens.open(Screens.startMain(), R.id.btn_mainmenu), R.id.btn_costume_menu);
        assertFalse(shownNames(a).contains("初期装備"));
        assertFalse(shownNames(a).contains("ウェディングドレス"));
        a.findViewById(R.id.btn_page_next).performClick();
        // The second page holds exactly these three items, in tile order.
        assertEquals(Arrays.asList("メイド服", "ボイスセット", "スタンプ帳"), shownNames(a));
    }

    private static short status(CostumeMenuActivity a, ContentValues cv) throws Exception {
        // itemStatus is private, so it is called by reflection, and its short result comes back
        // boxed as a Short.
        Method m = CostumeMenuActivity.class.getDeclaredMethod("itemStatus", ContentValues.class);
        m.setAccessible(true);
        return (Short) m.invoke(a, cv);
    }

    private ContentValues item(String name) {
        for (ContentValues cv : data.getItemList().data) {
            if (name.equals(cv.getAsString("|アイテム名|"))) {
                return cv;
            }
        }
        // Fails with the missing item's name instead of passing null into itemStatus.
        throw new AssertionError(name);
    }

    @Test
    public void itemStatusRules() throws Exception {
        CostumeMenuActivity a = start();
        // model 0 (制服) is worn; only costumes can be worn
        assertEquals(2, status(a, item("制服")));
        assertEquals(1, status(a, item("私服")));
        assertEquals(1, status(a, item("スタンプ帳")));
        // not implemented wins over a product id
        assertEquals(4, status(a, item("メイド服")));
        // on sale with a store price, private without one
        assertEquals(3, status(a, item("水着")));
        // A copy, so removing the price leaves the shared item list untouched for later lookups.
        ContentValues unlisted = new ContentValues(item("水着"));
        unlisted.remove(a.getString(R.string.purchase_json_price));
        assertEquals(5, status(a, unlisted));
        // beta items only for beta testers
        assertEquals(0, status(a, item("サンタ服")));
        // The flag is read from this same DataManager, so setting it moves サンタ服 from status 0 to
        // 1.
        data.settingFlagInfo().setFlag("flag_beta_tester", true);
        assertEquals(1, status(a, item("サンタ服")));
        // bought locally
        MyApplication.getSaveDataManager().getPurchasedItem().addItem("浴衣", 1);
        assertEquals(1, status(a, item("浴衣")));
    }
}
