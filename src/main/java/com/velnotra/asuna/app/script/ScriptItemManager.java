/*
 * Loads the scenario script lists and a select-message table from app files, finds scripts by id,
 * and steps through one chosen script as a playback cursor. create fills every list through
 * Analyze, and delete clears the lists and sets them to null, so the getters and lookups work only
 * between those two calls. Playback state is the current ScriptItemInfo plus a phase index.
 * setPlayScript sets the phase to 0, the get and jump methods read or advance it, and running off
 * the end drops the item and sets the phase to -1. A wall-clock wait deadline and a stored
 * DateInfo sit beside that cursor. The picker methods choose motion talks at random from
 * comma-separated lists, from rows that match today's date, or from a list with the last pick left
 * out.
 */
package com.velnotra.asuna.app.script;

import android.content.Context;

import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.Analyze;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.DateInfo;
import com.velnotra.asuna.app.common.EventActionInfo;
import com.velnotra.asuna.app.common.TouchTypeDefine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class ScriptItemManager {
//==================================================================================================
	/*
	 * コンストラクタ
	 */
	public ScriptItemManager() {
		// Only the created flag and the select-message table are reset here; the script lists stay
		// null until create loads them.
		mbCreated = false;
		_selectMessage = null;
	}

//--------------------------------------------------------------------------------------------------
	/*
	 * 生成
	 */
	public boolean create(Context context) {
		// The flag is set before the files are read, and create returns true whatever the loaders
		// produce.
		mbCreated = true;

		//再生するシナリオの初期化
		initPlayScript();

		//各シナリオファイルの読込
		initScriptList(context);
		return true;
	}

	/*
	 * 削除
	 */
	public boolean delete() {
		// The phase is reset to -1 first, then the current script item is deleted and dropped, so
		// no cursor is left pointing at a released item.
		mbCreated = false;

		//再生するシナリオの初期化
		initPlayScript();
		if (mPlayScriptItem != null) {
			mPlayScriptItem.delete();
			mPlayScriptItem = null;
		}
		// The lists are cleared only when the alarm list has entries, but every list field is set
		// to null below either way.
		if (_scriptAlarm.isEmpty() == false) {
			_scriptAlarm.clear();
			_scriptOdekake.clear();
			_scriptPurchase.clear();
			_scriptBoot.clear();
			_scriptNight.clear();
			_scriptTouch.clear();
			_utterance.clear();
			_greeting.clear();
			_morning_info.clear();
			_listOther.clear();
			_version_check.clear();
			_friend.clear();
		}
		if (_selectMessage != null) {
			_selectMessage.allClear();
			_selectMessage = null;
		}
		_scriptAlarm = null;
		_scriptOdekake = null;
		_scriptPurchase = null;
		_scriptBoot = null;
		_scriptNight = null;
		_scriptTouch = null;
		_utterance = null;
		_greeting = null;
		_morning_info = null;
		_listOther = null;
		_version_check = null;
		_friend = null;

		// A deadline of 0 reads as already passed in isWaitEnd once the clock is past zero,
		// because 0 is not negative.
		playDateInfo = null;
		waitEndTime = 0L;

		return true;
	}

	/*
	 * 生成されているか調べる
	 */
	public boolean isCreated() {
		return mbCreated;
	}

//--------------------------------------------------------------------------------------------------
	/*
	 * 各シナリオファイルの読込
	 */
	private boolean initScriptList(Context context) {
		// Each category list is built by Analyze.createScriptList from its own file constant. The
		// select-message file is read by Analyze.readCsvScramble as rows of string fields and
		// wrapped in a SelectMessageList for lookup by id.
		_scriptAlarm = Analyze.createScriptList(context, SCRIPT_FILE_ALARM);
		_scriptOdekake = Analyze.createScriptList(context, SCRIPT_FILE_ODEKAKE);
		_scriptPurchase = Analyze.createScriptList(context, SCRIPT_FILE_PURCHASE);
		_scriptBoot = Analyze.createScriptList(context, SCRIPT_FILE_BOOT);
		_scriptNight = Analyze.createScriptList(context, SCRIPT_FILE_NIGHT);
		_scriptTouch = Analyze.createScriptList(context, SCRIPT_FILE_TOUCH);
		_utterance = Analyze.createScriptList(context, SCRIPT_FILE_UTTERANCE);
		_greeting = Analyze.createScriptList(context, SCRIPT_FILE_GREETING);
		_morning_info = Analyze.createScriptList(context, SCRIPT_FILE_MORNING_INFO);
		_listOther = Analyze.createScriptList(context, SCRIPT_FILE_OTHER_TALK);
		_version_check = Analyze.createScriptList(context, SCRIPT_FILE_VERSION_CHECK);
		_friend = Analyze.createScriptList(context, SCRIPT_FILE_FRIEND);
		ArrayList<String[]> messageList = Analyze.readCsvScramble(context, SCRIPT_FILE_SELECT_MESSAGE);
		_selectMessage = new SelectMessageList(messageList);
		return true;
	}

	/*
	 * 各シナリオリストの取得
	 */

	public ArrayList<ScriptList> scriptAlarm() {
		// These getters return the live list objects, so callers share the manager's state; each
		// returns null before create and after delete.
		return _scriptAlarm;
	}

	public ArrayList<ScriptList> scriptOdekake() {
		return _scriptOdekake;
	}

	public ArrayList<ScriptList> scriptPurchase() {
		return _scriptPurchase;
	}

	public ArrayList<ScriptList> scriptBoot() {
		return _scriptBoot;
	}

	public ArrayList<ScriptList> scriptNight() {
		return _scriptNight;
	}

	public ArrayList<ScriptList> scriptTouch() {
		return _scriptTouch;
	}

	public ArrayList<ScriptList> scriptUtterance() {
		return _utterance;
	}


	public ArrayList<ScriptList> scriptGreeting() {
		return _greeting;
	}

	public ArrayList<ScriptList> scriptMorningInfo() {
		return _morning_info;
	}

	public ArrayList<ScriptList> scriptListOther() {
		return _listOther;
	}

	public ArrayList<ScriptList> scriptVersionCheck() {
		return _version_check;
	}

	public ArrayList<ScriptList> scriptFriend() {
		return _friend;
	}

//==================================================================================================

	/*
	 * 再生シナリオの初期化
	 */
	private int mPlayScriptPhase;
	/**
	 * The phase is an index into this item's steps; -1 means no step is current.
	 */
	private ScriptItemInfo mPlayScriptItem;
	private DateInfo playDateInfo;
	/**
	 * Holds the id of the script that getListScript last returned, so the next pick can leave it
	 * out.
	 */
	private String mPrevScript;
	/**
	 * Absolute deadline in milliseconds since the epoch; -1 means there is no deadline to wait
	 * for.
	 */
	private Long waitEndTime;

	public void initPlayScript() {
		// The empty previous id means the first getListScript call leaves out only scripts whose
		// id equals an empty string.
		mPlayScriptPhase = -1;
		mPrevScript = "";   //ダミー
	}

	public void setPlayScript(ScriptList script) {
		// Any earlier item is deleted before the new one is built, so only one script is held at a
		// time; the phase starts at 0, the first step.
		if (mPlayScriptItem != null) {
			mPlayScriptItem.delete();
			mPlayScriptItem = null;
		}

		mPlayScriptPhase = 0;
		mPlayScriptItem = new ScriptItemInfo(script.id(), script._script);
	}

	public void setMotionPlayDate(DateInfo info) {
		playDateInfo = info;
	}

	public DateInfo getMotionPlayDate() {
		return playDateInfo;
	}

	public void setWaitEndTime(long wait) {
		// A wait of 3000 ms set at time T gives a deadline of T+3000. A negative wait stores -1,
		// and isWaitEnd then never reports an end.
		if (wait >= 0) {
			Calendar cal = Calendar.getInstance();
			waitEndTime = cal.getTimeInMillis() + wait;
		} else {
			waitEndTime = -1L;
		}
	}

	public boolean isWaitEnd() {
		boolean ended = false;

		// The end is reported only when the current time is strictly past the deadline, and never
		// while the deadline is negative.
		if (waitEndTime >= 0) {
			Calendar cal = Calendar.getInstance();
			if (cal.getTimeInMillis() > waitEndTime) {
				ended = true;
			}
		}

		return ended;
	}

//--------------------------------------------------------------------------------------------------
	/*
	 * スクリプトデータの設定
	 */
	public boolean setTagJamp(String tag) {
		// Tag items are stored with a trailing colon, so the tag "a" matches an item whose tag
		// text is "a:". The search starts at the step after the current one and moves the phase
		// forward as it goes. On a miss the phase is left where getScriptItem returned null.
		String s = tag + ":";
		boolean flag = false;
		for (; ; ) {
			mPlayScriptPhase++;
			ScriptItemInfo.ScriptItem item = mPlayScriptItem.getScriptItem(mPlayScriptPhase);
			if (item == null) {
				break;
			}

			ScriptItemInfo.eSCRIPT_ITEM_TYPE type = item.getItemType();
			if (type == ScriptItemInfo.eSCRIPT_ITEM_TYPE.SITYPE_TAG) {
				if (s.equals(item.getItemTag().tag())) {
					flag = true;
					break;
				}
			}
		}
		return flag;
	}

	/*
	 * スクリプトデータの取得
	 */
	public ScriptItemInfo.ScriptItem getPlayScriptData() {
		//スクリプトアイテムは無い
		ScriptItemInfo.ScriptItem ret = null;
		// Returns the current step without advancing the phase. Once the phase reaches size(), the
		// item is deleted and dropped and the phase is set to -1, so that call and every later
		// call return null.
		if (mPlayScriptItem != null) {
			if (mPlayScriptItem.size() > mPlayScriptPhase) {
				ret = mPlayScriptItem.getScriptItem(mPlayScriptPhase);
			} else {
				//スクリプトの事後処理はすべて終了
				if (mPlayScriptItem != null) {
					mPlayScriptItem.delete();
					mPlayScriptItem = null;
				}
				mPlayScriptPhase = -1;
			}
		}
		return ret;
	}

	/*
	 * スクリプトデータの取得（次の項目）
	 */
	public ScriptItemInfo.ScriptItem getScriptDataNext() {
		//次の項目は無い
		ScriptItemInfo.ScriptItem ret = null;
		if (mPlayScriptItem != null) {
			// Moves forward only when a next step exists. With size 3 and phase 1, the phase moves
			// to 2 and step 2 is returned. At phase 2 the call returns null, drops the item and
			// sets the phase to -1.
			if (mPlayScriptItem.size() > (mPlayScriptPhase + 1)) {
				mPlayScriptPhase++;
				ret = mPlayScriptItem.getScriptItem(mPlayScriptPhase);
			} else {
				//スクリプトの事後処理はすべて終了
				mPlayScriptItem = null;
				mPlayScriptPhase = -1;
			}
		}
		return ret;
	}

	/*
	 * スクリプトはこの項目のタイプだけ返す
	 */
	public ScriptItemInfo.eSCRIPT_ITEM_TYPE getIsPlayScriptType() {
		ScriptItemInfo.eSCRIPT_ITEM_TYPE setType = ScriptItemInfo.eSCRIPT_ITEM_TYPE.SITYPE_NON;
		// Reads the current step's type without advancing the phase, and gives SITYPE_NON once the
		// phase is past the end. mPlayScriptItem is used directly, so a script must already be
		// set.
		if (mPlayScriptItem.size() > mPlayScriptPhase) {
			ScriptItemInfo.ScriptItem sitem = mPlayScriptItem.getScriptItem(mPlayScriptPhase);
			setType = sitem.getItemType();
		}
		return setType;
	}

//==================================================================================================
	/*
	 * 選択メッセージの取得
	 */
	private final String SCRIPT_FILE_SELECT_MESSAGE = "script/scenario_select_message.csv";
	private SelectMessageList _selectMessage;

	public String getSelectMessage(String id, int type) {
		String strBuf = "";
		// An unknown id returns an empty string, not null. type is passed on to message to choose
		// which text of the entry is returned.
		SelectMessageList.SelectMessageInfo sminfo = _selectMessage.getSelectMessage(id);
		if (sminfo == null) {
			return strBuf;
		}
		strBuf = sminfo.message(type);
		return strBuf;
	}

//==================================================================================================
	/*
	 * お取り込み中、NGワードモーションデータを取得
	 */
	public MotionTalkInfo getPresenErrorMT() {
		//エラーモーションリストからランダムで選出
		ScriptList scriptList = getOtherScript("error_talk_list");
		// Only the first line of the named other-talk entry is used. It is split on commas with
		// limit -1, which keeps empty trailing fields. A random index from 0 to length-1 picks one
		// motion talk id, which is then looked up in the DataManager's motion talk list.
		String buf = new String(scriptList.getLine(0));
		String[] bufString = buf.split(",", -1);
		int idx = Common.getRandom(0, bufString.length - 1);

		//トークGUIデータリストでトークGUID読込
		DataManager dm = MyApplication.getDataManager();
		MotionTalkInfo motion = dm.motionTalkList().getMotionTalkInfo(bufString[idx]);
		return motion;
	}

	public MotionTalkInfo getPresenNGWordMT() {
		//NGワードモーションリストからランダムで選出
		ScriptList scriptList = getOtherScript("ng_word_list");
		String buf = new String(scriptList.getLine(0));
		String[] bufString = buf.split(",", -1);
		int idx = Common.getRandom(0, bufString.length - 1);

		//トークGUIデータリストでトークGUID読込
		DataManager dm = MyApplication.getDataManager();
		MotionTalkInfo motion = dm.motionTalkList().getMotionTalkInfo(bufString[idx]);
		return motion;
	}

	public MotionTalkInfo getBootDayMT(Context context) {
		ArrayList<ItemMotionGroup> array = null;

		//カレンダーよりデータリスト作成（日付＋モーショントークID＋優先度）
		DataManager dm = MyApplication.getDataManager();
		ScriptList scriptList = getOtherScript("boot_day_list");
		// Each line holds month, day, motion talk id and priority, separated by commas; the
		// numeric fields go through Integer.parseInt.
		int listCount = scriptList.getLineMax();
		array = new ArrayList<ItemMotionGroup>();
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so 1 is added to compare with the months 1 to 12 used in
		// the file.
		int month = cal.get(Calendar.MONTH) + 1;    //アプリから見る月は表記と異なる
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int week = cal.get(Calendar.DAY_OF_WEEK);
		for (int i = 0; i < listCount; i++) {
			boolean isRemove = false;
			String info = scriptList.getLine(i);
			String[] buf = info.split(",", -1);
			int infoMonth = Integer.parseInt(buf[0]);
			int infoDay = Integer.parseInt(buf[1]);
			String infoID = buf[2];
			int infoPriority = Integer.parseInt(buf[3]);

			//月日から
			if ((infoMonth > 0) && (infoMonth <= 12)) {
				// A row with month 1 to 12 is kept only on that exact month and day.
				if ((month != infoMonth) || (day != infoDay)) {
					isRemove = true;
				}
			} else if ((infoMonth == 0) && (infoDay == 0)) {
				//誕生日イベント
				boolean isBirthdayEvent = dm.settingFlagInfo().getFlag("flag_birthday_set");
				// Month 0 with day 0 marks the birthday row. It is dropped unless the birthday
				// flag is set, and is then kept only when today matches the stored birthday, whose
				// month gets the same +1 as the Calendar month.
				if (isBirthdayEvent == false) {
					isRemove = true;
				} else {
					if ((month != (dm.birthdayInfo().getMonth() + 1)) || (day != dm.birthdayInfo().getDay())) {
						isRemove = true;
					}
				}
			} else if (infoMonth == 99) {
				//曜日
				if (infoDay != week) {
					// Month 99 treats the day field as a Calendar.DAY_OF_WEEK value, 1 for Sunday
					// to 7 for Saturday. Rows that match no branch, such as month 0 with a nonzero
					// day, are always kept.
					isRemove = true;
				}
			}

			// After the loop, the kept rows are sorted by ascending priority and cut down to those
			// sharing the first row's priority. Kept priorities 2,1,1,3 become 1,1,2,3, and only
			// the two rows with priority 1 remain. One of them is then picked at random.
			if (isRemove == false) {
				array.add(new ItemMotionGroup(infoID, infoPriority));
			}
		}

		//優先度順にソート
		sortUpperGroupList(array);

		//グループを１つだけ
		removeGroupList(array);

		//ランダムでモーショントークを定める
		int idx = Common.getRandom(0, array.size() - 1);

		//トークGUIデータリストでトークGUID読込
		MotionTalkInfo motion = dm.motionTalkList().getMotionTalkInfo(array.get(idx)._motionID);

		//リストクリア
		array.clear();

		return motion;
	}

//==================================================================================================
	/*
	 * タッチスクリプトの取得
	 */
	public String getTouchScript(TouchTypeDefine.TouchType touchType) {
		// The touch type is not read, so every call returns the same script id.
		return "touch_00";
	}

//--------------------------------------------------------------------------------------------------
	/*
	 * ダイアログの取得
	 */
	public ScriptItemInfo getListScript(ArrayList<ScriptItemInfo> list) {
		ScriptItemInfo retInfo = null;

		//インデックスリスト立ち上げ（全て最初は候補に入っている）
		int listCount = list.size();
		// createIndexList returns null when the list is empty, so the list passed in must hold at
		// least one script.
		ArrayList<Integer> array = createIndexList(listCount);

		//前回再生したものは候補から排除
		int indexListCount = array.size();
		int prevIndex = -1;
		// The loop runs backward so that removing entry i does not shift the indices still to be
		// checked. Every entry whose id equals the previous pick is removed.
		for (int i = (indexListCount - 1); i >= 0; i--) {
			ScriptItemInfo info = list.get(array.get(i));
			boolean isRemove = false;

			//前回と重複するものは排除
			if (mPrevScript != null) {
				if (mPrevScript.equals(info.id())) {
					prevIndex = array.get(i);
					isRemove = true;
				}
			}

			//リストから削除
			if (isRemove) {
				array.remove(i);
			}
		}
		//全て削除されてしまったとき
		if (array.size() == 0) {
			//前回再生したものしか無い場合はそれを戻す
			if (prevIndex < 0) {
				return null;
			} else {
				// When every entry matched the previous id, the lowest matching index is put back,
				// so a repeat is allowed. With ids a,a and a previous pick of a, both entries are
				// removed and index 0 is put back.
				array.add(prevIndex);
			}
		}


		//空になっていないかの確認
		indexListCount = array.size();
		for (int i = 0; i < indexListCount; i++) {
			ScriptItemInfo info = list.get(array.get(i));
		}

		//リストに残ったものの中からランダム
		int r = Common.getRandom(0, indexListCount - 1);
		// A random position among the remaining indices picks the script, and its id becomes the
		// previous pick for the next call.
		int idx = array.get(r);
		retInfo = list.get(idx);

		//前回再生したという記録を取っておく
		mPrevScript = retInfo.id();

		return retInfo;
	}

//--------------------------------------------------------------------------------------------------
	/*
	 * 各シナリオリストから任意のダイアログをIDで取り出す
	 */
	public ScriptList getAllScript(String scriptID) {
		// Searches the category lists in a fixed order and returns the first script whose id
		// matches, so an id found in two categories resolves to the earlier list. The other-talk
		// list is not searched here. Returns null when no script matches.
		ArrayList<ArrayList<?>> scenarios = new ArrayList<ArrayList<?>>();
		scenarios.add(scriptAlarm());
		scenarios.add(scriptOdekake());
		scenarios.add(scriptPurchase());
		scenarios.add(scriptBoot());
		scenarios.add(scriptNight());
		scenarios.add(scriptTouch());
		scenarios.add(scriptUtterance());
		scenarios.add(scriptGreeting());
		scenarios.add(scriptMorningInfo());
		scenarios.add(scriptVersionCheck());
		scenarios.add(scriptFriend());
		for (ArrayList<?> list : scenarios) {
			for (Object obj : list) {
				ScriptList info = (ScriptList) obj;
				if (scriptID.equals(info.id()) == false) {
					continue;
				}
				return info;
			}
		}
		return null;
	}

	public ScriptList getOtherScript(String listID) {
		// Uses the same first-match search as getAllScript, but over the other-talk list alone;
		// returns null when nothing matches.
		ArrayList<ArrayList<?>> scenarios = new ArrayList<ArrayList<?>>();
		scenarios.add(scriptListOther());
		for (ArrayList<?> list : scenarios) {
			for (Object obj : list) {
				ScriptList info = (ScriptList) obj;
				if (listID.equals(info.id()) == false) {
					continue;
				}
				return info;
			}
		}
		return null;
	}

	public ScriptList getUpdateScript(String listID) {
		// Uses the same first-match search, limited to the version-check list.
		ArrayList<ArrayList<?>> scenarios = new ArrayList<ArrayList<?>>();
		scenarios.add(scriptVersionCheck());
		for (ArrayList<?> list : scenarios) {
			for (Object obj : list) {
				ScriptList info = (ScriptList) obj;
				if (listID.equals(info.id()) == false) {
					continue;
				}
				return info;
			}
		}
		return null;
	}

	public ScriptList getGreetingScript(String listID) {
		// Uses the same first-match search, limited to the greeting list.
		ArrayList<ArrayList<?>> scenarios = new ArrayList<ArrayList<?>>();
		scenarios.add(scriptGreeting());
		for (ArrayList<?> list : scenarios) {
			for (Object obj : list) {
				ScriptList info = (ScriptList) obj;
				if (listID.equals(info.id()) == false) {
					continue;
				}
				return info;
			}
		}
		return null;
	}

	public ScriptList getUtteranceScript(String listID) {
		// Uses the same first-match search, limited to the utterance list.
		ArrayList<ArrayList<?>> scenarios = new ArrayList<ArrayList<?>>();
		scenarios.add(scriptUtterance());
		for (ArrayList<?> list : scenarios) {
			for (Object obj : list) {
				ScriptList info = (ScriptList) obj;
				if (listID.equals(info.id()) == false) {
					continue;
				}
				return info;
			}
		}
		return null;
	}

//--------------------------------------------------------------------------------------------------
	/*
	 * モーショントークから任意のモーションを取り出す
	 */
	public EventActionInfo getMTMotion(String id) {
		DataManager dm = MyApplication.getDataManager();

		//インデックスリスト立ち上げ（全て最初は候補に入っている）
		ArrayList<EventActionInfo> list = dm.motionTable();
		int listCount = list.size();
		// The motion table must not be empty, because createIndexList returns null for a count of
		// 0.
		ArrayList<Integer> array = createIndexList(listCount);

		//リストから行データを選出
		EventActionInfo retInfo = null;
		int indexListCount = array.size();
		// The table is scanned from the end, so when names repeat, the last entry with that name
		// is returned; returns null when no name matches.
		for (int i = indexListCount - 1; i >= 0; i--) {
			EventActionInfo info = list.get(array.get(i));
			if (info.name().equals(id) == false) {
				continue;
			}
			retInfo = info;
			break;
		}

		return retInfo;
	}

//--------------------------------------------------------------------------------------------------
	/*
	 * インデックステーブルの作成（選別：大丈夫なものが残る）
	 */
	private ArrayList<Integer> createIndexList(int count) {
		//0なら終了
		ArrayList<Integer> array = null;
		// A count of zero or less returns null rather than an empty list. Otherwise the result
		// holds 0 to count-1 in order.
		if (count <= 0) {
			return array;
		}

		//インデックスリスト立ち上げ（全て最初は候補に入っている）
		array = new ArrayList<Integer>(count);
		for (int i = 0; i < count; i++) {
			array.add(i);
		}
		return array;
	}

	/*
	 * 優先度順にソート
	 */
	private void sortUpperGroupList(ArrayList<?> groupList) {
		//データない場合は終了
		if (groupList.isEmpty()) {
			return;
		}

		//データが属性違いの場合は終了
		if ((groupList.get(0) instanceof ItemMotionGroup) == false) {
			// Only the first element's type is checked, and a list whose first element is not an
			// ItemMotionGroup is left untouched.
			return;
		}

		//リスト長さ取得
		int indexListCount = groupList.size();

		//四角比較ソート
		for (int i = 0; i < indexListCount - 1; i++) {
			// Sorts by ascending priority: each later element with a smaller priority is swapped
			// into slot i, and info is reloaded so later comparisons use the new smallest value.
			// 3,1,2 becomes 1,3,2 after i=0 and 1,2,3 after i=1.
			ItemMotionGroup info = (ItemMotionGroup) groupList.get(i);
			for (int j = i + 1; j < indexListCount; j++) {
				ItemMotionGroup info2 = (ItemMotionGroup) groupList.get(j);
				if (info._priority > info2._priority) {
					Collections.swap(groupList, i, j);
					info = (ItemMotionGroup) groupList.get(i);
				}
			}
		}
	}

	private void removeGroupList(ArrayList<?> groupList) {
		//データない場合は終了
		if (groupList.isEmpty()) {
			return;
		}

		//データが属性違いの場合は終了
		if ((groupList.get(0) instanceof ItemMotionGroup) == false) {
			return;
		}

		//一つ目のイテムのグループだけ未削除とする
		ItemMotionGroup itemFirst = (ItemMotionGroup) groupList.get(0);
		// Priority serves as the group key. Only rows equal to the first row's priority survive,
		// which is the smallest value once the list is sorted. Removal runs backward so the
		// indices stay valid.
		int groupID = itemFirst._priority;

		//リスト長さ取得
		int indexListCount = groupList.size();

		//グループIDが一つ目と違うものはすべて削除
		for (int i = indexListCount - 1; i >= 0; i--) {
			ItemMotionGroup info = (ItemMotionGroup) groupList.get(i);
			if (groupID == info._priority) {
				continue;
			}
			groupList.remove(i);
		}
	}

//==================================================================================================
	private final String SCRIPT_FILE_ALARM = "sc_alarm.sc";
	/**
	 * Each file-name constant is paired with the list loaded from it; the lists are null until
	 * create runs and again after delete.
	 */
	private ArrayList<ScriptList> _scriptAlarm;
	private final String SCRIPT_FILE_ODEKAKE = "sc_odekake.sc";
	private ArrayList<ScriptList> _scriptOdekake;
	private final String SCRIPT_FILE_PURCHASE = "sc_purchase.sc";
	private ArrayList<ScriptList> _scriptPurchase;
	private final String SCRIPT_FILE_BOOT = "sc_boot.sc";
	private ArrayList<ScriptList> _scriptBoot;
	private final String SCRIPT_FILE_NIGHT = "sc_night.sc";
	private ArrayList<ScriptList> _scriptNight;
	private final String SCRIPT_FILE_TOUCH = "sc_touch.sc";
	private ArrayList<ScriptList> _scriptTouch;
	private final String SCRIPT_FILE_UTTERANCE = "sc_utterance.sc";
	private ArrayList<ScriptList> _utterance;
	private final String SCRIPT_FILE_GREETING = "sc_greeting.sc";
	private ArrayList<ScriptList> _greeting;
	private final String SCRIPT_FILE_MORNING_INFO = "sc_morning_info.sc";
	private ArrayList<ScriptList> _morning_info;
	private final String SCRIPT_FILE_OTHER_TALK = "list_other_talk.sc";
	private ArrayList<ScriptList> _listOther;
	private final String SCRIPT_FILE_VERSION_CHECK = "sc_version_check.sc";
	private ArrayList<ScriptList> _version_check;
	private final String SCRIPT_FILE_FRIEND = "sc_friend.sc";
	private ArrayList<ScriptList> _friend;
	/**
	 * Reflects only the calls to create and delete, not whether the files were read successfully.
	 */
	private boolean mbCreated;

//==================================================================================================

	/*
	 * クラス定義（内部用）
	 */
	private class ItemMotionGroup {
		/**
		 * One boot-day row kept for today: its motion talk id and its priority. Smaller priorities
		 * rank first, and rows with equal priorities form a group.
		 */
		public String _motionID;
		public int _priority;

		public ItemMotionGroup(String id, int priority) {
			_motionID = id;
			_priority = priority;
		}
	}
}
