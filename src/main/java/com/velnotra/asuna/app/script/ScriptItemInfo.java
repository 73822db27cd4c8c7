/*
 * Parses a flat list of string tokens into an ordered list of typed script items and serves them
 * by position. The outer constructor copies the token list and builds ScriptItems from its head
 * one after another. Each ScriptItem constructor reads the first token as a command name, picks an
 * eSCRIPT_ITEM_TYPE and a payload class from it, and removes the tokens it used, so the shared
 * list shrinks as parsing moves on. A token that matches no command name becomes a tag item.
 * Callers read items by index, check getItemType, and call the matching typed getter to reach the
 * payload.
 */
package com.velnotra.asuna.app.script;

import java.util.ArrayList;

public class ScriptItemInfo {
    // シナリオアイテム基本Enum
    public enum eSCENARIO_ITEM_TYPE {
        SITYPE_NON,         // 無効
        SITYPE_MOTION,      // モーション
        SITYPE_SENTENCE,    // 台詞
        SITYPE_SELECT,      // 選択肢
        SITYPE_SYSTEM,      // アプリに対するイベント
        SITYPE_FLAG,        // フラグ
        SITYPE_MOVE,       // シナリオの移動
    }

    // シナリオアイテム基本Enum
    public enum eSCRIPT_ITEM_TYPE {
        SITYPE_SYSTEM,          // アプリに対するイベント
        SITYPE_MOTION,          // モーション
        SITYPE_MOTION_R,        // モーション[ランダム]
        SITYPE_MOTION_BD,       // モーション[ブート日数]
        SITYPE_SENTENCE,        // 台詞
        SITYPE_JAMP,            // シナリオジャンプ
        SITYPE_TAG_JAMP,        // タグジャンプ
        SITYPE_TAG_JAMP_R,      // タグジャンプ[ランダム]
        SITYPE_FLAG,            // フラグの取得
        SITYPE_FLAG_SET,        // フラグの設定
        SITYPE_SELECT,          // 選択肢
        SITYPE_SELECTTIME,      // 選択肢[時間内]
        SITYPE_PARAM_CHANGE,    // パラメータの変化
        SITYPE_PARAMFIX_JAMP,   // パラメータ判断ジャンプ
        SITYPE_PARAM_JAMP,      // 汎用パラメータフラグ制御ジャンプ（パラメータジャンプ）
        SITYPE_FRIEND,          // フレンド関連の各種処理
        SITYPE_OBB,             // 音声ファイルの取得場所フラグ
        SITYPE_WAIT,            // ウェイト
        SITYPE_TAG,             // タグ
        SITYPE_END,             // シナリオの終了
        SITYPE_NON,             // 無効
    }



    //Private定数定義

    // システム
    private static final String SSCRIPT_SYSTEM = "sSystem";
    private static final String SSCRIPT_END = "sEnd";                   //シナリオの終了

    // 制御
    private static final String SSCRIPT_IS_OBB = "sIsVoiceSourceObb";           // 音声ファイルの取得場所フラグ
    private static final String SSCRIPT_WAIT = "sWait";                         // ウェイト
    private static final String SSCRIPT_JAMP = "sScenarioJamp";                 // シナリオジャンプ
    private static final String SSCRIPT_TAG_JAMP = "sTagJamp";                  // タグジャンプ
    private static final String SSCRIPT_TAG_JAMP_R = "sTagJamp_Random";         // タグジャンプ[ランダム]
    private static final String SSCRIPT_PARAMFIX_FLAG = "sPalamFixFlag";        // パラメータ判断フラグ制御とシナリオジャンプ
    private static final String SSCRIPT_FLAG_SET = "sSetParamFlag";             // パラメータ判断フラグの操作
    private static final String SSCRIPT_FLAG = "sGetParamFlag";                 // パラメータ判断フラグの取得
    private static final String SSCRIPT_SELECT = "sSelect";                     // 選択肢
    private static final String SSCRIPT_SELECTTIME = "sSelectTime";             // 選択肢[時間内]
    private static final String SSCRIPT_SELECT_EX = "sSelectEx";                // 選択肢(3択)
    private static final String SSCRIPT_SELECTTIME_EX = "sSelectTimeEx";        // 選択肢[時間内](3択)

    // パラメータ
    private static final String SSCRIPT_PARAM_CHANGE = "sPalamChange";          // パラメータの変化
    private static final String SSCRIPT_PARAM_FLAG = "sPalamFlag";              // 汎用パラメータフラグ制御ジャンプ（パラメータジャンプ）

    // フレンド関連
    private static final String SSCRIPT_FRIEND_INIT = "sFriendInit";                            // フレンドの初期化
    private static final String SSCRIPT_FRIEND_COSTUME = "sFriendChangeCostume";                // 衣装切り替え
    private static final String SSCRIPT_FRIEND_FADE_IN_OUT = "sFriendFadeInOut";                // フェードイン/アウト
    private static final String SSCRIPT_FRIEND_MOTION_VOICE = "sFriendPlayMotionVoice";         // フレンドのモーション再生
    private static final String SSCRIPT_FRIEND_YIELD = "sFriendYield";                          // フレンドの譲渡
    private static final String SSCRIPT_FRIEND_CONSUME = "sFriendConsume";                      // フレンドの消費
    // モーション/ボイス関連
    private static final String SSCRIPT_MOTION = "sPlayMotionVoice";                            // モーション/ボイス再生
    private static final String SSCRIPT_SENTENCE = "sPlayMotionVoiceSentence";                  // 台詞付きモーション/ボイス再生
    private static final String SSCRIPT_MOTION_R = "sPlayMotionVoice_Random";                   // モーションをランダムに再生する
    private static final String SSCRIPT_MOTION_BD = "sPlayMotionVoice_BootDay";                 // 開始日数に応じたモーションを再生
    //プロパティ
    public String id() { return this._id; }

    // 当クラス で使用される構造体
    public class ScriptItem {
        //プライベート変数
        private eSCRIPT_ITEM_TYPE ItemType;
        /**
         * Payload whose class depends on ItemType. Several types share one class. SITYPE_OBB holds
         * a Boolean. SITYPE_END holds null, and so does a null command name.
         */
        private Object Item;

        //プロパティ
        public eSCRIPT_ITEM_TYPE getItemType() { return ItemType; }
        public Object getItem() { return Item; }
        /**
         * Each typed getter only casts Item, so calling one that does not match the stored payload
         * throws ClassCastException; choose it by getItemType. The motion payload backs
         * SITYPE_MOTION, SITYPE_MOTION_R and SITYPE_MOTION_BD. On SITYPE_END every getter returns
         * null, because casting null succeeds.
         */
        public ScriptItemMotion getItemMotion() {
            return (ScriptItemMotion)(this.Item);
        }
        public ScriptItemSentence getItemSentence() {
            return (ScriptItemSentence)(this.Item);
        }
        /**
         * Backs SITYPE_SELECT and SITYPE_SELECTTIME for both the two-option and the three-option
         * commands. Untimed selects carry a null ignore option and a time of 0.
         */
        public ScriptItemSelect getItemSelect() {
            return (ScriptItemSelect)(this.Item);
        }
        public ScriptItemSystem getItemSystem() {
            return (ScriptItemSystem)(this.Item);
        }
        public ScriptItemFlag getItemFlag() {
            return (ScriptItemFlag)(this.Item);
        }
        /**
         * Backs SITYPE_PARAM_CHANGE, SITYPE_PARAMFIX_JAMP and SITYPE_PARAM_JAMP; only getItemType
         * tells them apart here.
         */
        public ScriptItemParameter getItemParameter() {
            return (ScriptItemParameter)(this.Item);
        }
        public ScriptItemJamp getItemJamp() {
            return (ScriptItemJamp)(this.Item);
        }
        /**
         * Backs both SITYPE_TAG_JAMP and SITYPE_TAG_JAMP_R, which are built from the same single
         * argument token.
         */
        public ScriptItemTagJamp getItemTagJamp() {
            return (ScriptItemTagJamp)(this.Item);
        }
        /**
         * Set for any command name that matches none of the constants, with that name as the tag.
         */
        public ScriptItemTag getItemTag() {
            return (ScriptItemTag)(this.Item);
        }
        public ScriptItemWait getItemWait() {
            return (ScriptItemWait)(this.Item);
        }
        /**
         * All six friend commands share SITYPE_FRIEND; which command it was is held in the payload
         * as a ScriptItemFriend.Kind.
         */
        public ScriptItemFriend getItemFriend() {
            return (ScriptItemFriend)(this.Item);
        }

        //コンストラクタ
        public ScriptItem(ArrayList<String> data) {
            //TypeTagを除去する
            String type = data.get(0);
            // Removes the command name so that data.get(0) in every branch below is the command's
            // first argument. The passed list is shortened in place, and the tokens left over
            // start the next item.
            data.remove(0);
            // A null name consumes only that one token and leaves ItemType and Item null.
            if (type != null) {
                // Matching is exact and case-sensitive against the constants above. The first
                // match wins, and an unmatched name falls through to the tag branch.
                if (SSCRIPT_MOTION.equals(type)) {
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_MOTION;
                    this.Item = new ScriptItemMotion(data.get(0));
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_MOTION_R.equals(type)) {
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_MOTION_R;
                    this.Item = new ScriptItemMotion(data.get(0));
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_MOTION_BD.equals(type)) {
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_MOTION_BD;
                    // Takes no argument token, so the next token stays in the list and starts the
                    // following item.
                    this.Item = new ScriptItemMotion("");
                } else if (SSCRIPT_SENTENCE.equals(type)) {
                    // split with limit -1 keeps trailing empty fields, so "a,b," yields three
                    // fields with the last one empty instead of two. Fewer than three fields
                    // throws ArrayIndexOutOfBoundsException.
                    String[] buf = data.get(0).split(",", -1);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_SENTENCE;
                    //4番目の要素があればotherとして渡す
                    if (buf.length > 3) {
                        this.Item = new ScriptItemSentence(buf[0],
                                buf[1], buf[2], buf[3]);
                    } else {
                        this.Item = new ScriptItemSentence(buf[0],
                                buf[1], buf[2]);
                    }
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_SELECT.equals(type)) {
                    // A two-option select consumes four tokens: the name, the prompt, then one
                    // comma token for each option. Fields 0 and 1 of each option token go to
                    // InfoSelect, and there is no ignore option.
                    String buf = data.get(0);
                    data.remove(0);
                    String[] bufTrue = data.get(0).split(",", -1);
                    ScriptItemSelect.InfoSelect selectTrue = new ScriptItemSelect.InfoSelect(bufTrue[0], bufTrue[1]);
                    data.remove(0);
                    String[] bufFalse = data.get(0).split(",", -1);
                    ScriptItemSelect.InfoSelect selectFalse = new ScriptItemSelect.InfoSelect(bufFalse[0], bufFalse[1]);
                    data.remove(0);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_SELECT;
                    this.Item = new ScriptItemSelect(buf, selectTrue, selectFalse, null, 0);
                } else if (SSCRIPT_SELECTTIME.equals(type)) {
                    String buf = data.get(0);
                    data.remove(0);
                    String[] bufTrue = data.get(0).split(",", -1);
                    ScriptItemSelect.InfoSelect selectTrue = new ScriptItemSelect.InfoSelect(bufTrue[0], bufTrue[1]);
                    data.remove(0);
                    String[] bufFalse = data.get(0).split(",", -1);
                    ScriptItemSelect.InfoSelect selectFalse = new ScriptItemSelect.InfoSelect(bufFalse[0], bufFalse[1]);
                    data.remove(0);
                    // The timeout token puts the time first. For "5,x" the time is 5, and the
                    // ignore option gets an empty first field with x second. A timed select
                    // therefore consumes five tokens, and a non-numeric time throws
                    // NumberFormatException.
                    String[] bufIgnore = data.get(0).split(",", -1);
                    ScriptItemSelect.InfoSelect selectIgnore = new ScriptItemSelect.InfoSelect("", bufIgnore[1]);
                    int time = Integer.parseInt(bufIgnore[0]);
                    data.remove(0);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_SELECTTIME;
                    this.Item = new ScriptItemSelect(buf, selectTrue, selectFalse, selectIgnore, time);
                } else if (SSCRIPT_SELECT_EX.equals(type)) {
                    // The three-option variant consumes five tokens and shares SITYPE_SELECT with
                    // the two-option form.
                    String buf = data.get(0);
                    data.remove(0);
                    String[] bufA = data.get(0).split(",", -1);
                    ScriptItemSelect.InfoSelect selectA = new ScriptItemSelect.InfoSelect(bufA[0], bufA[1]);
                    data.remove(0);
                    String[] bufB = data.get(0).split(",", -1);
                    ScriptItemSelect.InfoSelect selectB = new ScriptItemSelect.InfoSelect(bufB[0], bufB[1]);
                    data.remove(0);
                    String[] bufC = data.get(0).split(",", -1);
                    ScriptItemSelect.InfoSelect selectC = new ScriptItemSelect.InfoSelect(bufC[0], bufC[1]);
                    data.remove(0);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_SELECT;
                    this.Item = new ScriptItemSelect(buf, selectA, selectB, selectC, null, 0);
                } else if (SSCRIPT_SELECTTIME_EX.equals(type)) {
                    // The timed three-option variant consumes six tokens and reads its time from
                    // the last one, as in the two-option timed form.
                    String buf = data.get(0);
                    data.remove(0);
                    String[] bufA = data.get(0).split(",", -1);
                    ScriptItemSelect.InfoSelect selectA = new ScriptItemSelect.InfoSelect(bufA[0], bufA[1]);
                    data.remove(0);
                    String[] bufB = data.get(0).split(",", -1);
                    ScriptItemSelect.InfoSelect selectB = new ScriptItemSelect.InfoSelect(bufB[0], bufB[1]);
                    data.remove(0);
                    String[] bufC = data.get(0).split(",", -1);
                    ScriptItemSelect.InfoSelect selectC = new ScriptItemSelect.InfoSelect(bufC[0], bufC[1]);
                    data.remove(0);
                    String[] bufIgnore = data.get(0).split(",", -1);
                    ScriptItemSelect.InfoSelect selectIgnore = new ScriptItemSelect.InfoSelect("", bufIgnore[1]);
                    int time = Integer.parseInt(bufIgnore[0]);
                    data.remove(0);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_SELECTTIME;
                    this.Item = new ScriptItemSelect(buf, selectA, selectB, selectC, selectIgnore, time);
                } else if (SSCRIPT_SYSTEM.equals(type)) {
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_SYSTEM;
                    this.Item = new ScriptItemSystem(data.get(0));
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_FLAG.equals(type)) {
                    // Needs at least three comma-separated fields, all passed on as strings.
                    String[] buf = data.get(0).split(",", -1);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_FLAG;
                    this.Item = new ScriptItemFlag(
                            buf[0],
                            buf[1],
                            buf[2]);
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_FLAG_SET.equals(type)) {
                    String[] buf = data.get(0).split(",", -1);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_FLAG_SET;
                    boolean flag = false;
                    // Only the exact lowercase text true sets the flag; "True" or "1" give false.
                    // A token without a comma throws ArrayIndexOutOfBoundsException on buf[1].
                    if (buf[1].equals("true")) {
                        flag = true;
                    }
                    this.Item = new ScriptItemFlag(
                            buf[0],
                            flag);
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_JAMP.equals(type)) {
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_JAMP;
                    this.Item = new ScriptItemJamp(data.get(0));
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_TAG_JAMP.equals(type)) {
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_TAG_JAMP;
                    this.Item = new ScriptItemTagJamp(data.get(0));
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_TAG_JAMP_R.equals(type)) {
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_TAG_JAMP_R;
                    this.Item = new ScriptItemTagJamp(data.get(0));
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_PARAM_CHANGE.equals(type)) {
                    // The third field must parse as an int: "a,b,3" passes 3. Otherwise
                    // NumberFormatException propagates and stops the whole script from being
                    // built.
                    String[] buf = data.get(0).split(",", -1);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_PARAM_CHANGE;
                    this.Item = new ScriptItemParameter(
                            buf[0],
                            buf[1],
                            Integer.parseInt(buf[2]));
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_PARAMFIX_FLAG.equals(type)) {
                    String[] buf = data.get(0).split(",", -1);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_PARAMFIX_JAMP;
                    // Five fields; the third is parsed as an int and the other four stay strings.
                    this.Item = new ScriptItemParameter(buf[0],
                            buf[1],
                            Integer.parseInt(buf[2]),
                            buf[3],
                            buf[4]);
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_PARAM_FLAG.equals(type)) {
                    String[] buf = data.get(0).split(",", -1);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_PARAM_JAMP;
                    // Same five-field shape as above, but every field stays a string, which calls
                    // a different ScriptItemParameter constructor.
                    this.Item = new ScriptItemParameter(
                            buf[0],
                            buf[1],
                            buf[2],
                            buf[3],
                            buf[4]);
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_FRIEND_INIT.equals(type)) {
                    String[] buf = data.get(0).split(",", -1);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_FRIEND;
                    // Each friend command passes all of its comma fields to ScriptItemFriend
                    // together with its Kind. The field count is not checked at this point.
                    this.Item = new ScriptItemFriend(ScriptItemFriend.Kind.INIT, buf);
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_FRIEND_COSTUME.equals(type)) {
                    String[] buf = data.get(0).split(",", -1);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_FRIEND;
                    this.Item = new ScriptItemFriend(ScriptItemFriend.Kind.CHANGE_COSTUME, buf);
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_FRIEND_FADE_IN_OUT.equals(type)) {
                    String[] buf = data.get(0).split(",", -1);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_FRIEND;
                    this.Item = new ScriptItemFriend(ScriptItemFriend.Kind.FADE_IN_OUT, buf);
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_FRIEND_MOTION_VOICE.equals(type)) {
                    String[] buf = data.get(0).split(",", -1);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_FRIEND;
                    this.Item = new ScriptItemFriend(ScriptItemFriend.Kind.PLAY_MOTION_VOICE, buf);
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_FRIEND_YIELD.equals(type)) {
                    String[] buf = data.get(0).split(",", -1);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_FRIEND;
                    this.Item = new ScriptItemFriend(ScriptItemFriend.Kind.SCRIPT_YIELD, buf);
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_FRIEND_CONSUME.equals(type)) {
                    String[] buf = data.get(0).split(",", -1);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_FRIEND;
                    this.Item = new ScriptItemFriend(ScriptItemFriend.Kind.CONSUME, buf);
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_IS_OBB.equals(type)) {
                    String[] buf = data.get(0).split(",", -1);
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_OBB;
                    // Stored as a Boolean rather than a payload class. It is true only when the
                    // first field is exactly "true", and no typed getter covers it, so read it
                    // through getItem().
                    this.Item = "true".equals(buf[0]);
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_WAIT.equals(type)) {
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_WAIT;
                    // The argument is parsed as a long, and a non-numeric token throws
                    // NumberFormatException.
                    this.Item = new ScriptItemWait(Long.parseLong(data.get(0)));
                    //先頭のデータを削除する
                    data.remove(0);
                } else if (SSCRIPT_END.equals(type)) {
                    // Takes no argument and leaves Item null, so the next token starts the
                    // following item.
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_END;
                } else {
                    //該当するScriptTypeがないときはタグとして扱う
                    this.ItemType = eSCRIPT_ITEM_TYPE.SITYPE_TAG;
                    this.Item = new ScriptItemTag(type);
                }
            }
        }
    }


    //プライベート変数
    private String _id;
    /**
     * Items kept in token order, and getScriptItem indexes into this list.
     */
    private ArrayList<ScriptItem> _scenario;

    // ScriptDataの取得
    public ScriptItem getScriptItem(int id) {
        // Returns null for an index at or past the end, so a caller can step forward until it gets
        // null.
        if(this._scenario.size() > id) return this._scenario.get(id);
        return null;
    }

    /**
     * Clears and drops the list. After this, size and getScriptItem throw NullPointerException, so
     * no call may follow delete.
     */
    public void delete() {
        this._id = null;
        this._scenario.clear();
        this._scenario = null;
    }
    public int size() {
        return this._scenario.size();
    }

    public void dump() {
    }


    //コンストラクタ
    public ScriptItemInfo(String id, ArrayList<String> data) {
        this._id = id;

        //シナリオスクリプト情報を格納する
        this._scenario = new ArrayList<ScriptItem>();
        // Copies the tokens so that the removals made by each ScriptItem never touch the caller's
        // list.
        ArrayList<String> buf = new ArrayList<>(data);
        // Each ScriptItem consumes its own tokens, so the loop moves forward without an index. It
        // stops once every token is consumed, and data with no elements gives an empty scenario.
        while(buf.size() > 0) {
            // ScriptItem is an inner class, so each item is created against this instance. Any
            // parse exception from an item propagates out of this constructor.
            this._scenario.add(new ScriptItem(buf));
        }
    }

}
