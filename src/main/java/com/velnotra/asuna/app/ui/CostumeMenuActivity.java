/*
 * Shows purchasable items, mostly costumes, as a paged grid of eight slots. Slots are filled from
 * the item list in mData and from a scrambled menu JSON that names each page's items. Each slot's
 * look and its click dialog come from itemStatus, which combines the item's fields, the saved
 * purchase record, the beta flag and the currently worn model. In-app billing is set up on resume
 * when the device is online; the inventory query then writes store prices, titles and descriptions
 * into the shared item ContentValues, records owned items and redraws the grid. A click stores the
 * item in selectedItemInfo and opens a BillingDialogFragment whose fragment tag picks its content.
 * That dialog calls back to buy, restore or change costume, and a costume change saves the model
 * ID and finishes the activity with a result intent.
 */
package com.velnotra.asuna.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velnotra.asuna.app.common.ResourceJson;
import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives MenuActivityBase its header, base and content layouts, UI setup and page-button handling
 * through the overridden hooks; the rest of the class is billing, dialogs and slot drawing.
 */
public class CostumeMenuActivity extends MenuActivityBase {

    /**
     * requestBilling and requestBillingSubscription pass these request codes and extras to
     * IabHelper, and onActivityResult compares the returned request code with them to dismiss the
     * purchase wait dialog.
     */
    private static final int REQUEST_CODE_PURCHASE_PREMIUM = 10001;
    private static final String EXTRA_CODE_PURCHASE_PREMIUM = "velnotra_asuna_item";
    private static final int REQUEST_CODE_PURCHASE_SUBSCRIPTION = 20001;
    private static final String EXTRA_CODE_PURCHASE_SUBSCRIPTION = "velnotra_asuna_subscription";

    /**
     * Slot index i on a page maps to the view ID at index i, so the order of this array is the
     * order in which items fill the page.
     */
    private static final int[] mIconViewName = {
        R.id.costume_item_01, R.id.costume_item_02, R.id.costume_item_03, R.id.costume_item_04,
        R.id.costume_item_05, R.id.costume_item_06, R.id.costume_item_07, R.id.costume_item_08
    };

    /**
     * With eight IDs this gives eight slots per page, and it bounds both loops in updataItemView.
     */
    private static final int ITEM_ICON_SHOW_MAX = mIconViewName.length;

    /**
     * Values returned by itemStatus; itemStatus starts from 0, which matches none of these and
     * stays 0 for a beta item when the beta flag is off.
     */
    private static final short ITEM_STATUS_USE = 1;
    private static final short ITEM_STATUS_WEAR = 2;
    private static final short ITEM_STATUS_NO_USE = 3;
    private static final short ITEM_STATUS_COMING_SOON = 4;
    private static final short ITEM_STATUS_PRIVATE = 5;

    /**
     * A new helper is created on each setupBilling call and disposed in tearDownBilling.
     */
    private IabHelper mBillingHelper;
    private String BILLING_PUBLIC_KEY = null;
    /**
     * mBillingSetup turns true only after a successful IabHelper setup; it gates restore and stops
     * onResume from setting up again. mBillingItemSetup turns true only after the price query
     * succeeds, and BUY_ITEM_DIALOG wires its purchase button only when it is true.
     */
    private boolean mBillingSetup = false;
    private boolean mBillingItemSetup = false;
    /**
     * Holds the same ContentValues objects as mData's item list, not copies, so the prices written
     * by mGetItemListener are seen wherever those objects are read.
     */
    private ArrayList<ContentValues> itemArray = null;
    /**
     * Set by itemClickListener before any item dialog is shown, and read by the dialogs,
     * sendPurchaseRequest and mPurchaseFinishedListener.
     */
    ContentValues selectedItemInfo = null; // 選択されたアイテムの情報
    /**
     * Chooses the reminder variants of the "change_costume" result strings in changeCostume and
     * changePurchaseCostume.
     */
    private boolean mbNightReminderMode = false;

    /**
     * At most one progress dialog is held at a time; showProgressDialog dismisses the previous one
     * before creating a new one.
     */
    MyProgressDialogFragment mProgressDialog = null;

    /**
     * mMaxPage equals the number of menu pages once setItemList has run, and mShowPage is a
     * zero-based index kept in 0..mMaxPage-1 by the wraparound in onClickSwitch.
     */
    private int mMaxPage = 1;
    private int mShowPage = 0;

    /**
     * One ContentValues per page, parsed from item_menu_list.json; each names its items under
     * numbered keys read in updataItemView.
     */
    private ArrayList<ContentValues> mItemMenu = null;

    /**
     * Tag of the dialog that the pending timeout applies to; setTimeout sets it and mRemoveDialog
     * clears it after firing.
     */
    private String mTimeoutDialogTag = "";
    /**
     * mRemoveDialog runs on this Handler after the delay given to setTimeout, and
     * removeProgressDialog cancels it when the awaited result comes first.
     */
    private Handler mHandler = new Handler();
    private Runnable mRemoveDialog = new Runnable() {

        @Override
        public void run() {
            // The timeout only replaces the dialog if it is still showing and is the restore wait
            // dialog; a progress dialog shown later with another tag is left alone.
            if( ( mProgressDialog != null ) && //
                    mProgressDialog.getDialog().isShowing() ) {
                if( mTimeoutDialogTag.equals( mProgressDialog.getArguments()
                        .getString( "tag" ) ) && //
                        mTimeoutDialogTag.equals( RESTORE_WAIT_DIALOG ) ) {
                    // The wait dialog is closed first, and then RESTORE_TIMEOUT_DIALOG offers a
                    // retry that calls restore again and rearms the 20000 ms timer.
                    removeProgressDialog( "" );
                    showDialogFragment( RESTORE_TIMEOUT_DIALOG );
                    // Clearing the tag makes any later run of this Runnable do nothing until
                    // setTimeout sets a tag again.
                    mTimeoutDialogTag = "";
                }
            }
        }
    };

    @Override
    protected Header getHeader() {
        return new Header( R.drawable.costume_header,
                           R.dimen.menu_costume_header_width,
                           R.dimen.menu_costume_header_height );
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_menu_base_for_costume;
    }

    @Override
    protected int getContentLayoutId( ) {
        return R.layout.costume_menu;
    }

    @Override
    protected void initUI() {
        // Both page buttons use the activity as their click listener, and onClickSwitch handles
        // their IDs.
        findViewById( R.id.btn_page_back ).setOnClickListener( this );
        findViewById( R.id.btn_page_next ).setOnClickListener( this );

        // Both flags start false so that onResume runs setupBilling and the purchase buttons stay
        // unwired until prices arrive.
        mBillingSetup = false;
        mBillingItemSetup = false;

        // setItemList has to run first because updataItemView reads mItemMenu, itemArray and
        // mMaxPage.
        setItemList();
        updataItemView();
        
        // When offline, the grid still draws from local data but onResume skips billing setup, so
        // prices show the placeholder text.
        if ( !Common.isNetworkConnected(getApplicationContext())) {
            showDialogFragment( NETWORK_ERROR_DIALOG );
        }
        
        Intent intent = getIntent();
        // Only the presence of the "open_status" extra is checked; its value is not read.
        if ( intent.hasExtra("open_status") ) {
            mbNightReminderMode = true;
        } else {
            mbNightReminderMode = false;
        }
    }

    @Override
    protected void onClickSwitch( int viewId ) {
        switch ( viewId ) {
        case R.id.btn_page_back:
            // 現在値から-1 maxPage 回すとOK
            mShowPage = ( mShowPage + mMaxPage - 1 ) % mMaxPage;
            updataItemView();
            break;

        case R.id.btn_page_next:
            // 現在値から+1 maxPage 回すとOK
            mShowPage = ( mShowPage + 1 ) % mMaxPage;
            updataItemView();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setup is tried again on each resume until one succeeds; a failed setup leaves
        // mBillingSetup false.
        if( !mBillingSetup && Common.isNetworkConnected(getApplicationContext()) ) {
            setupBilling();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops whatever m_SPBgm is playing, including the item voice started by
        // playItemOpenVoice, when the activity leaves the foreground.
        if( mCmn.m_SPBgm.isSoundPlay( ) ) {
            mCmn.m_SPBgm.soundStop( false );

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the billing helper before the item lists it reads are cleared.
        tearDownBilling();

        removeProgressDialog( "" );
        mProgressDialog = null;
        BILLING_PUBLIC_KEY = null;
        itemArray.clear();
        itemArray = null;
        mItemMenu.clear();
        mItemMenu = null;
    }

    void playItemOpenVoice( ContentValues cv ) {
        // Plays the file named in the item's "|再生ファイル|" field on the same player that onPause
        // stops.
        mCmn.m_SPBgm.soundPlay( this , cv.getAsString( "|再生ファイル|" ) , 1.0f );
    }

    /**
     * The drawable named by cv's column key, its ".png" or ".jpg" cut off as in the item slots.
     */
    static Drawable getDrawableFromResourceName( Context context , ContentValues cv , String key ) {
        String filename = cv.getAsString( key );
        // Only a trailing ".png" or ".jpg" is cut, at the last dot, so "a.b.png" becomes "a.b" and
        // any other name is looked up unchanged.
        if ( filename.endsWith( ".png" ) || filename.endsWith( ".jpg" ) ) {
            filename = filename.substring( 0 , filename.lastIndexOf( '.' ) );    // 拡張子は除外
        }
        // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier( filename , "drawable" , context.getPackageName() );
        return context.getResources().getDrawable( id );
    }

    /**
     * Fills the slots for page mShowPage. A page entry names its items under keys |アイテム名_0|,
     * |アイテム名_1| and so on, and each is matched against the items' name field. Filling stops at the
     * first name that is not found, and the slots left over are hidden.
     */
    private void updataItemView() {
        // The purchase record is read once per redraw and drives the soldOut check below.
        PurchaseInfo purchasedItem = MyApplication.getSaveDataManager().getPurchasedItem();

        // itemCount is both the number of the next menu key and the index of the next slot, so
        // items fill the slots in menu order with no gaps.
        int itemCount = 0;
        // mShowPage must index an existing page of mItemMenu.
        ContentValues itemPege = mItemMenu.get( mShowPage );

        // Resource string naming the item field that menu entries are matched against and that the
        // purchase record is keyed by.
        String jsonItemName = getString( R.string.purchase_item_name );

        for ( int i = 0 ; i < ITEM_ICON_SHOW_MAX ; i++ ) {
            // For itemCount 2 the key is "|アイテム名_2|".
            String itemName = "|アイテム名_" + itemCount + "|";
            ContentValues cv = null;

            // The loop does not stop at the first match, so when several items share a name the
            // last one in itemArray fills the slot.
            for ( ContentValues itemcv: itemArray ) {
                if ( itemPege.containsKey(itemName) && (itemPege.getAsString( itemName ).equals( itemcv.getAsString(jsonItemName) ) ) ) {
                    cv = itemcv;
                }
            }
            // The first menu key that is absent or matches no item ends the page. For example,
            // keys _0, _1 and _3 fill only two slots.
            if ( cv == null ) {
                break;
            }

            // データの読み込みが失敗するとcontentIDが保存されていない.
            // この場合表示しない.
            if ( cv.containsKey( "|プロダクトID|" ) ) {
                FrameLayout Item = ( FrameLayout ) findViewById( mIconViewName[itemCount] );
                Item.setVisibility( View.VISIBLE );
                // An item in the purchase record counts as sold out outright. Otherwise only
                // NO_USE, PRIVATE and COMING_SOON count as not sold out; USE, WEAR and status 0
                // count as sold out. For example, a free item with an empty product ID gets USE
                // and therefore soldOut true.
                boolean soldOut = purchasedItem.isPurchased( cv.getAsString( jsonItemName ) );
                if ( !soldOut ) {
                    short status = itemStatus( cv );
                    if ( status==ITEM_STATUS_NO_USE || status==ITEM_STATUS_PRIVATE || status==ITEM_STATUS_COMING_SOON ) {
                        soldOut = false;
                    } else {
                        soldOut = true;
                    }
                }
                updateCostumeItem_store( Item , cv, soldOut );
                itemCount++;
            }
        }
        // Unused slots are set INVISIBLE rather than GONE, so the grid keeps its layout on a short
        // last page.
        for ( int i = itemCount ; i < ITEM_ICON_SHOW_MAX ; i++ ) {
            findViewById( mIconViewName[i] ).setVisibility( View.INVISIBLE );
        }

        TextView pageText = ( TextView ) findViewById( R.id.text_page );
        // Shows the page one-based; page index 0 of 3 reads "1 / 3".
        pageText.setText( ( mShowPage+1 ) + " / " + mMaxPage );
    }

    private void updateCostumeItem_store( FrameLayout costumeItem , ContentValues cv , boolean soldOut ) {
        // itemClickListener reads this tag back from the clicked view to learn which item was
        // tapped.
        costumeItem.setTag( R.string.tag_item_information , cv );

        ImageView costumeIcon = ( ImageView ) costumeItem.findViewById( R.id.item_icon_main );
        // The click listener is attached only when the slot has an icon view, so a slot layout
        // without one is not clickable.
        if ( costumeIcon != null ) {
            String filename = cv.getAsString( "|アイコンファイル名|" );
            // Same extension trimming as getDrawableFromResourceName, applied to the "|アイコンファイル名|"
            // field.
            if ( filename.endsWith( ".png" ) ) {
                filename = filename.substring( 0 , filename.lastIndexOf( '.' ) );    // 拡張子は除外
            } else if ( filename.endsWith( ".jpg" ) ) {
                filename = filename.substring( 0 , filename.lastIndexOf( '.' ) );    // 拡張子は除外
            }
            int id = this.getResources().getIdentifier( filename , "drawable" , this.getPackageName() );
            Drawable drawable = getResources().getDrawable( id );
            costumeIcon.setImageDrawable( drawable );
            costumeIcon.setTag( R.string.tag_item_information , cv );

            // The name and info texts are made non-clickable so that touches on them are not
            // consumed and reach this frame's listener.
            costumeItem.setClickable( true );
            costumeItem.setTag( R.string.tag_item_information , cv );
            costumeItem.setOnClickListener( itemClickListener );
            costumeItem.requestLayout();
        }

        TextView itemName = ( TextView ) costumeItem.findViewById( R.id.text_item_name );
        if ( itemName != null ) {
            itemName.setClickable( false );
            itemName.setText( cv.getAsString( getString( R.string.item_data_show_name ) ) );
        }

        TextView itemInfo = ( TextView ) costumeItem.findViewById( R.id.text_item_info );
        if ( itemInfo != null ) {
            itemInfo.setClickable( false );
            itemInfo.setText( cv.getAsString( getString( R.string.item_data_show_description ) ) );
        }

        // The status overlay is applied after the icon is set because COMING_SOON replaces the
        // icon image, and doing it in the other order would overwrite that.
        updateCostumeSoldOut_store( costumeItem , cv , soldOut );
    }

    private void updateCostumeSoldOut_store( FrameLayout costumeItem , ContentValues cv , boolean soldOut ) {
        // costumeUseState and its children are looked up without null checks, so every slot layout
        // must contain view_item_state.
        TextView costumePrice = ( TextView ) costumeItem.findViewById( R.id.text_item_price );
        ImageView costumeUseIcon = ( ImageView ) costumeItem.findViewById( R.id.item_icon_frame );
        ViewGroup priceView = ( ViewGroup ) costumeItem.findViewById( R.id.view_item_data );

        ViewGroup costumeUseState = ( ViewGroup ) costumeItem.findViewById( R.id.view_item_state );
        ImageView costumeUseStateIcon = ( ImageView ) costumeUseState.findViewById( R.id.view_item_state_icon );
        TextView costumeUseStateText = ( TextView ) costumeUseState.findViewById( R.id.text_item_state );

        // Every status change below depends on the price view existing; without it the slot keeps
        // whatever state it had.
        if ( costumePrice != null ) {
            short status = itemStatus(cv);

            // Owned but not worn: the price is hidden, the state label is shown without its badge
            // icon, and the frame overlay is cleared.
            if ( status==ITEM_STATUS_USE ) {  // 購入済み
                costumePrice.setVisibility( View.GONE );
                costumeUseState.setVisibility( View.VISIBLE );
                costumeUseStateIcon.setVisibility( View.INVISIBLE );
                costumeUseStateText.setText( getString(R.string.costume_list_item_use) );
                costumeUseIcon.setImageDrawable( null );
                priceView.setVisibility( View.VISIBLE );

            } else if ( status==ITEM_STATUS_WEAR ) {    // 使用中
                costumePrice.setVisibility( View.GONE );
                costumeUseState.setVisibility( View.VISIBLE );
                costumeUseStateIcon.setVisibility( View.VISIBLE );
                costumeUseStateText.setText( getString(R.string.costume_list_item_wear) );
                costumeUseIcon.setImageResource( R.drawable.item_select_frame );
                priceView.setVisibility( View.VISIBLE );

            } else if ( status==ITEM_STATUS_NO_USE ) {
                costumePrice.setVisibility( View.VISIBLE );
                costumeUseState.setVisibility( View.GONE );
                if ( cv.containsKey( getString( R.string.purchase_json_price ) ) ) {
                    costumePrice.setText( cv.getAsString( getString( R.string.purchase_json_price ) ) );
                } else {
                    costumePrice.setText( "￥---" );
                }
                priceView.setVisibility( View.VISIBLE );
                costumeUseIcon.setImageResource( R.drawable.item_filter );

            } else if ( status==ITEM_STATUS_COMING_SOON ) { //.. 実装予定
                // Coming soon: price and state are hidden and the icon is replaced by the
                // coming-soon image.
                costumePrice.setVisibility( View.GONE );
                costumeUseState.setVisibility( View.GONE );
                ImageView costumeIcon = ( ImageView ) costumeItem.findViewById( R.id.item_icon_main );
                costumeIcon.setImageResource( R.drawable.item_comingsoon );

                priceView.setVisibility( View.VISIBLE );
                costumePrice.setText( "" );
                costumeUseIcon.setImageDrawable( null );

            } else if ( status==ITEM_STATUS_PRIVATE ) { //.. 非公開中
                costumePrice.setVisibility( View.VISIBLE );
                costumeUseState.setVisibility( View.GONE );
                if ( cv.containsKey( getString( R.string.purchase_json_price ) ) ) {
                    costumePrice.setText( cv.getAsString( getString( R.string.purchase_json_price ) ) );
                } else {
                    costumePrice.setText( "￥--" );
                }
                priceView.setVisibility( View.VISIBLE );
                costumeUseIcon.setImageResource( R.drawable.item_filter );
            }
        }
    }

    /**
     * The first matching check below wins. Every item passed in must carry "|解放条件|", "|プロダクトID|"
     * and "|アイテム種類|" as strings, since getAsString gives null for a missing key and the equals
     * call would then throw.
     */
    private short itemStatus( ContentValues cv ) {
        short status = 0;
        PurchaseInfo purchasedItem = MyApplication.getSaveDataManager().getPurchasedItem();
        // Items marked "未実装" are COMING_SOON even when owned or free, because this check comes
        // first.
        if ( cv.getAsString( "|解放条件|" ).equals( "未実装" ) ) {
            status = ITEM_STATUS_COMING_SOON;
        } else if ( cv.getAsString( "|プロダクトID|" ).equals( "" ) ) {
            status = ITEM_STATUS_USE;
        } else if ( cv.getAsString( "|解放条件|" ).equals( "ベータ" ) ) {
            // With the beta flag off, status stays 0, which none of the callers' status branches
            // handle.
            if ( mData.settingFlagInfo().getFlag("flag_beta_tester") ) {
                status = ITEM_STATUS_USE;
            }
        } else if ( purchasedItem.isPurchased( cv.getAsString( "|アイテム名|" ) ) ) {
            status = ITEM_STATUS_USE;
        } else if ( cv.containsKey( getString( R.string.purchase_json_price ) ) ) {
            status = ITEM_STATUS_NO_USE;
        } else {
            status = ITEM_STATUS_PRIVATE;
        }

        // Owned items are promoted to WEAR only when they are of type "衣装" and map to the current
        // model ID. For example, an owned "衣装" item whose itemNameIDToModelID equals
        // mData.modelID() returns WEAR, while an owned item of another type stays USE.
        if ( status == ITEM_STATUS_USE ) {
            // 使用中アイテムの判断
            if ( cv.getAsString("|アイテム種類|").equals( "衣装" ) && //
                    mData.modelID() == mData.itemNameIDToModelID( cv.getAsString( "|アイテム名|" ) ) ){
                status = ITEM_STATUS_WEAR;
            }
        }
        return status;
    }

    // 購入済みとして記録する.
    private void setItemPurchase( String productID ) {
        // Maps the store product ID back to the item name, because the purchase record is keyed by
        // name.
        PurchaseInfo purchasedItem = MyApplication.getSaveDataManager().getPurchasedItem();

        String selectedItemName = MyApplication.getDataManager().productIDToItemName( productID );
        // The count is set to 1 in both branches, so recording the same purchase again does not
        // increase it.
        if ( purchasedItem.hasItem( selectedItemName ) ) {
            purchasedItem.setNumPurchased( selectedItemName , 1 );
        } else {
            purchasedItem.addItem( selectedItemName , 1 );
        }
        // Runs after the record update so the all-costumes check already sees the new purchase;
        // saveBaseData then persists both the purchase and any flag change.
        checkPurchasePleaseCostumeFlag();

        mData.saveBaseData( this );
    }

    //
    // 購入関連
    //

    private void setupBilling() {
        if( !mBillingSetup ) {
            // The key is read and cached only once per activity instance, using
            // Analyze.readScrambleData with the package name's hashCode as its third argument, and
            // the bytes are taken as UTF-8.
            if( BILLING_PUBLIC_KEY == null ) {
                byte[] scrambled;
                try {
                    scrambled = Analyze.readScrambleData( this , "item/key" , getApplicationContext().getPackageName().hashCode() );
                    BILLING_PUBLIC_KEY = new String( scrambled , "UTF-8" );
                } catch ( UnsupportedEncodingException e ) {
                    e.printStackTrace();
                }
            }

            mBillingHelper = new IabHelper( CostumeMenuActivity.this , BILLING_PUBLIC_KEY );
            // Setup finishes asynchronously. On failure nothing is set, so the next onResume calls
            // setupBilling again.
            mBillingHelper.startSetup( new IabHelper.OnIabSetupFinishedListener() {

                @Override
                public void onIabSetupFinished( IabResult result ) {
                    if ( !result.isFailure() ) {
                        mBillingSetup = true;
                        // The item-list wait dialog stays up until mGetItemListener removes it on
                        // success or failure.
                        showProgressDialog( ITEM_SET_WAIT_DIALOG );
                        
                        // アイテムの価格と名前を取得
                        getInventory();
                    }
                }
            } );
        }
    }

    private void tearDownBilling() {
        if( mBillingHelper != null ) {
            mBillingHelper.dispose();
        }
        mBillingHelper = null;
        mBillingSetup = false;
    }

    /**
     * Collects every non-empty product ID from itemArray so that the store details for all paid
     * items come back in one query.
     */
    private void getInventory() {
        List<String> additionalSkuList = new ArrayList<String>();
        try {
            for ( int i = 0 ; i < itemArray.size() ; i++ ) {

                ContentValues object = (ContentValues)itemArray.get( i );
                if ( ! object.getAsString("|プロダクトID|").equals("") ) {
                    additionalSkuList.add( object.getAsString("|プロダクトID|") );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            removeProgressDialog( ITEM_SET_WAIT_DIALOG );
            return;
        }

        // The true argument asks the helper to fetch SKU details for additionalSkuList as well as
        // the owned purchases.
        mBillingHelper.queryInventoryAsync( true, additionalSkuList, mGetItemListener );
    }
    
    private IabHelper.QueryInventoryFinishedListener mGetItemListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // On success the listener records owned items, copies store data into the items,
            // redraws, logs, and only then marks prices as loaded.
            if ( !result.isFailure() ) {
                try {
	                for ( int i = 0 ; i < itemArray.size() ; i++ ) {
	                    String pID = (String)((ContentValues)itemArray.get( i )).getAsString( "|プロダクトID|" );
	                    // Items with an empty ID or without store details are skipped and keep
	                    // their local data, so they stay PRIVATE unless owned or free.
	                    if ( ! pID.equals("") && inventory.hasDetails( pID ) ) {
	                        boolean purcheced = inventory.hasPurchase( pID );
	                        if ( purcheced ) {
	                            // 購入済
	                            setItemPurchase( pID );
	                        }
	                        // Price, title and description are stored under resource-string keys;
	                        // itemStatus, the slot view and the detail dialog read the same keys,
	                        // which turns the item from PRIVATE into NO_USE.
	                        String price = inventory.getSkuDetails( pID ).getPrice( );
	                        String name = inventory.getSkuDetails( pID ).getTitle( );
	                        String description = inventory.getSkuDetails( pID ).getDescription( );
	                        ( ( ContentValues )itemArray.get( i ) ).put( getString( R.string.purchase_json_price ) , price );
	                        ( ( ContentValues )itemArray.get( i ) ).put( getString( R.string.purchase_json_name ) , name );
	                        ( ( ContentValues )itemArray.get( i ) ).put( getString( R.string.purchase_json_description ) , description );
	                    }
	                }
                } catch (Exception e) {
                    e.printStackTrace();
                    removeProgressDialog( ITEM_SET_WAIT_DIALOG );
                    showDialogFragment( ITEM_SET_NG_DIALOG );
                    return;
                }
                
                // The redraw runs after every item has been updated, so prices and owned marks
                // appear together.
                updataItemView();
                // ログ記録
                ooyPurchaseLogging();
                
                removeProgressDialog( ITEM_SET_WAIT_DIALOG );
                // Set last, so the purchase button in BUY_ITEM_DIALOG is wired only once prices
                // are loaded.
                mBillingItemSetup = true;
            } else {
                removeProgressDialog( ITEM_SET_WAIT_DIALOG );
                showDialogFragment( ITEM_SET_NG_DIALOG );
            }
        }
        
    };
    

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished( IabResult result , Inventory inventory ) {
            // Removing the wait dialog also cancels the pending 20000 ms timeout, whether the
            // query succeeded or not.
            removeProgressDialog( RESTORE_WAIT_DIALOG );

            if ( !result.isFailure() ) {
                // Unlike getInventory, this loop also calls hasPurchase for empty product IDs;
                // only the IDs the inventory reports as owned are recorded.
                for ( int i = 0 ; i < itemArray.size() ; i++ ) {
                    String productID = ((ContentValues)itemArray.get( i )).getAsString( "|プロダクトID|" );

                    boolean purcheced = inventory.hasPurchase( productID );
                    if ( purcheced ) { // 購入済
                        setItemPurchase( productID );
                    }
                }
                updataItemView();
            }
        }
    };
    
    /**
     * リストア
     * プロダクトIDのリストから、購入済みのプロダクトIDかを確認し、
     * 購入済みのものは、すべてセットする。
     */
    final void restore() {
        // Does nothing until billing setup has succeeded.
        if( mBillingSetup ) {
            try {
                // リストア開始通知ダイアログ
                showProgressDialog( RESTORE_WAIT_DIALOG );

                // Showing RESTORE_WAIT_DIALOG above armed the timeout, so if mGotInventoryListener
                // does not answer within 20000 ms, mRemoveDialog swaps in the retry dialog.
                mBillingHelper.queryInventoryAsync( mGotInventoryListener );
            } catch ( Exception e ) {
                removeProgressDialog( RESTORE_WAIT_DIALOG );
            }
        }
    }

    /**
     * 購入要求がある場合に呼び出す。
     */
    protected void requestBilling( String productId ) {
        // The extra string goes to IabHelper as the purchase's developer payload; the result comes
        // back through onActivityResult, and mPurchaseFinishedListener handles it.
        mBillingHelper.launchPurchaseFlow( CostumeMenuActivity.this , productId , REQUEST_CODE_PURCHASE_PREMIUM ,
                                           mPurchaseFinishedListener , EXTRA_CODE_PURCHASE_PREMIUM );
    }

    protected void requestBillingSubscription( String productId ) {
        // Same flow for subscriptions; onActivityResult also dismisses the wait dialog for this
        // request code.
        mBillingHelper.launchSubscriptionPurchaseFlow( CostumeMenuActivity.this , productId ,
                                                       REQUEST_CODE_PURCHASE_SUBSCRIPTION , mPurchaseFinishedListener ,
                                                       EXTRA_CODE_PURCHASE_SUBSCRIPTION );
    }

    final boolean sendPurchaseRequest() {
        if ( Common.isNetworkConnected(getApplicationContext())) {
            // The wait dialog is shown before the purchase flow starts, and onActivityResult or
            // mPurchaseFinishedListener removes it.
            showProgressDialog( WAITING_PURCHASE_COMPLETION_DIALOG );

            try {
                // selectedItemInfo must already be set by itemClickListener; if reading it or
                // launching the flow throws, the wait dialog is removed and nothing else happens.
                String productID = selectedItemInfo.getAsString( "|プロダクトID|" );
                requestBilling( productID );

            } catch ( Exception e ) {
                removeProgressDialog( WAITING_PURCHASE_COMPLETION_DIALOG );
            }
        } else {
            // ネットワークエラーの表示
            showDialogFragment( NETWORK_ERROR_DIALOG );
        }
        // Returns false on every path, and the caller in BUY_ITEM_DIALOG ignores the result.
        return false;
    }

    @Override
    protected void onActivityResult( int requestCode , int resultCode , Intent data ) {
        // The helper gets the result first and, for its own request, calls
        // mPurchaseFinishedListener; the activity's default handling runs only for results the
        // helper does not claim.
        if ( !mBillingHelper.handleActivityResult( requestCode , resultCode , data ) ) {
            super.onActivityResult( requestCode , resultCode , data );
        }

        // For both purchase codes the wait dialog is dismissed again; removeProgressDialog returns
        // early when the listener has already cleared it.
        if ( requestCode == REQUEST_CODE_PURCHASE_PREMIUM ) {
            removeProgressDialog( WAITING_PURCHASE_COMPLETION_DIALOG );

        } else if ( requestCode == REQUEST_CODE_PURCHASE_SUBSCRIPTION ) {
            removeProgressDialog( WAITING_PURCHASE_COMPLETION_DIALOG );

        } else {
            // 未知.
            return;
        }

    }

    /**
     * 購入要求の応答を処理する。
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished( IabResult result , Purchase purchase ) {
            // On failure the wait dialog always closes; response code 7 also opens
            // BUY_RESULT_ITEM_ALREADY_OWNED, and other failure codes show nothing.
            if ( result.isFailure() ) {
                int resID = result.getResponse();

                removeProgressDialog( WAITING_PURCHASE_COMPLETION_DIALOG );

                if ( resID == 7 ) {
                    showDialogFragment( BUY_RESULT_ITEM_ALREADY_OWNED );
                }

            } else if ( purchase.getSku()
                    .equals( selectedItemInfo.getAsString("|プロダクトID|") ) ) {
                // Success is applied only when the returned SKU is the selected item's product ID;
                // for another SKU nothing is recorded here, and onActivityResult still dismisses
                // the wait dialog.
                removeProgressDialog( WAITING_PURCHASE_COMPLETION_DIALOG );

                setItemPurchase( purchase.getSku() );

                // BUY_COMPLETION is shown before the redraw; its message is built from
                // selectedItemInfo, which is still the purchased item.
                showDialogFragment( BUY_COMPLETION );

                updataItemView();
                
                // ログ記録
                ooyPurchaseLogging();

            } else {
                // 未知Productの購入未対応
            }
        }
    };

    private void setItemList( ) {
        // Rebuilds itemArray from mData's item list on each call, adding the same ContentValues
        // references rather than copies.
        if ( itemArray != null ) {
            itemArray.clear();
            itemArray =null;
        }
        ArrayList<ContentValues> itemList = mData.getItemList().data;
        itemArray = new ArrayList<ContentValues>();
        for ( ContentValues cv : itemList ) {
            itemArray.add( cv );
        }

        // menu json.
        String readString = null;
        try {
            // The menu JSON is read through Analyze.readScrambleData in the same way as the
            // billing key.
            byte[] scrambled = Analyze.readScrambleData( this, "item/item_menu_list.json", getApplicationContext().getPackageName().hashCode() );
            readString = new String( scrambled , "UTF-8" );
        } catch ( UnsupportedEncodingException e ) {
            e.printStackTrace();
        }
        ResourceJson itemMenu = new ResourceJson( readString );
        mItemMenu = itemMenu.data;

        // The menu must hold at least one page, since mMaxPage is the divisor in onClickSwitch and
        // updataItemView reads page mShowPage.
        mMaxPage = mItemMenu.size();
    }

    //
    // ダイアログ関連
    //

    protected void showProgressDialog( String tag ) {
        String message = "";
        // The tag picks the message: unknown tags get an empty message, and only
        // RESTORE_WAIT_DIALOG arms the 20000 ms timeout.
        if( WAITING_PURCHASE_COMPLETION_DIALOG.equals( tag ) ) {
            message = getString( R.string.purchase_wait_message );
        } else if( RESTORE_WAIT_DIALOG.equals( tag ) ) {
            message = getString( R.string.restore_wait_message );
            setTimeout( RESTORE_WAIT_DIALOG , 20000 );
        } else if( ITEM_SET_WAIT_DIALOG.equals( tag ) ) {
            message = getString( R.string.purchase_itemlist_wait_message );
        }

        // Any current progress dialog is dismissed first, so mProgressDialog always refers to the
        // newest one.
        if( mProgressDialog != null && mProgressDialog.getDialog() != null ) {
            mProgressDialog.getDialog().dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = new MyProgressDialogFragment();
        mProgressDialog = MyProgressDialogFragment.newInstance( tag , "" , message );
        // Every progress dialog is added under the fragment tag "progress", whatever its own tag
        // argument.
        mProgressDialog.show( getFragmentManager() , "progress" );
    }

    protected void removeProgressDialog( String tag ) {
        if( mProgressDialog != null ) {
            // Cancelling the timeout here means that a restore result arriving within 20 seconds
            // stops the timeout dialog from appearing.
            mHandler.removeCallbacks( mRemoveDialog );
            if( mProgressDialog.getDialog() != null ) {
                mProgressDialog.getDialog().dismiss();
            }
            mProgressDialog = null;
        }
    }

    protected void showDialogFragment( String tag ) {
        FragmentManager manager = getFragmentManager();
        // A new fragment is created for each dialog; onCreateDialog picks the content from the tag
        // passed to show.
        BillingDialogFragment dialog = new BillingDialogFragment( );
        dialog.show( manager , tag );
    }

    /**
     * Full-screen cut-in that shows the selected item's sample image while two animations run, and
     * closes itself when the fade animation ends.
     */
    static class CostumeCutinDialogFragment extends DialogFragment {

        private FrameLayout mRootCutin = null;
        
        @Override
        public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        
            // Needs the host to be CostumeMenuActivity with selectedItemInfo set, since it reads
            // that item's "|サンプル画像名|".
            CostumeMenuActivity activity = ( CostumeMenuActivity )getActivity();
            
            // ダイアログのサイズを固定する
            LinearLayout rootView = new LinearLayout( activity );
            
            View view = inflater.inflate( R.layout.fragment_costume_cutin, null , false );
            
            // リソースのスケール
            int dialogWidth = ( int )( 300.0f * activity.mCmn.g_fScreenScaleW );
            int dialogHeight = activity.mCmn.g_nScreenSizeHeight;
    
            // Adding the view with fixed width and height into a LinearLayout pins the dialog
            // content to that size.
            rootView.addView(view , dialogWidth , dialogHeight);

            // 背景をセット

            mRootCutin = ( FrameLayout ) view.findViewById( R.id.rootCutin );
            mRootCutin.setVisibility( View.VISIBLE );
            ImageView mLiko = ( ImageView ) view.findViewById( R.id.costume_cutin_asuna );
            String filename = activity.selectedItemInfo.getAsString( "|サンプル画像名|" );
            // The extension is cut here at the last dot regardless of type, so the name must
            // contain a dot; with none, lastIndexOf returns -1 and substring throws.
            filename = filename.substring( 0 , filename.lastIndexOf( '.' ) );    // 拡張子は除外

            int id = getResources().getIdentifier( filename , "drawable" , activity.getPackageName() );
            Drawable drawable = getResources().getDrawable( id );
            mLiko.setImageDrawable(drawable);

            Animation cutinAnim = AnimationUtils.loadAnimation( getActivity() , R.anim.costume_cutin_fade );
            Animation likoAnim = AnimationUtils.loadAnimation( getActivity() , R.anim.costume_cutin_asuna_anim );

            // Only the end of the fade animation closes the dialog; the image animation has no
            // listener.
            cutinAnim.setAnimationListener( new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // none
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // none
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    close();
                }

            });
            mLiko.startAnimation( likoAnim );
            mRootCutin.startAnimation( cutinAnim );

            return rootView;
        }

        @Override
        public Dialog onCreateDialog( Bundle savedInstanceState ) {
            Dialog dialog = new Dialog( getActivity(), R.style.BGNonDialog );
            // A transparent background and the fullscreen flag let the cut-in cover the whole
            // screen without a dialog frame.
            dialog.getWindow().setBackgroundDrawable( new ColorDrawable(0) );
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return dialog;
        }

        final void close() {
            // Detaches the animation from the root and drops the reference before the dialog goes
            // away.
            if( mRootCutin != null ) {
                mRootCutin.setAnimation( null );
                mRootCutin = null;
            }

            // Closes through DialogFragment.onDismiss, and only when the fragment is showing as a
            // dialog.
            if( getShowsDialog() ) {
                onDismiss( getDialog() );
            }
        }
    }

    /**
     * One dialog fragment class builds every billing and item dialog, picking its content from the
     * fragment tag that showDialogFragment passes to show.
     */
    static class BillingDialogFragment extends DialogFragment {

        /**
         * Tapping the title or the image frame of an item dialog closes it.
         */
        View.OnClickListener dialogListener = new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                closeDialog();
            }
        };

        private BillingDialogFragment( ) {
        }

        final void closeDialog() {
            if( getShowsDialog() ) {
                onDismiss( getDialog() );
            }
        }

        @Override
        public Dialog onCreateDialog( Bundle savedInstanceState ) {
            // The item dialogs all render activity.selectedItemInfo, so itemClickListener must set
            // it before the dialog is created.
            final CostumeMenuActivity activity = ( CostumeMenuActivity )getActivity();
            AlertDialog.Builder dialog = new AlertDialog.Builder( activity );

            // Detail view with no action button wired; itemClickListener opens it for the worn
            // item.
            if( ITEM_DATA_DIALOG.equals( getTag() ) ) {
                View dialogView = View.inflate( activity , R.layout.costume_menu_dialog , null );
                activity.setCostumeDialogView( activity.selectedItemInfo , dialogView );
                dialogView.findViewById( R.id.d_view_title ).setOnClickListener( dialogListener );
                dialogView.findViewById( R.id.d_cosume_frame_layout ).setOnClickListener( dialogListener );

                dialog.setView( dialogView );

            } else if( BUY_ITEM_DIALOG.equals( getTag() ) ) {
                View dialogView = View.inflate( activity , R.layout.costume_menu_dialog , null );
                activity.setCostumeDialogView( activity.selectedItemInfo , dialogView );
                dialogView.findViewById( R.id.d_view_title ).setOnClickListener( dialogListener );
                dialogView.findViewById( R.id.d_cosume_frame_layout ).setOnClickListener( dialogListener );

                short status = activity.itemStatus(activity.selectedItemInfo);
                // The purchase button is wired only once prices are loaded and the item is not
                // coming soon; setCostumeDialogView also disables it when no store price is known.
                if ( activity.mBillingItemSetup && status != ITEM_STATUS_COMING_SOON ) {
                    // 直接購入フローに入る場合
                    dialogView.findViewById( R.id.d_btn_get_purchase )
                    .setOnClickListener( new View.OnClickListener() {

                        @Override
                        public void onClick( View v ) {
                            // The dialog is closed before sendPurchaseRequest shows its own wait
                            // dialog.
                            closeDialog();
                            activity.sendPurchaseRequest();
                        }
                    } );
                }

                dialog.setView( dialogView );

            } else if( BUY_COMPLETION.equals( getTag() ) ) {
                // The buttons are built so that the positive slot, labelled message_negative, only
                // closes, while the negative slot, labelled message_positive, switches to the
                // bought item through changePurchaseCostume.
                dialog.setMessage( activity.buyCompletionMessage( activity.selectedItemInfo ) ).setPositiveButton( //
                        R.string.message_negative , //
                        null ) //
                        .setNegativeButton( //
                                R.string.message_positive , //
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick( DialogInterface dialog , int which ) {

                                        // The activity is fetched again when the button is
                                        // pressed, rather than captured when the dialog was built.
                                        CostumeMenuActivity activity = ( CostumeMenuActivity )getActivity();
                                        activity.changePurchaseCostume( activity.selectedItemInfo );

                                    }
                                } );

            } else if( NON_ACCOUNT.equals( getTag() ) ) {
                dialog.setTitle( R.string.network_error_dialog_title ) //
                .setMessage( R.string.account_error_dialog_message ) //
                .setPositiveButton( R.string.message_ok , null );

            } else if( NETWORK_ERROR_DIALOG.equals( getTag() ) ) {
                dialog.setTitle( R.string.network_error_dialog_title ) //
                .setMessage( R.string.network_error_dialog_message ) //
                .setPositiveButton( R.string.message_ok , null );

            } else if( RESTORE_TIMEOUT_DIALOG.equals( getTag() ) ) {
                dialog.setMessage( getString( R.string.restore_timeout_message ) ) //
                .setPositiveButton( R.string.restore_timeout_retry , new DialogInterface.OnClickListener() {

                    // The retry calls restore, which shows the wait dialog again and rearms the
                    // 20000 ms timeout.
                    public void onClick( DialogInterface dialog , int which ) {
                        ( ( CostumeMenuActivity )getActivity() ).restore();
                    }
                } ).setNegativeButton( R.string.restore_timeout_end , null );

            } else if( CHANGE_COSTUME_DIALOG.equals( getTag() ) ) {
                View dialogView = View.inflate( activity , R.layout.costume_menu_dialog , null );
                activity.setCostumeDialogView( activity.selectedItemInfo , dialogView );
                dialogView.findViewById( R.id.d_view_title ).setOnClickListener( dialogListener );
                dialogView.findViewById( R.id.d_cosume_frame_layout ).setOnClickListener( dialogListener );
                dialogView.findViewById( R.id.d_btn_change ).setOnClickListener( new View.OnClickListener() {

                    @Override
                    public void onClick( View v ) {
                        closeDialog();
                        // changeCostume saves the new model and finishes the activity, so the
                        // dialog is closed first.
                        activity.changeCostume( activity.selectedItemInfo );
                    }
                } );

                dialog.setView( dialogView );

            } else if( BUY_RESULT_ITEM_ALREADY_OWNED.equals( getTag() ) ) {
                dialog.setMessage( R.string.purchase_item_owned ) //
                .setPositiveButton( R.string.message_ok , null );

            } else if( ITEM_SET_NG_DIALOG.equals( getTag() ) ) {
                dialog.setMessage( R.string.purchase_itemlist_ng_message ) //
                .setPositiveButton( R.string.message_ok , null );
            }
            // A tag not handled above produces an empty AlertDialog.
            return dialog.create();
        }
    }

    //
    // ダイアログ内の表示文字

    private void setCostumeDialogView( ContentValues cv , View dialogView ) {

        // A null item leaves the inflated layout untouched.
        if( cv != null ) {
            ViewGroup d_layout_base = ( ViewGroup ) dialogView.findViewById( R.id.d_layout_base );
            // Both dimensions use the width scale, so the 580 by 850 base keeps its aspect ratio;
            // a scale of 1.5 gives 870 by 1275 px.
            d_layout_base.getLayoutParams().width = ( int ) (580 * mCmn.g_fScreenScaleW);    // ダイアログサイズの基準値は580
            d_layout_base.getLayoutParams().height = ( int ) (850 * mCmn.g_fScreenScaleW);    // ダイアログサイズの基準値は850
            
            ViewGroup d_layout_roots = ( ViewGroup ) dialogView.findViewById( R.id.d_layout_roots );
            // The inner root is scaled by the same factor so that its fixed-size children fit the
            // resized base.
            d_layout_roots.setScaleX( mCmn.g_fScreenScaleW );
            d_layout_roots.setScaleY( mCmn.g_fScreenScaleW );
            
            TextView name = ( TextView ) dialogView.findViewById( R.id.d_text_costume_name );
            TextView text = ( TextView ) dialogView.findViewById( R.id.d_text_costume_text );
            TextView price = ( TextView ) dialogView.findViewById( R.id.d_text_costume_price );
            TextView type = ( TextView ) dialogView.findViewById( R.id.d_text_costume_type );
            ImageView image = ( ImageView ) dialogView.findViewById( R.id.d_image_costume );
            ImageView activeIcon = ( ImageView ) dialogView.findViewById( R.id.d_image_costume_active );

            Button changeButton = ( Button ) dialogView.findViewById( R.id.d_btn_change );
            Button purchaseButton = ( Button ) dialogView.findViewById( R.id.d_btn_get_purchase );
            ViewGroup purchaseView = ( ViewGroup ) dialogView.findViewById( R.id.d_view_purchase );
            TextView itemNo = (TextView)dialogView.findViewById( R.id.d_item_no );
            TextView itemName = (TextView)dialogView.findViewById( R.id.d_item_name );
            TextView costume_name_header = (TextView)dialogView.findViewById( R.id.d_text_costume_name_header );
            // The name header and its line start hidden, and only owned or worn items show them.
            costume_name_header.setVisibility( View.GONE );
            View costume_name_header_line = (View)dialogView.findViewById( R.id.d_text_costume_name_header_line );
            costume_name_header_line.setVisibility( View.GONE );

            String filename = cv.getAsString( "|画像ファイル名|" );
            if ( filename.endsWith(".png") ) {
                filename = filename.substring(0 , filename.lastIndexOf('.'));    // 拡張子は除外
            } else if ( filename.endsWith(".jpg") ) {
                filename = filename.substring(0 , filename.lastIndexOf('.'));    // 拡張子は除外
            }

            int id = this
                    .getResources()
                    .getIdentifier( filename, "drawable", this.getPackageName() );

            Drawable drawable = getResources().getDrawable( id );

            String priseText = new String();
            // Status is taken from selectedItemInfo rather than cv; all three callers pass
            // selectedItemInfo as cv, so both refer to the same item.
            short status = this.itemStatus( this.selectedItemInfo );
            if ( status==ITEM_STATUS_USE || status==ITEM_STATUS_WEAR ) {
                priseText = "";
                // For the worn item the change button is greyed with 0xFFaaaaaa and disabled,
                // since there is nothing to change to.
                if ( status==ITEM_STATUS_WEAR ) {
                    activeIcon.setVisibility( View.VISIBLE );
                    changeButton.setText( getString(R.string.costume_item_wear) );
                    changeButton.setEnabled( false );
                    changeButton.setTextColor( 0xFFaaaaaa );
                } else { // USE
                    activeIcon.setVisibility( View.INVISIBLE );
                    changeButton.setText( getString(R.string.costume_item_change) );
                    changeButton.setEnabled( true );
                    changeButton.setTextColor( Color.WHITE );
                }
                purchaseView.setVisibility( View.GONE );
                costume_name_header.setVisibility( View.VISIBLE );
                costume_name_header_line.setVisibility( View.VISIBLE );

            } else { //..... NO_USE PRIVATE
                // Every status other than USE and WEAR lands here, including COMING_SOON and 0;
                // the purchase button is enabled only when the store price is known, and its text
                // is the price.
                if ( cv.containsKey( getString( R.string.purchase_json_price ) ) ) {
                    priseText = cv.getAsString( getString( R.string.purchase_json_price ) );
                    purchaseButton.setEnabled( true );
                    purchaseButton.setTextColor( Color.WHITE );
                } else {
                    priseText = "￥---";
                    purchaseButton.setEnabled( false );
                    purchaseButton.setTextColor( 0xFFaaaaaa );
                }
                activeIcon.setVisibility( View.INVISIBLE );
                purchaseView.setVisibility( View.VISIBLE );
                changeButton.setVisibility( View.GONE );
                price.setVisibility( View.VISIBLE );
                purchaseButton.setText( priseText );
            }

            // The type label is the common prefix plus one suffix chosen by "|アイテム種類|", with any
            // unknown type shown as other.
            if ( cv.getAsString( "|アイテム種類|" ).equals( "衣装" ) ) {
                type.setText( getString( R.string.item_type_text ) + getString( R.string.item_type_text_costume ) );
            } else if ( cv.getAsString( "|アイテム種類|" ).equals( "ボイス" ) ) {
                type.setText( getString( R.string.item_type_text ) + getString( R.string.item_type_text_voice ) );
            } else {
                type.setText( getString( R.string.item_type_text ) + getString( R.string.item_type_text_etc ) );
            }

            name.setText( cv.getAsString( getString( R.string.item_data_show_name ) ) );
            itemName.setText( cv.getAsString( getString( R.string.item_data_show_name ) ) );
            itemNo.setText( cv.getAsString( "|アイテムNo|" ) );
            costume_name_header.setText( "- " + cv.getAsString( getString( R.string.item_data_show_name ) ) + " -" );

            // The store description is used only when the inventory query has filled it and
            // Common.getUILocaleID returns 0; otherwise the item's built-in description is shown.
            if( cv.containsKey( getString( R.string.purchase_json_description ) ) && //
                    ( Common.getUILocaleID( getApplicationContext() ) == 0 ) ) {
                text.setText( cv.getAsString( getString( R.string.purchase_json_description ) ) );
            } else {
                text.setText( cv.getAsString( getString( R.string.item_data_show_description ) ) );
            }

            // The price line uses the same text as the purchase button, which is empty for owned
            // items.
            price.setText(getString( R.string.item_price_text ) + priseText );

            image.setImageDrawable( drawable );

            dialogView.requestLayout();

        }
    }

    /**
     * Formats purchase_item_info with the store title and price written by mGetItemListener, and
     * returns null for a null item.
     */
    private String getBuyDialogMessage( ContentValues cv ) {
        String message = null;
        if( cv == null ) {
            message = null;
        } else {
            String format = getString( R.string.purchase_item_info );
            message = String.format( format , cv.getAsString( getString( R.string.purchase_json_name ) ) , cv
                    .getAsString( getString( R.string.purchase_json_price ) ) );
        }

        return message;
    }

    /**
     * Builds the BUY_COMPLETION text from the item's own name field, not the store title, and
     * returns null for a null item.
     */
    private String buyCompletionMessage( ContentValues cv ) {
        String message = null;
        if( cv == null ) {
            message = null;
        } else {
            String format = getString( R.string.purchase_item_bayinfo );
            message = String.format( format , cv.getAsString( getString( R.string.purchase_item_name ) ) );
        }

        return message;
    }

    /**
     * These tags select the content in BillingDialogFragment.onCreateDialog and the message in
     * showProgressDialog.
     */
    private static final String BUY_ITEM_DIALOG = "BUY_ITEM_DIALOG";
    private static final String ITEM_DATA_DIALOG = "ITEM_DATA_DIALOG";
    private static final String CHANGE_COSTUME_DIALOG = "CHANGE_COSTUME_DIALOG";
    private static final String WAITING_PURCHASE_COMPLETION_DIALOG = "WAITING_PURCHASE_COMPLETION_DIALOG";
    private static final String RESTORE_WAIT_DIALOG = "RESTORE_WAIT_DIALOG";
    private static final String ITEM_SET_WAIT_DIALOG = "ITEM_SET_WAIT_DIALOG";
    private static final String BUY_COMPLETION = "BUY_COMPLETION";
    private static final String NETWORK_ERROR_DIALOG = "NETWORK_ERROR_DIALOG";
    private static final String RESTORE_TIMEOUT_DIALOG = "RESTORE_TIMEOUT_DIALOG";
    private static final String BUY_RESULT_ITEM_ALREADY_OWNED = "BUY_RESULT_ITEM_ALREADY_OWNED";
    private static final String ITEM_SET_NG_DIALOG = "ITEM_SET_NG_DIALOG";

    private static final String NON_ACCOUNT = "NON_ACCOUNT";

    private static final int TIME_OUT = 20;

    /**
     * Only one timeout is pending at a time, because the same Runnable is removed before it is
     * posted again; the timeout is in milliseconds.
     */
    public void setTimeout( String tag , long timeout ) {
        mTimeoutDialogTag = tag;
        mHandler.removeCallbacks( mRemoveDialog );
        mHandler.postDelayed( mRemoveDialog , timeout );
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick( View v ) {
            // The tag was set by updateCostumeItem_store on both the slot frame and its icon.
            Object tag = v.getTag( R.string.tag_item_information );
            if( tag != null && tag instanceof ContentValues ) {
                // Stored before any dialog is shown because the dialog reads it when it is
                // created.
                selectedItemInfo = ( ContentValues )tag;

                // ダイアログ表示分け
                short status = itemStatus(selectedItemInfo);
                // Owned items open the change dialog, the worn item the read-only detail dialog,
                // and NO_USE and PRIVATE items the buy dialog; COMING_SOON and status 0 open
                // nothing.
                if ( status==ITEM_STATUS_USE ) {            // 購入済み
                    showDialogFragment( CHANGE_COSTUME_DIALOG );

                } else if ( status==ITEM_STATUS_WEAR ) {    // 使用中
                    showDialogFragment( ITEM_DATA_DIALOG );

                } else if ( status==ITEM_STATUS_NO_USE ) {  // 未購入
                    showDialogFragment( BUY_ITEM_DIALOG );

                } else if ( status==ITEM_STATUS_PRIVATE ) { // 未販売
                    showDialogFragment( BUY_ITEM_DIALOG );

                } else {
                    // ComingSoon, Beta の場合.
                }

                // The item's voice plays on every click, even without a dialog, except in
                // mbIsOdekakeMode or for a coming-soon item.
                if ( !mData.mbIsOdekakeMode && (status!=ITEM_STATUS_COMING_SOON) ) {
                    playItemOpenVoice( selectedItemInfo );
                }
            }
        }
    };

    final void changeCostume( ContentValues cv ) {

        if( cv != null ) {
            // The model ID is derived from the item name and saved before finishing, so the change
            // persists even if the caller ignores the result.
            mData.setModelID( mData.itemNameIDToModelID( cv.getAsString( "|アイテム名|" ) ) );
            mData.saveBaseData( CostumeMenuActivity.this );

            Intent intent = new Intent();
            
            // Picks the "change_costume" result: in reminder mode a fixed reminder string,
            // otherwise in mbIsOdekakeMode a fixed waiting string, otherwise the item's
            // "|着替え時シナリオ|" field.
            if ( !mbNightReminderMode ) {                        
                if ( mData.mbIsOdekakeMode ) {
                    intent.putExtra( "change_costume" , "result_quiet_CHANGE_CLOTHES_MENU" );	// お出掛けモード時に衣装変更待機.
                } else {
                    intent.putExtra( "change_costume" , cv.getAsString( "|着替え時シナリオ|" ) );
                }
            } else {
                intent.putExtra( "change_costume", "menu_costume_change_reminder" );
            }
            // RESULT_OK and the intent go back to the activity that started this one for a result.
            setResult( Activity.RESULT_OK , intent );
            finish();
        }
    }

    /**
     * Like changeCostume, but reached only from the BUY_COMPLETION dialog, and it returns fixed
     * purchase strings instead of the item's scenario field.
     */
    final void changePurchaseCostume( ContentValues cv ) {

        if( cv != null ) {
            mData.setModelID( mData.itemNameIDToModelID( cv.getAsString( "|アイテム名|" ) ) );
            mData.saveBaseData( CostumeMenuActivity.this );

            Intent intent = new Intent();
            if ( !mbNightReminderMode ) {
                intent.putExtra("change_costume" , "purchase_costume_change");
            } else {
                intent.putExtra("change_costume" , "purchase_costume_change_reminder");
            }
            setResult( Activity.RESULT_OK , intent );
            finish();
        }
    }

    public void checkPurchasePleaseCostumeFlag() {
        // The flag is cleared and saved only when it is set and every costume item is now
        // purchased; otherwise nothing is written.
        if ( mData.settingFlagInfo().getFlag( "flag_buy_please_costume" ) ) {
            if ( mData.isAllPurchaseCostumeItem() ) {
                mData.settingFlagInfo().setFlag( "flag_buy_please_costume", false );
                mData.saveBaseData( CostumeMenuActivity.this );
            }
        }
    }
    
    /**
     * Logs the product IDs of all owned paid items; items with an empty product ID are left out.
     */
    public void ooyPurchaseLogging() {
        int itemnum = 0;
        StringBuilder sb = new StringBuilder();
        sb.append( "" );
        PurchaseInfo purchasedItem = MyApplication.getSaveDataManager().getPurchasedItem();
        for ( ContentValues cv: itemArray ) {
            if ( !cv.getAsString( "|プロダクトID|" ).equals("") && purchasedItem.isPurchased( cv.getAsString("|アイテム名|") ) ) {
                // A comma goes before every entry but the first, so two owned items give
                // "ID=a,ID=b".
                if ( itemnum != 0 ) {
                    sb.append( ",");
                }
                sb.append( "ID=" );
                sb.append( cv.getAsString( "|プロダクトID|" ) );
                itemnum++;
            }
        }

        // The log is sent only when an OoyController exists, and with nothing owned it is sent
        // with an empty string.
        if ( OoyControllerSingletonHolder.getOoyController() != null ) {
            String log = new String(sb);
            OoyControllerSingletonHolder.getOoyController().logging(new SAgentClientLoggingLog("OOY_PURCHASE", log));
        }
    }

}
