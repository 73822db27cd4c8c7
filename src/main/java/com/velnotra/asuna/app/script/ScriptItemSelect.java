package com.velnotra.asuna.app.script;

/**
 * A choice of two or three answers, shown in ScriptDialog. sentence is the OOY request key that
 * lets the user answer by voice ("" for none). A timed select also has an ignore entry, taken when
 * the dialog times out after ignoreTime seconds.
 */
public class ScriptItemSelect {

    /**
     * One answer: the select-message id of its button label and the tag to jump to.
     */
    public static class InfoSelect {
        private String _selectMessage;
        private String _selectID;

        //プロパティ
        public String selectMessage() {
            return this._selectMessage;
        }

        public String selectID() {
            return this._selectID;
        }

        //コンストラクタ
        public InfoSelect(String selectMessage, String selectID) {
            this._selectMessage = selectMessage;
            this._selectID = selectID;
        }
    }

    /**
     * The answers of one select. selectC is null for two answers, ignore is null when there is no
     * time-out.
     */
    public static class SelectSet {
        private InfoSelect _selectA;
        private InfoSelect _selectB;
        private InfoSelect _selectC;
        private InfoSelect _ignore;

        //プロパティ
        public InfoSelect selectA() {
            return this._selectA;
        }

        public InfoSelect selectB() {
            return this._selectB;
        }

        public InfoSelect selectC() {
            return this._selectC;
        }

        public InfoSelect ignore() {
            return this._ignore;
        }

        //コンストラクタ
        public SelectSet(InfoSelect a, InfoSelect b, InfoSelect c, InfoSelect ignore) {
            this._selectA = a;
            this._selectB = b;
            this._selectC = c;
            this._ignore = ignore;
        }
    }

    private String _sentence;
    private SelectSet _select;
    private int _ignoreTime;

    //プロパティ
    public String sentence() {
        return this._sentence;
    }

    public SelectSet select() {
        return this._select;
    }

    public boolean isIgnore() {
        return this._select.ignore() != null;
    }

    public int ignoreTime() {
        return this._ignoreTime;
    }

    //コンストラクタ（2択）
    public ScriptItemSelect(String sentence, InfoSelect a, InfoSelect b, InfoSelect ignore, int time) {
        this(sentence, a, b, null, ignore, time);
    }

    //コンストラクタ（3択）
    public ScriptItemSelect(String sentence, InfoSelect a, InfoSelect b, InfoSelect c, InfoSelect ignore, int time) {
        this._sentence = sentence;
        this._select = new SelectSet(a, b, c, ignore);
        this._ignoreTime = time;
    }
}
