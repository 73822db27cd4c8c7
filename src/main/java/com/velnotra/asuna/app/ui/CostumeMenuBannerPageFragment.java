/*
 * One ViewPager page per sales set. The nested adapter builds one fragment per item in the list it
 * was given. Each page shows up to three costume icons, a localized title, and a description with
 * the price filled in. Tapping the page hands the item to the hosting CostumeMenuActivity to show
 * a purchase dialog and play a voice.
 */
package com.velnotra.asuna.app.ui;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.SalesSetData;

import java.util.List;
import java.util.Locale;

public class CostumeMenuBannerPageFragment extends Fragment {
    /**
     * Set only through newInstance. It is not written to the arguments Bundle.
     */
    private SalesSetData.Item mMyItem;


    /*
     *  アダプター
     */
    static class MyAdapter extends FragmentPagerAdapter {
        private List<SalesSetData.Item> mSalesSetData;
        MyAdapter( FragmentManager fm ){ super(fm); }
        /**
         * Must be called before the pager asks for getCount, which dereferences the list.
         */
        void setSalesSetData( List<SalesSetData.Item> data ){
            mSalesSetData = data;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call creates a fresh fragment for the item at that position.
            return newInstance( mSalesSetData.get(position) );
        }

        @Override
        public int getCount() {
            return mSalesSetData.size();
        }
    }


    public CostumeMenuBannerPageFragment() {}

    public static CostumeMenuBannerPageFragment newInstance( SalesSetData.Item data) {
        CostumeMenuBannerPageFragment f = new CostumeMenuBannerPageFragment();
        f.mMyItem = data;
        return f;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.fragment_costume_banner_page, container, false );

        // --- コスチーム画像を配置 ---
        setIcon( view, R.id.costume_banner_image_1, mMyItem.getCostumeAt(0) );
        setIcon( view, R.id.costume_banner_image_2, mMyItem.getCostumeAt(1) );
        // Three fixed slots, filled from costume indexes 0 to 2 of the set.
        setIcon( view, R.id.costume_banner_image_3, mMyItem.getCostumeAt(2) );

        // --- セット商品のタイトルとキャッチフレーズ、価格を表示 ---
        final boolean ja = (Common.getUILocale(getContext()) == Locale.JAPAN);
        ((TextView)view.findViewById( R.id.costume_banner_title ))
                .setText( ja ? mMyItem.getBannerTitle().getJa() : mMyItem.getBannerTitle().getEn() );
        // A null price is formatted as an empty string, not the text "null".
        final String price = mMyItem.getPriceDisplay();
        ((TextView)view.findViewById( R.id.costume_banner_desc ))
                .setText( String.format(ja ? mMyItem.getBannerDesc().getJa()
                                : mMyItem.getBannerDesc().getEn() , price == null ? "" : price) );

        // --- アイテム購入ダイアログ表示 ---
        view.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host to be a CostumeMenuActivity.
                CostumeMenuActivity activity = (CostumeMenuActivity)getContext();

                // selectedItemInfo is set before the dialog is shown, so the dialog and the voice
                // both see this item.
                activity.selectedItemInfo = mMyItem.convertToCv();
                activity.showDialogFragment( "BUY_SALES_SET_DIALOG" );

                activity.playItemOpenVoice( activity.selectedItemInfo );
            }
        } );

        return view;
    }


    /**
     *  コスチームの画像をセットする
     */
    private void setIcon(View root, @IdRes int resId, String itemName ) {
        // このアイテムのテーブルの行データを取得
        ContentValues targetItemD = null;
        // Scans the whole item table in order and stops at the first row whose value under the
        // given key equals itemName.
        for( ContentValues values : MyApplication.getDataManager().getItemList().data ){
            if( !values.getAsString("|\u30a2\u30a4\u30c6\u30e0\u540d|").equals(itemName) ) continue;
            targetItemD = values;
            break;
        }
        // With no matching row, the ImageView keeps whatever the layout gave it.
        if( targetItemD == null ) return;

        // アイテムのアイコン表示
        ((ImageView)root.findViewById(resId)).setImageDrawable(
                CostumeMenuActivity.getDrawableFromResourceName(getContext(), targetItemD,
                        "|\u30a2\u30a4\u30b3\u30f3\u30d5\u30a1\u30a4\u30eb\u540d|")
        );
    }
}
