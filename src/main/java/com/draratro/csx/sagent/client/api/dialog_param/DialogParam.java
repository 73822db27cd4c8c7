package com.draratro.csx.sagent.client.api.dialog_param;

/**
 * Options of one dialog turn (start, putSentence, putEvent).
 */
public class DialogParam {

    /** Whether answers are spoken; true by default. */
    private boolean mTextToSpeechEnabled = true;

    /** Whether sound effects are played; true by default. */
    private boolean mSoundEffectEnabled = true;

    /** Whether the dialog stops instead of waiting for the user's answer; false by default. */
    private boolean mStopOnWaitForUser = false;

    public boolean isTextToSpeechEnabled() {
        return mTextToSpeechEnabled;
    }

    public void setTextToSpeechEnabled(boolean textToSpeechEnabled) {
        mTextToSpeechEnabled = textToSpeechEnabled;
    }

    public boolean isSoundEffectEnabled() {
        return mSoundEffectEnabled;
    }

    public void setSoundEffectEnabled(boolean soundEffectEnabled) {
        mSoundEffectEnabled = soundEffectEnabled;
    }

    public boolean isStopOnWaitForUser() {
        return mStopOnWaitForUser;
    }

    public void setStopOnWaitForUser(boolean stopOnWaitForUser) {
        mStopOnWaitForUser = stopOnWaitForUser;
    }
}
