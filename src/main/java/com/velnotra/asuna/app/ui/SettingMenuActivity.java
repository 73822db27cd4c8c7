/*
 * Settings screen where the user edits their name, name-reading style, accent position, birthday,
 * home location and garbage-collection days, and each change is written to mData and saved with
 * saveBaseData at once. initUI must run setWeatherPointList before anything else, because the
 * home-location lookup and the place dialog both read the loaded rows. Button clicks are routed by
 * view id through onClickSwitch. The name dialogs come from DialogFragmentSample, which picks its
 * content from the fragment tag, and they hand input back to setUserName. The place picker is
 * PlaceSelectDialogFragment, which shares the activity's mExListView and adapterPlace fields and
 * rebuilds the list through setPlaseAdapter.
 */
package com.velnotra.asuna.app.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.common.Analyze;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.DateInfo;
import com.velnotra.asuna.app.common.GarbageDayInfo;
import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManagerFactory;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;
import com.draratro.csx.sagent.text_to_speech_ex.TextToSpeechExException;
import com.draratro.csx.sagent.text_to_speech_ex.toshiba.ToshibaTextToSpeechExEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 設定メニュークラス
 *
 */

public class SettingMenuActivity extends MenuActivityBase
{
    /**
     * Upper bound on name length for accent editing: isAccentSetting returns false for any name
     * longer than 6 characters, so the accent radio dialog is never built for longer names.
     */
    private static final int USER_NAME_ACCENT_LENGTH = 6;
    /**
     * Applied as an InputFilter.LengthFilter on the name EditText, so typing or pasting stops at
     * 20 characters before setUserName ever sees the text.
     */
    private static final int USER_NAME_MAX_LENGTH = 20;

    /**
     * Birthday shown in the date picker; initUI overwrites these defaults with the stored
     * birthday. The month is zero-based (0 to 11), as DatePickerDialog expects and returns, and
     * setUserBirthdayText adds 1 only for display.
     */
    private int mYear = 1990;
    private int mMonth = 1;
    private int mDay = 1;
    /**
     * EditText of the name-input dialog; DialogFragmentSample creates it on the activity so the
     * positive-button listener can read the typed text back from it.
     */
    private EditText mEditView;

    /**
     * Fragment tags that also act as selectors: DialogFragmentSample.onCreateDialog compares
     * getTag() against these four values to decide which dialog to build.
     */
    private static final String USER_NAME_DIALOG = "user_name_diarog";
    private static final String USER_NAME_NG_WORD = "user_name_ng_word_diarog";
    private static final String USER_NAME_INPUT_KANA = "user_name_input_kana_diarog";
    private static final String USER_NAME_INPUT_NG_CHARACTER = "user_name_input_ng_chara_diarog";

    /**
     * Characters that can never carry the accent mark; their radio buttons are disabled in
     * showDialogNameAccent.
     */
    private static String[] mStrNG = {"ん", "っ", "ー"};
    /**
     * Small kana; in showDialogNameAccent the button of the character before one of these is
     * disabled, so an accent lands on the small kana instead of splitting the pair.
     */
    private static String[] mStrSet = {"ぁ","ぃ","ぅ","ぇ","ぉ","ゃ","ゅ","ょ"};

    /**
     * Working birthday object; setUserBirthday edits it and then copies it into
     * mData.birthdayInfo().
     */
    private DateInfo _settingInfo;

    private ExpandableListView mExListView;
    private SimpleExpandableListAdapter adapterPlace;

    /**
     * Column indexes into each CSV row of WeatherPointList. The _JP or _EN set is chosen by
     * Common.getUILocaleID(this) == 0. The _JAPAN_ variants sit one column to the right and are
     * used only when the selected area is entry 0 of R.array.place_area_continent.
     */
    private final static int POINTCODE_COLUMN = 2;
    private final static int CONTINENT_COLUMN_JP = 3;
    private final static int COUNTRY_COLUMN_JP = 4;
    private final static int POSITION_COLUMN_JP = 10;
    private final static int CONTINENT_COLUMN_EN = 11;
    private final static int COUNTRY_COLUMN_EN = 12;
    private final static int POSITION_COLUMN_EN = 18;
    private final static int CONTINENT_COLUMN_JAPAN_JP = 4;
    private final static int COUNTRY_COLUMN_JAPAN_JP = 5;
    private final static int CONTINENT_COLUMN_JAPAN_EN = 12;
    private final static int COUNTRY_COLUMN_JAPAN_EN = 13;

    /**
     * Rows of the weather-point CSV as string arrays; both scanning loops start at index 3, so the
     * first three rows are never treated as places.
     */
    private ArrayList<String[]> WeatherPointList;

    @Override
    protected MenuActivityBase.Header getHeader() {
        return new MenuActivityBase.Header(R.drawable.user_setting_header,
                R.dimen.menu_user_setting_header_width, R.dimen.menu_user_setting_header_height);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.setting_menu;
    }

    /**
     * Runs the setup in a fixed order: load the CSV, register buttons, fill birthday, name, name
     * type and place, then lay out and fill the garbage-day spinners.
     */
    @Override
    protected void initUI() {

        //天気情報csvリスト読み込み
        setWeatherPointList();

        // ボタンに対するイベントリスナーをセット
        findViewById(R.id.btn_user_name)
                .setOnClickListener(this);
        findViewById(R.id.btn_user_birthday)
                .setOnClickListener(this);
        findViewById(R.id.btn_accent)
                .setOnClickListener(this);
        findViewById(R.id.btn_name_play)
                .setOnClickListener(this);
        findViewById(R.id.btn_place_change)
                .setOnClickListener(this);

        // 誕生日を設定
        _settingInfo = new DateInfo();
        // Seeds the working copy from the stored birthday so the picker opens on the saved date
        // even while the "not set" text is shown.
        _settingInfo.copyInfo(mData.birthdayInfo());

        mYear = _settingInfo.getYear();
        mMonth = _settingInfo.getMonth();
        mDay = _settingInfo.getDay();

        // 誕生日の設定を判断する
        if (mData.settingFlagInfo().getFlag("flag_birthday_set")) {
            setUserBirthdayText(mYear, mMonth, mDay);
        } else {
            // まだデータが無い場合、未設定を表示
            TextView birthday = (TextView) findViewById(R.id.text_user_birthday);
            birthday.setText(getString(R.string.setting_birthday_set_non));
        }

        // ユーザー名を設定
        setUserNameText(mData.userName());

        // 名前の呼び方を設定
        setupSpinner(R.id.spinner_nametype, R.array.nametype_list, mData.UserNameType(),
                null, spinnerListenerNameType);

        // 住んでいる場所を設定
        TextView place = (TextView) findViewById(R.id.text_user_place);
        boolean placeset = false;
        // Linear search for the row whose point code equals the stored place; the first match
        // wins, and its label column is chosen by UI locale.
        for (int i=3; i < WeatherPointList.size(); i++) {
            String[] strlist = WeatherPointList.get(i);
            if (strlist[POINTCODE_COLUMN].equals(mData._userPlaceName)) {
                if (Common.getUILocaleID(this) == 0) {
                    place.setText(strlist[POSITION_COLUMN_JP]);
                } else {
                    place.setText(strlist[POSITION_COLUMN_EN]);
                }
                placeset = true;
                break;
            }
        }
        // When no row matches (for example, a code no longer in the CSV), the default place is
        // written back and saved immediately, so merely opening this screen can change stored
        // data.
        if (!placeset) {
            // 見つからなければデフォルトの場所にする
            mData._userPlaceName = getString(R.string.default_user_place);
            place.setText(getString(R.string.default_user_place_text));
            mData.saveBaseData(this);
        }

        //ゴミ収集日の順番を日本とそれ以外で切り替え
        if (Common.getUILocaleID(this) == 0) {
            findViewById(R.id.text_garbage_info).setVisibility(View.GONE);
            setupRelativeLayoutParams(R.id.menu_user_lay_garbage_tue,
                    RelativeLayout.RIGHT_OF, R.id.menu_user_lay_garbage_mon);
            setupRelativeLayoutParams(R.id.menu_user_lay_garbage_wed,
                    RelativeLayout.BELOW, R.id.menu_user_lay_garbage_mon);
            setupRelativeLayoutParams(R.id.menu_user_lay_garbage_thu,
                    RelativeLayout.BELOW, R.id.menu_user_lay_garbage_tue);
            // addRule accumulates, so Thursday keeps the BELOW rule added just above and gains
            // RIGHT_OF as well.
            setupRelativeLayoutParams(R.id.menu_user_lay_garbage_thu,
                    RelativeLayout.RIGHT_OF, R.id.menu_user_lay_garbage_wed);
            setupRelativeLayoutParams(R.id.menu_user_lay_garbage_fri,
                    RelativeLayout.BELOW, R.id.menu_user_lay_garbage_wed);
            setupRelativeLayoutParams(R.id.menu_user_lay_garbage_sat,
                    RelativeLayout.BELOW, R.id.menu_user_lay_garbage_thu);
            setupRelativeLayoutParams(R.id.menu_user_lay_garbage_sat,
                    RelativeLayout.RIGHT_OF, R.id.menu_user_lay_garbage_fri);
        } else {
            setupRelativeLayoutParams(R.id.menu_user_lay_garbage_tue,
                    RelativeLayout.BELOW, R.id.menu_user_lay_garbage_mon);
            setupRelativeLayoutParams(R.id.menu_user_lay_garbage_wed,
                    RelativeLayout.BELOW, R.id.menu_user_lay_garbage_tue);
            setupRelativeLayoutParams(R.id.menu_user_lay_garbage_thu,
                    RelativeLayout.BELOW, R.id.menu_user_lay_garbage_wed);
            setupRelativeLayoutParams(R.id.menu_user_lay_garbage_fri,
                    RelativeLayout.BELOW, R.id.menu_user_lay_garbage_thu);
            setupRelativeLayoutParams(R.id.menu_user_lay_garbage_sat,
                    RelativeLayout.BELOW, R.id.menu_user_lay_garbage_fri);
        }

        // ゴミ収集日を設定
        GarbageDayInfo gdi = mData.garbageDayInfo();
        // Each spinner's tag is the same day key used to read its value, and
        // spinnerListenerGarbage passes that tag to setFlag, so read and write use the same
        // literal key.
        setupSpinner(R.id.spinner_garbage_00, R.array.garbage_list,
                gdi.getGarbageDayData("mondy"), "mondy", spinnerListenerGarbage);
        setupSpinner(R.id.spinner_garbage_01, R.array.garbage_list,
                gdi.getGarbageDayData("tuesday"), "tuesday", spinnerListenerGarbage);
        setupSpinner(R.id.spinner_garbage_02, R.array.garbage_list,
                gdi.getGarbageDayData("wednesday"), "wednesday", spinnerListenerGarbage);
        setupSpinner(R.id.spinner_garbage_03, R.array.garbage_list,
                gdi.getGarbageDayData("thursday"), "thursday", spinnerListenerGarbage);
        setupSpinner(R.id.spinner_garbage_04, R.array.garbage_list,
                gdi.getGarbageDayData("friday"), "friday", spinnerListenerGarbage);
        setupSpinner(R.id.spinner_garbage_05, R.array.garbage_list,
                gdi.getGarbageDayData("saturday"), "saturday", spinnerListenerGarbage);

        // During the tutorial the whole garbage section is hidden; the spinners are still filled
        // above.
        if (!mData.isTutorialEnd()) {
            //チュートリアル中はゴミ収集日の設定を非表示にする
            LinearLayout layout = (LinearLayout) findViewById(R.id.garbage_layout);
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a spinner from a string-array resource and preselects an index. The selection is set
     * before the listener is attached, and the listener receives the item id, which an
     * ArrayAdapter reports as the position. A null tag leaves the spinner untagged; only the
     * garbage listener reads tags.
     */
    private void setupSpinner(int viewId, int arrayResource, int selection,
            String tag, AdapterView.OnItemSelectedListener listener)
    {
        Spinner spinner = (Spinner) findViewById(viewId);
        if (tag != null) {
            spinner.setTag(tag);
        }
        final Resources r = getResources();
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                R.layout.spinner,
                r.getStringArray(arrayResource));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selection);
        spinner.setOnItemSelectedListener(listener);
    }

    /**
     * Adds one rule to the existing RelativeLayout params of the target, so the target must be a
     * direct child of a RelativeLayout. Earlier rules on the same view are kept.
     */
    private void setupRelativeLayoutParams(int targetViewId, int layoutVerb, int referViewId)
    {
        final View target = findViewById(targetViewId);
        final RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) target.getLayoutParams();
        params.addRule(layoutVerb, referViewId);
        target.setLayoutParams(params);
    }

    /**
     * Stores the selected position of the name-type spinner as the name type and saves it.
     */
    AdapterView.OnItemSelectedListener spinnerListenerNameType = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Spinner spinner = (Spinner) parent;
            int itemID = (int)spinner.getSelectedItemId();
            mData.setUserNameType(itemID);
            mData.saveBaseData(SettingMenuActivity.this);
        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    AdapterView.OnItemSelectedListener spinnerListenerPlace = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Spinner spinner = (Spinner) parent;
            int itemID = (int)spinner.getSelectedItemId();
            mData.userPlace().setPlaceID(itemID);
            mData.saveBaseData(SettingMenuActivity.this);
        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Uses the spinner's tag (the day key) to record the chosen garbage type for that day. It then
     * calls setGarbageDayFlag and saves, in that order.
     */
    AdapterView.OnItemSelectedListener spinnerListenerGarbage = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Spinner spinner = (Spinner) parent;
            int itemID = (int)spinner.getSelectedItemId();

            mData.garbageDayInfo().setFlag(
                    spinner.getTag().toString(), itemID);
            mData.setGarbageDayFlag();
            mData.saveBaseData(SettingMenuActivity.this);
        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Plays the menu-close voice only while the tutorial is still running.
     */
    @Override
    protected void onPreClose() {
        if (mData.isTutorialEnd() == false) {
            mCmn.m_SPBgm.soundPlay(SettingMenuActivity.this, mCmn.getMenuCloseVoiceName(), 1.0f, null);
        }
    }

    @Override
    protected void onClickSwitch(int viewId) {
        switch (viewId) {
            // ユーザー名を設定
            case R.id.btn_user_name:
                showDialogFragment(USER_NAME_DIALOG);
                break;
            // アクセントを設定
            case R.id.btn_accent:
                // Offers the accent dialog only when the name is short enough and the TTS engine
                // can build a reading for it; otherwise it shows the message-only
                // USER_NAME_INPUT_KANA dialog.
                if (isAccentSetting(mData.userName())) {
                    showDialogNameAccent();
                } else {
                    showDialogFragment(USER_NAME_INPUT_KANA);
                }
                break;
            // 名前再生ボタン
            case R.id.btn_name_play:
                // Speaks the name in its set reading style through the client manager obtained for
                // this app's package name.
                String name = mData.userNameSetType();
                OoyClientManagerFactory.getClientManager(
                        this.getApplicationContext().getPackageName())
                            .startSpeak(name);
                break;
            // 誕生日を設定
            case R.id.btn_user_birthday:
                // Opens on the current mYear/mMonth/mDay, with a zero-based month; the result
                // arrives in DateSetListener.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        this, DateSetListener, mYear, mMonth, mDay);
                datePickerDialog.show();
                break;
            // 住んでいる場所を変更
            case R.id.btn_place_change:
                // Place selection is a separate DialogFragment; the chosen location is written by
                // its child-click listener, not here.
                FragmentManager manager = getFragmentManager();
                PlaceSelectDialogFragment placeDialog = new PlaceSelectDialogFragment();
                placeDialog.show(manager, "place");
                break;
            default:
                break;
        }
    }

    /**
     * 誕生日ダイアログ設定イベントリスナー
     */
    DatePickerDialog.OnDateSetListener DateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Keeps the fields in step with the picker so the next opening starts at the
                // chosen date, then displays and saves the date.
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;

                setUserBirthday(mYear, mMonth, mDay);
            }
        };

    @Override
    protected void onResume() {
        super.onResume();

        // チュートリアル中は画面を点灯したままにする
        if (!mData.isTutorialEnd()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 画面の常時点灯を解除する
        boolean bSleep = 0!=(getWindow().getAttributes().flags&
                                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (bSleep) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // isFinishing limits the log to a real close of the screen during the tutorial, rather
        // than to every pause.
        if(this.isFinishing() && !mData.isTutorialEnd()) {
            // チュートリアル中の場合、設定した名前をOoyControllerのログに記録する
            String log = mData.userAccentNameSetType();
            OoyControllerSingletonHolder.getOoyController().logging(
                    new SAgentClientLoggingLog(
                            "OOY_SET_NAME_AT_TUTORIAL", log));
        }
    }

    @Override
    protected void onDestroy()
    {
        _settingInfo = null;
        mEditView = null;
        mExListView = null;
        adapterPlace = null;
        if (WeatherPointList != null) {
            WeatherPointList.clear();
            WeatherPointList = null;
        }

        super.onDestroy();
    }

    /**
     * アクセント辞書に追加
     *
     * */
    private void setNameAccentUserLex()
    {
        String name = mData.userNameSetType();

        // 読みを生成できない場合は例外が発生するので、辞書には追加しない
        try {
            String yomi = ToshibaTextToSpeechExEngine.createYomi(name, -1);
            ToshibaTextToSpeechExEngine.createPhonetic(yomi);
        } catch (TextToSpeechExException e) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(name);
        // The stored accent is 1-based and 0 means none. The mark goes at that index, that is,
        // after the accented character; for example "たろう" with accent 2 gives "たろ＾う".
        if (mData.UserNameAccent() != 0) {
            sb.insert(mData.UserNameAccent(), "＾");
        }
        String nameAccent = new String(sb);

        // ユーザー辞書に追加する
        OoyControllerSingletonHolder.getOoyController()
                .addTextToSpeechUserLexItem(name, nameAccent);
    }

    /**
     * Shows the date using the format resource; month + 1 converts the zero-based month, so
     * January (0) is passed to getMonthString as 1.
     */
    public void setUserBirthdayText(int year, int month, int day)
    {
        TextView birthday = (TextView) findViewById(R.id.text_user_birthday);
        // 日付フォーマットを取得
        String formatText = getString(R.string.birthday_text_format);
        birthday.setText(String.format(formatText, year,
                Analyze.getMonthString(this, Common.getUILocaleID(this), month + 1), day));
    }

    /**
     * Order matters: display first, then update the working copy, copy it into mData, set
     * flag_birthday_set and save, so the flag and date are persisted together.
     */
    public void setUserBirthday(int year, int month, int day)
    {
        setUserBirthdayText(year, month, day);

        // 値をセット＆セーブ
        _settingInfo.setYear(year);
        _settingInfo.setMonth(month);
        _settingInfo.setDay(day);
        mData.birthdayInfo().copyInfo(_settingInfo);
        // 設定フラグを更新
        mData.settingFlagInfo().setFlag("flag_birthday_set", true);
        mData.saveBaseData(this);
    }

    public void setUserNameText(String name)
    {
        TextView nameView = (TextView) findViewById(R.id.text_user_name);
        nameView.setText(name);
    }

    /**
     * Validates in two stages. First, every character must be an ASCII letter or digit, hiragana,
     * katakana (including the long mark) or a CJK ideograph in U+4E00 to U+9FFF; an empty string
     * fails the + and also gets the character dialog. Second, checkNGWord must return true. Only
     * then is the name shown and stored.
     */
    public void setUserName(String name)
    {
        if (!name.matches("^[a-zA-Z0-9\\u3040-\\u309F\\u30FC\\u30A0-\\u30FF\\u4E00-\\u9FFF]+$")) {
            // 入力された文字列に使用できない文字があるかどうかの確認
            showDialogFragment(USER_NAME_INPUT_NG_CHARACTER);
        } else if (!mCmn.checkNGWord(name)) {
            // 入力された文字列にNGワードがあるかどうかの確認
            showDialogFragment(USER_NAME_NG_WORD);
        } else {
            // ユーザー名を変更
            setUserNameText(name);
            mData.setUserName(name);

            // 名前の変更によるアクセントリセット
            mData.setUserNameAccent(0);

            mData.saveBaseData(this);
        }
    }

    /**
     * True only when the name has at most 6 characters and both createYomi and createPhonetic
     * finish without TextToSpeechExException; the results themselves are discarded.
     */
    public boolean isAccentSetting(String name)
    {
        boolean result = false;

        if (name.length() <= USER_NAME_ACCENT_LENGTH) {
            try {
                String yomi = ToshibaTextToSpeechExEngine.createYomi(name, -1);
                ToshibaTextToSpeechExEngine.createPhonetic(yomi);
                result = true;
            } catch (TextToSpeechExException e) {
            }
        }

        return result;
    }

    /**
     * Plays the name with a trial accent without storing it. The accent is 1-based, and the mark
     * is inserted only when the name is longer than the accent. For "たろう", accent 1 plays "た＾ろう",
     * while accent 3 equals the length and plays with no mark.
     */
    private void playNameTest(int accent)
    {
        String name = mData.userNameSetType();

        StringBuilder sb = new StringBuilder();
        sb.append(name);
        if (name.length() > accent) {
            sb.insert(accent, "＾");
        }
        String nameAccent = new String(sb);
        // アクセント付きの読みで再生する
        OoyClientManagerFactory.getClientManager(
                this.getApplicationContext().getPackageName())
                    .startSpeakByYomi(nameAccent);
    }

    /**
     * 入力文字列をラベルにしたラジオボタンを表示してアクセントの調整
     *
     */
    private void showDialogNameAccent()
    {
        // RadioGroup を使い、
        // 入力文字列の1文字ずつのラジオボタンを配置
        // 代表的なお断り文字が入っている場合は選択不可に
        final View mNameAccentLayout = View.inflate(this , R.layout.name_accent_dialog, null);
        mNameAccentLayout.findViewById(R.id.btn_name_accent_clear)
            .setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RadioGroup group = (RadioGroup) mNameAccentLayout.findViewById(R.id.radio_group);
                    group.clearCheck();
                }
            });
        RadioGroup group = (RadioGroup) mNameAccentLayout.findViewById(R.id.radio_group);

        //　名前(文字列)を取得
        String name = mData.userName();
        //　選択可能リスト作成
        ArrayList<Boolean> namepieceBoolList = new ArrayList<Boolean>();
        // Each character starts enabled; NG characters are disabled, and a small kana disables the
        // character before it. Example: "きょうこ" gives き off, ょ on, う on, こ on. A small kana at
        // index 0 stays enabled.
        for (int i=0; i<name.length(); i++) {
            namepieceBoolList.add(true);
            String namepiece = name.substring(i, i+1); //1文字分切り出し
            List<String> mListNG = Arrays.asList(mStrNG);
            List<String> mListSet = Arrays.asList(mStrSet);
            if (mListNG.contains(namepiece)) { //お断り文字の場合
                namepieceBoolList.set(i, false);
            } else if (mListSet.contains(namepiece)) { //小文字の場合
                if (i == 0) {
                    namepieceBoolList.set(i, true);
                } else {
                    //前の文字も小文字か確認
                    if (!mListSet.contains(
                            name.substring(i-1, (i-1)+1))) { //前の文字が普通
                        //押せるようにする
                        namepieceBoolList.set(i, true);
                        //前の文字は押せなくしておく
                        namepieceBoolList.set((i-1), false);
                    } else { //前の文字も小文字
                        namepieceBoolList.set(i, true);
                        namepieceBoolList.set((i-1), false);
                    }
                }
            }
        }

        // ラジオボタンクリック時にDrawableが変わるようセレクター設定
        // セレクター設定
        StateListDrawable sld = new StateListDrawable();
        // 各状態によるDrawableの定義
        sld.addState(new int[] {}, null); //未チェック状態

        // DP値取得
        float density = getResources().getDisplayMetrics().density;

        // ここでボタンを追加する
        for (int i=0; i<name.length(); i++) {
            RadioButton radioBtn = new RadioButton(this);
            String namepiece = name.substring(i, i+1); //１文字分切り出し

            radioBtn.setText(namepiece);
            radioBtn.setTag(String.valueOf(i)); //文字数チェック用
            radioBtn.setBackground(null);
            radioBtn.setBackgroundResource(R.drawable.button_selector);
            radioBtn.setButtonDrawable(sld);
            radioBtn.setChecked(false);
            radioBtn.setId(i);
            radioBtn.setEnabled(namepieceBoolList.get(i));
            radioBtn.setPadding(0, 0, 0, 0);
            radioBtn.setGravity(Gravity.CENTER);
            // Fixed width of 40dp converted to pixels, with +0.5f rounding to the nearest pixel
            // before the int cast.
            RadioGroup.LayoutParams radioParam =
                    new RadioGroup.LayoutParams((int)((40 * density) + 0.5f), RadioGroup.LayoutParams.MATCH_PARENT);
            group.addView(radioBtn, radioParam);
        }

        // Restores the saved 1-based accent as index accent - 1. This happens before the change
        // listener is attached, so preselection does not trigger a preview.
        if (mData.UserNameAccent() != 0) {
            // すでに設定されていたアクセント位置を選択にする
            group.check(mData.UserNameAccent() - 1);
        }

        // ラジオボタンクリックイベント
        group.setOnCheckedChangeListener(
            new RadioGroup.OnCheckedChangeListener() {
                // clearCheck reports checkedId -1, for which findViewById finds no button, so the
                // null check skips playback on clearing.
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton radioBtn = (RadioButton) mNameAccentLayout.findViewById(checkedId);
                    if (radioBtn != null) {
                        String tag = radioBtn.getTag().toString();
                        int index = Integer.valueOf(tag);

                        // 選択された文字列にアクセントを加えて再生
                        playNameTest(index + 1);
                    }
                }
            }
        );

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.setting_name_accent_title));
        builder.setView(mNameAccentLayout);

        // OKボタン
        builder.setPositiveButton(getString(R.string.message_set),
            new DialogInterface.OnClickListener() {
                // No selection stores 0 (no accent); otherwise it stores the tag index + 1. The
                // accent must be stored before setNameAccentUserLex, which reads it, and the data
                // is saved last.
                public void onClick(DialogInterface dialog, int whichButton) {
                    RadioGroup group = (RadioGroup) mNameAccentLayout.findViewById(R.id.radio_group);
                    int btnId = group.getCheckedRadioButtonId();
                    if (btnId == -1) {
                        // 選択されていない場合アクセントなし
                        mData.setUserNameAccent(0);
                    } else {
                        // 選択されたアクセント位置を保存
                        RadioButton radioBtn = (RadioButton) mNameAccentLayout.findViewById(btnId);
                        String arrayIndexString = radioBtn.getTag().toString();
                        int index = Integer.valueOf(arrayIndexString);

                        mData.setUserNameAccent(index + 1);
                    }

                    setNameAccentUserLex();
                    mData.saveBaseData(SettingMenuActivity.this);
                }
            }
        );
        builder.create().show();
        // The list is only needed while the buttons are built, since the listeners never read it.
        if (namepieceBoolList != null) {
            namepieceBoolList.clear();
        }
    }

    /**
     *  DialogFragment表示
     */
    protected void showDialogFragment(String tag)
    {
        // フラグメントマネージャーを取得
        FragmentManager manager = getFragmentManager();

        // DialogFragmentインスタンス生成
        DialogFragmentSample dialog = new DialogFragmentSample();

        // タグ[tag]として，DialogFragment表示．インスタンスはdialog
        dialog.show(manager, tag);
    }

    /**
     * DialogFragment　クラス
     *
     */
    public static class DialogFragmentSample extends DialogFragment
    {
        // ダイアログ生成メソッド
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final SettingMenuActivity activity = (SettingMenuActivity) getActivity();
            Dialog dialog = null;
            if (USER_NAME_DIALOG.equals(getTag())) {
                activity.mEditView = null;

                // A fresh EditText each time, prefilled with the current name, limited to 20
                // characters and set to plain text input.
                activity.mEditView = new EditText(activity);
                activity.mEditView.setText(activity.mData.userName());

                InputFilter[] _inputFilter = {new InputFilter.LengthFilter(USER_NAME_MAX_LENGTH)};
                activity.mEditView.setFilters(_inputFilter);
                activity.mEditView.setInputType(InputType.TYPE_CLASS_TEXT);

                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.setting_name))
                        .setView(activity.mEditView)
                        // OKボタン
                        .setPositiveButton(getString(R.string.message_set),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // 入力された文字列を変数に取得
                                    SpannableStringBuilder sb = (SpannableStringBuilder)activity.mEditView.getText();
                                    String str = sb.toString();

                                    // ユーザー名を変更
                                    activity.setUserName(str);
                                }
                            }
                        )
                        // キャンセルボタン
                        .setNegativeButton(getString(R.string.message_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // 処理なし
                                }
                            }
                        ).create();
            } else if (USER_NAME_NG_WORD.equals(getTag())) {
                // NGワードが含まれていた場合
                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.input_text_ng_title)
                        .setMessage(R.string.input_text_ng_text)
                        .setPositiveButton(getString(R.string.message_change),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Change reopens the name-input dialog, so the user can loop
                                    // until the name is accepted or they cancel.
                                    activity.showDialogFragment(USER_NAME_DIALOG);
                                }
                            }
                        )
                        .setNegativeButton(getString(R.string.message_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // 処理なし
                                }
                            }
                        ).create();
            } else if (USER_NAME_INPUT_KANA.equals(getTag())) {
                // Shown when the accent cannot be set; it has only a close button and no follow-up
                // action.
                dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.message_confirm)
                    .setMessage(R.string.change_accent_ng)
                    .setNegativeButton(getString(R.string.message_close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 処理なし
                            }
                        }
                    ).create();
            } else if (USER_NAME_INPUT_NG_CHARACTER.equals(getTag())) {
                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.input_text_ng_title)
                        .setMessage(R.string.input_text_ng_character)
                        .setPositiveButton(getString(R.string.message_change),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    activity.showDialogFragment(USER_NAME_DIALOG);
                                }
                            }
                        )
                        .setNegativeButton(getString(R.string.message_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // 処理なし
                                }
                            }
                        ).create();
            }
            return dialog;
        }
    }

    /**
     * Loads the weather-point CSV into WeatherPointList through Analyze.readCsv.
     */
    private void setWeatherPointList()
    {
        //csvリスト読み込み
        WeatherPointList = Analyze.readCsv(this.getApplicationContext(), "script/weather_point_list");
    }

    /**
     * Rebuilds adapterPlace for one area: rows whose continent column equals area become children,
     * grouped by the country column. A new group starts whenever the country differs from the
     * previous kept row, so a country whose rows are not adjacent forms two groups.
     */
    private void setPlaseAdapter(String area)
    {
        if (adapterPlace != null) {
            adapterPlace = null;
        }

        List<Map<String, String>> parentList = new ArrayList<Map<String, String>>();
        ArrayList<ArrayList<HashMap<String, String>>> childData = new ArrayList<ArrayList<HashMap<String, String>>>();

        int pointCodeColumn = POINTCODE_COLUMN;
        int continentColumn = 0;
        int countryColumn = 0;
        int positionColumn = 0;

        if (Common.getUILocaleID(this) == 0) {
            continentColumn = CONTINENT_COLUMN_JP;
            countryColumn = COUNTRY_COLUMN_JP;
            positionColumn = POSITION_COLUMN_JP;

            // When the area is entry 0 of place_area_continent, continent and country are read
            // from the _JAPAN_ columns, one to the right of the normal ones.
            if (area.equals(getResources().getStringArray(R.array.place_area_continent)[0])) {
                continentColumn = CONTINENT_COLUMN_JAPAN_JP;
                countryColumn = COUNTRY_COLUMN_JAPAN_JP;
            }
        } else {
            continentColumn = CONTINENT_COLUMN_EN;
            countryColumn = COUNTRY_COLUMN_EN;
            positionColumn = POSITION_COLUMN_EN;

            if (area.equals(getResources().getStringArray(R.array.place_area_continent)[0])) {
                continentColumn = CONTINENT_COLUMN_JAPAN_EN;
                countryColumn = COUNTRY_COLUMN_JAPAN_EN;
            }
        }

        String countryCheck = null;
        // Index of the group that is being filled. It starts at -1 and is incremented with each
        // new group, so children always join the most recently added group.
        int childDataID = -1;

        for (int i=3; i < WeatherPointList.size(); i++) {
            String continent = WeatherPointList.get(i)[continentColumn];
            String country = WeatherPointList.get(i)[countryColumn];
            String position = WeatherPointList.get(i)[positionColumn];
            String pointCode = WeatherPointList.get(i)[pointCodeColumn];

            if (continent.equals(area)) {
                // When the area is entry 1 of place_area_continent, rows whose country equals
                // entry 0 are skipped; for every other area all matching rows are kept.
                if (!area.equals(getResources().getStringArray(R.array.place_area_continent)[1]) ||
                        !country.equals(getResources().getStringArray(R.array.place_area_continent)[0])) {
                    if (!country.equals(countryCheck)) {
                        countryCheck = new String(country);

                        // 親リストの構築
                        Map<String, String> group = new HashMap<String, String>();
                        group.put("title", country);
                        parentList.add(group);

                        // 子リストの構築
                        ArrayList<HashMap<String, String>> childList =
                                new ArrayList<HashMap<String, String>>();

                        childData.add(childList);
                        childDataID = childDataID + 1;
                    }

                    // TITLE and SUMMARY are bound to text1 and text2 of the two-line item; point
                    // is not displayed and is read back by the child-click listener in placeSet.
                    HashMap<String, String> childHash = new HashMap<String, String>();
                    childHash.put("TITLE", position);
                    childHash.put("SUMMARY", country);
                    childHash.put("point", pointCode);

                    childData.get(childDataID).add(childHash);
                }
            }
        }

        // ExpandableListAdapter を作成
        adapterPlace = new SimpleExpandableListAdapter(
                this,
                parentList,
                android.R.layout.simple_expandable_list_item_1,
                new String[]{"title"},
                new int[]{android.R.id.text1},
                childData,
                android.R.layout.simple_expandable_list_item_2,
                new String[]{"TITLE", "SUMMARY"},
                new int[]{android.R.id.text1, android.R.id.text2})
                {
                    // Uses the stock two-line child view and only resizes its text: 16 and 10,
                    // both in sp, as setTextSize(float) uses sp.
                    @Override
                    public View getChildView(
                            int groupPosition,
                            final int childPosition,
                            boolean isLastChild,
                            View convertView,
                            ViewGroup parent)
                    {
                        View itemRenderer = super.getChildView(
                                groupPosition,
                                childPosition,
                                isLastChild,
                                convertView,
                                parent);
                        TextView tv1 = (TextView)itemRenderer.findViewById(android.R.id.text1);
                        TextView tv2 = (TextView)itemRenderer.findViewById(android.R.id.text2);

                        // テキストサイズを設定
                        tv1.setTextSize(16);
                        tv2.setTextSize(10);

                        return itemRenderer;
                    }

                    @Override
                    public View getGroupView(
                            int groupPosition,
                            boolean isExpanded,
                            View convertView,
                            ViewGroup parent)
                    {
                        View itemRenderer = super.getGroupView(
                            groupPosition,
                            isExpanded,
                            convertView,
                            parent);
                        TextView tv1 = (TextView)itemRenderer.findViewById(android.R.id.text1);
                        tv1.setTextSize(16);

                        return itemRenderer;
                    }

                };
    }

    /**
     * Place picker: an area spinner above an expandable country/location list. It writes the
     * activity's mExListView and fills it through placeSet, first with area entry 0 and then with
     * each area chosen.
     */
    public static class PlaceSelectDialogFragment extends DialogFragment
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final SettingMenuActivity activity = (SettingMenuActivity) getActivity();
            final View placeList = View.inflate(getActivity() , R.layout.area_select_dialog, null);
            Spinner spinner = (Spinner) placeList.findViewById(R.id.spinner_area);
            spinner.setOnItemSelectedListener(spinnerListenerAreaSelect);

            activity.mExListView = (ExpandableListView) placeList.findViewById(R.id.exlist_area_select);

            placeSet(getResources().getStringArray(R.array.place_area_continent)[0]);

            return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.setting_place_select_title)
                .setView(placeList)
                .setNegativeButton(R.string.message_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel dismisses the dialog and drops the activity's reference to the
                        // list view.
                        if (getShowsDialog() && this != null) {
                            onDismiss(getDialog());
                            if (activity.mExListView != null) {
                                activity.mExListView = null;
                            }
                        }
                    }
                }).create();
        }

        /**
         * The spinner's display string is passed on unchanged and compared with the CSV continent
         * column, so the spinner entries and the CSV texts must be the same strings for any rows
         * to appear.
         */
        AdapterView.OnItemSelectedListener spinnerListenerAreaSelect = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Spinner spinner = (Spinner) parent;
                String item = (String)spinner.getSelectedItem();
                placeSet(item);
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        /**
         * Rebuilds the adapter for the area, installs it on the shared list view and registers the
         * click listeners again on each area change.
         */
        private void placeSet(String area)
        {
            final SettingMenuActivity activity = (SettingMenuActivity) getActivity();
            activity.setPlaseAdapter(area);
            activity.mExListView.setAdapter(activity.adapterPlace);
            activity.mExListView.setBackgroundColor(Color.WHITE);

            activity.mExListView.setOnChildClickListener(
                new ExpandableListView.OnChildClickListener() {
                    // Shows the chosen location's TITLE in the activity, stores its point code as
                    // _userPlaceName, saves, and then dismisses the dialog.
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                            int childPosition, long id) {
                        // 住んでいる場所を設定
                        ExpandableListAdapter adapter = parent.getExpandableListAdapter();

                        @SuppressWarnings("unchecked")
                        Map<String, String> item = (Map<String, String>) adapter.getChild(groupPosition, childPosition);

                        // ビューに表示
                        TextView place = (TextView) activity.findViewById(R.id.text_user_place);
                        place.setText(item.get("TITLE"));
                        activity.mData._userPlaceName = item.get("point");
                        activity.mData.saveBaseData(activity);

                        if (getShowsDialog() && this != null) {
                            onDismiss(getDialog());
                            if (activity.mExListView != null) {
                                activity.mExListView = null;
                            }
                        }
                        return false;
                    }
                }
            );

            activity.mExListView.setOnGroupClickListener(
                    new ExpandableListView.OnGroupClickListener() {
                        // Returning false leaves expand and collapse to the default group-click
                        // handling.
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                long id) {
                            // 選択されたグループ名を取得
                            ExpandableListAdapter adapter = parent.getExpandableListAdapter();

                            @SuppressWarnings("unchecked")
                            Map<String, String> item = (Map<String, String>) adapter.getGroup(groupPosition);
                            String group = item.get("title");

                            return false;
                        }
                    }
                );
        }
   }
}
