/*
 * Builds a language settings screen with three radio groups: menu UI locale, subtitle language and
 * O.O.Y. display locale. Some options are paid items taken from mData's item list. Unpurchased
 * buttons carry their item row as a view tag and a dimmed background, and each change listener
 * checks that tag. When an option is not owned, the listener reverts the check and opens a buy
 * dialog instead of saving. Billing is set up in onResume through IabHelper, and an inventory
 * query then records owned SKUs, adds prices and titles to the rows and refreshes the buttons.
 * selectedItemInfo, the single mProgressDialog and the two billing flags tie these steps together.
 */
package com.velnotra.asuna.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.billing_util.IabHelper;
import com.velnotra.asuna.app.billing_util.IabResult;
import com.velnotra.asuna.app.billing_util.Inventory;
import com.velnotra.asuna.app.billing_util.Purchase;
import com.velnotra.asuna.app.common.Analyze;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.PurchaseInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageMenuActivity extends MenuActivityBase {

    /**
     * Each tag names both a FragmentManager tag and the branch that
     * LanguageMenuDialogFragment.onCreateDialog or showProgressDialog takes to build that dialog's
     * content.
     */
    private static final String BUY_ITEM_DIALOG = "BUY_ITEM_DIALOG";
    private static final String BUY_COMPLETION = "BUY_COMPLETION";
    private static final String NETWORK_ERROR_DIALOG = "NETWORK_ERROR_DIALOG";
    private static final String BUY_RESULT_ITEM_ALREADY_OWNED = "BUY_RESULT_ITEM_ALREADY_OWNED";
    private static final String ITEM_SET_NG_DIALOG = "ITEM_SET_NG_DIALOG";
    private static final String ITEM_SET_WAIT_DIALOG = "ITEM_SET_WAIT_DIALOG";
    private static final String WAITING_PURCHASE_COMPLETION_DIALOG = "WAITING_PURCHASE_COMPLETION_DIALOG";
    private static final String RESTORE_WAIT_DIALOG = "RESTORE_WAIT_DIALOG";
    private static final String RESTORE_TIMEOUT_DIALOG = "RESTORE_TIMEOUT_DIALOG";
    private static final String NON_ACCOUNT = "NON_ACCOUNT";

    /**
     * Given in seconds: showProgressDialog multiplies it by 1000, so the restore wait dialog times
     * out after 20 * 1000 = 20000 ms.
     */
    private final int TIME_OUT = 20;
    /**
     * Passed to launchPurchaseFlow; onActivityResult also clears the purchase wait dialog for this
     * code and for the subscription code.
     */
    private static final int REQUEST_CODE_PURCHASE_PREMIUM = 10001;
    private static final int REQUEST_CODE_PURCHASE_SUBSCRIPTION = 20001;
    /**
     * Passed as the last argument of launchPurchaseFlow in requestBilling.
     */
    private static final String EXTRA_CODE_PURCHASE_PREMIUM = "velnotra_asuna_function";

    private IabHelper mBillingHelper;
    /**
     * Set only when IabHelper setup succeeds and cleared in tearDownBilling; it blocks restore and
     * stops onResume from setting billing up twice.
     */
    private boolean mBillingSetup = false;
    /**
     * Becomes true only after the item-detail query finishes without error; the buy dialog shows
     * its buy button only while this is true.
     */
    private boolean mBillingItemSetup = false;
    /**
     * Read lazily on the first setupBilling call and kept for later setups; onDestroy clears it.
     */
    private String BILLING_PUBLIC_KEY = null;
    /**
     * Holds references to the ContentValues rows of mData's item list, so price and title put into
     * a row change that same object.
     */
    private ArrayList<ContentValues> itemArray = null;
    /**
     * Set by a radio listener just before the buy dialog opens; the dialog, sendPurchaseRequest
     * and the purchase listener all read it, the last one to match the returned SKU.
     */
    private ContentValues selectedItemInfo = null;

    /**
     * At most one progress dialog is tracked; showing a new one dismisses the current one first.
     */
    MyProgressDialogFragment mProgressDialog = null;

    private RadioGroup mRadioMenu = null;
    private RadioGroup mRadioSubtitle = null;
    private RadioGroup mRadioOoy = null;

    @Override
    protected MenuActivityBase.Header getHeader() {
        return new MenuActivityBase.Header(R.drawable.language_header, R.dimen.menu_language_header_width, R.dimen.menu_language_header_height);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.language_menu;
    }

    @Override
    protected void initUI() {
        mRadioMenu = (RadioGroup)findViewById(R.id.radiogroup_menu);
        // Locale.JAPAN is compared by reference, so any other Locale object checks the English
        // menu button.
        Locale locale = Common.getUILocale(this);

        int menuId = 0;
        if (Locale.JAPAN != locale) {
            menuId = 1;
        }
        if (menuId == 0) {
            mRadioMenu.check(R.id.radio_menu_jp);
        }
        else {
            mRadioMenu.check(R.id.radio_menu_en);
        }
        // The listener is attached after the initial check, so restoring the saved state fires no
        // save and no buy prompt; the same order is kept for the other two groups.
        mRadioMenu.setOnCheckedChangeListener(menuChangeListener);

        mRadioSubtitle = (RadioGroup)findViewById(R.id.radiogroup_subtitle);
        // Subtitle setting -1 means none, 0 Japanese and 1 English; any other stored value is
        // reset to -1 and saved before the none button is checked.
        int subtitleId = mData.getSubtitleSetting();
        if (subtitleId == -1) {
            mRadioSubtitle.check(R.id.radio_subtitle_non);
        }
        else if (subtitleId == 0) {
            mRadioSubtitle.check(R.id.radio_subtitle_jp);
        }
        else if (subtitleId == 1) {
            mRadioSubtitle.check(R.id.radio_subtitle_en);
        }
        else {
            mData.settingParameterInfo().setParam("subtitle_setting", -1);
            mData.saveBaseData(this);
            mRadioSubtitle.check(R.id.radio_subtitle_non);
        }
        mRadioSubtitle.setOnCheckedChangeListener(subtitleChangeListener);

        mRadioOoy = (RadioGroup)findViewById(R.id.radiogroup_ooy);
        // 0 checks Japanese; every other value checks English.
        int ooyId = mData.getOOYLocaleSetting();
        if (ooyId == 0) {
            mRadioOoy.check(R.id.radio_ooy_jp);
        }
        else {
            mRadioOoy.check(R.id.radio_ooy_en);
        }
        mRadioOoy.setOnCheckedChangeListener(ooyChangeListener);

        RadioButton menu_jp = (RadioButton)findViewById(R.id.radio_menu_jp);
        RadioButton menu_en = (RadioButton)findViewById(R.id.radio_menu_en);
        RadioButton subtitle_non = (RadioButton)findViewById(R.id.radio_subtitle_non);
        RadioButton subtitle_jp = (RadioButton)findViewById(R.id.radio_subtitle_jp);
        RadioButton subtitle_en = (RadioButton)findViewById(R.id.radio_subtitle_en);
        RadioButton ooy_jp = (RadioButton)findViewById(R.id.radio_ooy_jp);
        RadioButton ooy_en = (RadioButton)findViewById(R.id.radio_ooy_en);
        
	    // Below API 17 each radio button gets 40 dp of left padding, converted by density; at
	    // density 2.0 that is (int)(40 * 2.0) = 80 px.
	    if(Build.VERSION.SDK_INT < 17){
	    	float dpi = this.getResources().getDisplayMetrics().density;
	    	int paddingSize = (int)(40*dpi);
	    	menu_jp.setPadding(paddingSize, 0, 0, 0);
	    	menu_en.setPadding(paddingSize, 0, 0, 0);
	    	subtitle_non.setPadding(paddingSize, 0, 0, 0);
	    	subtitle_jp.setPadding(paddingSize, 0, 0, 0);
	    	subtitle_en.setPadding(paddingSize, 0, 0, 0);
	    	ooy_jp.setPadding(paddingSize, 0, 0, 0);
	    	ooy_en.setPadding(paddingSize, 0, 0, 0);
	    }
	    
        // Both flags start false so the onResume that follows creation runs setupBilling.
        mBillingSetup = false;
        mBillingItemSetup = false;

        // setItemList must run first, since updataItemView iterates itemArray, which is null until
        // it is filled.
        setItemList();
        updataItemView();
    }



    @Override
    protected void onResume() {
        super.onResume();

        // Setup is skipped without a network connection and retried on each later resume until it
        // succeeds.
        if(!mBillingSetup){
            if(Common.isNetworkConnected(getApplicationContext())){
                setupBilling();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Billing is torn down before the progress dialog and item rows are dropped, so no pending
        // billing callback is left with a live helper.
        tearDownBilling();

        removeProgressDialog("");
        mProgressDialog = null;

        BILLING_PUBLIC_KEY = null;
        if(itemArray != null){
            itemArray.clear();
            itemArray = null;
        }

        super.onDestroy();
    }
    
	@Override
	protected void onClickSwitch(int viewId) {
		// Nothing
		
	}
	
	/**
	 * 設定情報から購入済みのアイテムを取得し、表示に反映
	 */
    private void updataItemView() {
        // Only rows that contain the product-ID key are matched to views, through the view id name
        // stored under the tag key; getIdentifier returns 0 for an unknown name, and that row is
        // skipped.
        PurchaseInfo purchaseData = MyApplication.getSaveDataManager().getPurchasedItem();
        boolean isPurchased;

        Resources resource = this.getResources();
        for(ContentValues content : itemArray) {
            if(content.containsKey("|\u30d7\u30ed\u30c0\u30af\u30c8ID|")){
                int resourceId = resource.getIdentifier(content.getAsString("|\u30bf\u30b0|"), "id", getPackageName());
                if(resourceId != 0){

                    RadioButton soldview = (RadioButton)findViewById(resourceId);

                    isPurchased = purchaseData.isPurchased(content.getAsString("|\u30a2\u30a4\u30c6\u30e0\u540d|"));
                    updateItem(soldview, content, isPurchased);
                }
            }
        }
    }

    /**
     * An unpurchased button gets its row as the tag that the listeners look for, plus a
     * translucent black background (alpha 80 of 255). A purchased button loses the tag and becomes
     * transparent, so selecting it saves directly.
     */
    private void updateItem(RadioButton soldview, ContentValues content, boolean isPurchased){

        if(!isPurchased){
            soldview.setTag(R.string.tag_item_information, content);
            soldview.setBackgroundColor(Color.argb(80, 0 , 0, 0));
        }
        else{
            soldview.setTag(R.string.tag_item_information, null);
            soldview.setBackgroundColor(Color.argb(0, 0 , 0, 0));
        }
    }

    /**
     * Counts an item as usable when its product ID is the empty string or when PurchaseInfo
     * reports its item name as purchased.
     */
    private boolean itemPurchase(ContentValues item){
        PurchaseInfo purchaseData = MyApplication.getSaveDataManager().getPurchasedItem();
        boolean purchase = false;
        if(item.getAsString("|\u30d7\u30ed\u30c0\u30af\u30c8ID|").equals("")){
            purchase = true;
        }
        else if(purchaseData.isPurchased(item.getAsString("|\u30a2\u30a4\u30c6\u30e0\u540d|"))){
            purchase = true;
        }

        return purchase;
    }



    //---------------------------------------
    //　購入処理
    //---------------------------------------

    /**
     * 購入処理
     */
    private void setItemPurchase(String productId) {
        // Maps the SKU to an item name and stores a count of 1 whether or not the entry existed,
        // so recording the same purchase twice leaves the count at 1; the result is then saved
        // through mData.
        PurchaseInfo purchaseData = MyApplication.getSaveDataManager().getPurchasedItem();
        String itemname = MyApplication.getDataManager().otherProductIDToItemName(productId);
        if (purchaseData.hasItem(itemname)) {
            purchaseData.setNumPurchased(itemname, 1);
        } else {
            purchaseData.addItem(itemname, 1);
        }
        mData.saveBaseData(this);
    }

    /**
     * Billing処理のセットアップ
     */
    private void setupBilling() {

        if (!mBillingSetup) {
            // Reads bytes from "item/key" with the package name's hash code and turns them into a
            // UTF-8 string that is passed to IabHelper as its key.
            if (BILLING_PUBLIC_KEY == null) {
                try {
                    byte data[] = Analyze.readScrambleData(this, "item/key",
                            getApplicationContext().getPackageName().hashCode());
                    BILLING_PUBLIC_KEY = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            mBillingHelper = new IabHelper(this, BILLING_PUBLIC_KEY);
            // Setup is asynchronous. On failure mBillingSetup stays false, so the next onResume
            // tries again; on success the item wait dialog is shown before the inventory query
            // starts.
            mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d("billing", "Setup finished.");
                    if (result.isFailure()) {
                        return;
                    }

                    mBillingSetup = true;
                    Log.d("billing", "Setup successful. Querying inventory.");
                    showProgressDialog(ITEM_SET_WAIT_DIALOG);

                    getInventory();
                }
            });
        }
    }

    /**
     * Disposes the helper if there is one and clears the setup flag, so a later setupBilling
     * builds a fresh helper.
     */
    private void tearDownBilling() {
        if (mBillingHelper != null) {
            mBillingHelper.dispose();
        }
        mBillingHelper = null;
        mBillingSetup = false;
    }

    /**
     * Handles the detail query that getInventory starts. For each row with a non-empty product ID
     * that has details, an owned SKU is recorded as purchased, and the price and title are stored
     * under resource-string keys that setBuyDialogView reads. Any exception, including a null
     * product ID, shows the item failure dialog and leaves mBillingItemSetup false, which keeps
     * the buy button hidden.
     */
    private IabHelper.QueryInventoryFinishedListener mGetItemListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                removeProgressDialog(ITEM_SET_WAIT_DIALOG);
                showDialogFragment(ITEM_SET_NG_DIALOG);
            } else {
                try {
                    for(int i = 0; i < itemArray.size(); i++){
                        String productid = itemArray.get(i).getAsString("|\u30d7\u30ed\u30c0\u30af\u30c8ID|");
                        if(!productid.equals("")){
                            if(inventory.hasDetails(productid)){
                                boolean isPurchase = inventory.hasPurchase(productid);
                                if(isPurchase){
                                    setItemPurchase(productid);
                                }
                                String price = inventory.getSkuDetails(productid).getPrice();
                                String name = inventory.getSkuDetails(productid).getTitle();

                                itemArray.get(i).put(LanguageMenuActivity.this.getString(R.string.purchase_json_price), price);
                                itemArray.get(i).put(LanguageMenuActivity.this.getString(R.string.purchase_json_name), name);
                            }
                        }
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                    removeProgressDialog(ITEM_SET_WAIT_DIALOG);
                    showDialogFragment(ITEM_SET_NG_DIALOG);
                    return;
                }

                // Buttons are refreshed before the flag is raised, so the tags already reflect the
                // owned items when buying is enabled.
                updataItemView();

                removeProgressDialog(ITEM_SET_WAIT_DIALOG);
                mBillingItemSetup = true;
            }
        }
    };

    /**
     * Collects every non-empty product ID and asks for details with the first argument true, so
     * prices and titles arrive in the inventory. If the list cannot be built, the wait dialog is
     * removed and no query runs.
     */
    private void getInventory(){

       List<String> additionalSkuList = new ArrayList<String>();
       try {
           for(int i = 0; i < itemArray.size(); i++){
               ContentValues value = itemArray.get(i);
               if(!value.getAsString("|\u30d7\u30ed\u30c0\u30af\u30c8ID|").equals("")){
                   additionalSkuList.add(itemArray.get(i).getAsString("|\u30d7\u30ed\u30c0\u30af\u30c8ID|"));
               }
           }
       }
        catch(Exception e){
            e.printStackTrace();
            removeProgressDialog(ITEM_SET_WAIT_DIALOG);
            return;
        }
       mBillingHelper.queryInventoryAsync(true, additionalSkuList, mGetItemListener);
    }

    /**
     * Handles the restore query. The wait dialog, and with it the pending timeout, is removed
     * before the result is checked. A failure does nothing more; otherwise each row's SKU found in
     * the purchases is recorded and the buttons are refreshed.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            removeProgressDialog(RESTORE_WAIT_DIALOG);
            if (result.isFailure()) {
                return;
            } else {
                for(int i = 0; i < itemArray.size(); i++){

                    String productid = itemArray.get(i).getAsString("|\u30d7\u30ed\u30c0\u30af\u30c8ID|");
                    boolean isPurchase = inventory.hasPurchase(productid);
                    if(isPurchase){
                        setItemPurchase(productid);
                    }
                }
                updataItemView();
            }
        }
    };

    /**
     * Does nothing until setup has succeeded. Showing RESTORE_WAIT_DIALOG also arms the timeout
     * that may later offer a retry through this same method.
     */
    final void restore(){
        if (!mBillingSetup) {
            return;
        }
        try {
            showProgressDialog(RESTORE_WAIT_DIALOG);
            mBillingHelper.queryInventoryAsync(mGotInventoryListener);
        } catch ( Exception e) {
            removeProgressDialog(RESTORE_WAIT_DIALOG);
            return;
        }
    }

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        // On failure the wait dialog is removed, and only response 7 opens a dialog. On success
        // the purchase is recorded only when its SKU matches selectedItemInfo's product ID; a
        // mismatch leaves the wait dialog for onActivityResult to clear.
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {
            if (result.isFailure()) {
                int resId = result.getResponse();
                removeProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
                // 7: item already owned
                if(resId == 7){
                    showDialogFragment(BUY_RESULT_ITEM_ALREADY_OWNED);
                }
            } else {
                if (purchase.getSku().equals(selectedItemInfo.getAsString("|\u30d7\u30ed\u30c0\u30af\u30c8ID|"))) {
                    removeProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
                    setItemPurchase(purchase.getSku());
                    showDialogFragment(BUY_COMPLETION);
                    updataItemView();
                }
            }
        }
    };

    /*
     * 購入リクエストを送信する
     * 向こうがわからのレスポンスが返ってくるまでにタイムラグがあるため、その間待ち状態にする
     */
    final boolean sendPurchaseRequest() {

        // The wait dialog is shown before the purchase flow starts because the store's answer
        // comes later. If launching throws, the dialog is removed again. Without a network only
        // the network error dialog appears, and false is returned on every path.
        if (Common.isNetworkConnected(getApplicationContext())) {
            showProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);

            try {
                String productId = selectedItemInfo.getAsString("|\u30d7\u30ed\u30c0\u30af\u30c8ID|");
                requestBilling(productId);
            } catch ( Exception e) {
                removeProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
            }
        }
        else {
            showDialogFragment(NETWORK_ERROR_DIALOG);
        }

        return false;
    }

    protected void requestBilling(String productId) {
        // REQUEST_CODE_PURCHASE_PREMIUM lets onActivityResult route the store's answer back to the
        // helper and on to mPurchaseFinishedListener.
        mBillingHelper.launchPurchaseFlow(this, productId, REQUEST_CODE_PURCHASE_PREMIUM,
                mPurchaseFinishedListener, EXTRA_CODE_PURCHASE_PREMIUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper consumes results for its own request and invokes the purchase listener; other
        // results go to the superclass. In both cases the wait dialog is removed afterwards for
        // either purchase code.
        if (!mBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        if(requestCode == REQUEST_CODE_PURCHASE_PREMIUM){
            removeProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
        }
        else if(requestCode == REQUEST_CODE_PURCHASE_SUBSCRIPTION) {
            removeProgressDialog(WAITING_PURCHASE_COMPLETION_DIALOG);
        }
    }

    //---------------------------------------
    //　アイテムリソースの準備
    //---------------------------------------

    /**
     * アイテムリストをarrayに読み出す
     */
    private void setItemList(){

        // Drops any previous list and rebuilds itemArray from the current rows in
        // mData.getOtherItemList().data.
        if(itemArray != null){
            itemArray.clear();
            itemArray = null;
        }

        ArrayList<ContentValues> value = mData.getOtherItemList().data;
        itemArray = new ArrayList<ContentValues>();
        for(ContentValues cv : value){
            itemArray.add(cv);
        }
    }

    //---------------------------------------
    //　ダイアログ表示系
    //---------------------------------------

    /**
     * 通信中のインジケータを表示
     */
    protected void showProgressDialog(String tag) {

        // Only the three known tags get a message, and any other tag gives an empty one. Only
        // RESTORE_WAIT_DIALOG arms the timeout.
        String dialogMessage = "";
        if(WAITING_PURCHASE_COMPLETION_DIALOG.equals(tag)){
            dialogMessage = getString(R.string.purchase_wait_message);
        }
        else if(RESTORE_WAIT_DIALOG.equals(tag)){
            dialogMessage = getString(R.string.restore_wait_message);
            setTimeout(RESTORE_WAIT_DIALOG, TIME_OUT*1000);
        }
        else if(ITEM_SET_WAIT_DIALOG.equals(tag)){
            dialogMessage = getString(R.string.purchase_itemlist_wait_message);
        }


        if(mProgressDialog != null && mProgressDialog.getDialog() != null){
            mProgressDialog.getDialog().dismiss();
            mProgressDialog = null;
        }

        mProgressDialog = new MyProgressDialogFragment();
        // The tag goes into the fragment's arguments; mRemoveDialog later reads it back under
        // "tag" to decide whether the timeout still applies.
        mProgressDialog = MyProgressDialogFragment.newInstance(tag, "", dialogMessage);
        mProgressDialog.show(getFragmentManager(), "progress");
    }

    /**
     * 通信中のインジケータを削除
     */
    protected void removeProgressDialog(String tag) {
        // The tag argument is not read: whichever progress dialog is current is dismissed, and any
        // pending timeout is cancelled with it.
        if(mProgressDialog != null) {
            mHandler.removeCallbacks(mRemoveDialog);
            if(mProgressDialog.getDialog() != null) {
                mProgressDialog.getDialog().dismiss();
            }
            mProgressDialog = null;
        }
    }

    /**
     * A new fragment is created on each call, and the tag given to show decides its content in
     * onCreateDialog.
     */
    protected void showDialogFragment(String tag) {
        FragmentManager fm = getFragmentManager();
        LanguageMenuDialogFragment dialog = new LanguageMenuDialogFragment();
        dialog.show(fm, tag);
    }

    /**
     * Dialogのインスタンス
     */
    public static class LanguageMenuDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final LanguageMenuActivity a = (LanguageMenuActivity)getActivity();
            final AlertDialog.Builder dialog = new AlertDialog.Builder(a);

            final String tag = getTag();
            if(BUY_ITEM_DIALOG.equals(tag)){
                View mainLayout = View.inflate(a, R.layout.other_menu_dialog, null);

                a.setBuyDialogView(a.selectedItemInfo, mainLayout);

                dialog.setView(mainLayout)
                        .setPositiveButton(R.string.message_close, null);

                // The buy button goes on the negative slot and appears only after item details
                // have loaded, so a purchase is never launched before prices are known.
                if(a.mBillingItemSetup){
                    dialog
                            .setNegativeButton(R.string.costume_item_buy, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    a.sendPurchaseRequest();
                                }
                            });
                }
            }
            else if(BUY_COMPLETION.equals(tag)){
                dialog
                        .setMessage(a.buyCompletionMessage(a.selectedItemInfo))
                        .setPositiveButton(R.string.message_positive, null);
            }
            else if(NON_ACCOUNT.equals(getTag())){
                dialog.setTitle(R.string.network_error_dialog_title)
                        .setMessage(R.string.account_error_dialog_message)
                        .setPositiveButton(R.string.message_ok, null);
            }
            else if(NETWORK_ERROR_DIALOG.equals(getTag())){
                dialog.setTitle(R.string.network_error_dialog_title)
                        .setMessage(R.string.network_error_dialog_message)
                        .setPositiveButton(R.string.message_ok, null);
            }
            else if(RESTORE_TIMEOUT_DIALOG.equals(getTag())){
                // Retry calls restore again, which shows a new wait dialog and re-arms the
                // 20-second timeout.
                dialog.setMessage(getString(R.string.restore_timeout_message))
                        .setPositiveButton(R.string.restore_timeout_retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                a.restore();
                            }
                        })
                        .setNegativeButton(R.string.restore_timeout_end, null);
            }

            return dialog.create();
        }
    }

    /**
     * Formats the completion text with the item name read from the row; a null row gives a null
     * message.
     */
    private String buyCompletionMessage(ContentValues info){
        String message = null;
        if(info != null){
            String buyCompletionFormula = getString(R.string.purchase_other_bayinfo);
            message = String.format(buyCompletionFormula, info.getAsString(getString(R.string.purchase_item_name)));
        }
        return message;
    }

    /**
     * Built with the activity, so mRemoveDialog runs on the thread that created the activity.
     */
    private Handler mHandler = new Handler();
    private String mTimeoutDialogTag = "";
    /**
     * Acts only if a progress dialog is still showing, its "tag" argument equals the armed tag,
     * and that tag is RESTORE_WAIT_DIALOG. It then swaps in the timeout dialog and clears the
     * armed tag so it cannot fire twice.
     */
    private Runnable mRemoveDialog = new Runnable() {
        @Override
        public void run() {
            if(mProgressDialog != null && mProgressDialog.getDialog().isShowing()){
                if(mTimeoutDialogTag.equals(mProgressDialog.getArguments().getString("tag"))){
                    if(mTimeoutDialogTag.equals(RESTORE_WAIT_DIALOG)){
                        removeProgressDialog("");
                        showDialogFragment(RESTORE_TIMEOUT_DIALOG);
                        mTimeoutDialogTag = "";
                    }
                }
            }
        }
    };

    /**
     * Only one timeout can be pending at a time, because arming a new one cancels the previous
     * callback first.
     */
    public void setTimeout(String dialogTag, long timeout){
        mTimeoutDialogTag = dialogTag;
        mHandler.removeCallbacks(mRemoveDialog);
        mHandler.postDelayed(mRemoveDialog, timeout);
    }

    private void setBuyDialogView(ContentValues info, View view){
        String price;
        // Uses the price from the inventory when it has been stored, or else the no-price string.
        // The description key takes priority over the item's own description.
        if(info != null){
            TextView name = (TextView)view.findViewById(R.id.d_text_costume_name);
            TextView text = (TextView)view.findViewById(R.id.d_text_costume_text);
            TextView priceView = (TextView)view.findViewById(R.id.d_text_costume_price);

            price = new String();
            if(info.containsKey(getString(R.string.purchase_json_price))){
                price = info.getAsString(getString(R.string.purchase_json_price));
            }
            else{
                price = getString(R.string.purchase_price_non);
            }

            name.setText(info.getAsString(getString(R.string.item_data_show_name)));

            if(info.containsKey(getString(R.string.purchase_json_description))){
                text.setText(info.getAsString(getString(R.string.purchase_json_description)));
            }
            else {
                // UI locale ID 0 shows the row's description. Any other locale shows four
                // concatenated English info strings when one escaped key of the row equals one
                // escaped value, and the description otherwise.
                if (Common.getUILocaleID(getApplicationContext()) == 0) {
                    text.setText(info.getAsString(getString(R.string.item_data_show_description)));
                } else {
                    if (info.getAsString("|\u89e3\u653e\u6761\u4ef6\u30a2\u30a4\u30c6\u30e0|").equals("\u82f1\u8a9e\u5bfe\u5fdc\u30bb\u30c3\u30c8")) {
                        String message = getString(R.string.en_subtitle_purchase_info_1);
                        message += getString(R.string.en_subtitle_purchase_info_2);
                        message += getString(R.string.en_subtitle_purchase_info_3);
                        message += getString(R.string.en_subtitle_purchase_info_4);
                        text.setText(message);
                    } else {
                        text.setText(info.getAsString(getString(R.string.item_data_show_description)));
                    }
                }
            }
            priceView.setText(price);
        }
    }

    /*
     * ラジオボタン処理系
     */
    // メニュー表示言語設定
    private RadioGroup.OnCheckedChangeListener menuChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton button = (RadioButton)findViewById(checkedId);
            Object info = button.getTag(R.string.tag_item_information);
            if (info != null) {
                if (info instanceof ContentValues) {
                    selectedItemInfo = (ContentValues)info;
                    boolean isBuy = itemPurchase(selectedItemInfo);
                    if(!isBuy){
                        Locale uiLocale = Common.getUILocale(LanguageMenuActivity.this);
                        if(Locale.JAPAN == uiLocale){
                            // This setChecked fires the listener again for the reverted button. If
                            // that button has no tag, its case in the switch below runs and saves
                            // the locale that is already active.
                            RadioButton ooy_jp = (RadioButton)findViewById(R.id.radio_menu_jp);
                            ooy_jp.setChecked(true);
                        }
                        else{
                            RadioButton ooy_en = (RadioButton)findViewById(R.id.radio_menu_en);
                            ooy_en.setChecked(true);
                        }

                        showDialogFragment(BUY_ITEM_DIALOG);
                        return;
                    }
                }
            }
            switch(checkedId){
                case R.id.radio_menu_jp:
                    // Sets Japanese as the UI locale, raises Common's static recreate flags for
                    // the top menu and the background change menu, and saves.
                    Common.setUILocale(getApplicationContext(), Locale.JAPAN, true);
                    Common.isToBeRecreateTopMenu = true;
                    Common.isToBeRecreateBGChangeMenu = true;
                    mData.saveBaseData(LanguageMenuActivity.this);
                    break;

                case R.id.radio_menu_en:
                    Common.setUILocale(getApplicationContext(), Locale.US, true);
                    Common.isToBeRecreateTopMenu = true;
                    Common.isToBeRecreateBGChangeMenu = true;
                    mData.saveBaseData(LanguageMenuActivity.this);
                    break;
                default:
                    break;
            }
        }
    };


    // 字幕言語設定
    private RadioGroup.OnCheckedChangeListener subtitleChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton button = (RadioButton)findViewById(checkedId);
            Object info = button.getTag(R.string.tag_item_information);
            if (info != null) {
                if (info instanceof ContentValues) {
                    selectedItemInfo = (ContentValues)info;
                    boolean isBuy = itemPurchase(selectedItemInfo);
                    if(!isBuy){
                        int oooInt = mData.getSubtitleSetting();
                        if(oooInt == -1) {
                            RadioButton ooy_non = (RadioButton)findViewById(R.id.radio_subtitle_non);
                            ooy_non.setChecked(true);
                        }
                        else if(oooInt == 0){
                            RadioButton ooy_jp = (RadioButton)findViewById(R.id.radio_subtitle_jp);
                            ooy_jp.setChecked(true);
                        }
                        else{
                            RadioButton ooy_en = (RadioButton)findViewById(R.id.radio_subtitle_en);
                            ooy_en.setChecked(true);
                        }
                        showDialogFragment(BUY_ITEM_DIALOG);
                        return;
                    }
                }
            }
            switch(checkedId){
                case R.id.radio_subtitle_non:
                    mData.settingParameterInfo().setParam("subtitle_setting", -1);
                    mData.saveBaseData(LanguageMenuActivity.this);
                    break;
                case R.id.radio_subtitle_jp:
                    mData.settingParameterInfo().setParam("subtitle_setting", 0);
                    mData.saveBaseData(LanguageMenuActivity.this);
                    break;
                case R.id.radio_subtitle_en:
                    mData.settingParameterInfo().setParam("subtitle_setting", 1);
                    mData.saveBaseData(LanguageMenuActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    // O.O.Y.表示言語設定
    private RadioGroup.OnCheckedChangeListener ooyChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton button = (RadioButton)findViewById(checkedId);
            Object info = button.getTag(R.string.tag_item_information);
            if (info != null) {
                if (info instanceof ContentValues) {
                    selectedItemInfo = (ContentValues)info;
                    boolean isBuy = itemPurchase(selectedItemInfo);
                    if(!isBuy){
                        int oooInt = mData.getOOYLocaleSetting();
                        if(oooInt == 0){
                            RadioButton ooy_jp = (RadioButton)findViewById(R.id.radio_ooy_jp);
                            ooy_jp.setChecked(true);
                        }
                        else{
                            RadioButton ooy_en = (RadioButton)findViewById(R.id.radio_ooy_en);
                            ooy_en.setChecked(true);
                        }
                        showDialogFragment(BUY_ITEM_DIALOG);
                        return;
                    }
                }
            }
            switch(checkedId){
                case R.id.radio_ooy_jp:
                    mData.settingParameterInfo().setParam("ooy_locale_setting", 0);
                    mData.saveBaseData(LanguageMenuActivity.this);
                    break;
                case R.id.radio_ooy_en:
                    mData.settingParameterInfo().setParam("ooy_locale_setting", 1);
                    mData.saveBaseData(LanguageMenuActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

}
