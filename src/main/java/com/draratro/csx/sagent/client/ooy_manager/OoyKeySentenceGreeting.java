/*
 * Maps each fixed key sentence to an enum constant. getEnum scans values() in declaration order
 * and returns the constant whose sentence exactly equals the input, or null when none matches.
 */
package com.draratro.csx.sagent.client.ooy_manager;

/**
 * KeySentenceの種類
 */
public enum OoyKeySentenceGreeting implements HasSentence {

  A_HAPPY_NEW_YEAR("あけましておめでとう"),
  HOW_OLD("何歳"),
  I_AM_GOING("いってきます"),
  I_AM_HOME("ただいま"),
  MARRY_ME("結婚しよう"),
  MERRY_CHRISTMAS("メリークリスマス"),
  SING("歌って"),
  SLEEPING("寝てた"),
  STAY_WITH_YOU_TONIGHT("今夜はいっしょにいたい"),
  YOUR_NAME("名前"),
  GOOD_MORNING("おはよう"),
  KONNICHIHA("こんにちは"),
  GOOD_EVENING("こんばんは"),
  GOOD_NIGHT("おやすみ"),
  HELLO("ハロー"),
  KONNICHI_HARUKASU("こんにちハルカス"),
  KONBAN_HARUKASU("こんばんハルカス"),
  ASUNA("アスナ"),
  PUT_OFF("脱いで"),
  DANCE("踊って"),
  COLD("寒いね"),
  HOT("暑いね"),
  SORRY("ごめん"),
  ;

  String mSentence;

  OoyKeySentenceGreeting(String aSentence) {
    mSentence = aSentence;
  }

  public String getSentence() {
    return mSentence;
  }

  public static OoyKeySentenceGreeting getEnum(String aSentence) {
    for(OoyKeySentenceGreeting event : OoyKeySentenceGreeting.values()) {
      // The input must be non-null, since equals is called on it. A null argument throws
      // NullPointerException rather than returning null.
      if(aSentence.equals(event.getSentence())) {
        return event;
      }
    }
    return null;
  }
}
