package com.velnotra.asuna.app.script;

/**
 * A sentence sent to OOY (JP or EN text by the OOY locale setting), with the motion played while
 * it is spoken and an optional expression.
 */
public class ScriptItemSentence {
    private String _motionID;
    private String _sentenceJp;
    private String _sentenceEn;
    private String _expression;

    //プロパティ
    public String motionID() {
        return this._motionID;
    }

    public String sentence_jp() {
        return this._sentenceJp;
    }

    public String sentence_en() {
        return this._sentenceEn;
    }

    public String expression() {
        return this._expression;
    }

    /**
     * True when an expression was given, i.e. a non-empty fourth field.
     */
    public boolean isExpression() {
        return this._expression != null && this._expression.length() > 0;
    }

    //コンストラクタ
    public ScriptItemSentence(String motionID, String sentenceJp, String sentenceEn) {
        this(motionID, sentenceJp, sentenceEn, "");
    }

    public ScriptItemSentence(String motionID, String sentenceJp, String sentenceEn, String expression) {
        this._motionID = motionID;
        this._sentenceJp = sentenceJp;
        this._sentenceEn = sentenceEn;
        this._expression = expression;
    }
}
