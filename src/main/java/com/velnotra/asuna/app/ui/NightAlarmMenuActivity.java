/*
 * Screen for viewing, changing, saving and deleting one reminder alarm: a wake hour, a wake minute
 * and a set of weekdays. onCreate builds a scaled frame with a background and a back image button,
 * inflates the menu layout, and setAlamTimeText loads the first stored reminder alarm that has no
 * go-out time, or fills defaults. The time and weekday dialogs only change mAlarmHour,
 * mAlarmMinute and mAlarmWeek. The back button writes them through setAlarmData, and the cancel
 * button confirms and then deletes through resetAlarmData. While resumed, a 100 ms timer watches a
 * shared flag in Common and swaps this screen for the alarm intent.
 */
package com.velnotra.asuna.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.ScreenMetrics;
import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManagerFactory;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ナイトアラーム設定メニュー画面
 */
public class NightAlarmMenuActivity extends Activity implements View.OnClickListener {

    private DataManager mData = MyApplication.getDataManager();
    private Common mCmn = MyApplication.getCommon();
	/**
	 * When true, onPause saves base data through mData and clears it again.
	 */
	private boolean mbSaveFlag = false;
    
    /**
     * Stored alarm being edited; null means none is stored yet, so setAlarmData inserts one, and
     * resetAlarmData sets it back to null after deleting.
     */
    private AlarmDto mAlarmDto = null;
    /**
     * Weekday selection shared by the week dialog, the week text and setAlarmData; each
     * Common.checkWeek call returns the holder to keep.
     */
    private WeekHolder mAlarmWeek= null;
    private int mAlarmHour;             //!<アラーム設定 選択時の時
    private int mAlarmMinute;           //!<アラーム設定 選択時の分
    private View mPickerLayout;  
    /**
     * Week dialog built once and reused, so its check marks persist between openings; onDestroy
     * dismisses it.
     */
    private AlertDialog mListDlg = null;
    
    private ListView mList = null;

    /**
     * Created with the activity, so runnables posted from the timer thread run on the main thread,
     * where finish and startActivity are called.
     */
    private Handler alarmHandler = new Handler();
    /**
     * Non-null only between AlarmCheckStart and AlarmCheckEnd.
     */
    private Timer alarmTimer = null;

    //!<ボタンタグIDの種類
    private static enum eBTN_TAG{
    	/**
    	 * Tag set on the image button so onClick can tell it apart from the layout buttons, which
    	 * it routes by view id.
    	 */
    	BACK_BUTTON,
    };
    
    //!<ボタンタグの位置
    private final eBTN_TAG mBtnTag[] = {
    	eBTN_TAG.BACK_BUTTON,
    };
    
    //!<ボタンの座標
    private final short mBtnBmpPos[][] = {
    	{300,	32},
    };
       
    //!ボタン画像の種類
    private enum eBTN_BMP_INFO {
    	BTN_BACK,
      /**
       * Must stay last: its ordinal (1 here) sizes mBtn and bounds the creation loop, so mBtnTag
       * and mBtnBmpPos need one row for each constant before it.
       */
      BMP_SUM
    };

    //!ボタンの総数算出
    private short mBtnBmpSum = (short)eBTN_BMP_INFO.BMP_SUM.ordinal();
    
    //!画像バッファ
    private ImageButton mBtn[] = new ImageButton[mBtnBmpSum];
    
    private FrameLayout mMainFrameLayout = null;
    private FrameLayout mFrameLayout = null;

    //!<画像位置
    private final short mBmpPos[][] = {
    	{0,	0},
    };
    
  //!<ビットマップ種類
    enum eBMP_INFO{
    	BG,
    	/**
    	 * Must stay last: its ordinal (1 here) sizes mImage and bounds the loop that reads mBmpPos
    	 * and menu_bmp_set.
    	 */
    	BMP_SUM,
    };

    //!<ビットマップ数
    private int mBmpSum = eBMP_INFO.BMP_SUM.ordinal();

    //!<ImageView
    private ImageView mImage[] = new ImageView[mBmpSum];

    /**
     * The fragment tag doubles as the dialog kind: onCreateDialog compares getTag() with these
     * values to pick the dialog to build.
     */
    private static final String SET_ALARM_DIALOG = "set_alarm_diarog";
    private static final String SET_ALARM_DIALOG_INFO = "set_alarm_diarog_info";
    private static final String RESET_ALARM_DIALOG = "reset_alarm_diarog";
    private static final String RESET_ALARM_DIALOG_INFO = "reset_alarm_diarog_info";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// 縦画面に固定
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		        
		//!<title bar hide
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // Null on a new instance, so the scaled frame, background and button are built once.
        if (mMainFrameLayout == null) {
            mMainFrameLayout = new FrameLayout(this);
            mMainFrameLayout.setBackgroundColor(Color.BLACK);
            setContentView(mMainFrameLayout);

            mFrameLayout = new FrameLayout(this);

			// The base design size is scaled by the screen factors and centred on a black frame,
			// so any leftover screen area shows as black bars.
			int baseSizeW = (int) (ScreenMetrics.BASE_WIDTH * mCmn.g_fScreenScaleW);
			int baseSizeH = (int) (ScreenMetrics.BASE_HEIGHT * mCmn.g_fScreenScaleH);
			FrameLayout.LayoutParams mainLayoutParam = new FrameLayout.LayoutParams(baseSizeW, baseSizeH);
			mainLayoutParam.gravity = Gravity.CENTER;
            mMainFrameLayout.addView(mFrameLayout, mainLayoutParam);
            
            short i;
            
            //!<画像読込
            TypedArray resAryImage = getResources().obtainTypedArray( R.array.menu_bmp_set );

            //!<背景画像読込
            for(i = 0;i < mBmpSum;i++){
            	// Resource ids are read in array order, so entry i of menu_bmp_set must match row
            	// i of mBmpPos.
            	ImageView image = mCmn.MakeImageView(this, resAryImage.getResourceId(i,0),mBmpPos[i][0], mBmpPos[i][1] );
            	mImage[i] = image;
            	mFrameLayout.addView(mImage[i]);
            }
            
            //!<TypedArray の解放
            resAryImage.recycle();
            
            //!<ボタン画像読込
            TypedArray resAry = getResources().obtainTypedArray( R.array.menu_button_bmp_set );

            //!<ボタン作成
            for(i = 0;i < mBtnBmpSum;i++){
            	// Entry i of menu_button_bmp_set pairs with mBtnBmpPos[i] and mBtnTag[i].
            	mBtn[i] = mCmn.MakeImageButton(this, resAry.getResourceId(i,0),mBtnBmpPos[i][0], mBtnBmpPos[i][1] );
            	mBtn[i].setTag(mBtnTag[i]);
            	mBtn[i].setOnClickListener(this);
            	mFrameLayout.addView(mBtn[i]);
            }
            
            //!<TypedArray の解放
            resAry.recycle();
        }

        View view = getLayoutInflater().inflate(R.layout.night_alarm_menu, null);
		// The layout is added over the background; only after this can findViewById reach its
		// views.
		mFrameLayout.addView( view );

		// root要素
        LinearLayout rootView = (LinearLayout)findViewById( R.id.layout_root );
        ViewGroup.MarginLayoutParams rootLp = (ViewGroup.MarginLayoutParams)rootView.getLayoutParams();

        rootLp.leftMargin = (int)(5.0f *mCmn.g_fScreenScaleW);
        rootLp.rightMargin = (int)(8.0f *mCmn.g_fScreenScaleW);
        rootView.setLayoutParams(rootLp);

        TextView marginView = (TextView)findViewById( R.id.text_menu );
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)marginView.getLayoutParams();
        // The top margin is scaled by the width factor, the same factor as the side margins.
        lp.topMargin = (int)(164.0f *mCmn.g_fScreenScaleW);
        marginView.setLayoutParams(lp);

        mPickerLayout = null;
        
    	// 通知設定情報を取得する
        mAlarmWeek = new WeekHolder();
        // Needs the fresh WeekHolder above, because it builds the selection on it, and the
        // inflated layout, because it writes to its text views.
        setAlamTimeText();
        
        findViewById(R.id.btn_alarm_change).setOnClickListener(this);
        findViewById(R.id.btn_week_change).setOnClickListener(this);
        findViewById(R.id.btn_alarm_cancel).setOnClickListener(this);

		mbSaveFlag = false;
    }
    
    /* (非 Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
		// Layout buttons carry no enum tag from this class, so after this switch they reach the
		// tag check below with nothing to do.
		switch( v.getId() ){
		case R.id.btn_alarm_change: {
			showAlarmTimeDialog();
			break;
		}
		case R.id.btn_week_change: {
	        showWeekDialog();
			break;
		}
		case R.id.btn_alarm_cancel: {
			// Deletion happens only if the user confirms; the confirm button calls resetAlarmData.
			showDialogFragment(RESET_ALARM_DIALOG_INFO);
			break;
		}
		}

		//!<ボタンチェック
		eBTN_TAG eBtnTag = (eBTN_TAG) v.getTag();
		if (eBtnTag != null) {
			switch (eBtnTag) {
			case BACK_BUTTON:
	        	// Back saves the alarm, inserting or updating it and scheduling it, before leaving
	        	// the screen.
	        	setAlarmData();
				finish();
				break;
			}
		}
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Polling runs only while visible; onPause stops it.
		AlarmCheckStart();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(mbSaveFlag){
	        mData.saveBaseData(this);		
			mbSaveFlag = false;
		}
		// Relies on onResume having created the timer, since AlarmCheckEnd cancels it without a
		// null check.
		AlarmCheckEnd();
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();

        // bmpの解放
        for(int i = 0;i < mBtnBmpSum;i++){
        	if(mBtn[i]!=null){
        		// Drawables are dropped so the bitmaps can be freed before the views are cleaned
        		// up.
        		mBtn[i].setImageDrawable( null );
        	}
        }
        
        for(short i = 0;i < mBmpSum;i++){
        	if(mImage[i]!=null){
        		mImage[i].setImageDrawable( null );
        	}
        }
        
        Common.cleanupView(mMainFrameLayout);
        
        // 画面描画アイテム解放
        mAlarmWeek = null;
        mAlarmWeek = null;
        
        // アラームに使う変数解除
        if ( mListDlg != null ) mListDlg.dismiss();
        mListDlg  = null;
        mList = null;

        // 画像解放用
        mFrameLayout = null;
        mMainFrameLayout = null;
    }
    
    public void showAlarmTimeDialog(){
    	// Opens at the current hour and minute in 24-hour mode; picking a time only updates the
    	// fields and text, and nothing is stored until back is pressed.
    	TimePickerDialog timepick = new TimePickerDialog(
    			this, 
    			new TimePickerDialog.OnTimeSetListener () {
    				@Override
    				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    					updateAlarmTimeView(hourOfDay, minute);
    				}
    			}, 
    			mAlarmHour, 
    			mAlarmMinute, 
    			true );
        timepick.show();        
    }
    
    public void showWeekDialog(){
    	// 既にダイアログがあった場合は、それを使う	
    	if ( mListDlg == null ) {
	    	// List labels come from the first mData entry of each Common.Week, so list positions
	    	// follow Week.values() order.
	    	mList = new ListView(this);
	        ArrayList<String> dataList = new ArrayList<String>();
	        for (Common.Week value : Common.Week.values() ) {
	        	dataList.add(value.mData.get(0));
	        }
	        
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
	        		getApplicationContext(),
	        		R.layout.costom_multiple_choice,
	        		dataList);
	        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	        mList.setAdapter(adapter);
	
	        // 情報がある場合は、チェックを付ける
	        SparseBooleanArray array = mAlarmWeek.getWeekSparseArray();
	
	        // Position i is used as the key into the week array; a missing key reads as false and
	        // leaves the item unchecked.
	        for ( int i = 0; array.size() > i; i++ ) {
	        	mList.setItemChecked(i, array.get(i));
	        }
	        
	        mList.setBackgroundColor(Color.WHITE);
	        mList.setScrollingCacheEnabled(false);

	        mListDlg = new AlertDialog.Builder(this)
            .setTitle("確認する曜日を設定してください")
            .setPositiveButton
            (R.string.message_set, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
	                // List positions start at 0 while checkWeek takes day numbers from 1, so
	                // position 0 becomes day 1 and position 6 becomes day 7.
	                SparseBooleanArray positionList = mList.getCheckedItemPositions();
	                for ( int i = 0; positionList.size() > i; i++ ) {
	                	if ( positionList.get(i) ) {
	                	}

	                	// 選択された曜日情報を、アラームの保持型に設定する
	                	mAlarmWeek = Common.checkWeek(mAlarmWeek, i + 1, positionList.get(i));
	                }
	                
	                // Only the text is refreshed; the selection is persisted later by
	                // setAlarmData.
	                updateWeekView();
	            }
      	     }).setView( mList ).create();
      	     
	        mListDlg.show();
    	} else {
    		// すでにダイアログが作成されている場合、表示だけする
    		mListDlg.show();
    	}
    }

    private void updateAlarmTimeView(int hour, int minute) {
    	// Storing the values here also makes the picker reopen at them and gives setAlarmData what
    	// to save.
    	mAlarmHour = hour;
    	mAlarmMinute = minute;
        
        TextView alarmHour = (TextView) findViewById(R.id.alarm_hour);
        if ( alarmHour != null ) {
        	// For example hour 7 shows as "7", a space, then the hour string resource.
        	alarmHour.setText( Integer.toString( hour ));
        	alarmHour.append(" ");
        	alarmHour.append(getResources().getString(R.string.hour));
        }
        
        TextView alarmMinute = (TextView) findViewById(R.id.alarm_minute);
        if ( alarmMinute != null ) {
        	alarmMinute.setText( Integer.toString( minute ));
        	alarmMinute.append(" ");
        	alarmMinute.append(getResources().getString(R.string.minute));
        }
    }

    private void updateWeekView() {
        TextView viewWeek= (TextView) findViewById(R.id.week_text);
        if ( viewWeek!= null ) {
        	// Cleared first, so a null mAlarmWeek leaves the text empty.
        	viewWeek.setText( "" );
        	if ( mAlarmWeek != null ) {
        		SparseBooleanArray array = mAlarmWeek.getWeekSparseArray();
        		StringBuilder sb = new StringBuilder();
        		for ( int i = 0; array.size() > i; i++ ) {
        			int key = array.keyAt( i );
        			if( array.get(key) ) {
        				// The sparse-array key indexes Week.values(), and a set day shows the
        				// second mData entry of its Week.
        				Common.Week weekType = Common.Week.values()[key];

                		// 空白が必要な場合は、最初に挿入する
                		if ( sb.length() > 0 )
        					sb.append(" ");
        				
            			sb.append(weekType.mData.get(1));
        			}
        			else {
                		// 空白が必要な場合は、最初に挿入する
                		if ( sb.length() > 0 )
        					sb.append(" ");
        				// An unset day still takes a full-width space, so the other labels keep
        				// their spacing; true, false, true gives label, space, full-width space,
        				// space, label.
        				sb.append("　");
        			}
        		}
        		
        		viewWeek.append(sb.toString());
        	}
        }
    }
    
    /**
     * アラーム時間表示更新
     * 登録済みの幸せのアラームから、時刻と曜日の表示を設定
     */
    private void setAlamTimeText() {
        // Reads every alarm through the client manager for this package; the loop takes the first
        // one with no go-out time holder and the reminder flag set.
        ArrayList<AlarmDto> alarmList = OoyClientManagerFactory.getClientManager(getPackageName()).alarmReadAll();
        
        mAlarmDto = null;
        if ( alarmList != null && alarmList.size() > 0 ) {
        	for ( AlarmDto dto:alarmList ) {
        		if ( dto.getGoOutTimeHolder() == null ){
        			// 幸せのアラーム設定のみを有効かにする
        			if ( dto.isReminder() ){
        				mAlarmDto = dto;
        				break ;
        			}
        		}
        	}
        }
        
        if ( mAlarmDto != null ) {
        	// Wake hour and minute are stored as strings and parsed here; a non-numeric value
        	// throws NumberFormatException.
        	updateAlarmTimeView(Integer.parseInt(mAlarmDto.getWakeHour()), Integer.parseInt(mAlarmDto.getWakeMinute()));
        	
        	WeekHolder week = mAlarmDto.getWeekOfDay();
    		SparseBooleanArray array = week.getWeekSparseArray();
    		for ( int i = 0; array.size() > i; i++ ) {
    			// Same mapping as the week dialog: array index i becomes day number i + 1.
    			mAlarmWeek = Common.checkWeek(mAlarmWeek, i + 1, array.get(i));
    		}
    		
        	updateWeekView();
        } else {
        	// 初回はデフォルト値を入力する
        	for ( int i = 1; i < 6; i++ ) {
        		// Defaults: days 1 to 5 on, days 6 and 7 off, time 22:00.
        		mAlarmWeek = Common.checkWeek(mAlarmWeek, i, true);
        	}
        	mAlarmWeek = Common.checkWeek(mAlarmWeek, 6, false);
        	mAlarmWeek = Common.checkWeek(mAlarmWeek, 7, false);
        	
        	updateAlarmTimeView(22, 0);
        	updateWeekView();
        }
    }
    
    protected void showDialogFragment(String tag) {
        FragmentManager manager = getFragmentManager();
        // The tag passed to show becomes the fragment's getTag(), which onCreateDialog reads.
        DialogFragmentSample dialog = new DialogFragmentSample();
        
        // 明示的にキャンセルさせるダイアログは、画面外へのタッチでは消えない
        if ( RESET_ALARM_DIALOG.equals(tag)) 		dialog.setCancelable(false);
        
        // Only the reset-complete dialog is non-cancelable, so it can be closed only through its
        // button, which finishes the screen.
        dialog.show(manager,tag);
    }

    /** ダイアログ表示用クラス */
    public static class DialogFragmentSample extends DialogFragment{
    	
        /**
         * Public no-argument constructor, so the system can recreate the fragment after a
         * configuration change.
         */
        public DialogFragmentSample(){
        }
        
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState){
        	// Stays null, and null is returned, when the tag matches none of the four constants.
        	AlertDialog dialog = null ;
        	
        	// セット完了の場合
	    	if( SET_ALARM_DIALOG.equals(getTag())){
	    		dialog = new AlertDialog.Builder( getActivity() )
	       	 	.setMessage( R.string.night_set_success )
	       	 	.setPositiveButton( R.string.message_positive, null )
	       	 	.create();
	    	}
	    	// アラーム設定確認
	    	else if( SET_ALARM_DIALOG_INFO.equals(getTag())) {
	    		dialog = new AlertDialog.Builder( getActivity() )
	        	.setTitle( getText( R.string.message_confirm ) )
	        	.setMessage( R.string.night_set_info )
	        	.setPositiveButton(
	        		R.string.message_positive,
	        		new DialogInterface.OnClickListener() {
	        			// Calls back into the host, which must be a NightAlarmMenuActivity for the
	        			// cast to succeed.
	        			@Override
	        			public void onClick(final DialogInterface dialog, final int whichButton) {
	        	        	((NightAlarmMenuActivity) getActivity()).setAlarmData();
	        			}
	        		})
	        	.setNegativeButton( R.string.message_negative, null)
	        	.create();
	    	}
	    	
	    	// アラームの解除完了
	    	if( RESET_ALARM_DIALOG.equals(getTag())){
	    		// A separate if chain from the set dialogs above; the tags are distinct, so at
	    		// most one branch assigns the dialog.
	    		dialog = new AlertDialog.Builder( getActivity() )
	       	 	.setMessage( R.string.night_reset_success )
	       	 	.setPositiveButton(
		        		R.string.message_positive,
		        		new DialogInterface.OnClickListener() {
		        			@Override
		        			public void onClick(final DialogInterface dialog, final int whichButton) {
		        				// 画面を閉じる
		        				getActivity().finish();
		        			}
		        		})
	       	 	.create();
	    	} else if ( RESET_ALARM_DIALOG_INFO.equals(getTag())) {
	    		dialog = new AlertDialog.Builder( getActivity() )
	        	.setTitle( getText( R.string.message_confirm ) )
	        	.setMessage( R.string.night_reset_info )
	        	.setPositiveButton(
		        		R.string.message_positive,
		        		new DialogInterface.OnClickListener() {
		        			// Deletion runs only from this confirm button.
		        			@Override
		        			public void onClick(final DialogInterface dialog, final int whichButton) {
		        	        	((NightAlarmMenuActivity) getActivity()).resetAlarmData();
		        			}
		        		})
	        	.setNegativeButton( R.string.message_negative, null)
	        	.create();
	    	}
	       	
        	return dialog;
        }
    }
    
    /**
     * アラーム解除
     */
    private void resetAlarmData() {    
        // With no stored alarm nothing is deleted, but the completion dialog is still shown.
        if ( mAlarmDto != null ) {
        	OoyControllerSingletonHolder.getOoyController().alarmDelete(mAlarmDto);
        	mData.savePreferencesAlarmTimeReset(this);
        	
        	// Cleared so that a later back press inserts a new alarm instead of updating the
        	// deleted one.
        	mAlarmDto = null;
        }
        
        showDialogFragment(RESET_ALARM_DIALOG);
    }
    
    /**
     * アラーム設定
     */
    private void setAlarmData() {    
        if ( mAlarmDto == null ) {
            // No stored alarm: a new one is built from the current selection with snooze 0, then
            // inserted.
            AlarmDto dto = OoyControllerSingletonHolder.getOoyController().newData();
            dto.setWakeHour(String.valueOf(mAlarmHour));
            dto.setWakeMinute(String.valueOf(mAlarmMinute));
            dto.setSnoozeTime(0);
            dto.setWeekOfDay(mAlarmWeek);
            dto.setReminder(true);

            long alarmId = OoyControllerSingletonHolder.getOoyController()
            	.alarmInsert(dto);
            // An id of -1 or lower means the insert failed, and the method returns without
            // updating or scheduling anything.
            if ( alarmId <= -1 ) {
            	return ;
            }
    
            // Read back by id so the stored object is the one updated and scheduled below.
            mAlarmDto = OoyControllerSingletonHolder.getOoyController().alarmReadForOneData(alarmId);
        }
    	
        // Runs on both paths, so an existing alarm takes the current time and weekdays before
        // alarmUpdate stores it and setAlarm schedules it.
        mAlarmDto.setWakeHour(Integer.toString(mAlarmHour));
        mAlarmDto.setWakeMinute(Integer.toString(mAlarmMinute));
        mAlarmDto.setWeekOfDay(mAlarmWeek);
        mAlarmDto.setReminder(true);

        OoyControllerSingletonHolder.getOoyController().alarmUpdate(mAlarmDto);
    	
        OoyControllerSingletonHolder.getOoyController().setAlarm(mAlarmDto);
    }
    
    private void AlarmCheckStart(){
    	if(alarmTimer != null){
    		// Cancels any running timer first, so only one timer polls at a time.
    		AlarmCheckEnd();
    	}
    	
    	alarmTimer = new Timer(true);
    	// Daemon timer that fires every 100 ms after a 100 ms delay; each tick posts the check to
    	// the main-thread handler.
    	alarmTimer.scheduleAtFixedRate(new TimerTask(){
            @Override
            public void run() {
            	alarmHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    	// 別アラームが作動した場合
                    	if(mCmn.mbAlarmFlag && !isFinishing()) {
                        	finish();

                        	startActivity(mCmn.mAlarmIntent);
                    	}
                    }
                });
            }
        }, 100L, 100L);  
    }
    
    private void AlarmCheckEnd(){
    	// Assumes a running timer; the field is then cleared so AlarmCheckStart can create a new
    	// one.
    	alarmTimer.cancel();
    	alarmTimer = null;
    }
}
