/*
 * Adapts the client manager's listener callbacks to ViewDriver calls for the main screen, and
 * registers itself as that listener on construction. Forwarding callbacks do nothing without a
 * view, but the state, the initialization flag and the speaking session id are still recorded.
 * State changes become speech, recognition and processing edges. Events map their sentence to the
 * key enum of their event type. Errors are split into not-understood, NG word and all other codes.
 */
package com.velnotra.asuna.app.ui.viewmodel;

import com.draratro.csx.ooy_service_lib.ooy_user.model.UserDto;
import com.draratro.csx.sagent.client.aidl.SAgentErrorCodeParcelable;
import com.draratro.csx.sagent.client.api.client_state.SAgentClientState;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManager;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManagerListener;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceConfirm;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceDailyAlarm;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceMorningInfo;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceReminder;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceUtterance;
import com.draratro.csx.sagent.recipe.ooyevent.presentation.p1.OoyEventPresentation;
import com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo;
import com.draratro.csx.sagent.util.common.ServiceNoticeItem;

import java.util.List;

/**
 * Turns the client manager's callbacks into the calls of the main screen ({@link ViewDriver}), and
 * keeps the client state and the audio session of the current speech.
 */
public class OoyViewModel implements OoyClientManagerListener {

    /** The main screen's side. */
    public interface ViewDriver {
        void onResultReminder(OoyKeySentenceReminder keyReminder);
        void onResultConfirmToUser(OoyKeySentenceConfirm keyConfirm);
        void onResultDailyAlarm(OoyKeySentenceDailyAlarm keyDailyAlarm);
        void onResultMorningInfo(OoyKeySentenceMorningInfo keyMorningInfo);
        void onResultRecognizerOoy(OoyKeySentenceUtterance keyUtterance);
        void onResultErrorPresentation();
        void onResultNGWordPresentation();
        void onResultServiceNotice(List<ServiceNoticeItem> items);
        void onSpotServerError();
        void onRequestApplicationUpdate(SAgentClientUpdateInfo.ClientCompatibility compatibility);
        void onApplicationStarted();
        void onStateChanged();
        void onStartProcessing();
        void onFinishProcessing();
        void onRecognizerPreRecognition();
        void onRecognizerReadyForSpeech();
        void onTtsUtteranceCompleted();
        void onRecognizerEndOfSpeech();
        void onRecognizerError(String key);
        void onRecognizerResult(String key, String value);
        void setUserDto(UserDto userDto);
        void setSpotSubtitleText(String str);
    }

    private final OoyClientManager mClientManager;
    private ViewDriver mView;
    private SAgentClientState mState = SAgentClientState.UNINITIALIZED;
    /**
     * -1 means no session recorded; set on each SPEAKING state, kept through later states, cleared
     * only by resetVoiceSessionID.
     */
    private int mVoiceSessionID = -1;
    /**
     * Set by onInitialized and never cleared, so setView can replay onApplicationStarted to a view
     * attached after initialization.
     */
    private boolean mInitialize = false;

    /**
     * Callbacks can arrive before setView; until a view is set they reach no screen, though state
     * and flags are kept.
     */
    public OoyViewModel(OoyClientManager clientManager) {
        mClientManager = clientManager;
        mClientManager.setListener(this);
    }

    /**
     * Whichever comes first, view or initialization, the view gets onApplicationStarted; setting a
     * view again after initialization delivers it again.
     */
    public void setView(ViewDriver view) {
        mView = view;
        if (mInitialize) {
            mView.onApplicationStarted();
        }
    }

    public SAgentClientState getClientManagerState() {
        return mState;
    }

    public boolean isInitialize() {
        return mInitialize;
    }

    public int getVoiceSessionID() {
        return mVoiceSessionID;
    }

    public void resetVoiceSessionID() {
        mVoiceSessionID = -1;
    }

    /** Starts listening. */
    public void start() {
        mClientManager.start();
    }

    /** Stops listening and speaking. */
    public void stop() {
        mClientManager.stop();
    }

    public void stopRecording() {
        mClientManager.cancel(false);
    }

    /**
     * Derives view events from the edge between the previous and new state. mState is updated
     * before the null-view check so it stays current with no view. Example: RECOGNIZING to
     * PROCESSING calls onRecognizerEndOfSpeech then onStartProcessing, but not onStateChanged on
     * the view.
     */
    public void onStateChanged(SAgentClientState state) {
        SAgentClientState old = mState;
        mState = state;
        if (mView == null) {
            return;
        }
        // Checked first, so SPEAKING to RECOGNIZING reports only onTtsUtteranceCompleted, not
        // onRecognizerReadyForSpeech or onStateChanged.
        if (old == SAgentClientState.SPEAKING && state != SAgentClientState.SPEAKING) {
            mView.onTtsUtteranceCompleted();
        } else if (old == SAgentClientState.RECOGNIZING && state != SAgentClientState.RECOGNIZING) {
            mView.onRecognizerEndOfSpeech();
            if (state == SAgentClientState.PROCESSING) {
                mView.onStartProcessing();
            }
        } else {
            // Reached when the old state is neither SPEAKING nor RECOGNIZING, or it is unchanged;
            // RECOGNIZING to RECOGNIZING calls onRecognizerReadyForSpeech again, while SPEAKING to
            // SPEAKING gives only onStateChanged.
            if (state == SAgentClientState.RECOGNIZING) {
                mView.onRecognizerReadyForSpeech();
            } else if (state == SAgentClientState.PROCESSING) {
                mView.onStartProcessing();
            } else if (old == SAgentClientState.PROCESSING) {
                mView.onFinishProcessing();
            }
            mView.onStateChanged();
        }
    }

    @Override
    public void onInitialized() {
        // Set even with no view attached, so a later setView still delivers onApplicationStarted.
        mInitialize = true;
        // The version check gates the main screen's start.
        mClientManager.getClientUpdateInfo();
        if (mView != null) {
            mView.onApplicationStarted();
        }
    }

    @Override
    public void onStateChanged(SAgentClientState state, int audioSessionId) {
        // Other states leave the last session id in place.
        if (state == SAgentClientState.SPEAKING) {
            mVoiceSessionID = audioSessionId;
        }
        // The id is stored before the transition logic runs, so a view reading getVoiceSessionID
        // during the SPEAKING edge already sees the new session.
        onStateChanged(state);
    }

    @Override
    public void onRecognizerResult(String key, String text) {
        if (mView != null) {
            mView.onRecognizerResult(key, text);
        }
    }

    @Override
    public void onEventPresentation(OoyEventPresentation presentation) {
        if (mView == null) {
            return;
        }
        // Each key enum's getEnum maps the sentence text; any event type not listed falls through
        // to the utterance mapping.
        String sentence = presentation.getSentence();
        switch (presentation.getEventType()) {
            case OOY_EVENT_REMINDER:
                mView.onResultReminder(OoyKeySentenceReminder.getEnum(sentence));
                break;
            case OOY_EVENT_USER_CONFIRM:
                mView.onResultConfirmToUser(OoyKeySentenceConfirm.getEnum(sentence));
                break;
            case OOY_EVENT_DAILY_ALARM:
                mView.onResultDailyAlarm(OoyKeySentenceDailyAlarm.getEnum(sentence));
                break;
            case OOY_EVENT_MORNING_INFO:
                mView.onResultMorningInfo(OoyKeySentenceMorningInfo.getEnum(sentence));
                break;
            case OOY_EVENT_UTTERANCE:
            default:
                mView.onResultRecognizerOoy(OoyKeySentenceUtterance.getEnum(sentence));
                break;
        }
    }

    @Override
    public void onSpeechText(String text) {
        if (mView != null) {
            mView.setSpotSubtitleText(text);
        }
    }

    @Override
    public void onServiceNotice(List<ServiceNoticeItem> items) {
        if (mView != null) {
            mView.onResultServiceNotice(items);
        }
    }

    @Override
    public void onClientUpdateInfo(SAgentClientUpdateInfo.ClientCompatibility compatibility) {
        if (mView != null) {
            mView.onRequestApplicationUpdate(compatibility);
        }
    }

    @Override
    public void onError(int errorCode) {
        if (mView == null) {
            return;
        }
        // NOT_UNDERSTOOD and NG_WORD each get their own presentation; any other code is reported
        // as a recognizer error keyed by its decimal text, then as a server error, e.g. code 7
        // gives onRecognizerError("7") followed by onSpotServerError.
        if (errorCode == SAgentErrorCodeParcelable.NOT_UNDERSTOOD) {
            mView.onResultErrorPresentation();
        } else if (errorCode == SAgentErrorCodeParcelable.NG_WORD) {
            mView.onResultNGWordPresentation();
        } else {
            mView.onRecognizerError(String.valueOf(errorCode));
            mView.onSpotServerError();
        }
    }
}
