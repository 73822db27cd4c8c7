package com.draratro.csx.sagent.client.service.lib.client_state;

/**
 * A change of one of the flags that {@link SAgentClientStateManager} derives the client state from.
 */
public enum SAgentClientStateUpdate {
    /** The client is no longer initialized. */
    INITIALIZE_UNDONE,
    /** The client has been initialized. */
    INITIALIZE_DONE,
    /** Speech recognition is inhibited. */
    RECOGNIZE_INHIBITED,
    /** Speech recognition has stopped. */
    RECOGNIZE_STOPPED,
    /** Speech recognition is running. */
    RECOGNIZE_RUNNING,
    /** Speaking has stopped. */
    SPEAK_STOPPED,
    /** Speaking is running. */
    SPEAK_RUNNING,
    /** Processing has stopped. */
    PROCESS_STOPPED,
    /** Processing is running. */
    PROCESS_RUNNING
}
