/*
 * Activity screen for viewing and editing one kind of repeating alarm (alarm, reminder or go-out),
 * chosen by the "alarm_type" extra, as a set of seven per-weekday AlarmDto records held in
 * mAlarmDtoList. On setup, setAlarmDtoList loads the records, creates any missing ones and fills
 * mAlarmHour, mAlarmMinute and mSubTime from the next alarm; setAlamTimeText and updateWeekView
 * then render the shared time and a summary of enabled days. The buttons open dialogs: a time
 * picker that writes either every record or only the one held in mAlarmDto, number pickers for
 * snooze or notice time, a per-day list built from CustomAdapter, and a reset confirmation. Each
 * change is saved through the controller's alarmUpdate, setAlarm or cancelAlarm, and onPause
 * passes the result on to mData.
 */
package com.velnotra.asuna.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.common.AlarmUtil;
import com.velnotra.asuna.app.common.Analyze;
import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.GoOutTimeHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * アラームメニュー画面.
 *
 * アラーム/お出かけ/おやすみ設定
 */
public class MultiAlarmMenuActivity extends MenuActivityBase {
    // ListView Dialog用データ
    public class CustomListData {
        /**
         * The record this row edits; showWeekDialog pairs the DTO at list index i with the weekday
         * label at index i of array_week.
         */
        private AlarmDto mDto;
        /**
         * Weekday label shown on the row.
         */
        private String mText;

        public void setAlarmDto(final AlarmDto data) {
            mDto = data;
        }

        public AlarmDto getAlarmDto() {
            return mDto;
        }

        public void setTextData(final String data) {
            mText = data;
        }

        public String getTextData() {
            return mText;
        }
    }

    // List Adapter
    public class CustomAdapter extends ArrayAdapter<CustomListData> {

        /**
         * showWeekDialog passes 0 as the resource id; getView below inflates row_alarm_week
         * itself, so that id does not decide the row layout.
         */
        public CustomAdapter(final Context context, final int textViewResourceId, final List<CustomListData> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Listeners are set again on every bind because row views are recycled, and each one calls
         * getItem(position) again at click time so that it acts on the DTO now at that position.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final CustomListData item = this.getItem(position);
            View view = convertView;

            // A recycled row is reused when given; a new row is inflated only when there is none.
            if (view == null) {
                view = View.inflate(this.getContext(), R.layout.row_alarm_week, null);
            }
            final AlarmDto alarmDto = item.getAlarmDto();

            // Hour and minute are stored as strings in the DTO and parsed here, so non-numeric
            // values throw NumberFormatException. The hour is passed to Analyze twice, once for
            // the AM/PM label and once for the 12-hour value.
            final String alarmTime = String.format(MultiAlarmMenuActivity.this.getString(R.string.time_ampm_hh_mm),
                    Analyze.getAMPM(MultiAlarmMenuActivity.this.getApplicationContext(), Integer.parseInt(alarmDto.getWakeHour())),
                    Analyze.changeHourDayToAMPM(Integer.parseInt(alarmDto.getWakeHour())),
                    Integer.parseInt(alarmDto.getWakeMinute()));

            final LinearLayout alarmView = (LinearLayout) view.findViewById(R.id.alarm_view);
            alarmView.setClickable(true);
            // Tapping the row toggles the day: the DTO's current flag decides whether setAlarm or
            // cancelAlarm is called. notifyDataSetChanged then rebinds the rows so the checkbox
            // shows the DTO's flag, and updateWeekView refreshes the summary on the main screen.
            alarmView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    final CustomListData item = getItem(position);
                    final AlarmDto dto = item.getAlarmDto();
                    if (dto.isCheckFlags() == false) {
                        OoyControllerSingletonHolder.getOoyController().setAlarm(dto);
                    } else {
                        OoyControllerSingletonHolder.getOoyController().cancelAlarm(dto);
                    }
                    mCustomAdapater.notifyDataSetChanged();
                    updateWeekView();
                }
            });

            final TextView weekText = (TextView) view.findViewById(R.id.text_week);
            weekText.setText(item.getTextData());

            final CheckBox checkedView = (CheckBox) view.findViewById(R.id.week_check);
            checkedView.setChecked(alarmDto.isCheckFlags());
            // Here the box's state after the click decides set or cancel. The box already shows
            // that state, so only the summary is refreshed and the list is not rebound.
            checkedView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    final CustomListData item = getItem(position);
                    final CheckBox checkBox = (CheckBox) v;
                    if (checkBox.isChecked() == true) {
                        OoyControllerSingletonHolder.getOoyController().setAlarm(item.getAlarmDto());
                    } else {
                        OoyControllerSingletonHolder.getOoyController().cancelAlarm(item.getAlarmDto());
                    }
                    updateWeekView();
                }
            });

            final TextView alarmText = (TextView) view.findViewById(R.id.time_alarm);
            alarmText.setText(alarmTime);

            final Button changeBtn = (Button) view.findViewById(R.id.alarm_change);
            // Storing the row's DTO in mAlarmDto makes the time dialog's Set button call
            // updateAlarmTime for this day only, not updateAllAlarmTime.
            changeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    final CustomListData item = getItem(position);
                    mAlarmDto = item.getAlarmDto();
                    showAlarmTimeDialog(Integer.parseInt(mAlarmDto.getWakeHour()), Integer.parseInt(mAlarmDto.getWakeMinute()));
                }
            });

            return view;
        }
    }

    // Dialog Fragment
    public static class MultiAlarmDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final MultiAlarmMenuActivity activity = (MultiAlarmMenuActivity) this.getActivity();
            final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            final String tag = this.getTag();

            // Final step of a reset: OK closes the whole screen, and the dialog cannot be
            // cancelled, so OK is the only way out.
            if (RESET_ALARM_DIALOG.equals(tag)) {
                // リセット
                dialog.setMessage(R.string.alarm_reset_success).setPositiveButton(R.string.message_positive,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int whichButton) {
                                activity.finish();
                            }
                        }).setCancelable(false);
            } else if (RESET_ALARM_DIALOG_INFO.equals(tag)) {
                // リセット確認
                String text = null;
                // The confirmation text depends on the alarm kind. For any other type, text stays
                // null and the dialog has no message.
                switch (activity.mSetType) {
                case AlarmUtil.ALARM:
                    text = this.getString(R.string.alarm_reset_info);
                    break;
                case AlarmUtil.REMINDER:
                    text = this.getString(R.string.night_reset_info);
                    break;
                case AlarmUtil.GO_OUT:
                    text = this.getString(R.string.odekake_reset_info);
                    break;
                default:
                    break;
                }
                dialog.setTitle(this.getText(R.string.message_confirm)).setMessage(text).setPositiveButton(R.string.message_positive,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int whichButton) {
                                // Confirming runs resetAlarmData, which then shows the
                                // RESET_ALARM_DIALOG success message.
                                activity.resetAlarmData();
                            }
                        }).setNegativeButton(R.string.message_negative, null);
            } else if (SET_ALARM_NG_DIALOG.equals(tag)) {
                dialog.setMessage(R.string.alarm_set_ng).setPositiveButton(R.string.message_close, null);
            }
            final AlertDialog alert = dialog.create();
            return alert;
        }
    }

    /**
     * The tags serve both as the FragmentManager tag and as the selector that onCreateDialog
     * reads.
     */
    private static final String RESET_ALARM_DIALOG = "reset_alarm_diarog";
    private static final String RESET_ALARM_DIALOG_INFO = "reset_alarm_diarog_info";
    private static final String SET_ALARM_NG_DIALOG = "set_alarm_ng_dialog";

    /**
     * メニュー選択画面の開始.
     *
     * @param caller
     *            Activity
     * @param type
     *            アラーム種別
     * @param requestCode
     *            リクエストコード
     */
    public static void startThisActivity(final Activity caller, final int type, final int requestCode) {
        // 開始
        final Intent i = new Intent(caller, MultiAlarmMenuActivity.class);
        // The key must match the one read in onCreate; if no type is sent, the screen reads 0.
        i.putExtra("alarm_type", type);
        caller.startActivityForResult(i, requestCode);
    }

    // メニューID
    private int mSetType = 0;
    // アラーム時間
    private int mAlarmHour = 0;
    private int mAlarmMinute = 0;
    /**
     * Holds the snooze value for ALARM and the go-out notice value for GO_OUT. REMINDER does not
     * use it, and 0 is shown as "none".
     */
    private int mSubTime = 0;

    // アラームList
    private ArrayList<AlarmDto> mAlarmDtoList;

    // リストダイアログ用
    private CustomAdapter mCustomAdapater;
    /**
     * The list and its dialog are built once by showWeekDialog and reused on later opens.
     */
    private ListView mList;
    private AlertDialog mListDlg;

    // アラーム設定ダイアログ
    private TimePicker mTimePicker;
    /**
     * Selects how a time change is applied: non-null edits only this record, null edits all of
     * them. Both btn_alarm_change and updateAlarmTime reset it to null.
     */
    private AlarmDto mAlarmDto;
    /**
     * The number-picker view of the snooze or notice dialog that is open; it is set to null when
     * that dialog is confirmed or cancelled.
     */
    private View mPickerLayout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        final Intent intent = this.getIntent();
        // The type is read before super.onCreate, so getHeader and initUI, which branch on it,
        // already see the requested kind if base-class code calls them from there.
        mSetType = intent.getIntExtra("alarm_type", 0);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected Header getHeader() {
        // Any type other than the three kinds leaves the header null.
        Header header = null;
        switch (mSetType) {
        case AlarmUtil.ALARM:
            // アラーム メニュー
            header = new Header(R.drawable.alarm_header,
                    R.dimen.menu_alarm_header_width,
                    R.dimen.menu_alarm_header_height);
            break;
        case AlarmUtil.REMINDER:
            // おやすみ メニュー
            header = new Header(R.drawable.night_header,
                    R.dimen.menu_night_header_width,
                    R.dimen.menu_night_header_height);
            break;
        case AlarmUtil.GO_OUT:
            // お出かけ メニュー
            header = new Header(R.drawable.outing_header,
                    R.dimen.menu_outing_header_width,
                    R.dimen.menu_outing_header_height);
            break;
        default:
            break;
        }
        return header;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.multi_alarm_menu;
    }

    /**
     * UIイニシャライズ.
     */
    @Override
    protected void initUI() {
        // Labels and the sub-time row depend on the kind: ALARM shows snooze, GO_OUT shows notice,
        // and REMINDER hides the sub-time frame.
        final TextView typeText = (TextView) this.findViewById(R.id.text_alarm_type);
        final TextView weekTypeText = (TextView) this.findViewById(R.id.week_info_text);

        final LinearLayout subTimeView = (LinearLayout) this.findViewById(R.id.sub_time_info_frame);
        final TextView subTimeText = (TextView) this.findViewById(R.id.sub_time_text);

        switch (mSetType) {
        case AlarmUtil.ALARM:
            // アラーム
            typeText.setText(this.getString(R.string.multialarm_alarm_title));
            weekTypeText.setText(this.getString(R.string.multialarm_week_alarm_text));
            subTimeView.setVisibility(View.VISIBLE);
            subTimeText.setText(this.getString(R.string.snooze));
            break;
        case AlarmUtil.REMINDER:
            // おやすみ
            typeText.setText(this.getString(R.string.multialarm_night_title));
            weekTypeText.setText(this.getString(R.string.multialarm_week_night_text));
            subTimeView.setVisibility(View.GONE);
            break;
        case AlarmUtil.GO_OUT:
            // お出かけ
            typeText.setText(this.getString(R.string.multialarm_odekake_title));
            weekTypeText.setText(this.getString(R.string.multialarm_week_odekake_text));
            subTimeView.setVisibility(View.VISIBLE);
            subTimeText.setText(this.getString(R.string.notice));
            break;
        default:
            break;
        }

        // These four view ids are the ones handled by onClickSwitch.
        this.findViewById(R.id.btn_alarm_change).setOnClickListener(this);
        this.findViewById(R.id.btn_sub_time_change).setOnClickListener(this);
        this.findViewById(R.id.btn_week_change).setOnClickListener(this);
        this.findViewById(R.id.btn_alarm_cancel).setOnClickListener(this);

        // Order matters: setAlarmDtoList fills the list and mAlarmHour, mAlarmMinute and mSubTime,
        // and the two render calls read those values.
        this.setAlarmDtoList();
        this.setAlamTimeText();
        this.updateWeekView();
    }

    @Override
    protected void onClickSwitch(final int viewId) {
        switch (viewId) {
        case R.id.btn_alarm_change:
            // アラーム時間設定
            mAlarmDto = null;
            this.showAlarmTimeDialog(mAlarmHour, mAlarmMinute);
            break;
        case R.id.btn_sub_time_change:
            // REMINDER has no sub-time, so this button does nothing for it.
            if (mSetType == AlarmUtil.ALARM) {
                // スヌーズ設定
                this.showSnoozeTimeDialog(mSubTime);
            } else if (mSetType == AlarmUtil.GO_OUT) {
                // お知らせ時間設定
                this.showNoticeTimeDialog(mSubTime);
            }
            break;
        case R.id.btn_week_change:
            // 曜日の設定
            this.showWeekDialog();
            break;
        case R.id.btn_alarm_cancel:
            // リセット
            this.showDialogFragment(RESET_ALARM_DIALOG_INFO);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen hands the next ALARM record to mData and re-arms the talk alarm. For
        // GO_OUT, the current notice value is saved as the "param_going_time_notice" parameter.
        if (mSetType == AlarmUtil.ALARM) {
            // スクリプトアラーム
            final AlarmDto dto = AlarmUtil.getNextPlayAlarmDto(AlarmUtil.ALARM);
            mData.setScriptAlarmData(this, dto, true);
            // スクリプトトークアラームを設定し直す
            mData.setScriptTalkAlarmData(this);
        } else if (mSetType == AlarmUtil.GO_OUT) {
            // お出かけお知らせ時間のパラメータの時間を更新
            mData.settingParameterInfo().setParam("param_going_time_notice", mSubTime);
        }
    }

    @Override
    protected void onDestroy() {
        // The week dialog is dismissed here so it does not stay shown after the activity is
        // destroyed.
        mAlarmDto = null;
        if (mAlarmDto != null) {
            mAlarmDtoList.clear();
        }
        mAlarmDtoList = null;

        mPickerLayout = null;
        mTimePicker = null;
        mList = null;
        mCustomAdapater = null;
        if (mListDlg != null) mListDlg.dismiss();
        mListDlg = null;

        super.onDestroy();
    }

    /**
     * Show Alarm Dialog.<br>
     *
     * @param hour
     *            時間
     * @param minute
     *            分
     */
    public void showAlarmTimeDialog(final int hour, final int minute) {
        // A new TimePicker is built for every dialog; the field keeps only the most recent one,
        // which the Set handler reads.
        if (mTimePicker != null) {
            mTimePicker = null;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.set_time);
        mTimePicker = new TimePicker(this);
        // The picker shows 12-hour format, but getCurrentHour returns 0–23, so stored hours are
        // always in 24-hour form.
        mTimePicker.setIs24HourView(false);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        builder.setView(mTimePicker);
        builder.setPositiveButton(R.string.message_set, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {
                // Clearing focus first commits any value being typed into the picker before hour
                // and minute are read.
                mTimePicker.clearFocus();
                final int hour = mTimePicker.getCurrentHour();
                final int minute = mTimePicker.getCurrentMinute();
                if (mAlarmDto != null) {
                    updateAlarmTime(hour, minute);
                } else {
                    updateAllAlarmTime(hour, minute);
                }
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Show Snooze Dialog.<br>
     *
     * @param snooze
     *            Snooze Time
     */
    public void showSnoozeTimeDialog(final int snooze) {
        // The snooze range is 0 to 60, and 0 is displayed as "none" by setAlamTimeText.
        mPickerLayout = View.inflate(this, R.layout.number_picker_dialog, null);
        final NumberPicker picker = (NumberPicker) mPickerLayout.findViewById(R.id.number_picker);
        picker.setMaxValue(60);
        picker.setMinValue(0);
        picker.setValue(snooze);
        picker.clearFocus();

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.snooze_set));
        builder.setView(mPickerLayout);
        builder.setPositiveButton(this.getString(R.string.message_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {

                if (mPickerLayout != null) {
                    final NumberPicker picker = (NumberPicker) mPickerLayout.findViewById(R.id.number_picker);
                    picker.clearFocus();

                    // The chosen snooze value is written to every day's record, not just one.
                    updateAllSnooze(picker.getValue());

                    mPickerLayout = null;
                }
            }
        });
        // Cancelling only drops the picker view; nothing is saved.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface dialog) {
                mPickerLayout = null;
            }
        });
        final AlertDialog dialog = builder.create();
        // Keeps the soft keyboard hidden so the picker's text field does not open it when the
        // dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
    }

    /**
     * Show Alarm Notice Dialog.<br>
     *
     * @param notice
     *            notice Time
     */
    public void showNoticeTimeDialog(final int notice) {
        mPickerLayout = View.inflate(this, R.layout.number_picker_dialog, null);
        final NumberPicker picker = (NumberPicker) mPickerLayout.findViewById(R.id.number_picker);
        picker.setMaxValue(60);
        // Notice time cannot go below 5, which matches the minimum that updateAllNotice enforces.
        picker.setMinValue(5);
        picker.setValue(notice);
        picker.clearFocus();

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.notice_time_info));
        builder.setView(mPickerLayout);
        builder.setPositiveButton(this.getString(R.string.message_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {

                if (mPickerLayout != null) {
                    final NumberPicker picker = (NumberPicker) mPickerLayout.findViewById(R.id.number_picker);
                    picker.clearFocus();

                    updateAllNotice(picker.getValue());

                    mPickerLayout = null;
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface dialog) {
                mPickerLayout = null;
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
    }

    /**
     * Show Alarm Week Dialog.<br>
     */
    public void showWeekDialog() {
        // When reopening, the list is rebound first so each row shows its DTO's current flag.
        if (mListDlg != null) {
            mCustomAdapater.notifyDataSetChanged();
            mListDlg.show();
        } else {
            if (mList == null) {
                mList = new ListView(this.getApplicationContext());

                final List<CustomListData> objects = new ArrayList<CustomListData>();
                final TypedArray resAry = this.getResources().obtainTypedArray(R.array.array_week);
                // Labels come from array_week by the same index as the sorted record list, so row
                // i shows label i with record i.
                for (int i = 0; i < mAlarmDtoList.size(); i++) {
                    final AlarmDto dto = mAlarmDtoList.get(i);
                    final CustomListData item = new CustomListData();
                    item.setTextData(resAry.getString(i));
                    item.setAlarmDto(dto);
                    objects.add(item);
                }
                resAry.recycle();
                mCustomAdapater = new CustomAdapter(this.getApplicationContext(), 0, objects);
                // Each row's checked state is drawn from its DTO in getView; the choice mode only
                // allows several rows to be marked.
                mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mList.setAdapter(mCustomAdapater);
                mList.setBackgroundColor(0xffffffff);
                mList.setScrollingCacheEnabled(false);
            }

            mListDlg = new AlertDialog.Builder(this).setTitle(this.getText(R.string.multialarm_week_title))
                    .setPositiveButton(R.string.message_close, null).setView(mList).create();
            mListDlg.show();
        }
    }

    /**
     * アラーム 全時間を変更.<br>
     *
     * @param hour
     *            時間
     * @param minute
     *            分
     */
    private void updateAllAlarmTime(final int hour, final int minute) {
        // Hour and minute go to every record, and -1 as the third argument leaves each snooze or
        // notice value unchanged.
        mAlarmHour = hour;
        mAlarmMinute = minute;

        this.allAlarmTimeSet(mAlarmHour, mAlarmMinute, -1);
        this.setAlamTimeText();
    }

    /**
     * スヌーズ時間を変更.<br>
     *
     * @param snooze
     *            スヌーズ時間
     */
    private void updateAllSnooze(final int snooze) {
        mSubTime = snooze;

        // -1 for hour and minute keeps every record's time and changes only the sub-time.
        this.allAlarmTimeSet(-1, -1, mSubTime);
        this.setAlamTimeText();
    }

    /**
     * アラーム お知らせ時間を変更.<br>
     *
     * @param notice
     *            お知らせ時間
     */
    private void updateAllNotice(int notice) {
        // A value of 0 or less is replaced by 5; for example, 0 becomes 5 before it is stored and
        // saved.
        if (notice <= 0) {
            notice = 5;
        }
        mSubTime = notice;

        this.allAlarmTimeSet(-1, -1, mSubTime);
        this.setAlamTimeText();
    }

    /**
     * アラーム時間を変更.<br>
     *
     * @param hour
     *            時間
     * @param minute
     *            分
     */
    private void updateAlarmTime(final int hour, final int minute) {
        // Only the selected day changes; mAlarmHour and mAlarmMinute, and so the main time
        // display, stay the same. A negative result from alarmUpdate shows the failure dialog.
        // mCustomAdapater is set here, because mAlarmDto is only non-null after a row's change
        // button was used.
        if (mAlarmDto != null) {
            mAlarmDto.setWakeHour(Integer.toString(hour));
            mAlarmDto.setWakeMinute(Integer.toString(minute));
            final long recode = OoyControllerSingletonHolder.getOoyController().alarmUpdate(mAlarmDto);
            if (recode < 0) {
                this.showDialogFragment(SET_ALARM_NG_DIALOG);
            }
        }
        mCustomAdapater.notifyDataSetChanged();
        mAlarmDto = null;
    }

    /**
     * Builds one slot per record, separated by spaces: an enabled day shows its short label and a
     * disabled day a full-width space. For example, if days 0 and 2 are enabled, the text is
     * label0, space, full-width space, space, label2, which keeps each day in a fixed position.
     */
    private void updateWeekView() {
        final TextView viewWeek = (TextView) this.findViewById(R.id.week_text);
        if (viewWeek != null) {
            viewWeek.setText("");
            if (mAlarmDtoList != null) {
                final StringBuilder sb = new StringBuilder();
                for (int i = 0; mAlarmDtoList.size() > i; i++) {

                    if (mAlarmDtoList.get(i).isCheckFlags() == true) {
                        // ON
                        if (sb.length() > 0) {
                            sb.append(" ");
                        }
                        // The short-label array is indexed by the record's list position, so it
                        // must have an entry for every index in use.
                        final String[] weekList = this.getResources().getStringArray(R.array.array_week_short);
                        sb.append(weekList[i]);
                    } else {
                        // OFF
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
     * 曜日ごとのアラームを設定.
     *
     * (アラームは、曜日ごとに動作.)
     */
    private void setAlarmDtoList() {
        // If fewer than seven records exist, the missing ones are created. They copy the first
        // record's time and its snooze value or first go-out value, or use setNewAlarm's defaults
        // when no record exists.
        mAlarmDtoList = AlarmUtil.getAlarmList(mSetType);
        // 曜日アラームが登録が足りない場合、設定する
        if (mAlarmDtoList.size() < 7) {
            int setNum = mAlarmDtoList.size();
            int hour = -1;
            int minute = -1;
            int time = -1;
            // -1 marks "no existing record to copy", and the loop below uses it to choose the
            // default form of setNewAlarm.
            if (setNum != 0) {
                final AlarmDto alarmDto = mAlarmDtoList.get(0);
                hour = Integer.parseInt(alarmDto.getWakeHour());
                minute = Integer.parseInt(alarmDto.getWakeMinute());
                if (mSetType == AlarmUtil.ALARM) {
                    time = alarmDto.getSnoozeTime();
                } else if (mSetType == AlarmUtil.GO_OUT) {
                    // Only the first element of the go-out list is used; an empty list leaves time
                    // at -1.
                    final GoOutTimeHolder holder = alarmDto.getGoOutTimeHolder();
                    final List<Integer> list = holder.getTimeList();
                    final Iterator<Integer> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        // 先頭の値を使用
                        time = iterator.next();
                        break;
                    }
                }
            }

            for (int i = setNum; i < 7; i++) {
                long id = -1;
                if (hour != -1) {
                    // 既にあるデータの時間で登録
                    id = AlarmUtil.setNewAlarm(mSetType, hour, minute, time);
                } else {
                    id = AlarmUtil.setNewAlarm(mSetType);
                }
                // If creation fails, the returned id is -1 and no record is added, so the list can
                // still hold fewer than seven entries.
                if (id > -1) {
                    final AlarmDto newDto = OoyControllerSingletonHolder.getOoyController().alarmReadForOneData(id);
                    mAlarmDtoList.add(newDto);
                }
            }
            // 曜日更新
            for (int i = 0; i < mAlarmDtoList.size(); i++) {
                final WeekHolder week = new WeekHolder();
                week.setCheck(i + 1);

                mAlarmDtoList.get(i).setWeekOfDay(week);
                OoyControllerSingletonHolder.getOoyController().alarmUpdate(mAlarmDtoList.get(i));
            }

            Collections.sort(mAlarmDtoList, new AlarmUtil.AlarmDtoComparator());
        }

        // The header values come from the next alarm. If there is none, they keep their current
        // values, which are 0 on first setup.
        final AlarmDto dto = AlarmUtil.getNextAlarmDto(mSetType);
        if (dto != null) {
            mAlarmHour = Integer.parseInt(dto.getWakeHour());
            mAlarmMinute = Integer.parseInt(dto.getWakeMinute());

            if (mSetType == AlarmUtil.ALARM) {
                mSubTime = dto.getSnoozeTime();
            } else if (mSetType == AlarmUtil.GO_OUT) {
                final GoOutTimeHolder holder = dto.getGoOutTimeHolder();
                final List<Integer> list = holder.getTimeList();
                final Iterator<Integer> iterator = list.iterator();
                while (iterator.hasNext()) {
                    // 先頭の値を使用
                    final int time = iterator.next();
                    mSubTime = time;
                    break;
                }
            }
        }
    }

    /**
     * 次のアラーム時間を表示.<br>
     */
    private void setAlamTimeText() {
        // The AM/PM label and the hour are both derived from the 24-hour mAlarmHour.
        final TextView alarmAMPM = (TextView) this.findViewById(R.id.alarm_ampm);
        alarmAMPM.setText(Analyze.getAMPM(this.getApplicationContext(), mAlarmHour));

        final TextView alarmHour = (TextView) this.findViewById(R.id.alarm_hour);
        alarmHour.setText(String.format(this.getString(R.string.hour_time), Analyze.changeHourDayToAMPM(mAlarmHour)));
        alarmHour.append(" ");
        alarmHour.append(String.format(this.getString(R.string.minute_time), mAlarmMinute));

        final TextView subTime = (TextView) this.findViewById(R.id.sub_time_num);
        // For REMINDER neither branch runs, so sub_time_num keeps whatever the layout shows.
        if (mSetType == AlarmUtil.ALARM) {
            if (mSubTime == 0) {
                subTime.setText(this.getString(R.string.menu_setting_non));
            } else {
                subTime.setText(Integer.toString(mSubTime));
                subTime.append(" ");
                subTime.append(this.getResources().getString(R.string.snooze_info));
            }
        }
        if (mSetType == AlarmUtil.GO_OUT) {
            if (mSubTime == 0) {
                subTime.setText("なし");
            } else {
                subTime.setText(Integer.toString(mSubTime));
                subTime.append(" ");
                subTime.append(this.getResources().getString(R.string.notice_info));
            }
        }
    }

    /**
     * 全アラームの時間を変更.<br>
     *
     * @param hour
     *            時間
     * @param minute
     *            分
     * @param time
     *            スヌーズ時間/お知らせ時間
     */
    private void allAlarmTimeSet(final int hour, final int minute, final int time) {
        // -1 in any argument leaves that field unchanged. Every record is saved even after a
        // failure, and one failure dialog is shown at the end if any alarmUpdate returned a
        // negative value.
        boolean successFlag = true;
        for (final AlarmDto dto : mAlarmDtoList) {
            if (hour != -1) {
                dto.setWakeHour(Integer.toString(hour));
            }
            if (minute != -1) {
                dto.setWakeMinute(Integer.toString(minute));
            }
            if (time != -1) {
                if (mSetType == AlarmUtil.ALARM) {
                    dto.setSnoozeTime(time);
                } else if (mSetType == AlarmUtil.GO_OUT) {
                    // GO_OUT replaces the whole time list with a list holding only the new value.
                    final GoOutTimeHolder value = new GoOutTimeHolder();
                    final List<Integer> list = new ArrayList<Integer>();
                    list.add(time);
                    value.setTimeList(list);
                    dto.setGoOutTimeHolder(value);
                }
            }
            final long uid = OoyControllerSingletonHolder.getOoyController().alarmUpdate(dto);

            if (uid < 0) {
                successFlag = false;
            }
        }
        if (successFlag == false) {
           this.showDialogFragment(SET_ALARM_NG_DIALOG);
        }
        this.updateWeekView();
    }

    /**
     * Dialog表示.
     *
     * @param tag
     *            タグ名
     */
    protected void showDialogFragment(final String tag) {
        // Only the reset-success dialog is made non-cancelable at the fragment level, alongside
        // setCancelable(false) on its AlertDialog.
        final FragmentManager manager = this.getFragmentManager();
        final MultiAlarmDialogFragment dialog = new MultiAlarmDialogFragment();
        if (RESET_ALARM_DIALOG.equals(tag)) {
            dialog.setCancelable(false);
        }
        dialog.show(manager, tag);
    }

    /**
     * アラームのリセット.<br>
     * (登録されているアラームを全て停止)
     */
    private void resetAlarmData() {
        // Only enabled days are cancelled; disabled ones are skipped. The records stay in the
        // list, and the success dialog that follows closes the screen on OK.
        for (final AlarmDto dto : mAlarmDtoList) {
            if (dto.isCheckFlags() == true) {
                // アラームを停止
                OoyControllerSingletonHolder.getOoyController().cancelAlarm(dto);
            }
        }

        // リセットを確認メッセージ
        this.updateWeekView();
        this.showDialogFragment(RESET_ALARM_DIALOG);
    }
}
