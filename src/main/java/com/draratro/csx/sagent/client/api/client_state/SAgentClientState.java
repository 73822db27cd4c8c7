package com.draratro.csx.sagent.client.api.client_state;

import java.util.EnumSet;

/**
 * The state of the speech agent client, as seen by the application.
 */
public enum SAgentClientState {
    /** Not initialized yet. */
    UNINITIALIZED,
    /** Idle; speech recognition may be started. */
    STOPPED,
    /** Idle; speech recognition is inhibited. */
    STOPPED_RECOGNITION_INHIBITED,
    /** Speaking. */
    SPEAKING,
    /** Speaking; speech recognition is inhibited. */
    SPEAKING_RECOGNITION_INHIBITED,
    /** Processing a request. */
    PROCESSING,
    /** Recognizing the user's speech. */
    RECOGNIZING;

    /**
     * Checks whether this state is one of the given states.
     *
     * @param states the states to check against
     * @return true if this state is in states
     */
    public boolean isOneOf(EnumSet<SAgentClientState> states) {
        return states.contains(this);
    }
}
