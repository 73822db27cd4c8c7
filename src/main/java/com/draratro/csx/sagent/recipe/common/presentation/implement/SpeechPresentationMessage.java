package com.draratro.csx.sagent.recipe.common.presentation.implement;

/**
 * One message of a presentation: the text to speak and the text to display.
 */
public final class SpeechPresentationMessage {

    /** The text to speak. */
    private String mTalkText;

    /** The silence after the message, in milliseconds. */
    private Long mSilenceMillis;

    /** Whether the dialog waits for the user's answer after the message. */
    private Boolean mWaitForUser;

    /** The reading of the talk text for speech synthesis, or null to read the talk text. */
    private String mTalkYomi;

    /** The text to display, or null to display nothing. */
    private String mDispText;

    /** The reading (ruby) of the display text, or null for none. */
    private String mDispRuby;

    /**
     * Constructor.
     *
     * @param talkText the text to speak
     * @param silenceMillis the silence after the message, in milliseconds
     * @param waitForUser whether the dialog waits for the user's answer after the message
     * @param talkYomi the reading of the talk text for speech synthesis, or null to read the talk text
     */
    public SpeechPresentationMessage(String talkText, Long silenceMillis, Boolean waitForUser, String talkYomi) {
        mTalkText = talkText;
        mSilenceMillis = silenceMillis;
        mWaitForUser = waitForUser;
        mTalkYomi = talkYomi;
    }

    /**
     * Sets the text to display.
     *
     * @param dispText the text to display
     * @param dispRuby the reading (ruby) of the display text, or null for none
     */
    public void setDispText(String dispText, String dispRuby) {
        mDispText = dispText;
        mDispRuby = dispRuby;
    }

    public String getTalkText() {
        return mTalkText;
    }

    public Long getSilenceMillis() {
        return mSilenceMillis;
    }

    public Boolean getWaitForUser() {
        return mWaitForUser;
    }

    public String getTalkYomi() {
        return mTalkYomi;
    }

    public String getDispText() {
        return mDispText;
    }

    public String getDispRuby() {
        return mDispRuby;
    }
}
