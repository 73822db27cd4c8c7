package com.velnotra.asuna.app.script;

import java.util.ArrayList;

/**
 * One "#id { ... }" block of a scenario file: its id and its body lines, one token per line.
 * Analyze.createScriptList fills _script after construction.
 */
public class ScriptList {
    private String _id;

    // 本文の行（1行1トークン）
    public ArrayList<String> _script;

    //プロパティ
    public String id() {
        return this._id;
    }

    /**
     * Returns the body line at index; the index must be within getLineMax().
     */
    public String getLine(int index) {
        return this._script.get(index);
    }

    public int getLineMax() {
        return this._script.size();
    }

    //コンストラクタ
    public ScriptList(String id) {
        this._id = id;
        this._script = new ArrayList<String>();
    }
}
