/*
 * Maps the change and OK replies of a reminder to their spoken words and back.
 */
package com.draratro.csx.sagent.client.ooy_manager;

/** 発話文字列に対する応答を表す列挙型です */
public enum OoyKeySentenceReminder implements HasSentence {
    /** 「変更」を表します */
    REMINDER_CHANGE("変更"),
    /** 「オーケー」を表します */
    REMINDER_OK("オーケー");

    private String mSentence;

    private OoyKeySentenceReminder(final String speechSentence) {
        mSentence = speechSentence;
    }

    /**
     * Returns null when the text equals neither word; null input throws NullPointerException.
     */
    public static OoyKeySentenceReminder getEnum(String speechSentence) {
        for (OoyKeySentenceReminder ooySpeechEvent : OoyKeySentenceReminder.values()) {
            if (speechSentence.equals(ooySpeechEvent.getSentence())) {
                return ooySpeechEvent;
            }
        }
        return null;
    }

    public String getSentence() {
        return mSentence;
    }

    /**
     * Printing or concatenating a constant yields its spoken word, so REMINDER_OK prints オーケー
     * instead of the constant name.
     */
    @Override
    public String toString() {
        return mSentence;
    }
}
