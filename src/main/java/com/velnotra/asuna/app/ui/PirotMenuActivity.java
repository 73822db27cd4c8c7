/*
 * Debug menu screen that draws a scaled, centred background with a back button, then inflates a
 * menu of scenario buttons, toggles and output panes on top of it. Toggles write straight into the
 * shared DataManager; those that change persistent flags set mbSaveFlag so onPause also saves base
 * data. Scenario buttons hand the chosen scenario ID back to the caller through setResult and
 * close the screen. A night-story list can be fetched, and one entry picked, stored in
 * SharedPreferences and played. While the screen is resumed, a 100 ms timer watches the shared
 * alarm flag and switches to the alarm intent when it is raised.
 */
package com.velnotra.asuna.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.AlarmUtil;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.NightStoryInfo;
import com.velnotra.asuna.app.common.ScreenMetrics;
import com.velnotra.asuna.app.common.UranaiDataInfo;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import jp.ac.wakhok.tomoharu.csv.CSVTokenizer;

public class PirotMenuActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Both are application-wide instances taken from MyApplication when the field is initialised,
	 * so every change made here is seen by the rest of the app.
	 */
	private DataManager		mData	= MyApplication.getDataManager();
	private Common			mCmn	= MyApplication.getCommon();
	
	/** シナリオID */
	private final String	PRE_SCENARIO_00			= "alarm_00";
	/**
	 * Each ID is returned to the calling activity unchanged by playScenario; only PRE_SCENARIO_02
	 * is also used after a night story is picked.
	 */
	private final String	PRE_SCENARIO_01			= "alarm_receiver";
	private final String	PRE_SCENARIO_02			= "night_talk_debug";
	private final String	PRE_SCENARIO_03			= "purchase_please_costume";
	private final String	PRE_SCENARIO_04			= "pre_wait_02";
	private final String	PRE_SCENARIO_05			= "pre_wait_03";
	private final String	PRE_SCENARIO_06			= "going_out_00";
	private final String	PRE_SCENARIO_07			= "night_reminder_00";
	
	//설정 변경시 자동 저장
	private boolean			mbSaveFlag				= false;
	
	/** 再生するスクリプトID */
	private String	playScenarioID			= null;
	
	/** デバッグリスト選択ダイアログ */
	private AlertDialog		mDebugListDlg			= null;
	
	/** ハンドラ */
	private Handler			alarmHandler			= new Handler();
	/** アラーム確認用タイマー */
	private Timer			alarmTimer				= null;
	
	/** メニューボタンタグ */
	private final eBTN_TAG[] mBtnTag = new eBTN_TAG[] {eBTN_TAG.BACK_BUTTON};
		/**
		 * The tag is set only on the back button, so onClick can tell it apart from the inflated
		 * menu buttons, whose tag stays null.
		 */
		private enum eBTN_TAG {
			BACK_BUTTON,	//もどるボタン
		}
	/** メニューボタン配列 */
	private final short[][] mBtnBmpPos = new short[][] {
			{276, 24},		//もどるボタン
	};
	
	/**
	 * BMP_SUM is the last constant, so its ordinal is the count before it: BTN_BACK is 0 and
	 * BMP_SUM is 1, giving one button. mBtnBmpPos, mBtnTag and menu_button_bmp_set must each have
	 * at least that many entries.
	 */
	private short mBtnBmpSum		= (short)eBTN_BMP_INFO.BMP_SUM.ordinal();
	private ImageButton[] mBtn		= new ImageButton[mBtnBmpSum];
	
	/**
	 * The outer frame fills the window in black; the inner frame has the scaled base size and
	 * holds all content.
	 */
	private FrameLayout mMainFrameLayout	= null;
	private FrameLayout mFrameLayout	= null;
	
	/** メニュー画像配列 */
	private final short[][] mBmpPos = new short[][] {
			{0, 0},			//背景
	};
	/**
	 * As with buttons, BG is ordinal 0 and BMP_SUM is 1, so one image is built and mBmpPos needs
	 * one row.
	 */
	private int mBmpSum				= (short)eBMP_INFO.BMP_SUM.ordinal();
	private ImageView[] mImage		= new ImageView[mBmpSum];
	
	static public void exit() {
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Fixed to portrait, so the base width and height scaling below always apply to the same
        // axes.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        /* タイトルを非表示にします */
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // 画像構成
        if (mMainFrameLayout == null) {
        	//背景 初回のみ
        	mMainFrameLayout	= new FrameLayout(this);
        	// The black shows around the centred inner frame wherever the screen's aspect differs
        	// from the base size.
        	mMainFrameLayout.setBackgroundColor(0xff000000);
        	this.setContentView(mMainFrameLayout);
        	
        	mFrameLayout	= new FrameLayout(this);
        	// Each axis is scaled by its own factor; for example a width factor of 1.5 makes the
        	// inner frame 1.5 times the base width.
        	final int baseSizeW = (int)(ScreenMetrics.BASE_WIDTH * mCmn.g_fScreenScaleW);
        	final int baseSizeH = (int)(ScreenMetrics.BASE_HEIGHT * mCmn.g_fScreenScaleH);
        	FrameLayout.LayoutParams mainLayoutParam = new FrameLayout.LayoutParams(baseSizeW, baseSizeH);
        	// Centring splits any leftover space evenly on both sides of the inner frame.
        	mainLayoutParam.gravity = Gravity.CENTER;
        	mMainFrameLayout.addView(mFrameLayout, mainLayoutParam);
        	
        	//画像の設定（背景の表示）
        	TypedArray resAryImage = getResources().obtainTypedArray(R.array.menu_bmp_set);
	        for (short i = 0; i < mBmpSum; i++) {
	        	// Image i takes resource i from menu_bmp_set and its position from row i of
	        	// mBmpPos.
	        	ImageView	image = mCmn.MakeImageView(this, resAryImage.getResourceId(i, 0), mBmpPos[i][0], mBmpPos[i][1]);
	        	mImage[i]		= image;
	        	mFrameLayout.addView(mImage[i]);
	        }
	        // The TypedArray is recycled once all resource IDs have been read.
	        resAryImage.recycle();
	        
	        //ボタンの表示（もどるボタンの表示）
	        TypedArray	resAry	= getResources().obtainTypedArray(R.array.menu_button_bmp_set);
	        for (short i = 0; i < mBtnBmpSum; i++) {
	        	mBtn[i]		= mCmn.MakeImageButton(this, resAry.getResourceId(i, 0), mBtnBmpPos[i][0], mBtnBmpPos[i][1]);
	        	// Setting the tag before adding the listener lets onClick route this button
	        	// through the tag switch.
	        	mBtn[i].setTag(mBtnTag[i]);
	        	mBtn[i].setOnClickListener(this);
	        	mFrameLayout.addView(mBtn[i]);
	        }
	        resAry.recycle();
        }
        
        // メニューリニアレイアウトを表示
        View view = getLayoutInflater().inflate(R.layout.pirot_menu, null);
        // Added last, so the menu layout is drawn over the background and back button.
        mFrameLayout.addView(view);
        
        // メニューリニアレイアウトを移動
        ScrollView marginView = (ScrollView)this.findViewById(R.id.scroll_view);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)marginView.getLayoutParams();
        // The margin is 50 × 7 = 350 base units scaled by the width factor; with a factor of 1.5
        // the scroll view starts 525 pixels down.
        lp.topMargin = (int)(50.0f * 7.0f * mCmn.g_fScreenScaleW);
        marginView.setLayoutParams(lp);
        
        // ボタン設定
        findViewById(R.id.btn_scenario_play00).setOnClickListener(this);
        // Every menu button shares this activity's onClick, which dispatches on view ID.
        findViewById(R.id.btn_scenario_play01).setOnClickListener(this);
        findViewById(R.id.btn_scenario_play02).setOnClickListener(this);
        findViewById(R.id.btn_scenario_play03).setOnClickListener(this);
        findViewById(R.id.btn_scenario_play04).setOnClickListener(this);
        findViewById(R.id.btn_scenario_play05).setOnClickListener(this);
        findViewById(R.id.btn_scenario_play06).setOnClickListener(this);
        findViewById(R.id.btn_scenario_play07).setOnClickListener(this);
        findViewById(R.id.btn_uranai_output).setOnClickListener(this);
        findViewById(R.id.btn_alarm_output).setOnClickListener(this);
        findViewById(R.id.btn_night_story_load).setOnClickListener(this);
        findViewById(R.id.btn_night_story_output).setOnClickListener(this);
        
        // チュートリアルON/OFF
        ToggleButton tglTutorial	= (ToggleButton)findViewById(R.id.tglbtn_tutorial);
        // The checked state is set before the listener is attached, so restoring it does not fire
        // the listener or set the save flag.
        tglTutorial.setChecked(mData.isTutorialEnd());
		tglTutorial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// This flag is persistent, so the change is marked for saveBaseData in onPause.
				mData.settingFlagInfo().setFlag("flag_tutorial_end", isChecked);

				mbSaveFlag = true;
			}
		});
		
        // ベータテスター用ON/OFF
        ToggleButton tglBeta	= (ToggleButton)findViewById(R.id.tglbtn_beta_user);
        tglBeta.setChecked(mData.settingFlagInfo().getFlag("flag_beta_tester"));
		tglBeta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mData.settingFlagInfo().setFlag("flag_beta_tester", isChecked);

				mbSaveFlag = true;
			}
		});

		// TOAST表示ON/OFF
		ToggleButton	tglToast	= (ToggleButton)findViewById(R.id.tglbtn_toast_view);
		// These runtime fields are changed directly and do not set mbSaveFlag.
		tglToast.setChecked(mData.mbIsToastViewFlag);
		tglToast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mData.mbIsToastViewFlag = isChecked;
			}
		});

		// アラームスポット表示ON/OFF
		ToggleButton	tglAlarm	= (ToggleButton)findViewById(R.id.tglbtn_alarm_voice);
		tglAlarm.setChecked(mData.mbIsAlarmSpotFlag);
		tglAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mData.mbIsAlarmSpotFlag = isChecked;
			}
		});

		// SDCardからサウンド読み込みON/OFF
		ToggleButton	tglSDCard	= (ToggleButton)findViewById(R.id.tglbtn_sdcard_load);
		tglSDCard.setChecked(mData.mbIsLoadSoundSDCard);
		tglSDCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mData.mbIsLoadSoundSDCard = isChecked;
			}
		});

		// 課金有効ボタン
		ToggleButton	tglBilling	= (ToggleButton)findViewById(R.id.tglbtn_billing_flag);
		// The billing toggle is hidden and given no listener.
		tglBilling.setVisibility(View.GONE);

		// シナリオ新規フラグON/OFF
		ToggleButton	tglScenario	= (ToggleButton)findViewById(R.id.tglbtn_scenario_flag);
		tglScenario.setChecked(mData.mbIsScenarioNewFlag);
		tglScenario.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mData.mbIsScenarioNewFlag = isChecked;
			}
		});

		final Button	btnNightLoad	= (Button)findViewById(R.id.btn_night_story_load);
		final Button	btnNightPut		= (Button)findViewById(R.id.btn_night_story_output);
		// Only one of the two night-story buttons is visible: load until a debug list exists,
		// output afterwards.
		if (mData.nightStoryInfo()._debugStoryList == null) {
			btnNightLoad.setVisibility(View.VISIBLE);
			btnNightPut.setVisibility(View.GONE);
		} else {
			btnNightLoad.setVisibility(View.GONE);
			btnNightPut.setVisibility(View.VISIBLE);
		}

		// Reset after setup so a freshly opened screen starts with nothing pending for
		// saveBaseData.
		mbSaveFlag = false;
    }
    
    private void setAppSubscriptionFlag(boolean bFlag) {
    }
	
	/**
	 * A first switch on view ID handles menu buttons, then a second switch on the tag handles the
	 * back button. Each click goes through both switches; a menu button has a null tag and the
	 * back button's ID matches no case.
	 */
	@Override
	public void onClick(View v) {
		// シナリオ再生
		switch (v.getId()) {
		// アラーム00再生
		case R.id.btn_scenario_play00:
			playScenarioID	= PRE_SCENARIO_00;
			// playScenario finishes the activity, but the rest of onClick still runs; the tag
			// check then finds no tag.
			playScenario();
			break;
		// 出かけアラーム00再生
		case R.id.btn_scenario_play06:
			playScenarioID	= PRE_SCENARIO_06;
			playScenario();
			break;
		// アラーム受信再生
		case R.id.btn_scenario_play01:
			playScenarioID	= PRE_SCENARIO_01;
			playScenario();
			break;
		// リマインダー00再生
		case R.id.btn_scenario_play07:
			playScenarioID	= PRE_SCENARIO_07;
			playScenario();
			break;
		// ナイトトーク（デバッグ）再生
		case R.id.btn_scenario_play02:
			playScenarioID	= PRE_SCENARIO_02;
			playScenario();
			break;
		// 衣装購入再生
		case R.id.btn_scenario_play03:
			// The costume flag is set and marked for saving before the scenario is returned.
			mData.settingFlagInfo().setFlag("flag_buy_please_costume", true);
			mbSaveFlag = true;
			
			playScenarioID	= PRE_SCENARIO_03;
			playScenario();
			break;
		// 待機02再生
		case R.id.btn_scenario_play04:
			playScenarioID	= PRE_SCENARIO_04;
			playScenario();
			break;
		// 待機03再生
		case R.id.btn_scenario_play05:
			playScenarioID	= PRE_SCENARIO_05;
			playScenario();
			break;
			
		// サーバーから読み込み
		case R.id.btn_night_story_load: {
			Button	btnNightLoad	= (Button)findViewById(R.id.btn_night_story_load);
			Button	btnNightPut		= (Button)findViewById(R.id.btn_night_story_output);
			//情報がロードされていなかったら再度ダウンロードする
			if (mData.nightStoryInfo()._debugStoryList == null)
			{
				// The download is only started when no list exists; its result is checked later
				// through status() by the output button.
				mData.nightStoryInfo().loadHttpNightStoryData(getApplicationContext());
			}
			// The output button is shown whatever the load outcome, so the user can poll the
			// status with it.
			btnNightLoad.setVisibility(View.GONE);
			btnNightPut.setVisibility(View.VISIBLE);
			}
			break;
		// リストをダイアログ表示
		case R.id.btn_night_story_output: {
			TextView	textView	= (TextView)findViewById(R.id.text_night_story_list);
			// Only the error, loading and ready states change the text; any other status leaves it
			// as it was.
			if (mData.nightStoryInfo().status() == NightStoryInfo.eNIGHT_STORY_LOAD_STATUS.STATUS_ERROR) {
				textView.setText("サーバーからの読み込みに失敗しました。");
			} else if (mData.nightStoryInfo().status() == NightStoryInfo.eNIGHT_STORY_LOAD_STATUS.STATUS_LOADING) {
				textView.setText("ロード中です\nしばらくしてから再度ボタンを押してください。");
			} else if (mData.nightStoryInfo().status() == NightStoryInfo.eNIGHT_STORY_LOAD_STATUS.STATUS_SET_OK) {
				// A ready status with no list is still reported as a load failure.
				if (mData.nightStoryInfo()._debugStoryList == null) {
					textView.setText("サーバーからの読み込みに失敗しました。");
				} else {
					showDebugListDialog();
				}
			}
			}
			break;
		case R.id.btn_alarm_output: {
			// The three alarm types are queried separately and printed under their own headings.
			ArrayList<AlarmDto>	alarm	= AlarmUtil.getAlarmList(AlarmUtil.ALARM);
			ArrayList<AlarmDto>	odekake	= AlarmUtil.getAlarmList(AlarmUtil.GO_OUT);
			ArrayList<AlarmDto>	night	= AlarmUtil.getAlarmList(AlarmUtil.REMINDER);

			StringBuilder		sb		= new StringBuilder();
			sb.append("目覚まし\n");
			for (AlarmDto dto : alarm) {
				sb.append(getWeekData(dto.getWeekOfDay()));
				sb.append("  ");
				// Hour and minute are joined without padding, so 7 hours and 5 minutes prints as
				// "7:5".
				sb.append("" + dto.getWakeHour() + ":" + dto.getWakeMinute());
				sb.append("  ");
				// Wake-alarm lines have five columns: days, time, snooze, check flag and ID. The
				// other two lists leave snooze out.
				sb.append("" + dto.getSnoozeTime());
				sb.append("  ");
				sb.append("" + dto.isCheckFlags());
				sb.append("  ");
				sb.append("" + dto.getAlarmID());
				sb.append("\n");
			}
			sb.append("\nおでかけ\n");
			for (AlarmDto dto : odekake) {
				sb.append(getWeekData(dto.getWeekOfDay()));
				sb.append("  ");
				sb.append("" + dto.getWakeHour() + ":" + dto.getWakeMinute());
				sb.append("  ");
				sb.append("" + dto.isCheckFlags());
				sb.append("  ");
				sb.append("" + dto.getAlarmID());
				sb.append("\n");
			}
			sb.append("\nリマインダー\n");
			for (AlarmDto dto : night) {
				sb.append(getWeekData(dto.getWeekOfDay()));
				sb.append("  ");
				sb.append("" + dto.getWakeHour() + ":" + dto.getWakeMinute());
				sb.append("  ");
				sb.append("" + dto.isCheckFlags());
				sb.append("  ");
				sb.append("" + dto.getAlarmID());
				sb.append("\n");
			}
			TextView	textView	= (TextView)findViewById(R.id.text_alarm_list);
			textView.setText(new String(sb));
			}
			break;
		case R.id.btn_uranai_output: {
			StringBuilder	sb	= new StringBuilder();
			// Indices 0 to 11 cover the twelve zodiac entries; each gives one block with rating,
			// points, colours and items.
			for (int i = 0; i < 12; ++i) {
				UranaiDataInfo.UranaiItem	uranai	= mData.uranaiDataInfo().getZodiacUranaiData(i);
				sb.append("" + UranaiDataInfo.eZODIAC_TYPE.getZodiacId(i) + ":");
				sb.append("" + uranai.getRating() + "位　");
				sb.append("" + uranai.getPoint() + "点\n");
				sb.append("　　　　カラー：" + uranai.getColorList());
				sb.append("\n　　　　アイテム：" + uranai.getItemList());
				sb.append("\n\n");
			}
			TextView	textView	= (TextView)findViewById(R.id.text_uranai_list);
			textView.setText(new String(sb));
			}
			break;
			
			default:
				break;
		}
		
		//もどるボタンクリック
		eBTN_TAG	eBtnTag	= (eBTN_TAG)v.getTag();
		if (eBtnTag != null) {
			switch (eBtnTag) {
			case BACK_BUTTON:
				finish();
				break;
				
				default:
					break;
			}
		}
	}

	/**
	 * Returns an empty string for a null week. Otherwise each key whose value is true in the
	 * sparse array is used as an index into Common.Week, and element 1 of that day's mData is
	 * joined with single spaces. For example, if keys 1 and 3 are true, it returns the labels for
	 * Week.values()[1] and [3] with a space between them.
	 */
	private String getWeekData(WeekHolder week) {
		String	weekText	= "";
		if (week != null) {
			SparseBooleanArray	array	= week.getWeekSparseArray();
			StringBuilder		sb		= new StringBuilder();
			for (int i = 0; array.size() > i; i++) {
				final int			key		= array.keyAt(i);
				final boolean		show	= array.get(key);

				if (show){
					final Common.Week	weekType	= Common.Week.values()[key];
					if (sb.length() > 0) {
						sb.append(" ");
					}
					sb.append(weekType.mData.get(1));
				}
			}
			weekText = sb.toString();
		}

		return weekText;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Alarm polling runs only while the screen is in the foreground.
		AlarmCheckStart();
	}
	
    @Override
    protected void onPause() {
		// Common data is saved on every pause. Base data is saved only when a flag changed, and
		// the flag is then cleared so a later pause does not save again.
		mData.saveCommonData(this);
		if (mbSaveFlag) {
			mData.saveBaseData(this);
			mbSaveFlag = false;
		}
		
    	super.onPause();
    	
    	// AlarmCheckEnd expects the timer that onResume started.
    	AlarmCheckEnd();
    }
    
	@Override
	protected void onDestroy() {
		// 共通リソースセーブ（フラグ）
		mData.saveCommonData(this);
		
		super.onDestroy();
		
		// Clearing the drawables drops the image references before the views are torn down and the
		// layout fields are nulled.
		for (int i = 0; i < mBtnBmpSum; ++i) {
			if (mBtn[i] != null) {
				mBtn[i].setImageDrawable(null);
			}
		}
		for (short i = 0; i < mBmpSum; ++i) {
			if (mImage[i] != null) {
				mImage[i].setImageDrawable(null);
			}
		}
		
		Common.cleanupView(mMainFrameLayout);
		mFrameLayout		= null;
		mMainFrameLayout	= null;
	}

	/**
	 * The chosen ID goes into the result intent under the key "playScenarioID" with RESULT_OK. The
	 * caller receives it once this activity finishes.
	 */
	private void playScenario() {
		Intent	intent	= new Intent();
		intent.putExtra("playScenarioID", playScenarioID);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	private void showDebugListDialog()
	{
	  // リストビューを作成
	  ListView lv = new ListView(this);
	  // Each row shows one raw entry of the debug story list; a row's position is also its index
	  // in that list.
	  lv.setAdapter(new ArrayAdapter<String>(this, R.layout.debug_listview_row, mData.nightStoryInfo()._debugStoryList));
	  lv.setBackgroundColor(0xffffffff);
	  lv.setScrollingCacheEnabled(false);

	  // リストをクリックした時の処理
	  lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
	  {
	    @Override
	    public void onItemClick(AdapterView<?> items, View view, int position, long id)
	    {
	      // ダイアログを閉じる
	      mDebugListDlg.dismiss();
	      // The field is cleared once the dialog is dismissed, so the dialog is not reused.
	      mDebugListDlg = null;
	      
	      // The selected position maps straight back to the same list entry that the adapter
	      // displays.
	      setNightStory(mData.nightStoryInfo()._debugStoryList.get(position));
	    }
	  });
	 
	  // The "Cancel" button has no listener, so pressing it only closes the dialog.
	  mDebugListDlg = new AlertDialog.Builder(this)
	        .setTitle("設定するお話を選択してください")
	        .setPositiveButton("Cancel",null)
	        .setView(lv)
	        .create();

	    mDebugListDlg.show();
	}

	private void setNightStory(String text)
	{
		// Each entry is read as CSV: an integer ID, then a title and text, then up to four
		// optional subtitle and subtext fields. A missing optional field is stored as "". For
		// example, "12,T,B,SJ" gives ID 12 and first sub-field "SJ", and the other three are
		// empty. A non-numeric ID makes Integer.parseInt throw.
		CSVTokenizer csvTokenizer = new CSVTokenizer(text);
		String idString = csvTokenizer.nextToken().toString();
	    int _id = Integer.parseInt(idString);
	    String _title = csvTokenizer.nextToken().toString();
	    String _text = csvTokenizer.nextToken().toString();
	    String[] saveSubTexts = new String[4];
	    
	    for (short i = 0; i < saveSubTexts.length; i++)
	    {
	    	if (csvTokenizer.hasMoreTokens()) {
	    		saveSubTexts[i] = csvTokenizer.nextToken().toString();
	    	}
	    	else {
	    		saveSubTexts[i] = "";
	    	}
	    }
	    
		// 選択したお話の保存
		SharedPreferences pref = getSharedPreferences(getString(R.string.preference_name), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(getString(R.string.preference_nighttalk_id), _id);
		editor.putString(getString(R.string.preference_nighttalk_title), _title);
		editor.putString(getString(R.string.preference_nighttalk_text), _text);
		// The four optional fields are stored in order as Japanese subtitle, Japanese subtext,
		// English subtitle and English subtext.
		editor.putString(getString(R.string.preference_nighttalk_sub_title_jp), saveSubTexts[0]);
		editor.putString(getString(R.string.preference_nighttalk_sub_text_jp),  saveSubTexts[1]);
		editor.putString(getString(R.string.preference_nighttalk_sub_title_en), saveSubTexts[2]);
		editor.putString(getString(R.string.preference_nighttalk_sub_text_en),  saveSubTexts[3]);
		
		// commit writes synchronously, so the values are stored before loadNightStoryData runs
		// below.
		editor.commit();
		
		//設定完了後シナリオ再生して終わり
		mData.nightStoryInfo().loadNightStoryData(getApplicationContext());
		// After the story is stored, the night-talk debug scenario is returned to the caller and
		// this screen closes.
		playScenarioID	= PRE_SCENARIO_02;
		playScenario();
	}
	
    /** アラーム予約確認開始。 */
    private void AlarmCheckStart() {
    	// Any running timer is cancelled first, so only one polling timer exists at a time.
    	if (alarmTimer != null) {
    		AlarmCheckEnd();
    	}
    	
    	// A daemon timer thread does not keep the process alive.
    	alarmTimer = new Timer(true);
    	// The first tick comes after 100 ms and then one every 100 ms. Each tick posts to
    	// alarmHandler, which was created with the activity, so finish and startActivity run on
    	// its looper thread rather than the timer thread.
    	alarmTimer.scheduleAtFixedRate(new TimerTask()
		{
			@Override
			public void run()
			{
				// 定期的な処理
				alarmHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The isFinishing check keeps later ticks, which may arrive before onPause
						// stops the timer, from starting the alarm activity more than once.
						if (mCmn.mbAlarmFlag && !isFinishing()) {
							finish();
							startActivity( mCmn.mAlarmIntent );
						}
					}
				});
			}
		}, 100, 100);
    }
    
    /** アラーム予約確認終了。 */
    private void AlarmCheckEnd() {
    	// Assumes the timer is non-null, which holds when calls follow the onResume/onPause
    	// pairing.
    	alarmTimer.cancel();
    	alarmTimer = null;
    }
	
	/** 画像ID */
	enum eBMP_INFO
	{
		/** 背景画像 */
		BG,
		
		/** 画像枚数 */
		BMP_SUM,
	}

	/** ボタン画像ID */
	private enum eBTN_BMP_INFO
	{
		/** もどる（戻る） */
		BTN_BACK,
		
		/** 画像枚数 */
		BMP_SUM,
	}
}
