/*
 * Holds the target scenario ID of a scenario-jump item, set at construction.
 */
package com.velnotra.asuna.app.script;

// シナリオ  シナリオジャンプ
public class ScriptItemJamp {
    private String _scenarioID;

    //プロパティ
    public String scenarioID() {
        return this._scenarioID;
    }

    //コンストラクタ
    public ScriptItemJamp(String id) {
        this._scenarioID = id;
    }
}
