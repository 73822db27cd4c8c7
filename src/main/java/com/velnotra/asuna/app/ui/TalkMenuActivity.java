/*
 * Binds nine topic check boxes to boolean flags in mData.settingFlagInfo(), each keyed by the flag
 * name stored as the box's tag. initUI loads every box from its flag and registers this activity
 * as its click listener, and onClickSwitch receives the clicked view id, writes the box's new
 * state back to the same flag and saves the base data at once. The info and news boxes show their
 * saved state but cannot be changed, and the tomorrow flag is also mirrored into
 * SharedPreferences.
 */
package com.velnotra.asuna.app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.CheckBox;

import com.velnotra.asuna.R;

/**
 * @class TalkMenuActivity
 * 話題設定メニュー
  */
public class TalkMenuActivity extends MenuActivityBase {
    @Override
    protected Header getHeader() {
        return new Header(
				R.drawable.talk_to_content_header,
				R.dimen.menu_talk_to_content_header_width,
				R.dimen.menu_talk_to_content_header_height
			);
	}
	
	@Override
	protected int getContentLayoutId() {
		return R.layout.talkinfo_menu;
	}
	
	@Override
	protected void initUI() {
		// チェックボックスの初期化
		setupCheckBox(R.id.checkbox_weather,  "flag_morning_wather");
		setupCheckBox(R.id.checkbox_uranai,   "flag_morning_uranai");
		setupCheckBox(R.id.checkbox_garbage,  "flag_morning_garbage");
		// The returned box is kept only so it can be made non-interactive; the same is done for
		// the news box below.
		CheckBox cb = setupCheckBox(R.id.checkbox_info,     "flag_morning_info");
		cb.setClickable(false);
		cb.setEnabled(false);
		setupCheckBox(R.id.checkbox_schedule, "flag_morning_schedule");
		setupCheckBox(R.id.checkbox_wasuremono, "flag_morning_wasuremono");
		cb = setupCheckBox(R.id.checkbox_news,     "flag_morning_news");
		cb.setClickable(false);
		cb.setEnabled(false);
		setupCheckBox(R.id.checkbox_tomorrow,     "flag_night_tomorrow");
		setupCheckBox(R.id.checkbox_story,    "flag_night_story");
	}
	
	/**
	 * チェックボックスの設定
	 */
	private CheckBox setupCheckBox(int id ,String curFlag) {
		CheckBox cb = (CheckBox)findViewById(id);
		// The flag name doubles as the tag, so onClickSwitch can find which flag to write from the
		// view alone, with no second id-to-flag table.
		cb.setChecked(mData.settingFlagInfo().getFlag(curFlag));
		//----  チェックボックスにタグをつける
		cb.setTag(curFlag);
		cb.setOnClickListener(this);
		if (Build.VERSION.SDK_INT < 17) { //----  4.2未満はパディングを広げる
			float scale = getResources().getDisplayMetrics().density;
			// The cast truncates, so density 2.0 gives 86 px and density 1.5 gives 64 px (64.5
			// rounded down).
			int padding_left = (int) (43 * scale);
			cb.setPadding(padding_left, 0, 0, 0);
		}
		return cb;
	}

	@Override
	protected void onClickSwitch(int viewId) {
		switch (viewId) {
			case R.id.checkbox_weather:	// 天気
			case R.id.checkbox_uranai:	// 占い
			case R.id.checkbox_garbage:	// ゴミ
			case R.id.checkbox_info:	// 情報
			case R.id.checkbox_schedule:	// スケジュール
			case R.id.checkbox_wasuremono:	// 忘れもの
			case R.id.checkbox_news:	// ニュース
			case R.id.checkbox_tomorrow:	// 明日
			case R.id.checkbox_story:	// ストーリー
				CheckBox cb = (CheckBox)findViewById(viewId);
				// Every click saves the whole base data immediately, so the change persists even
				// if the screen is left right away.
				mData.settingFlagInfo().setFlag(cb.getTag().toString(), cb.isChecked());
				mData.saveBaseData(this);
				// Only the tomorrow flag is also written, under key NIGHT_TOMORROW_FLAG in the
				// private preferences file, and committed synchronously.
				if (viewId == R.id.checkbox_tomorrow){
					//--- SharedPreferencesにも保存する
					String  preferenceName = getString(R.string.preference_name);
					SharedPreferences pref = getSharedPreferences(preferenceName,  Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					//編集
					editor.putBoolean("NIGHT_TOMORROW_FLAG",  cb.isChecked());
					//保存
					editor.commit();
				}
				break;
		}
	}
}
