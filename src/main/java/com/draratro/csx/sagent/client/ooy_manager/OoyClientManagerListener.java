/*
 * Callbacks through which the client manager's owner hears of setup, state changes, recognition,
 * presentations, speech, notices, update info and errors, with one method for each kind of event.
 */
package com.draratro.csx.sagent.client.ooy_manager;

import com.draratro.csx.sagent.client.api.client_state.SAgentClientState;
import com.draratro.csx.sagent.recipe.ooyevent.presentation.p1.OoyEventPresentation;
import com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo;
import com.draratro.csx.sagent.util.common.ServiceNoticeItem;

import java.util.List;

/**
 * What the client manager passes on from the speech-agent service, on the main thread.
 */
public interface OoyClientManagerListener {
    void onInitialized();
    /**
     * The new state and the audio session id arrive together in one call.
     */
    void onStateChanged(SAgentClientState state, int audioSessionId);
    void onRecognizerResult(String key, String text);
    void onEventPresentation(OoyEventPresentation presentation);
    void onSpeechText(String text);
    void onServiceNotice(List<ServiceNoticeItem> items);
    void onClientUpdateInfo(SAgentClientUpdateInfo.ClientCompatibility compatibility);
    /**
     * An error reaches the listener only as an int code, not as an exception.
     */
    void onError(int errorCode);
}
