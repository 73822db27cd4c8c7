/*
 * Holds the single morning greeting sentence and maps recognized text back to its constant.
 */
package com.draratro.csx.sagent.client.ooy_manager;

/** 発話文字列に対する応答を表す列挙型です */
public enum OoyKeySentenceDailyAlarm implements HasSentence {
    /** 「おはよう」を表します */
    GOOD_MORNING("おはよう");

    private String mSentence;

    private OoyKeySentenceDailyAlarm(final String speechSentence) {
        mSentence = speechSentence;
    }

    /**
     * Only the exact string おはよう matches. Any other text returns null, and null input throws
     * NullPointerException.
     */
    public static OoyKeySentenceDailyAlarm getEnum(String speechSentence) {
        for (OoyKeySentenceDailyAlarm ooySpeechEvent : OoyKeySentenceDailyAlarm.values()) {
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
