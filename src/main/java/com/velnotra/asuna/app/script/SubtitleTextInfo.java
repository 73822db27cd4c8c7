/*
 * Holds one subtitle pair for a motion talk, with no setters; SubtitleTextList builds these from
 * CSV rows and returns them by id.
 */
package com.velnotra.asuna.app.script;

/**
 * The Japanese and English subtitle of one motion talk.
 */
public class SubtitleTextInfo {
    /**
     * SubtitleTextList matches this with equals, so a lookup id must match exactly, case included.
     */
    private String _id;
    private String _subtitleJp;
    private String _subtitleEn;

    //プロパティ
    public String id() {
        return this._id;
    }

    public String subtitleJp() {
        return this._subtitleJp;
    }

    public String subtitleEn() {
        return this._subtitleEn;
    }

    //コンストラクタ
    public SubtitleTextInfo(String id, String subtitleJp, String subtitleEn) {
        this._id = id;
        this._subtitleJp = subtitleJp;
        this._subtitleEn = subtitleEn;
    }
}
