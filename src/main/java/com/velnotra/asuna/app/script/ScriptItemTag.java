package com.velnotra.asuna.app.script;

// シナリオ  タグ
public class ScriptItemTag {
    // The raw token, colon included, e.g. "loop:".
    private String _tag;

    //プロパティ
    public String tag() {
        return this._tag;
    }

    //コンストラクタ
    public ScriptItemTag(String tag) {
        this._tag = tag;
    }
}
