/*
 * Shows the user's morning stamps on a grid of 50 cells, 5 across and 10 down, using the sheet
 * that holds the newest stamp. initUI sorts the stamp list, picks the sheet, and has viewStamps
 * fill the cells with month/day labels. It then shows the totals and saves the updated stamp
 * count. Unless the odekake flag is set, it also plays a milestone voice through
 * checkStampNumPlayVoice.
 */
package com.velnotra.asuna.app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velnotra.asuna.R;

import java.util.ArrayList;
import java.util.Collections;

// スタンプメニューアクティビティ
public class StampMenuActivity extends MenuActivityBase {

	private static final int STAMP_SHEET_XY = 50;
	private static final int STAMP_SHEET_X = 5;
	private static final int STAMP_SHEET_Y = 10;
	// 10枚シート
	private static final int[] STAMP_10TH = {
		R.drawable.login_stamp_10,
		R.drawable.login_stamp_20,
		R.drawable.login_stamp_30,
		R.drawable.login_stamp_40,
		R.drawable.login_stamp_50
	};

	@Override
	protected Header getHeader(){
		return new Header(
			R.drawable.stampbook_header,
			R.dimen.menu_stampbook_header_width,
			R.dimen.menu_stampbook_header_height
		);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.stamp_menu;
	}

	@Override
	protected void initUI() {
		ArrayList<Integer> stamp_list = mData.morningStampInfo();
		// ソート
		Collections.sort( stamp_list);
		int ListSize = stamp_list.size();
		// Java division truncates toward zero: 50 stamps give page 0 starting at index 0, 51 give
		// page 1 starting at index 50, and 0 stamps give (−1)/50 = 0.
		int DrawPage = ( ( ListSize - 1) / STAMP_SHEET_XY);
		if( DrawPage < 0) DrawPage = 0;
		int setIndex = DrawPage * STAMP_SHEET_XY;

		viewStamps( stamp_list, ListSize, DrawPage, setIndex);

		TextView stampTotal = (TextView)findViewById( R.id.text_stamp_num);
		TextView sheetTotal = (TextView)findViewById( R.id.text_sheet_num);
		String stampText = getString( R.string.stamp_num);
		stampTotal.setText( String.format( stampText, ListSize));
		// The sheet number reuses the stamp-count format string with the 1-based page.
		sheetTotal.setText( String.format( stampText, DrawPage + 1));
		
		// デバッグレイヤ隠す
		((LinearLayout)findViewById( R.id.debug_layer)).setVisibility( View.GONE);

		// 朝スタンプ数更新
		mData.setMorningStampNum();
		mData.saveBaseData( this);

		// おでかけモード
		if( !mData.settingFlagInfo().getFlag( "flag_odekake_mode")) {
			// スタンプ数ボイス再生
			checkStampNumPlayVoice( ListSize);
		}
	}
	private void viewStamps( ArrayList<Integer> stamp_list, int ListSize, int DrawPage, int setIndex){
		TableLayout table = (TableLayout)findViewById( R.id.stamp_table);
		for( int tate = 0; tate < STAMP_SHEET_Y; tate++){
			// Rows sit at even child indices of the table and cells at odd child indices of each
			// row.
			TableRow row = (TableRow)table.getChildAt( tate * 2);
			for( int yoko = 0; yoko < STAMP_SHEET_X; yoko++){
				RelativeLayout stamp_layer = 
						(RelativeLayout)row.getChildAt( yoko * 2 + 1);
					TextView dateText = (TextView)stamp_layer.findViewById( R.id.text_stamp_date);
					if( setIndex < ListSize){
						dateText.setText( getStampDateText( stamp_list.get( setIndex)));
					} else {
						// 最後のスタンプ
						if( yoko == (STAMP_SHEET_X - 1) && (tate % 2) == 1) {
							// 最後
							stamp_layer.findViewById( R.id.stamp_icon).setVisibility( View.INVISIBLE);
							dateText.setVisibility( View.INVISIBLE);
							stamp_layer.setBackgroundResource( STAMP_10TH[tate / 2]);
						} else {
							stamp_layer.setVisibility( View.INVISIBLE);
						}
					}
				setIndex++;
			}
		}
	}
	private String getStampDateText( int dateNum){
		// Only the last four decimal digits matter, and the label has no zero padding: 123456
		// gives 34/56.
		int month = ( dateNum % 10000) / 100;
		int day = ( dateNum % 100);
		return new StringBuilder().append( month).append( "/").append( day).toString();
	}
	private void checkStampNumPlayVoice( int stampNum){
		// 前回再生したスタンプ数取得
		int lastPlayID = mData.settingParameterInfo().getParam( "param_stamp_voice_play_id");
		// The two resource arrays are parallel, indexed by the same i.
		int[] stamp_check_num = getResources().getIntArray( R.array.array_play_stamp_num);
		String[] stamp_play_voice = getResources().getStringArray( R.array.array_play_stamp_voice);
		String voiceToPlay = "";
		// Every threshold is checked against the lastPlayID read before the loop. The saved value
		// ends as the last passing threshold, and voiceToPlay as its voice. With thresholds 10 and
		// 30, a last value of 0 and 35 stamps, both pass, 30 is saved and voice index 1 plays.
		for( int i = 0; i < stamp_check_num.length; i++){
			// 再生可能なスタンプ数
			int playStamp = stamp_check_num[i];
			// スタンプ数が境界チェック
			if( stampNum >= playStamp){
				// 前回再生スタンプ数の境界チェック
				if( lastPlayID < playStamp){
					// 再生数更新
					mData.settingParameterInfo().setParam( "param_stamp_voice_play_id", playStamp);
					mData.saveBaseData( this);
					// 再生
					voiceToPlay = stamp_play_voice[i];
				}
			}
		}
		if( !voiceToPlay.equals("")) mCmn.m_SPBgm.soundPlay( this, voiceToPlay, 1.0f);
	}

	private void debugSetStamp(){
	}
	private void debugResetVoice(){
	}
	@Override
	protected void onClickSwitch( int id ) {
		switch( id ){
		case R.id.debug_stmp_btn:
			// デバッグボタン
			debugSetStamp();
			break;
		case R.id.debug_reset_btn:
			// 再生ボイスリセットするための関数
			debugResetVoice();
			break;
		}
	}
	@Override
	protected void onPause(){
		// 再生中の音停止
		if( mCmn.m_SPBgm.isSoundPlay() ){
			mCmn.m_SPBgm.soundStop( false);
		}
		super.onPause();
	}
}
