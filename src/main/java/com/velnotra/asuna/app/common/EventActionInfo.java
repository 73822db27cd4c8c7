package com.velnotra.asuna.app.common;

import android.content.ContentValues;

/**
 * モーションテーブル情報. One row of script/MotionTable.json: the motion id that scripts and
 * motion talks name, and the Live2D intro and repeat motions it plays.
 * Keys: "|name|", "|intro|", "|repeat|".
 */
public class EventActionInfo {
    public static final String KEY_NAME = "|name|";
    public static final String KEY_INTRO = "|intro|";
    public static final String KEY_REPEAT = "|repeat|";

    private final String _name;
    private final String _motionIntro;
    private final String _motionRepeat;

    public EventActionInfo(ContentValues cv) {
        this._name = valueOf(cv, KEY_NAME);
        this._motionIntro = valueOf(cv, KEY_INTRO);
        this._motionRepeat = valueOf(cv, KEY_REPEAT);
    }

    public String name() {
        return this._name;
    }

    public String motionIntro() {
        return this._motionIntro;
    }

    public String motionRepeat() {
        return this._motionRepeat;
    }

    private static String valueOf(ContentValues cv, String key) {
        String value = cv.getAsString(key);
        return (value != null) ? value : "";
    }
}
