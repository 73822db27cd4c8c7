package com.velnotra.asuna.app.script;

import java.util.ArrayList;

/**
 * One motion talk: the motion (a MotionTable name), an optional expression, and the items played
 * in order. An item is a voice file name (containing ".wav" or ".ogg", played from sounds/) or a
 * text spoken by TTS.
 */
public class MotionTalkInfo {

    // 再生データの種類
    public enum eTALK_INFO_TYPE {
        TITYPE_FILE,    // 音声ファイル
        TITYPE_TEXT,    // TTSで発声するテキスト
    }

    private String _id;
    private String _motionID;
    private String _expression;
    private ArrayList<String> _playData;
    private ArrayList<eTALK_INFO_TYPE> _playDataType;

    //プロパティ
    public String id() {
        return this._id;
    }

    public String motionID() {
        return this._motionID;
    }

    public String expression() {
        return this._expression;
    }

    /**
     * True when an expression is set (non-empty).
     */
    public boolean isExpression() {
        return this._expression != null && this._expression.length() > 0;
    }

    public int playDataMax() {
        return this._playData.size();
    }

    public String playData(int index) {
        return this._playData.get(index);
    }

    /**
     * The kind of the item at index. An index outside the items (the main view asks for
     * playDataMax when it waits for speech after the talk has ended, e.g. for the weather) is
     * not a file, so TITYPE_TEXT is returned and the caller waits for TTS.
     */
    public eTALK_INFO_TYPE playDataType(int index) {
        if (index < 0 || index >= this._playDataType.size()) {
            return eTALK_INFO_TYPE.TITYPE_TEXT;
        }
        return this._playDataType.get(index);
    }

    public void addPlayData(String data) {
        this._playData.add(data);
        if (data.indexOf(".wav") > -1 || data.indexOf(".ogg") > -1) {
            this._playDataType.add(eTALK_INFO_TYPE.TITYPE_FILE);
        } else {
            this._playDataType.add(eTALK_INFO_TYPE.TITYPE_TEXT);
        }
    }

    // 再生データの消去
    public void clear() {
        this._playData.clear();
        this._playDataType.clear();
    }

    //コンストラクタ
    public MotionTalkInfo(String id, String motionID, String expression) {
        this._id = id;
        this._motionID = motionID;
        this._expression = expression;
        this._playData = new ArrayList<String>();
        this._playDataType = new ArrayList<eTALK_INFO_TYPE>();
    }
}
