/*
 * Holds the same two reminder replies and words as OoyKeySentenceReminder as a separate enum type,
 * with lookup from recognized text.
 */
package com.draratro.csx.sagent.client.ooy_manager;

/** 発話文字列に対する応答を表す列挙型です */
public enum OoylikoKeySentenceReminder implements HasSentence {
    /** 「変更」を表します */
    REMINDER_CHANGE("変更"),
    /** 「オーケー」を表します */
    REMINDER_OK("オーケー");

    private String mSentence;

    private OoylikoKeySentenceReminder(final String speechSentence) {
        mSentence = speechSentence;
    }

    /**
     * Exact-match lookup that returns null for any other text. Unlike OoyKeySentenceReminder,
     * toString is not overridden, so printing a constant gives its name, such as REMINDER_OK.
     */
    public static OoylikoKeySentenceReminder getEnum(String speechSentence) {
        for (final OoylikoKeySentenceReminder ooySpeechEvent : OoylikoKeySentenceReminder.values()) {
            if (speechSentence.equals(ooySpeechEvent.getSentence())) {
                return ooySpeechEvent;
            }
        }
        return null;
    }

    public String getSentence() {
        return mSentence;
    }

}
