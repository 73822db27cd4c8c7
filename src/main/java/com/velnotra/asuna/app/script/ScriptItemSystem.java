package com.velnotra.asuna.app.script;

// シナリオ  アプリに対するイベント
public class ScriptItemSystem {
    // "id" or "id,param"; the main view splits it
    private String _system;

    //プロパティ
    public String system() {
        return this._system;
    }

    //コンストラクタ
    public ScriptItemSystem(String system) {
        this._system = system;
    }
}
