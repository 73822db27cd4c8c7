/*
 * Lists five morning information topics, each tied to the word that selects it, and resolves
 * recognized text to a topic.
 */
package com.draratro.csx.sagent.client.ooy_manager;

/** 発話文字列に対する応答を表す列挙型です */
public enum OoyKeySentenceMorningInfo implements HasSentence {
    /** 「天気」を表します */
    WEATHER("天気"),
    /** 「スケジュール」を表します */
    SCHEDULE("スケジュール"),
    /** 「ごみ」を表します */
    GARBAGE("ごみ"),
    /** 「占い」を表します */
    FORTUNE_TELLING("占い"),
    /** 「忘れ物」を表します */
    FORGET_ANYTHING("忘れ物");

    private String mSentence;

    private OoyKeySentenceMorningInfo(final String speechSentence) {
        mSentence = speechSentence;
    }

    /**
     * Looks for a sentence equal to the whole input, so a longer phrase that merely contains 天気
     * returns null. Null input throws NullPointerException.
     */
    public static OoyKeySentenceMorningInfo getEnum(String speechSentence) {
        for (OoyKeySentenceMorningInfo ooySpeechEvent : OoyKeySentenceMorningInfo.values()) {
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
