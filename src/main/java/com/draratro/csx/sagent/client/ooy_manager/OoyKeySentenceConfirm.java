/*
 * Pairs each yes/no answer constant with its exact spoken sentence, and looks a constant up from
 * recognized text.
 */
package com.draratro.csx.sagent.client.ooy_manager;

/** 発話文字列に対する応答を表す列挙型です */
public enum OoyKeySentenceConfirm implements HasSentence {
    /** 肯定発話 */
    CONFIRM_YES("はい"),
    /** 否定発話 */
    CONFIRM_NO("いいえ");

    private String mSentence;

    private OoyKeySentenceConfirm(final String sentence) {
        mSentence = sentence;
    }

    /**
     * Exact whole-string match in declaration order. Any other text returns null, and a null
     * argument throws NullPointerException.
     */
    public static OoyKeySentenceConfirm getEnum(String sentence) {
        for (OoyKeySentenceConfirm ooySpeechEvent : OoyKeySentenceConfirm.values()) {
            if (sentence.equals(ooySpeechEvent.getSentence())) {
                return ooySpeechEvent;
            }
        }
        return null;
    }

    public String getSentence() {
        return mSentence;
    }
}
