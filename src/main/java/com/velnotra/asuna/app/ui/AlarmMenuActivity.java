/*
 * Shows and edits one wake-up alarm (hour and minute, snooze value and weekdays), then saves it to
 * or deletes it from the Ooy alarm service. onCreate builds a scaled frame with a background and a
 * back button, inflates the alarm_menu layout, and loads the first stored plain alarm through
 * setAlamTimeText, or weekday defaults if there is none. Picker dialogs change the m-prefixed
 * fields and their text views; the values are only written when setAlarmData runs from the back
 * button, the Back key or the confirm dialog. onPause persists DataManager data when mbSaveFlag is
 * set. Between onResume and onPause, a 100 ms timer watches the shared alarm flag in Common and
 * switches to the alarm screen when it is set.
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
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManagerFactory;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * アラーム登録するための画面
 */
public class AlarmMenuActivity extends Activity
        implements View.OnClickListener {
    //--------------------------------------------------------------------------------------------------
    // 定数
    //--------------------------------------------------------------------------------------------------
    private static final String SET_ALARM_DIALOG = "set_alarm_diarog";
    /**
     * Fragment tags passed to showDialogFragment; DialogFragmentSample picks its content by
     * comparing getTag() with these strings, so each value must stay distinct.
     */
    private static final String SET_ALARM_DIALOG_INFO = "set_alarm_diarog_info";
    private static final String RESET_ALARM_DIALOG = "reset_alarm_diarog";
    private static final String RESET_ALARM_DIALOG_INFO = "reset_alarm_diarog_info";

    //--------------------------------------------------------------------------------------------------
    // インナークラス
    //--------------------------------------------------------------------------------------------------
    enum eBMP_INFO {
        /**
         * BG's ordinal indexes mImage, mBmpPos and R.array.menu_bmp_set; BMP_SUM's ordinal (1) is
         * the number of background images.
         */
        BG,
        BMP_SUM,
    };

    //--------------------------------------------------------------------------------------------------
    // ID
    //--------------------------------------------------------------------------------------------------
    private enum eBTN_BMP_INFO {
        /**
         * BMP_SUM's ordinal (1) sizes mBtn, and BTN_BACK's ordinal indexes mBtn, mBtnTag,
         * mBtnBmpPos and R.array.menu_button_bmp_set.
         */
        BTN_BACK,
        BMP_SUM,
    }

    /**
     * Set as the tag of each created ImageButton so onClick can tell the back button from the
     * layout buttons, which are matched by view id instead.
     */
    private enum eBTN_TAG {
        BACK_BUTTON,
    }

    //--------------------------------------------------------------------------------------------------
    // 変数定義
    //--------------------------------------------------------------------------------------------------
    private DataManager mData = MyApplication.getDataManager();
    /**
     * Shared object that supplies the screen scale factors, the view factory methods, and the
     * alarm flag and intent that the polling timer reads.
     */
    private Common mCmn = MyApplication.getCommon();
    /**
     * Set by setAlarmData and cleared in onCreate and onPause; while true, onPause calls
     * saveBaseData so the parameters written by setAlarmData are persisted.
     */
    private boolean mbSaveFlag = false;

    /**
     * The stored alarm being edited; null means none exists yet, so setAlarmData inserts a new
     * record, and resetAlarmData sets it back to null after deleting.
     */
    private AlarmDto mAlarmDto = null;
    /**
     * Weekday selection, rebuilt in every onCreate and filled through Common.checkWeek, which
     * takes 1-based day numbers.
     */
    private WeekHolder mAlarmWeek = null;

    /**
     * Built on the first showWeekDialog call and reshown after that, so its checked rows keep what
     * the user last chose; dismissed in onDestroy.
     */
    private AlertDialog mListDlg = null;
    private ListView mList = null;
    /**
     * Created on the thread that constructs the activity, the main thread, so timer ticks posted
     * to it run where views and activities may be touched.
     */
    private Handler alarmHandler = new Handler();
    /**
     * Non-null only between AlarmCheckStart and AlarmCheckEnd.
     */
    private Timer alarmTimer = null;

    /**
     * Current edited values: they seed the picker dialogs and are what setAlarmData stores; the
     * update*View methods keep them in step with the text views.
     */
    private int mAlarmHour;
    private int mAlarmMinute;
    private int mAlarmSnooze;
    /**
     * Inflated content of the open snooze dialog, kept so the positive button can read its
     * NumberPicker; reset to null after Set or cancel.
     */
    private View mPickerLayout;

    // ボタン情報
    private final eBTN_TAG mBtnTag[] = {
            eBTN_TAG.BACK_BUTTON,
    };
    /**
     * Base-coordinate x and y of each button, indexed like mBtn; passed to MakeImageButton, with
     * the back button at (300, 32).
     */
    private final short mBtnBmpPos[][] = {

            {300, 32}, // BTN_BACK
    };
    private short mBtnBmpSum = (short) eBTN_BMP_INFO.BMP_SUM.ordinal();
    /**
     * One slot per button, filled in onCreate and cleared of drawables in onDestroy.
     */
    private ImageButton mBtn[] = new ImageButton[mBtnBmpSum];

    // アプリケーション内背景
    private FrameLayout mMainFrameLayout = null;
    /**
     * Container sized from the base screen size times the scale factors and centered inside
     * mMainFrameLayout; the background, buttons and inflated layout all go into it.
     */
    private FrameLayout mFrameLayout = null;
    /**
     * Base-coordinate positions of the background images, indexed like mImage.
     */
    private final short mBmpPos[][] =
            {
                    {0, 0},        //	BG
            };
    private int mBmpSum = eBMP_INFO.BMP_SUM.ordinal();
    private ImageView mImage[] = new ImageView[mBmpSum];

    //--------------------------------------------------------------------------------------------------
    // メソッド
    //--------------------------------------------------------------------------------------------------
    /**
     * アクティビティの初期化処理
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation and window features are set before any content is added;
        // requestWindowFeature throws if called after setContentView.
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 初回のみ
        if (mMainFrameLayout == null) {
            // フレームレイアウトの設定
            mMainFrameLayout = new FrameLayout(this);
            // Black shows as bands around the scaled frame wherever the screen's aspect ratio
            // differs from the base size.
            mMainFrameLayout.setBackgroundColor(0xFF000000);
            setContentView(mMainFrameLayout);

            mFrameLayout = new FrameLayout(this);
            // Base dimensions are multiplied by the per-axis scale factors; a scale of 1.5 makes
            // the frame 1.5 times the base size in that direction, truncated to whole pixels.
            int baseSizeW = (int) (ScreenMetrics.BASE_WIDTH * mCmn.g_fScreenScaleW);
            int baseSizeH = (int) (ScreenMetrics.BASE_HEIGHT * mCmn.g_fScreenScaleH);
            android.widget.FrameLayout.LayoutParams mainLayoutParam
                    = new FrameLayout.LayoutParams(
                    baseSizeW,
                    baseSizeH);
            mainLayoutParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
            mMainFrameLayout.addView(mFrameLayout, mainLayoutParam);

            // 背景
            final TypedArray resAryImage = getResources().obtainTypedArray(R.array.menu_bmp_set);
            // Entry i of menu_bmp_set is paired with mBmpPos[i], so the resource array must have
            // at least mBmpSum entries in the same order.
            short i;
            ImageView image;
            for (i = 0; i < mBmpSum; i++) {
                image = mCmn.MakeImageView(this, resAryImage.getResourceId(i, 0), mBmpPos[i][0], mBmpPos[i][1]);
                mImage[i] = image;
                mFrameLayout.addView(mImage[i]);
            }
            // Recycled only after the loop, because getResourceId reads from the TypedArray.
            resAryImage.recycle();

            // 戻るボタン
            TypedArray resAry = getResources()
                    .obtainTypedArray(R.array.menu_button_bmp_set);
            // Each button gets its image from menu_button_bmp_set, its position from mBtnBmpPos
            // and its tag from mBtnTag, all by the same index.
            for (i = 0; i < mBtnBmpSum; i++) {
                mBtn[i] = mCmn.MakeImageButton(this, resAry.getResourceId(i, 0),
                        mBtnBmpPos[i][0], mBtnBmpPos[i][1]);
                mBtn[i].setTag(mBtnTag[i]);
                mBtn[i].setOnClickListener(this);
                mFrameLayout.addView(mBtn[i]);
            }
            resAry.recycle();
        }

        // レイアウトの表示
        View view = getLayoutInflater().inflate(R.layout.alarm_menu, null);
        // Added after the background and button, so the inflated layout is drawn on top of them.
        mFrameLayout.addView(view);

        // レイアウトのサイズ調整
        LinearLayout rootView = (LinearLayout) findViewById(R.id.layout_root);
        // Side margins scale with the width factor; with a factor of 2.0 the root gets 10 px on
        // the left and 16 px on the right.
        ViewGroup.MarginLayoutParams rootLp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        rootLp.leftMargin = (int) (5.0f * mCmn.g_fScreenScaleW);
        rootLp.rightMargin = (int) (8.0f * mCmn.g_fScreenScaleW);
        rootView.setLayoutParams(rootLp);

        TextView marginView = (TextView) findViewById(R.id.text_menu);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) marginView.getLayoutParams();
        // The top margin also uses the width factor, not the height factor: 164 times the width
        // scale.
        lp.topMargin = (int) (164.0f * mCmn.g_fScreenScaleW);
        marginView.setLayoutParams(lp);

        // ナンバーピッカー初期化
        mPickerLayout = null;
        // A fresh holder is needed before setAlamTimeText, which fills it from the stored alarm or
        // from the defaults.
        mAlarmWeek = new WeekHolder();

        // Loads the stored alarm into the fields and text views, and sets mAlarmDto for later
        // update or delete.
        setAlamTimeText();

        // 各種変更ボタンの初期化
        findViewById(R.id.btn_alarm_change).setOnClickListener(this);
        // Each of these layout buttons is routed by its view id in onClick.
        findViewById(R.id.btn_snooze_change).setOnClickListener(this);
        findViewById(R.id.btn_week_change).setOnClickListener(this);

        // Cancel only opens a confirmation; the deletion runs from that dialog's positive button.
        findViewById(R.id.btn_alarm_cancel).setOnClickListener(this);

        // A new screen starts with nothing pending, so onPause will not save unless setAlarmData
        // runs.
        mbSaveFlag = false;
    }

    /**
     * クリックイベントの処理
     */
    @Override
    public void onClick(View v) {
        // Layout buttons are dispatched by id here; the back ImageButton is dispatched by its tag
        // below.
        switch (v.getId()) {
            case R.id.btn_alarm_change:
                showAlarmTimeDialog();
                break;
            case R.id.btn_snooze_change:
                showSnoozeTimeDialog();
                break;
            case R.id.btn_week_change:
                showWeekDialog();
                break;
            case R.id.btn_alarm_cancel:
                showDialogFragment(RESET_ALARM_DIALOG_INFO);
                break;
            default:
                break;
        }

        // Layout buttons carry no tag, so for them this is null and only the back button reaches
        // the switch.
        eBTN_TAG eBtnTag = (eBTN_TAG) v.getTag();

        if (eBtnTag != null) {
            switch (eBtnTag) {
                case BACK_BUTTON:
                    // Saves before finishing, so onPause then sees mbSaveFlag set and persists the
                    // data.
                    setAlarmData();
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Backkeyが押されたときの処理.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than Back return false without reaching super.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // データの生成・保存
            setAlarmData();

            // Back is passed to super, which finishes the activity after the alarm has been saved.
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * 復帰時の処理
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Polling runs only while the activity is in the foreground; onPause stops it.
        AlarmCheckStart();
    }

    /**
     * 終了時の処理
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Saving here happens after setAlarmData has updated the parameters, whether the user left
        // through the back button or the Back key.
        if (mbSaveFlag) {
            mData.saveBaseData(this);
            mbSaveFlag = false;
        }

        // Relies on onResume having created the timer, which the activity lifecycle ensures before
        // onPause.
        AlarmCheckEnd();
    }

    /**
     * 終了時の処理
     * mImage や mBtn の ImageView で setImageDrawable(null)を呼び、画像の参照を解放する.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops drawable references from the buttons and images so their bitmaps are no longer
        // held by these views.
        for (int i = 0; i < mBtnBmpSum; i++) {
            if (mBtn[i] != null)
                mBtn[i].setImageDrawable(null);
        }

        for (short i = 0; i < mBmpSum; i++) {
            if (mImage[i] != null)
                mImage[i].setImageDrawable(null);
        }

        Common.cleanupView(mMainFrameLayout);

        mAlarmWeek = null;
        mAlarmWeek = null;
        // A cached week dialog still on screen is dismissed so it does not outlive the activity's
        // window.
        if (mListDlg != null) mListDlg.dismiss();
        mListDlg = null;
        mList = null;
        mFrameLayout = null;
        mMainFrameLayout = null;
    }

    /**
     * 時間のダイアログ表示　選択処理
     */
    public void showAlarmTimeDialog() {
        // Opens in 24-hour mode at the current hour and minute; a chosen time goes only to
        // updateAlarmTimeView and is stored later by setAlarmData.
        TimePickerDialog timepick = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                updateAlarmTimeView(hourOfDay, minute);
            }
        }, mAlarmHour, mAlarmMinute, true);
        timepick.show();
    }

    /**
     * スヌーズ時間のダイアログ表示　選択処理
     */
    public void showSnoozeTimeDialog() {
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated anew each time, so earlier picker state is not reused.
        mPickerLayout = factory.inflate(R.layout.number_picker_dialog, null, false);

        NumberPicker picker = (NumberPicker) mPickerLayout.findViewById(R.id.number_picker);
        // Range 0 to 60, where 0 means no snooze and is shown as なし by updateSnoozeView.
        picker.setMaxValue(60);
        picker.setMinValue(0);
        picker.setValue(mAlarmSnooze);
        picker.clearFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("スヌーズ設定");
        builder.setView(mPickerLayout);
        builder.setPositiveButton(getString(R.string.message_set),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        if (mPickerLayout != null) {
                            NumberPicker picker = (NumberPicker) mPickerLayout.findViewById(R.id.number_picker);
                            // Clearing focus commits any value typed into the picker's text field
                            // before getValue reads it.
                            picker.clearFocus();

                            updateSnoozeView(picker.getValue());

                            // Cleared so a later tap cannot read a picker from a dialog that has
                            // closed.
                            mPickerLayout = null;
                        }
                    }
                });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel keeps the old snooze value and only drops the reference to the layout.
                mPickerLayout = null;
            }
        });
        AlertDialog dialog = builder.create();
        // Keeps the soft keyboard hidden when the dialog opens even though the picker contains a
        // text field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
    }

    /**
     * 曜日のダイアログ表示　選択処理
     */
    public void showWeekDialog() {
        // 初回生成
        if (mListDlg == null) {
            // Runs only on the first call; later calls reshow the same dialog, so its checks are
            // not reloaded from mAlarmWeek.
            mList = new ListView(this);

            // リストに表示する文字列の作成
            ArrayList<String> dataList = new ArrayList<String>();
            // One row per Common.Week constant in declaration order, labeled with the first entry
            // of its mData.
            for (Common.Week value : Common.Week.values()) {
                dataList.add(value.mData.get(0));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    getApplicationContext(),
                    R.layout.costom_multiple_choice,
                    dataList);

            // アダプターを登録
            mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mList.setAdapter(adapter);

            // リストのデータを設定
            SparseBooleanArray array = mAlarmWeek.getWeekSparseArray();
            // List position i is checked from key i of the holder's array, while checkWeek
            // elsewhere takes i + 1, so position 0 corresponds to day 1.
            for (int i = 0; array.size() > i; i++) {
                mList.setItemChecked(i, array.get(i));
            }
            mList.setBackgroundColor(0xffffffff);
            mList.setScrollingCacheEnabled(false);

            // ダイアログ表示
            mListDlg = new AlertDialog.Builder(this)
                    .setTitle("起こす曜日を設定してください")
                    .setPositiveButton(R.string.message_set,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Holds the checked state of the list rows at the moment Set
                                    // is pressed.
                                    SparseBooleanArray positionList = mList.getCheckedItemPositions();

                                    for (int i = 0; positionList.size() > i; i++) {
                                        if (positionList.get(i)) {
                                        }
                                        // 選択状態を取得・保存
                                        mAlarmWeek = Common.checkWeek(mAlarmWeek, i + 1, positionList.get(i));
                                    }
                                    // Only mAlarmWeek and its text change here; nothing reaches
                                    // the alarm service until setAlarmData.
                                    updateWeekView();

                                }
                            }).setView(mList).create();
            mListDlg.show();
        } else {
            mListDlg.show();
        }
    }

    /**
     * アラーム設定時間の表示更新
     */
    private void updateAlarmTimeView(int hour, int minute) {
        // Stored first so the next time dialog and setAlarmData both see the new values.
        mAlarmHour = hour;
        mAlarmMinute = minute;

        TextView alarmHour = (TextView) findViewById(R.id.alarm_hour);
        if (alarmHour != null) {
            // Numbers are not zero-padded: 7:05 shows "7" and "5", each followed by a space and
            // its unit string.
            alarmHour.setText(Integer.toString(hour));
            alarmHour.append(" ");
            alarmHour.append(getResources().getString(R.string.hour));
        }
        TextView alarmMinute = (TextView) findViewById(R.id.alarm_minute);
        if (alarmMinute != null) {
            alarmMinute.setText(Integer.toString(minute));
            alarmMinute.append(" ");
            alarmMinute.append(getResources().getString(R.string.minute));
        }
    }

    private void updateSnoozeView(int snooze) {
        // 0 is shown as なし; any other value, for example 5, shows "5 " followed by the snooze_info
        // string.
        mAlarmSnooze = snooze;

        TextView viewSnooze = (TextView) findViewById(R.id.alarm_snooze);
        if (viewSnooze != null) {
            if (snooze == 0) {
                viewSnooze.setText("なし");
            } else {
                viewSnooze.setText(Integer.toString(snooze));
                viewSnooze.append(" ");
                viewSnooze.append(getResources().getString(R.string.snooze_info));
            }
        }
    }

    private void updateWeekView() {
        // Builds one text from the holder's entries in key order: a checked day adds the second
        // entry of its Week's mData, an unchecked day adds a full-width space, and entries are
        // joined by single spaces so the columns keep their place.
        TextView viewWeek = (TextView) findViewById(R.id.week_text);
        if (viewWeek != null) {
            viewWeek.setText("");

            if (mAlarmWeek != null) {
                SparseBooleanArray array = mAlarmWeek.getWeekSparseArray();

                StringBuilder sb = new StringBuilder();
                for (int i = 0; array.size() > i; i++) {
                    int key = array.keyAt(i);
                    if (array.get(key)) {
                        // The array key is used directly as the index into Common.Week.values(),
                        // so keys must stay below the number of Week constants.
                        Common.Week week = Common.Week.values()[key];
                        if (sb.length() > 0) {
                            sb.append(" ");
                        }
                        sb.append(week.mData.get(1));
                    } else {
                        if (sb.length() > 0) {
                            sb.append(" ");
                        }
                        sb.append("　");
                    }
                }
                viewWeek.append(sb.toString());
            }
        }
    }

    /**
     * アラームの設定時間を表示更新
     */
    private void setAlamTimeText() {
        // Reads every alarm stored for this package; a null or empty result leaves mAlarmDto null
        // and falls through to the defaults.
        ArrayList<AlarmDto> alarmList = OoyClientManagerFactory.getClientManager(getPackageName()).alarmReadAll();

        mAlarmDto = null;
        if (alarmList != null && alarmList.size() > 0) {
            for (AlarmDto dto : alarmList) {
                // Takes the first alarm that has no going-out time and is not a reminder, which is
                // the one this screen edits.
                if (dto.getGoOutTimeHolder() == null && !dto.isReminder()) {
                    mAlarmDto = dto;
                    break;
                }
            }
        }

        if (mAlarmDto != null) {
            // Hour and minute are stored as strings (setAlarmData writes them with String.valueOf)
            // and parsed back to ints here.
            updateAlarmTimeView(Integer.parseInt(mAlarmDto.getWakeHour()),
                    Integer.parseInt(mAlarmDto.getWakeMinute()));

            // A negative stored snooze is shown and kept as 0.
            if (mAlarmDto.getSnoozeTime() >= 0) {
                updateSnoozeView(mAlarmDto.getSnoozeTime());
            } else {
                updateSnoozeView(0);
            }

            WeekHolder week = mAlarmDto.getWeekOfDay();
            SparseBooleanArray array = week.getWeekSparseArray();
            for (int i = 0; array.size() > i; i++) {
                // Copies the stored weekdays into mAlarmWeek, again mapping index i to day number
                // i + 1.
                mAlarmWeek = Common.checkWeek(mAlarmWeek, i + 1, array.get(i));
            }
            updateWeekView();
        } else {
            // 平日デフォルト値
            for (int i = 2; i < 7; i++) {
                // Days 2 through 6 are turned on and days 1 and 7 off; with 7:00 and a snooze of 5
                // these are the values shown when no alarm is stored.
                mAlarmWeek = Common.checkWeek(mAlarmWeek, i, true);
            }
            mAlarmWeek = Common.checkWeek(mAlarmWeek, 1, false);
            mAlarmWeek = Common.checkWeek(mAlarmWeek, 7, false);
            updateAlarmTimeView(7, 0);
            updateSnoozeView(5);
            updateWeekView();
        }
    }

    //--------------------------------------------------------------------------------------------------
    // ダイアログフラグメント用のクラス
    //--------------------------------------------------------------------------------------------------
    public static class DialogFragmentSample extends DialogFragment {
        /**
         * The dialog is chosen by the tag given to show(); a tag that matches none of the four
         * checks returns null.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog dialog = null;

            // アラーム設定完了ダイアログ
            if (SET_ALARM_DIALOG.equals(getTag())) {
                // Plain notice with a single button that does nothing more.
                dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.alarm_set_success)
                        .setPositiveButton(R.string.message_positive, null)
                        .create();
            }
            // アラーム設定変更確認ダイアログ
            else if (SET_ALARM_DIALOG_INFO.equals(getTag())) {
                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getText(R.string.message_confirm))
                        .setMessage(R.string.alarm_set_info)
                        .setPositiveButton(
                                R.string.message_positive,
                                new DialogInterface.OnClickListener() {
                                    // Confirming stores the current values through the hosting
                                    // activity, so this fragment only works when hosted by
                                    // AlarmMenuActivity.
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // 設定変更
                                        ((AlarmMenuActivity) getActivity()).setAlarmData();
                                    }
                                }
                        )
                        .setNegativeButton(R.string.message_negative, null)
                        .create();
            }

            // アラーム解除完了ダイアログ
            if (RESET_ALARM_DIALOG.equals(getTag())) {
                // Not cancelable, so the only way out is the button, which closes the whole alarm
                // screen.
                dialog = new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.alarm_reset_success)
                        .setPositiveButton(R.string.message_positive,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        getActivity().finish();
                                    }
                                })
                        .setCancelable(false)
                        .create();
            }
            // アラーム解除確認ダイアログ
            else if (RESET_ALARM_DIALOG_INFO.equals(getTag())) {
                // Confirmation for deletion; Yes runs resetAlarmData, which then opens the
                // RESET_ALARM_DIALOG notice.
                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getText(R.string.message_confirm))
                        .setMessage(R.string.alarm_reset_info)
                        .setPositiveButton(
                                R.string.message_positive,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                        // アラーム削除
                                        ((AlarmMenuActivity) getActivity()).resetAlarmData();
                                    }
                                }
                        )
                        .setNegativeButton(R.string.message_negative, null)
                        .create();
            }

            return dialog;
        }
    }

    //--------------------------------------------------------------------------------------------------
    // アラーム機能
    //--------------------------------------------------------------------------------------------------
    /**
     * ダイアログ表示(アラーム用)
     */
    protected void showDialogFragment(String tag) {
        // A new fragment is made for every call; the tag alone selects which dialog it builds.
        FragmentManager manager = getFragmentManager();
        DialogFragmentSample dialog = new DialogFragmentSample();

        // The delete-complete notice is also made non-cancelable at the fragment level, so Back
        // cannot close it without finishing the activity.
        if (RESET_ALARM_DIALOG.equals(tag))
            dialog.setCancelable(false);

        dialog.show(manager, tag);
    }

    /**
     * アラーム登録情報の解除処理
     */
    private void resetAlarmData() {
        // Deletes only when an alarm was loaded or saved; clearing mAlarmDto makes a later
        // setAlarmData insert a new record.
        if (mAlarmDto != null) {
            // アラーム削除
            OoyControllerSingletonHolder.getOoyController().alarmDelete(mAlarmDto);
            mData.savePreferencesAlarmTimeReset(this);

            mAlarmDto = null;
        }
        // The completion notice appears whether or not an alarm existed.
        showDialogFragment(RESET_ALARM_DIALOG);
    }

    /**
     * アラーム登録情報の生成・保存処理
     */
    private void setAlarmData() {
        // フラグの更新
        mData.settingParameterInfo().setParam("param_alarm_time_hour", mAlarmHour);
        // Hour, minute and snooze go into the parameter store, and the snooze counter restarts at
        // 0 each time the alarm is saved.
        mData.settingParameterInfo().setParam("param_alarm_time_minute", mAlarmMinute);
        mData.settingParameterInfo().setParam("param_alarm_time_snooze", mAlarmSnooze);
        mData.settingParameterInfo().setParam("param_alarm_snooze_num", 0);
        // The snooze flag follows the value: any nonzero snooze turns it on, 0 turns it off.
        if (mAlarmSnooze != 0) {
            mData.settingFlagInfo().setFlag("flag_alarm_snooze", true);
        } else {
            mData.settingFlagInfo().setFlag("flag_alarm_snooze", false);
        }
        // Marks the parameters for saving in onPause, even if the insert below fails.
        mbSaveFlag = true;

        if (mAlarmDto == null) {
            // With no existing alarm a new record is made and inserted; a negative id means the
            // insert failed and the rest is skipped.
            AlarmDto dto = OoyControllerSingletonHolder.getOoyController().newData();
            dto.setWakeHour(String.valueOf(mAlarmHour));
            dto.setWakeMinute(String.valueOf(mAlarmMinute));
            dto.setSnoozeTime(mAlarmSnooze);
            dto.setWeekOfDay(mAlarmWeek);
            long id = OoyControllerSingletonHolder.getOoyController().alarmInsert(dto);
            // 保存に失敗したらもう処理しない
            if (id <= -1) {
                return;
            }
            // Reads the inserted record back by id so later updates and deletes use the stored
            // copy.
            mAlarmDto = OoyControllerSingletonHolder.getOoyController().alarmReadForOneData(id);
        }

        // Runs for both new and existing alarms; for a just-inserted record it writes the same
        // values again before updating.
        mAlarmDto.setWakeHour(Integer.toString(mAlarmHour));
        mAlarmDto.setWakeMinute(Integer.toString(mAlarmMinute));
        mAlarmDto.setSnoozeTime(mAlarmSnooze);
        mAlarmDto.setWeekOfDay(mAlarmWeek);
        // The record is updated first, then scheduled, then written to preferences.
        OoyControllerSingletonHolder.getOoyController().alarmUpdate(mAlarmDto);

        // アラーム設定　
        OoyControllerSingletonHolder.getOoyController().setAlarm(mAlarmDto);
        mData.savePreferencesAlarmTime(this, mAlarmDto);
    }

    /**
     * アラームチェック開始
     */
    private void AlarmCheckStart() {
        // Stops any running timer first so only one ever polls.
        if (alarmTimer != null) {
            AlarmCheckEnd();
        }

        // A daemon timer, so its thread does not keep the process alive by itself.
        alarmTimer = new Timer(true);
        // Ticks start after 100 ms and repeat every 100 ms; each tick only posts to alarmHandler,
        // so the check runs on the main thread.
        alarmTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                alarmHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Once the shared alarm flag is set this screen finishes and opens
                                // the stored alarm intent; isFinishing stops later ticks from
                                // launching it again before onPause stops the timer.
                                if (mCmn.mbAlarmFlag && !isFinishing()) {
                                    AlarmMenuActivity.this.finish();
                                    startActivity(mCmn.mAlarmIntent);
                                }
                            }
                        });
            }
        }, 100, 100);
    }

    /**
     * アラームチェック終了
     */
    private void AlarmCheckEnd() {
        // Cancel stops further ticks, and clearing the field lets AlarmCheckStart tell that no
        // timer is running.
        alarmTimer.cancel();
        alarmTimer = null;
    }
}
