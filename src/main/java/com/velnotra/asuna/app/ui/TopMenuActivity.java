/*
 * Top menu screen that shows the next alarm, go-out and bedtime reminder times, edits the
 * wasuremono text through a dialog, and opens the sub menus. onCreate returns the user to the main
 * activity when no controller exists, and can open the friend menu immediately when asked to by an
 * intent extra. Sub menus started for a result report back through onActivityResult, which either
 * refreshes the time labels or forwards the result and closes this screen. The nested dialog
 * fragment chooses its content from its fragment tag and calls back into the hosting activity.
 * During the tutorial most menu buttons are hidden and the screen stays on while resumed.
 */
package com.velnotra.asuna.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velnotra.asuna.VelnotraAsunaMainActivity;
import com.velnotra.asuna.R;
import com.velnotra.asuna.app.common.AlarmUtil;
import com.velnotra.asuna.app.common.Analyze;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.GoOutTimeHolder;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;

/**
 * @class TopMenuActivity
 * トップメニュー
  */
public class TopMenuActivity extends MenuActivityBase {
	/** TopMenuFragmentSampleポップアップ用 文字入力ダイアログ */
	private static final String USER_INPUT_DIALOG = "user_input_diarog";
	/** TopMenuFragmentSampleポップアップ用 NGワードダイアログ */
	private static final String USER_INPUT_NG_WORD = "user_input_ng_word_diarog";
	
	/**
	 * Request codes tell onActivityResult which sub menu returned; all three alarm-type screens
	 * share one code because each return only needs the labels refreshed.
	 */
	private static final int REQUEST_ALARM = 100;
	private static final int REQUEST_COSTUME = 101;
	private static final int REQUEST_FRIEND = 102;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//---- コントローラが無ければメイン画面へ戻す
		if (OoyControllerSingletonHolder.getOoyController() == null) {
			finish();
			// SINGLE_TOP with CLEAR_TOP brings a running main activity to the front and removes
			// activities above it instead of stacking a new copy.
			startActivity(new Intent(getApplicationContext(), VelnotraAsunaMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
			// super.onCreate must still run before returning, or Android throws; the early return
			// skips the friend-menu and logging steps that need the controller.
			super.onCreate(savedInstanceState);
			return;
		}
		//---- 指定があればフレンドメニューを開く
		Intent i = getIntent();
		if (i != null && i.hasExtra("open_friend_menu")) {
			// getIntent returns the same intent after recreate(), so removing the extra keeps a
			// rebuilt screen from opening the friend menu again.
			i.removeExtra("open_friend_menu");
			Intent intent = new Intent(getApplication(), FriendMenuActivity.class);
			intent.putExtra("dream_consume", true);
			// Opened for a result so a chosen scenario or costume can flow back through
			// onActivityResult.
			startActivityForResult(intent, REQUEST_FRIEND);
		}
		super.onCreate(savedInstanceState);
		// The controller is non-null here because the null case returned earlier.
		if (mData.isTutorialEnd()) {
			OoyControllerSingletonHolder.getOoyController().logging(
				new SAgentClientLoggingLog("OOY_OPEN_MENU", ""));
		}
	}

    @Override
    protected Header getHeader() {
        return new Header(
				R.drawable.main_header,
				R.dimen.menu_main_header_width,
				R.dimen.menu_main_header_height
			);
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.top_menu;
	}

	@Override
	protected void initUI() {
		TextView mTextView = (TextView)findViewById(R.id.edit_wasuremono);
		mTextView.setText(mData._wasuremonoList);
		mTextView.setOnClickListener(this);
		findViewById(R.id.btn_alarm_change).setOnClickListener(this);
		findViewById(R.id.btn_odekake_change).setOnClickListener(this);
		findViewById(R.id.btn_night_scenario_change).setOnClickListener(this);
		findViewById(R.id.btn_setting_menu).setOnClickListener(this);
		findViewById(R.id.btn_bg_menu).setOnClickListener(this);
		findViewById(R.id.btn_costume_menu).setOnClickListener(this);
		findViewById(R.id.btn_talkinfo_menu).setOnClickListener(this);
		findViewById(R.id.btn_stamp_menu).setOnClickListener(this);
		findViewById(R.id.btn_friend_menu).setOnClickListener(this);
		findViewById(R.id.btn_help_menu).setOnClickListener(this);
		// Fills the three time labels on first display; onActivityResult refreshes them later.
		setAlamTimeText();
		//---- チュートリアル中は一部のメニューを隠す
		if (!mData.isTutorialEnd()) {
			findViewById(R.id.btn_setting_menu).setVisibility(View.GONE);
			findViewById(R.id.btn_bg_menu).setVisibility(View.GONE);
			findViewById(R.id.btn_costume_menu).setVisibility(View.GONE);
			findViewById(R.id.btn_talkinfo_menu).setVisibility(View.GONE);
			findViewById(R.id.btn_stamp_menu).setVisibility(View.GONE);
			findViewById(R.id.btn_friend_menu).setVisibility(View.GONE);
			findViewById(R.id.btn_help_menu).setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onPreClose() {
		//----  お出かけモードでなければ閉じるときの音声を鳴らす
		if (!mData.settingFlagInfo().getFlag("flag_odekake_mode"))	{
			mCmn.m_SPBgm.soundPlay(getApplication(), mCmn.getMenuCloseVoiceName(),  1.0f,  null);
		}
	}

	@Override
	protected void onClickSwitch(int viewId) {
		switch (viewId) {
			//----  アラーム設定の変更
			case R.id.btn_alarm_change:
				// One alarm menu serves all three kinds, chosen by the AlarmUtil constant passed
				// in.
				MultiAlarmMenuActivity.startThisActivity(this, AlarmUtil.ALARM, REQUEST_ALARM);
				break;
			//----  お出かけ設定の変更
			case R.id.btn_odekake_change:
				MultiAlarmMenuActivity.startThisActivity(this, AlarmUtil.GO_OUT, REQUEST_ALARM);
				break;
			//----  おやすみ前お知らせ設定の変更
			case R.id.btn_night_scenario_change:
				MultiAlarmMenuActivity.startThisActivity(this, AlarmUtil.REMINDER, REQUEST_ALARM);
				break;
			//----  忘れものテキスト
			case R.id.edit_wasuremono:
				//----  ダイアログの出現処理
				showDialogFragment(USER_INPUT_DIALOG);
				break;
			case R.id.btn_setting_menu:
				// Settings, background, talk, stamp and help menus return nothing this screen
				// uses, so they start without a request code.
				Intent intent = new Intent(getApplication(), SettingMenuActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_bg_menu:
				intent = new Intent(getApplication(), BGChangeMenuActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_costume_menu:
				intent = new Intent(getApplication(), CostumeMenuActivity.class);
				// Started for a result because a costume change closes this menu too.
				startActivityForResult(intent, REQUEST_COSTUME);
				break;
			case R.id.btn_talkinfo_menu:
				intent = new Intent(getApplication(), TalkMenuActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_stamp_menu:
				intent = new Intent(getApplication(), StampMenuActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_help_menu:
				intent = new Intent(getApplication(), HelpMenuActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_friend_menu:
				intent = new Intent(getApplication(), FriendMenuActivity.class);
				startActivityForResult(intent, REQUEST_FRIEND);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	    if(Common.isToBeRecreateTopMenu) {
	    	//---- TopMenu再生成指令があれば行う
	    	Common.isToBeRecreateTopMenu = false;
			recreate();
	    }
		//---- チュートリアル中は画面を点灯したままにする
		if (!mData.isTutorialEnd()) {
			// Added on each resume during the tutorial and cleared in onPause, so the screen is
			// kept on only while this menu is in front.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	/**
	 * 忘れものテキストの設定
	 */
	final void setWasuremono(String str) {
		//----  入力文字列のNGワードをチェックする
		if (!mCmn.checkNGWord(str)) {
			//----  ポップアップ
			showDialogFragment(USER_INPUT_NG_WORD);
			return;
		}
		// The label, the mData field and the saved data are all updated together so they stay in
		// step.
		TextView mTextView = (TextView)findViewById(R.id.edit_wasuremono);
		mTextView.setText(str);
		mData._wasuremonoList = str;
		mData.setWasuremonoFlag();
		mData.saveBaseData(this);
	}
	
	/**
	* ポップアップの出現処理 
	*/
	protected void showDialogFragment(String tag) {
	    FragmentManager manager = getFragmentManager();
	    // A fresh fragment is created each time; the tag passed to show is the only thing telling
	    // it which dialog to build.
	    TopMenuFragmentSample dialog = new TopMenuFragmentSample();
	    dialog.show(manager, tag);
	}

	/**
	 * 各画面の終了時に呼ばれる処理
	 */
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		// Any return from the alarm screens refreshes the labels, whatever the result code.
		if(requestCode == REQUEST_ALARM) {
			//---- アラーム設定からの戻りの場合の処理
			setAlamTimeText();
		} else if (requestCode == REQUEST_COSTUME) {
			//----  着替えからの戻りの場合の処理
			if (data != null && data.hasExtra("change_costume")){
				// The sub menu's intent is forwarded unchanged as this activity's own result so
				// the caller sees the costume change directly.
				setResult(Activity.RESULT_OK, data);
				this.finish();	// TopMenuActivity終了
			}
		} else if (requestCode == REQUEST_FRIEND) {
			if (data != null) {
				// Only a scenario or costume request closes this menu; any other friend-menu
				// result leaves it open.
				if (data.hasExtra("playScenarioID") || data.hasExtra("change_costume")) {
					setResult(Activity.RESULT_OK, data);
					this.finish();	// TopMenuActivity終了
				}
			}
		}
	}
	
	/** アラーム時間セット */
	private void setAlamTimeText() {
		//----  アラーム設定
		AlarmDto alarmsDto = AlarmUtil.getNextPlayAlarmDto(AlarmUtil.ALARM);
		TextView textMain = (TextView)findViewById(R.id.text_alarm_time);
		TextView textSub = (TextView)findViewById(R.id.text_snooze_time);
		if (alarmsDto != null) {
			// The wake hour and minute are parsed with Integer.parseInt, so a non-numeric value
			// throws NumberFormatException; the label reads AM/PM, two spaces, hour, space,
			// minute.
			String ampm = Analyze.getAMPM(this, Integer.parseInt(alarmsDto.getWakeHour()));
			int hour = Analyze.changeHourDayToAMPM(Integer.parseInt(alarmsDto.getWakeHour()));
			String localeHour = String.format(getString(R.string.hour_time), hour);
			int min = Integer.parseInt(alarmsDto.getWakeMinute());
			String localeMin = String.format(getString(R.string.minute_time), min);
			textMain.setText(ampm + "  " + localeHour + " " + localeMin);
			// A snooze of 10 yields the snooze text, " 10 " and the minute text; zero or a
			// negative value shows the no-snooze text instead.
			if (alarmsDto.getSnoozeTime() > 0) {
				textSub.setText(getString(R.string.snooze) + " " + alarmsDto.getSnoozeTime() + " " + getString(R.string.minute));
			} else {
				textSub.setText(getString(R.string.snooze_non));
			}
			textSub.setVisibility(View.VISIBLE);
		} else {
			textMain.setText(getString(R.string.menu_setting_non));
			textSub.setVisibility(View.GONE);
		}
		//----  お出かけ設定
		alarmsDto = AlarmUtil.getNextPlayAlarmDto(AlarmUtil.GO_OUT);
		textMain = (TextView)findViewById(R.id.text_odekake_time);
		textSub = (TextView)findViewById(R.id.text_going_time);
		if (alarmsDto != null) {
			String ampm = Analyze.getAMPM(this, Integer.parseInt(alarmsDto.getWakeHour()));
			int hour = Analyze.changeHourDayToAMPM(Integer.parseInt(alarmsDto.getWakeHour()));
			String localeHour = String.format(getString(R.string.hour_time), hour);
			int min = Integer.parseInt(alarmsDto.getWakeMinute());
			String localeMin = String.format(getString(R.string.minute_time), min);
			textMain.setText(ampm + "  " + localeHour + " " + localeMin);
			GoOutTimeHolder timeList = alarmsDto.getGoOutTimeHolder();
			if (timeList != null) {
				// The default of 5 is shown only when the list is empty; otherwise the loop keeps
				// the last value, so [30, 15, 10] shows 10.
				int time = 5;
				for (final Integer i : timeList.getTimeList()) {
					time = i;	// リストの最後の値を使う
				}
				textSub.setText(getString(R.string.notice) + " " + time + " " + getString(R.string.notice_info));
				textSub.setVisibility(View.VISIBLE);
			} else {
				// Without a time holder there is no notice to show, so the sub line is hidden.
				textSub.setVisibility(View.GONE);
			}
		} else {
			textMain.setText(getString(R.string.menu_setting_non));
			textSub.setVisibility(View.GONE);
		}
		//----  おやすみ前お知らせ設定  
		alarmsDto = AlarmUtil.getNextPlayAlarmDto(AlarmUtil.REMINDER);
		textMain = (TextView)findViewById(R.id.text_night_scenario_time);
		// The reminder has only a main label, with no snooze or notice line.
		if (alarmsDto != null) {
			String ampm = Analyze.getAMPM(this, Integer.parseInt(alarmsDto.getWakeHour()));
			int hour = Analyze.changeHourDayToAMPM(Integer.parseInt(alarmsDto.getWakeHour()));
			String localeHour = String.format(getString(R.string.hour_time), hour);
			int min = Integer.parseInt(alarmsDto.getWakeMinute());
			String localeMin = String.format(getString(R.string.minute_time), min);
			textMain.setText(ampm + "  " + localeHour + " " + localeMin);
		} else {
			textMain.setText(getString(R.string.menu_setting_non));
		}
	}

	/**
	 * TopMenuFragmentSampleポップアップ用のダイアログクラス
	 */
	public static class TopMenuFragmentSample extends DialogFragment {
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	    	// The host is cast to TopMenuActivity, so this fragment can only be shown from that
	    	// activity; the button handlers below call back into that instance.
	    	final TopMenuActivity a = (TopMenuActivity) getActivity();
	    	String tag = getTag();
	    	AlertDialog.Builder dialog = new AlertDialog.Builder(a);
	    	if (USER_INPUT_DIALOG.equals(tag)) {
				// The inflated view is captured so the positive button reads the edited text from
				// the same view shown in the dialog.
				final View mInputView = View.inflate(a, R.layout.dialog_wasuremono,null);
				EditText edit = (EditText)mInputView.findViewById(R.id.dialog_edittext);
				// The width limit scales with the screen, e.g. a scale of 1.5 gives 900 px.
				edit.setMaxWidth((int)(600 * a.mCmn.g_fScreenScaleW));
				edit.setText(a.mData._wasuremonoList);
				dialog.setTitle(getString(R.string.topmenu_wasuremono_txt_hint))
					.setView(mInputView)
					.setPositiveButton(getString(R.string.message_change), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							EditText edit = (EditText)mInputView.findViewById(R.id.dialog_edittext);
							SpannableStringBuilder sb = (SpannableStringBuilder) edit.getText();
							// The plain string goes to setWasuremono, which performs the NG-word
							// check before anything is saved.
							String str = sb.toString();
							a.setWasuremono(str);
						}
					})
					.setNegativeButton(getString(R.string.message_cancel),null);
	    	} else if (USER_INPUT_NG_WORD.equals(tag)) {
				// The positive button here reopens the input dialog so the user can retry.
				dialog.setTitle(R.string.input_text_ng_title)
					.setMessage(R.string.input_text_ng_text)
					.setPositiveButton(getString(R.string.message_change), new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {
				        	a.showDialogFragment(USER_INPUT_DIALOG);
				        }
				    })
				    .setNegativeButton(getString(R.string.message_cancel),null);
	    	}
			// An unrecognised tag leaves the builder bare, producing an empty dialog.
			return dialog.create();
	    }
	}
}
