package com.velnotra.asuna.app.script;

// シナリオ  タグジャンプ
public class ScriptItemTagJamp {
    // A tag name without the colon; "a,b,c" for the random form.
    private String _tagID;

    //プロパティ
    public String tagID() {
        return this._tagID;
    }

    //コンストラクタ
    public ScriptItemTagJamp(String tagID) {
        this._tagID = tagID;
    }
}
