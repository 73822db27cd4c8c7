/*
 * Holds one scenario wait step, a pause in milliseconds fixed at construction and only read
 * afterwards.
 */
package com.velnotra.asuna.app.script;

// シナリオ  ウェイト
public class ScriptItemWait {
    // milliseconds
    private long _waitTime;

    //プロパティ
    public long waitTime() {
        return this._waitTime;
    }

    //コンストラクタ
    public ScriptItemWait(long waitTime) {
        this._waitTime = waitTime;
    }
}
