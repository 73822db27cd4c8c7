/*
 * Catalogs the free-talk utterances that are recognized, each constant tied to one exact trigger
 * sentence, and turns recognized text back into the matching constant. getEnum does a linear scan
 * over all constants, and getSentence gives the trigger text in the other direction. Some
 * sentences, such as 忘れ物, 占い, ごみ and おはよう, also appear in other key-sentence enums, so the same
 * text resolves to a different constant depending on which enum the caller asks.
 */
package com.draratro.csx.sagent.client.ooy_manager;

/** 発話文字列に対する応答を表す列挙型です */
public enum OoyKeySentenceUtterance implements HasSentence {
    /** 「アスナ」を表します */
    ASUNA("アスナ"),
    /** 「あけましておめでとう」を表します */
    A_HAPPY_NEW_YEAR("あけましておめでとう"),
    /** 「服を買ってあげる」を表します */
    BUY_CLOTHES("服を買ってあげる"),
    /** 「着替えて」を表します */
    CHANGE_CLOTHES("着替えて"),
    /** 「設定変更」を表します */
    CHANGE_SETTING("設定変更"),
    /** 「寒いね」を表します */
    COLD("寒いね"),
    /** 「設定確認」を表します */
    CONFIRM_ALARM("設定確認"),
    /** 「踊って」を表します */
    DANCE("踊って"),
    /** 「忘れ物」を表します */
    FORGET_ANYTHING("忘れ物"),
    /** 「占い」を表します */
    FORTUNE_TELLING("占い"),
    /** 「ごみ」を表します */
    GARBAGE("ごみ"),
    /** 「こんばんは」を表します */
    GOOD_EVENING("こんばんは"),
    /** 「おはよう」を表します */
    GOOD_MORNING("おはよう"),
    /** 「おやすみ」を表します */
    GOOD_NIGHT("おやすみ"),
    /** 「ハロー」を表します */
    HELLO("ハロー"),
    /** 「ヘルプ」を表します */
    HELP("ヘルプ"),
    /** 「暑いね」を表します */
    HOT("暑いね"),
    /** 「何歳」を表します */
    HOW_OLD("何歳"),
    /** 「いってきます」を表します */
    I_AM_GOING("いってきます"),
    /** 「ただいま」を表します */
    I_AM_HOME("ただいま"),
    /** 「こんばんハルカス」を表します */
    KONBAN_HARUKASU("こんばんハルカス"),
    /** 「こんにちは」を表します */
    KONNICHIHA("こんにちは"),
    /** 「こんにちハルカス」を表します */
    KONNICHI_HARUKASU("こんにちハルカス"),
    /** 「結婚しよう」を表します */
    MARRY_ME("結婚しよう"),
    /** 「メリークリスマス」を表します */
    MERRY_CHRISTMAS("メリークリスマス"),
    /** 「明日はいいや」を表します */
    NOT_SET_TOMORROW("明日はいいや"),
    /** 「脱いで」を表します */
    LIGHT_SEXY("脱いで"),
    /** 「名前」を表します */
    SELF_INTRODUCE("名前"),
    /** 「歌って」を表します */
    SING("歌って"),
    /** 「寝てた」を表します */
    SLEEPING("寝てた"),
    /** 「ごめん」を表します */
    SORRY("ごめん"),
    /** 「今夜はいっしょにいたい」を表します */
    STAY_WITH_YOU_TONIGHT("今夜はいっしょにいたい"),
    /** 「お話して」を表します */
    TALK_TO_ME("お話して"),
    /** 「あいづち」を表します */
    AIZUTI("あいづち"),
    /** 「風呂」を表します */
    BATH("風呂"),
    /** 「アスナ誕生日」を表します */
    ASUNA_BIRTHDAY("アスナ誕生日"),
    /** 「バイバイ」を表します */
    BYEBYE("バイバイ"),
    /** 「キャンセル」を表します */
    CANCEL("キャンセル"),
    /** 「慰める」を表します */
    COMFORT("慰める"),
    /** 「わからない」を表します */
    DO_NOT_UNDERSTAND("わからない"),
    /** 「がんばれ」を表します */
    DO_YOUR_BEST("がんばれ"),
    /** 「侮蔑」を表します */
    FOOL_SENTENCE("侮蔑"),
    /** 「よろしく」を表します */
    YOROSHIKU("よろしく"),
    /** 「ポジティブ」を表します */
    POSITIVE_TALK("ポジティブ"),
    /** 「ニュートラル」を表します */
    NEUTRAL_TALK("ニュートラル"),
    /** 「ネガティブ」を表します */
    NEGATIVE_TALK("ネガティブ"),
    /** 「暇」を表します */
    HIMA("暇"),
    /** 「敏感な質問」を表します */
    SENSITIVE_QUESTION("敏感な質問"),
    /** 「元気ですか」を表します */
    HOW_ARE_YOU("元気ですか"),
    /** 「強アダルト」を表します */
    HEAVY_SEXY("強アダルト"),
    /** 「おなかすいた」を表します */
    HUNGRY("おなかすいた"),
    /** 「好き」を表します */
    LIKE("好き"),
    /** 「今いる場所」を表します */
    LOCATION("今いる場所"),
    /** 「愛してる」を表します */
    LOVE("愛してる"),
    /** 「メタ」を表します */
    META("メタ"),
    /** 「機能なし」を表します */
    NO_FUNCTION("機能なし"),
    /** 「遊ぼう」を表します */
    PLAY("遊ぼう"),
    /** 「アスナほめる」を表します */
    PRAISE_ASUNA("アスナほめる"),
    /** 「ソードアートオンライン」を表します */
    SAO("ソードアートオンライン"),
    /** 「もう一回」を表します */
    SAY_AGAIN("もう一回"),
    /** 「気分が悪い」を表します */
    I_AM_SICK("気分が悪い"),
    /** 「笑って」を表します */
    SMILE("笑って"),
    /** 「気をつけて」を表します */
    TAKE_CARE("気をつけて"),
    /** 「ありがとう」を表します */
    THANK_YOU("ありがとう"),
    /** 「疲れた」を表します */
    I_AM_TIRED("疲れた"),
    /** 「今日は何の日」を表します */
    TODAYS_EVENT("今日は何の日"),
    /** 「私の誕生日」を表します */
    USER_BIRTHDAY("私の誕生日"),
    /** 「了解」を表します */
    UNDERSTAND("了解"),
    /** 「名前を呼んで」を表します */
    CALL_USER_NAME("名前を呼んで"),
    /** 「アンインストール」を表します */
    UNINSTALL("アンインストール"),
    /** 「ちょっと待って」を表します */
    WAIT("ちょっと待って"),
    /** 「何してるの」を表します */
    WHAT_ARE_YOU_DOING("何してるの"),
    /** 「今日の天気」を表します */
    WEATHER_TODAY("今日の天気"),
    /** 「明日の天気」を表します */
    WEATHER_TOMORROW("明日の天気"),
    /** 「眠れない」を表します */
    SLEEPLESS("眠れない");

    /**
     * Trigger text compared with equals, so a constant matches only when the recognized text is
     * identical character for character.
     */
    private String mSentence;

    /**
     * Each constant sets its sentence once here, and no other code shown writes the field.
     */
    private OoyKeySentenceUtterance(final String sentence) {
        mSentence = sentence;
    }

    /**
     * Walks the constants in declaration order on each call and returns the first whose sentence
     * equals the input. 名前を呼んで gives CALL_USER_NAME, not SELF_INTRODUCE, because the comparison is
     * whole-string rather than by prefix. Unknown text returns null, which callers must check, and
     * null input throws NullPointerException.
     */
    public static OoyKeySentenceUtterance getEnum(String sentence) {
        for (OoyKeySentenceUtterance ooySpeechEvent : OoyKeySentenceUtterance.values()) {
            if (sentence.equals(ooySpeechEvent.getSentence())) {
                return ooySpeechEvent;
            }
        }
        return null;
    }

    /**
     * Exact trigger text, the inverse of getEnum: getEnum(X.getSentence()) returns X unless an
     * earlier constant has the same sentence.
     */
    public String getSentence() {
        return mSentence;
    }
}
