/*
 * Shows and edits a single "go out" alarm: wake hour and minute, a notice value in minutes, and a
 * set of weekday flags. onCreate builds a scaled, centred frame holding a background image and a
 * back button, inflates the odekake_menu layout, and loads the first stored alarm that has a
 * GoOutTimeHolder, or fills in defaults. Picker and list dialogs change the mAlarmHour,
 * mAlarmMinute, mAlarmNotice and mAlarmWeek fields, and each change is shown at once in the
 * layout's text views. The back button writes those fields through the controller with
 * setAlarmData and then finishes. The cancel button deletes the alarm after confirmation. While
 * the screen is resumed, a 100 ms timer polls mCmn.mbAlarmFlag and swaps this screen for
 * mCmn.mAlarmIntent.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.ScreenMetrics;
import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.GoOutTimeHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManagerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the frame's image buttons, which it tells apart by an eBTN_TAG
 * tag, and for the layout's buttons, which it tells apart by view id.
 */
public class OdekakeMenuActivity extends Activity implements View.OnClickListener {

    private DataManager mData = MyApplication.getDataManager();
    private Common mCmn = MyApplication.getCommon();
    /**
     * Set to true by setAlarmData and read in onPause, so saveBaseData runs at most once for each
     * save.
     */
    private boolean mbSaveFlag = false;
    private int mAlarmHour;
    private int mAlarmMinute;
    /**
     * Minutes chosen in the notice picker, whose range is 5 to 60. updateNoticeView shows 0 as
     * "なし", and setAlarmData raises any value of 0 or less to 5 before storing it.
     */
    private int mAlarmNotice;
    /**
     * Null means no go-out alarm is loaded. setAlarmData then inserts a new alarm, and
     * resetAlarmData sets it back to null after a delete.
     */
    private AlarmDto mAlarmDto = null;
    private WeekHolder mAlarmWeek = null;
    /**
     * The week dialog and its ListView are built once and reused, so later opens show the list's
     * last checked state.
     */
    private AlertDialog mListDlg = null;
    private ListView mList = null;
    /**
     * Holds the notice picker layout only while its dialog is open. The set and cancel callbacks
     * both set it to null, and the set callback does nothing if it is already null.
     */
    private View mPickerLayout;

    /**
     * Fragment tags handed to showDialogFragment. DialogFragmentSample picks the message and
     * buttons by comparing its own tag against these values.
     */
    private static final String SET_ALARM_DIALOG = "set_alarm_diarog";
    private static final String SET_ALARM_DIALOG_INFO = "set_alarm_diarog_info";
    private static final String RESET_ALARM_DIALOG = "reset_alarm_diarog";
    private static final String RESET_ALARM_DIALOG_INFO = "reset_alarm_diarog_info";

    // アラーム発生監視用
    private Handler alarmHandler = new Handler();
    /**
     * Non-null only between AlarmCheckStart in onResume and AlarmCheckEnd in onPause.
     */
    private Timer alarmTimer = null;

    // ボタン定義
    private enum eBTN_TAG {
        BACK_BUTTON,
    }

    // ボタン定義フラグ
    private final eBTN_TAG[] mBtnTag = {
        eBTN_TAG.BACK_BUTTON,
    };

    // ボタン画像
    private enum eBTN_BMP_INFO {
        BTN_BACK,
        BMP_SUM,
    }

    // ボタンの位置
    private final short[][] mBtnBmpPos = {
        {300, 32},
    };

    /**
     * BMP_SUM is the last enum constant, so its ordinal equals the number of button images, here
     * 1. The same holds for mBmpSum below.
     */
    private short mBtnBmpSum = (short)eBTN_BMP_INFO.BMP_SUM.ordinal();
    private ImageButton mBtn[] = new ImageButton[mBtnBmpSum];
    private FrameLayout mMainFrameLayout = null;
    private FrameLayout mFrameLayout = null;

    // 配置する画像
    enum eBMP_INFO {
        BG,
        BMP_SUM,
    }

    // 配置する画像の位置
    private final short[][] mBmpPos = {
        {0,0},
    };

    private int mBmpSum = eBMP_INFO.BMP_SUM.ordinal();
    private ImageView mImage[] = new ImageView[mBmpSum];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int i;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The field is still null on the first onCreate of an instance, so the frame and its
        // images and buttons are built once.
        if (null == mMainFrameLayout) {
            mMainFrameLayout = new FrameLayout(this);
            mMainFrameLayout.setBackgroundColor(0xff000000);
            setContentView(mMainFrameLayout);

            mFrameLayout = new FrameLayout(this);
            // The base design size is scaled by the common width and height factors. The frame is
            // then centred inside a black full-screen root, so any space left outside the scaled
            // area stays black.
            int baseSizeW = (int)(ScreenMetrics.BASE_WIDTH * mCmn.g_fScreenScaleW);
            int baseSizeH = (int)(ScreenMetrics.BASE_HEIGHT * mCmn.g_fScreenScaleH);
            FrameLayout.LayoutParams mainLayoutParam =  new FrameLayout.LayoutParams(baseSizeW, baseSizeH);
            mainLayoutParam.gravity = Gravity.CENTER;
            mMainFrameLayout.addView(mFrameLayout, mainLayoutParam);

            //-------------------------------------
            // 以下フレームレイアウトに乗せる
            //-------------------------------------

            // フレームの画像
            TypedArray resAryImage = getResources().obtainTypedArray(R.array.menu_bmp_set);
            // Entry i of the menu_bmp_set resource array must match entry i of mBmpPos and of
            // eBMP_INFO.
            for(i = 0; i < mBmpSum; i ++){
                ImageView image = mCmn.MakeImageView(this, resAryImage.getResourceId(i, 0), mBmpPos[i][0], mBmpPos[i][1]);
                mImage[i] = image;
                mFrameLayout.addView(mImage[i]);
            }
            resAryImage.recycle();

            // ボタンを作成
            TypedArray resAry = getResources().obtainTypedArray(R.array.menu_button_bmp_set);
            for(i = 0; i < mBtnBmpSum; i ++){
                mBtn[i] = mCmn.MakeImageButton(this, resAry.getResourceId(i, 0), mBtnBmpPos[i][0], mBtnBmpPos[i][1]);
                mBtn[i].setTag(mBtnTag[i]);
                mBtn[i].setOnClickListener(this);
                mFrameLayout.addView(mBtn[i]);
            }
            resAry.recycle();
        }
        // アラーム設定画面
        View view = getLayoutInflater().inflate(R.layout.odekake_menu, null);
        mFrameLayout.addView(view);

        LinearLayout tmpLayout = (LinearLayout) findViewById(R.id.layout_root);
        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams)tmpLayout.getLayoutParams();
        lp2.leftMargin = (int) (5.0F * mCmn.g_fScreenScaleW);
        lp2.rightMargin = (int) (8 * mCmn.g_fScreenScaleW);
        tmpLayout.setLayoutParams(lp2);

        TextView tmpView = (TextView) findViewById(R.id.text_menu);
        lp2 = (ViewGroup.MarginLayoutParams)tmpView.getLayoutParams();
        // The top margin is scaled by the width factor, like the side margins above, and not by
        // the height factor.
        lp2.topMargin = (int) (164 * mCmn.g_fScreenScaleW);
        tmpView.setLayoutParams(lp2);

        mPickerLayout = null;
        // mAlarmWeek must exist before setAlamTimeText, because that method passes it to
        // Common.checkWeek and reads it in updateWeekView.
        mAlarmWeek = new WeekHolder();
        setAlamTimeText();


        findViewById(R.id.btn_alarm_change).setOnClickListener(this);
        findViewById(R.id.btn_snooze_change).setOnClickListener(this);
        findViewById(R.id.btn_week_change).setOnClickListener(this);
        findViewById(R.id.btn_alarm_cancel).setOnClickListener(this);

        mbSaveFlag = false;
    }

    /* ボタン押下処理 */
    @Override
    public void onClick(View arg0) {
        switch(arg0.getId()) {
            // アラーム設定ボタン
            case R.id.btn_alarm_change:
                showAlarmTimeDialog();
                break;
            // お知らせ時間設定ボタン
            case R.id.btn_snooze_change:
                showNoticeTimeDialog();
                break;
            // 曜日設定ボタン
            case R.id.btn_week_change:
                showWeekDialog();
                break;
            // 登録解除ボタン
            case R.id.btn_alarm_cancel:
                /* 登録解除確認 */
                showDialogFragment(RESET_ALARM_DIALOG_INFO);
                break;
            default:
                break;
        }

        // Views in the inflated layout are handled by id in the switch above. Only views whose tag
        // is an eBTN_TAG reach this second switch, and a null tag skips it.
        eBTN_TAG eBtnTag = (eBTN_TAG)arg0.getTag();
        if( null != eBtnTag ){
            switch( eBtnTag ){
                case BACK_BUTTON:
                    // Leaving through the frame's back button stores the edited alarm before the
                    // activity closes.
                    setAlarmData();
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Alarm polling runs only while this screen is in the foreground.
        AlarmCheckStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The flag is cleared after saving, so a later pause with no new setAlarmData call does
        // not save again.
        if(mbSaveFlag){
            mData.saveBaseData(this);
            mbSaveFlag = false;
        }
        // AlarmCheckEnd uses alarmTimer without a null check. It relies on onResume having started
        // the timer before this pause.
        AlarmCheckEnd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        int i;
        for(i = 0; i < mBtnBmpSum; i++){
            if(null != mBtn[i]){
                mBtn[i].setImageDrawable(null);
            }
        }
        for(i = 0; i < mBmpSum; i++){
            if(null != mImage[i]){
                mImage[i].setImageDrawable(null);
            }
        }
        // Drawables are cleared first, and then Common.cleanupView walks the root frame.
        Common.cleanupView(mMainFrameLayout);

        mAlarmWeek = null;
        mAlarmWeek = null;
        // The cached week dialog is dismissed, so it is not left showing after the activity is
        // destroyed.
        if (mListDlg != null) mListDlg.dismiss();
        mListDlg = null;
        mList = null;

        mFrameLayout = null;
        mMainFrameLayout = null;
    }

    /**
     * アラーム時刻設定ダイアログの表示
     */
    public void showAlarmTimeDialog() {
        //表示するTimePickerDialog作成
        TimePickerDialog timepick = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {  //コンテキストを取得して、イベントリスナーを作成
            @Override public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                updateAlarmTimeView(hourOfDay, minute);
            }

        }, mAlarmHour, mAlarmMinute, true);
        timepick.show();
    }

    /**
     * お知らせ時間設定ダイアログの表示
     */
    public void showNoticeTimeDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mPickerLayout = inflater.inflate(R.layout.number_picker_dialog, null, false);

        // お知らせ時間（分）
        NumberPicker np = (NumberPicker) mPickerLayout.findViewById(R.id.number_picker);
        // The notice picker covers 5 to 60 minutes and opens at the current mAlarmNotice.
        np.setMaxValue(60);
        np.setMinValue(5);
        np.setValue(mAlarmNotice);
        np.clearFocus();
        mPickerLayout.clearFocus();

        // 表示するダイアログ作成
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("お知らせ時間設定");
        builder.setView(mPickerLayout);
        builder.setPositiveButton(getString(R.string.message_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if( null == mPickerLayout) {
                    return;
                }
                NumberPicker np = (NumberPicker) mPickerLayout.findViewById(R.id.number_picker);
                // Clearing focus first applies any number typed into the picker's text field
                // before getValue reads it.
                np.clearFocus();
                updateNoticeView(np.getValue());
                mPickerLayout = null;
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mPickerLayout = null;
            }
        });

        AlertDialog dialog = builder.create();
        // ソフトキーボードを表示しない状態をセット
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
    }

    /**
     * 曜日設定ダイアログの表示
     */
    public void showWeekDialog() {
        // On reopen the same dialog is shown again without reloading checks from mAlarmWeek. The
        // list therefore shows whatever was last ticked, even if that dialog was not confirmed.
        if(mListDlg == null) {
            mList = new ListView(this);

            ArrayList<String> dataList = new ArrayList<String>();
            for(Common.Week value : Common.Week.values()) {
                // Each row shows entry 0 of a Common.Week value's mData, while updateWeekView uses
                // entry 1 for the summary text.
                dataList.add(value.mData.get(0));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getApplicationContext(),
                R.layout.costom_multiple_choice,
                dataList
            );

            mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mList.setAdapter(adapter);

            SparseBooleanArray array = mAlarmWeek.getWeekSparseArray();
            // Reads the holder's array by key for keys 0 up to size()-1 and ticks the list row
            // with the same index.
            for(int i = 0; array.size() > i; i++) {
                mList.setItemChecked(i, array.get(i));
            }
            mList.setBackgroundColor(Color.WHITE);
            mList.setScrollingCacheEnabled(false);

            mListDlg = new AlertDialog.Builder(this)
                .setTitle("お知らせする曜日を設定してください")
                .setPositiveButton(R.string.message_set, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The positions come back keyed by row. Row i is passed to checkWeek as
                        // day index i+1, so the top row maps to index 1.
                        SparseBooleanArray positionList = mList.getCheckedItemPositions();
                        for (int i = 0; positionList.size() > i; i++) {
                            if(positionList.get(i) == true) {

                            }
                            mAlarmWeek = Common.checkWeek(mAlarmWeek, i+1, positionList.get(i));
                        }
                        updateWeekView();
                    }
                })
                .setView(mList)
                .create();
            mListDlg.show();
        } else {
            mListDlg.show();
        }
    }

    /**
     * Saves the time into the fields first, so it is kept even if the text views are missing. Then
     * it writes "8 <hour>" and "0 <minute>", with unit strings taken from resources.
     */
    private void updateAlarmTimeView(int hour, int minute) {
        mAlarmHour = hour;
        mAlarmMinute = minute;
        TextView hourView = (TextView)findViewById(R.id.alarm_hour);
        if (hourView != null) {
            hourView.setText(Integer.toString(hour));
            hourView.append(" ");
            hourView.append(getResources().getString(R.string.hour));
        }
        TextView minuteView = (TextView)findViewById(R.id.alarm_minute);
        if (minuteView != null) {
            minuteView.setText(Integer.toString(minute));
            minuteView.append(" ");
            minuteView.append(getResources().getString(R.string.minute));
        }
    }

    private void updateNoticeView(int notice) {
        mAlarmNotice = notice;
        TextView noticeView = (TextView)findViewById(R.id.alarm_snooze);
        if (noticeView != null) {
            // A value of 0 is shown as "なし". Any other value is shown as the number, a space, and
            // the notice_info string.
            if(notice == 0) {
                noticeView.setText("なし");
            } else {
                noticeView.setText(Integer.toString(notice));
                noticeView.append(" ");
                noticeView.append(getResources().getString(R.string.notice_info));
            }
        }
    }

    private void updateWeekView() {
        TextView weekView = (TextView)findViewById(R.id.week_text);
        if (weekView != null) {
            weekView.setText("");
            if (mAlarmWeek != null) {
                SparseBooleanArray array = mAlarmWeek.getWeekSparseArray();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; array.size() > i; i++) {
                    int pos = array.keyAt(i);
                    if (array.get(pos) == true) {
                        Common.Week data = Common.Week.values()[pos];
                        if(sb.length() > 0) {
                            sb.append(" ");
                        }
                        sb.append(data.mData.get(1));
                    } else {
                        if(sb.length() > 0) {
                            sb.append(" ");
                        }
                        sb.append("　");
                    }
                }
                weekView.append(sb.toString());
            }
        }
    }

    private void setAlamTimeText() {

        // Reads every stored alarm and uses the first one that has a GoOutTimeHolder as this
        // screen's alarm.
        ArrayList<AlarmDto> alarmList = OoyClientManagerFactory.getClientManager(this.getPackageName()).alarmReadAll();

        AlarmDto tmpData = null;
        mAlarmDto = null;
        // ooyから送られてきたアラームリストを解析
        if (alarmList != null && alarmList.size() > 0) {
            for(AlarmDto data : alarmList) {
                // 登録されているアラームからお出かけアラームを選択
                if(data.getGoOutTimeHolder() != null) {
                    tmpData = data;
                    break;
                }
            }
            if(tmpData != null) {
                mAlarmDto = tmpData;
            }
        }

        if (mAlarmDto == null) {
            // データがない場合
            for(int i = 2; i < 7; i++) {
                mAlarmWeek = Common.checkWeek(mAlarmWeek, i, true);
            }
            mAlarmWeek = Common.checkWeek(mAlarmWeek, 1, false);
            mAlarmWeek = Common.checkWeek(mAlarmWeek, 7, false);

            updateAlarmTimeView(8, 0);
            updateNoticeView(5);
            updateWeekView();
        } else {

            // Hour and minute are stored as strings. Integer.parseInt throws NumberFormatException
            // if either is not numeric.
            updateAlarmTimeView(Integer.parseInt(mAlarmDto.getWakeHour()), Integer.parseInt(mAlarmDto.getWakeMinute()));

            // 通知時間の設定
            GoOutTimeHolder goOutTime = mAlarmDto.getGoOutTimeHolder();
            List<Integer> timeList = goOutTime.getTimeList();
            // Each entry in the list is shown in turn, so the last one wins. An empty list leaves
            // mAlarmNotice at 0 and leaves the notice text unchanged.
            for(int time : timeList) {
                updateNoticeView(time);
            }

            // 曜日の設定
            WeekHolder week = mAlarmDto.getWeekOfDay();
            SparseBooleanArray array = week.getWeekSparseArray();
            // Copies the stored flags with key i becoming day index i+1, the same mapping the week
            // dialog uses.
            for(int i = 0; array.size() > i; i++) {
                mAlarmWeek = Common.checkWeek(mAlarmWeek, i+1, array.get(i));
            }

            updateWeekView();
        }
    }

    /**
     * 選択ボタン押し確認ダイアログ
     *
     * @param tag 表示するダイアログのタグ
     */
    protected void showDialogFragment(String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        DialogFragmentSample dialog = new DialogFragmentSample();
        if(RESET_ALARM_DIALOG.equals(tag)) {
            // The reset-complete dialog cannot be dismissed by cancelling, so its OK button, which
            // finishes the activity, is the only way out.
            dialog.setCancelable(false);    // キャンセル禁止
        }
        dialog.show(fragmentManager, tag);
    }


    public static class DialogFragmentSample extends DialogFragment {
        /**
         * Builds its content from the tag it was shown with. A tag that matches none of the four
         * constants leaves dialog null.
         */
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog dialog = null;
            if(SET_ALARM_DIALOG.equals(getTag())) {
                dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.odekake_set_success)
                    .setPositiveButton(R.string.message_positive, null)
                    .setNegativeButton("いいえ", null)
                    .create();
            }
            else if(SET_ALARM_DIALOG_INFO.equals(getTag())) {
                dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getText(R.string.message_confirm))
                    .setMessage(R.string.odekake_set_info)
                    .setPositiveButton(R.string.message_positive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ((OdekakeMenuActivity) getActivity()).setAlarmData();
                        }
                    })
                    .setNegativeButton(R.string.message_negative, null)
                    .create();
            }
            // This test starts a second if/else chain of its own. Each tag constant still matches
            // only one branch.
            if(RESET_ALARM_DIALOG.equals(getTag())) {
                dialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.odekake_reset_success)
                    .setPositiveButton(R.string.message_positive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getActivity().finish();
                        }
                    })
                    .create();
            }
            else if(RESET_ALARM_DIALOG_INFO.equals(getTag())) {
                dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getText(R.string.message_confirm))
                    .setMessage(R.string.odekake_reset_info)
                    .setPositiveButton(R.string.message_positive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ((OdekakeMenuActivity) getActivity()).resetAlarmData();
                        }
                    })
                    .setNegativeButton(R.string.message_negative, null)
                    .create();
            }
            return dialog;
        }
    }

    private void resetAlarmData() {
        if(mAlarmDto != null) {
            // The controller delete runs only when an alarm is loaded, but the reset-complete
            // dialog is shown in either case.
            OoyControllerSingletonHolder.getOoyController().alarmDelete(mAlarmDto);
            mAlarmDto = null;
        }
        showDialogFragment(RESET_ALARM_DIALOG);
    }

    private void setAlarmData() {
        // The setting is stored before the clamp below, so a notice of 0 is saved as 0 here while
        // the alarm gets 5.
        mData.settingParameterInfo().setParam("param_going_time_notice", mAlarmNotice);
        mbSaveFlag = true;

        GoOutTimeHolder goOutTimeHolder = new GoOutTimeHolder();

        if(mAlarmNotice <= 0) {
            mAlarmNotice = 5;
        }
        List<Integer> noticeList = new ArrayList<Integer>();
        noticeList.add(mAlarmNotice);
        goOutTimeHolder.setTimeList(noticeList);

        // With no loaded alarm, a new one is filled in and inserted. A negative insert code
        // returns early, with mbSaveFlag already true. Otherwise the row is read back by its code,
        // and the update and setAlarm calls below also run for the new alarm.
        if(mAlarmDto == null) {
            AlarmDto dto = OoyControllerSingletonHolder.getOoyController().newData();
            dto.setWakeHour(String.valueOf(mAlarmHour));
            dto.setWakeMinute(String.valueOf(mAlarmMinute));
            dto.setGoOutTimeHolder(goOutTimeHolder);
            dto.setWeekOfDay(mAlarmWeek);

            long code = OoyControllerSingletonHolder.getOoyController().alarmInsert(dto);
            if(code <= -1) {
                return;
            }
            mAlarmDto = OoyControllerSingletonHolder.getOoyController().alarmReadForOneData(code);
        }

        mAlarmDto.setWakeHour(Integer.toString(mAlarmHour));
        mAlarmDto.setWakeMinute(Integer.toString(mAlarmMinute));
        mAlarmDto.setGoOutTimeHolder(goOutTimeHolder);
        mAlarmDto.setWeekOfDay(mAlarmWeek);

        OoyControllerSingletonHolder.getOoyController().alarmUpdate(mAlarmDto);
        OoyControllerSingletonHolder.getOoyController().setAlarm(mAlarmDto);
    }

    private void AlarmCheckStart() {
        if (alarmTimer != null) {
            // Cancels any timer still running, so two polling timers never run at the same time.
            AlarmCheckEnd();
        }
        // A daemon Timer fires every 100 ms, starting after 100 ms. Each tick posts to the
        // main-thread Handler, so the flag check, finish and startActivity all run on the UI
        // thread.
        alarmTimer = new Timer(true);
        alarmTimer.scheduleAtFixedRate(new TimerTask() {
                @Override public void run() {
                    alarmHandler.post(new Runnable() {
                            @Override public void run() {
                                if (mCmn.mbAlarmFlag && !isFinishing())
                                {
                                    // mbAlarmFlag is not cleared here. Polling ends when onPause()
                                    // cancels the timer after finish(); checks posted before that
                                    // find this screen finishing.
                                    finish();
                                    startActivity(mCmn.mAlarmIntent);
                                }
                            }
                    });
                }
            }, 100, 100
        );
    }

    private void AlarmCheckEnd() {
        // Needs a running timer, because alarmTimer is used without a null check.
        alarmTimer.cancel();
        alarmTimer = null;
    }
}
