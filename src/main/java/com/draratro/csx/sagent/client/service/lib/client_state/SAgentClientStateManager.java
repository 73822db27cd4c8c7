/*
 * Tracks four conditions of the agent client, whether it is initialized, a three-way recognition
 * state, whether it is speaking and whether it is dispatching, and turns them into one
 * SAgentClientState by table lookup. updateState applies a set of change flags to those fields,
 * looks up the new state, logs the transition at debug level and calls the listener if the state
 * changed. The constructor starts from uninitialized, recognition stopped, not speaking and not
 * dispatching, then applies its own set of changes. Some combinations have no state in the table
 * and yield null.
 */
package com.draratro.csx.sagent.client.service.lib.client_state;

import com.draratro.csx.sagent.client.api.client_state.SAgentClientState;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** エージェントの状態を管理するクラスです */
public class SAgentClientStateManager {
    /**
     * Indexed as [initialized][recognition mValue][speaking][dispatching], each boolean giving 0
     * or 1. Example: initialized, recognition RUNNING, not speaking, not dispatching reads
     * [1][2][0][0], RECOGNIZING. Uninitialized cells give UNINITIALIZED, except running
     * recognition with speaking or dispatching, which is null in both halves; once initialized,
     * dispatching gives PROCESSING unless recognition is running.
     */
    private static final SAgentClientState[][][][] CLIENT_MANAGER_STATE_TABLE = {
            { // INITIALIZED = false
                    { // RECOGNIZE_STATE_INHIBITED
                            { // IS_SPEAKING = false
                                    SAgentClientState.UNINITIALIZED, // IS_DISPATCHING = false
                                    SAgentClientState.UNINITIALIZED // IS_DISPATCHING = true
                            },
                            { // IS_SPEAKING = true
                                    SAgentClientState.UNINITIALIZED, // IS_DISPATCHING = false
                                    SAgentClientState.UNINITIALIZED // IS_DISPATCHING = true
                            }
                    },
                    { // RECOGNIZE_STATE_STOPPED
                            { // IS_SPEAKING = false
                                    SAgentClientState.UNINITIALIZED, // IS_DISPATCHING = false
                                    SAgentClientState.UNINITIALIZED // IS_DISPATCHING = true
                            },
                            { // IS_SPEAKING = true
                                    SAgentClientState.UNINITIALIZED, // IS_DISPATCHING = false
                                    SAgentClientState.UNINITIALIZED // IS_DISPATCHING = true
                            }
                    },
                    { // RECOGNIZE_STATE_RUNNING
                            { // IS_SPEAKING = false
                                    SAgentClientState.UNINITIALIZED, // IS_DISPATCHING = false
                                    null // IS_DISPATCHING = true
                            },
                            { // IS_SPEAKING = true
                                    null, // IS_DISPATCHING = false
                                    null // IS_DISPATCHING = true
                            }
                    }
            },
            { // INITIALIZED = true
                    { // RECOGNIZE_STATE_INHIBITED
                            { // IS_SPEAKING = false
                                    SAgentClientState.STOPPED_RECOGNITION_INHIBITED, // IS_DISPATCHING = false
                                    SAgentClientState.PROCESSING // IS_DISPATCHING = true
                            },
                            { // IS_SPEAKING = true
                                    SAgentClientState.SPEAKING_RECOGNITION_INHIBITED, // IS_DISPATCHING = false
                                    SAgentClientState.PROCESSING // IS_DISPATCHING = true
                            }
                    },
                    { // RECOGNIZE_STATE_STOPPED
                            { // IS_SPEAKING = false
                                    SAgentClientState.STOPPED, // IS_DISPATCHING = false
                                    SAgentClientState.PROCESSING // IS_DISPATCHING = true
                            },
                            { // IS_SPEAKING = true
                                    SAgentClientState.SPEAKING, // IS_DISPATCHING = false
                                    SAgentClientState.PROCESSING // IS_DISPATCHING = true
                            }
                    },
                    { // RECOGNIZE_STATE_RUNNING
                            { // IS_SPEAKING = false
                                    SAgentClientState.RECOGNIZING, // IS_DISPATCHING = false
                                    null // IS_DISPATCHING = true
                            },
                            { // IS_SPEAKING = true
                                    null, // IS_DISPATCHING = false
                                    null // IS_DISPATCHING = true
                            }
                    }
            }
    };

    private static final Logger LOGGER = LoggerFactory
            .getLogger(SAgentClientStateManager.class.getSimpleName());

    private boolean mIsInitialized;

    /**
     * mValue is the second table index, so the three values must stay 0, 1 and 2 in the table's
     * block order INHIBITED, STOPPED, RUNNING.
     */
    private enum RecognitionState {

        INHIBITED(0),
        STOPPED(1),
        RUNNING(2);

        private final int mValue;

        private RecognitionState(int value) {
            mValue = value;
        }
    }

    private boolean mIsSpeaking;

    private boolean mIsDispatching;

    private RecognitionState mRecognitionState;

    /**
     * Null until the first lookup, and null again whenever the flags land on a null cell; getState
     * returns it as is.
     */
    private SAgentClientState mStateCache;

    /**
     * Null means no notification; it is set only through setOnStateChangedLisnter, so it is always
     * null while the constructor runs.
     */
    private OnStateChangedLisnter mListener;

    /** 状態がかわった際に呼び出されるリスナです */
    public interface OnStateChangedLisnter {
        /** 状態の変化を通知します 
         * @param newState 遷移後の状態*/
        void onStateChanged(SAgentClientState newState);
    }

    /** コンストラクタ　*/
    public SAgentClientStateManager(final EnumSet<SAgentClientStateUpdate> changes) {
        mIsInitialized = false;
        mIsSpeaking = false;
        mIsDispatching = false;
        mRecognitionState = RecognitionState.STOPPED;
        // The listener is still null here, so the initial state is computed and logged but never
        // reported. With an empty set the lookup is [0][1][0][0], UNINITIALIZED, logged as a
        // transition from INVALID.
        updateState(changes);
    }

    /**
     * 現在の状態を取得します
     * @return 現在の状態
     */
    public SAgentClientState getState() {
        return mStateCache;
    }

    /**
     * 状態の変化を受け取るリスナを設定します
     * @param listener 状態変化のリスナ, nullを設定した場合は通知しない
     */
    public void setOnStateChangedLisnter(final OnStateChangedLisnter listener) {
        mListener = listener;
    }

    /**
     * Joins the names of the flags present with '|', in the fixed order of the checks below,
     * adding a separator only when text already precedes it. Example: INITIALIZE_DONE and
     * SPEAK_RUNNING give "INITIALIZE_DONE|SPEAK_RUNNING"; an empty set gives an empty string. A
     * null state is printed as INVALID.
     */
    private static void logOut(final SAgentClientState before, final SAgentClientState after,
            final EnumSet<SAgentClientStateUpdate> changes) {
        final StringBuilder updateStateLog = new StringBuilder();
        if (changes.contains(SAgentClientStateUpdate.INITIALIZE_UNDONE)) {
            updateStateLog.append(SAgentClientStateUpdate.INITIALIZE_UNDONE.toString());
        }
        if (changes.contains(SAgentClientStateUpdate.INITIALIZE_DONE)) {
            if (updateStateLog.length() > 0) {
                updateStateLog.append('|');
            }
            updateStateLog.append(SAgentClientStateUpdate.INITIALIZE_DONE.toString());
        }
        if (changes.contains(SAgentClientStateUpdate.RECOGNIZE_INHIBITED)) {
            if (updateStateLog.length() > 0) {
                updateStateLog.append('|');
            }
            updateStateLog.append(SAgentClientStateUpdate.RECOGNIZE_INHIBITED.toString());
        }
        if (changes.contains(SAgentClientStateUpdate.RECOGNIZE_STOPPED)) {
            if (updateStateLog.length() > 0) {
                updateStateLog.append('|');
            }
            updateStateLog.append(SAgentClientStateUpdate.RECOGNIZE_STOPPED.toString());
        }
        if (changes.contains(SAgentClientStateUpdate.RECOGNIZE_RUNNING)) {
            if (updateStateLog.length() > 0) {
                updateStateLog.append('|');
            }
            updateStateLog.append(SAgentClientStateUpdate.RECOGNIZE_RUNNING.toString());
        }
        if (changes.contains(SAgentClientStateUpdate.SPEAK_STOPPED)) {
            if (updateStateLog.length() > 0) {
                updateStateLog.append('|');
            }
            updateStateLog.append(SAgentClientStateUpdate.SPEAK_STOPPED.toString());
        }
        if (changes.contains(SAgentClientStateUpdate.SPEAK_RUNNING)) {
            if (updateStateLog.length() > 0) {
                updateStateLog.append('|');
            }
            updateStateLog.append(SAgentClientStateUpdate.SPEAK_RUNNING.toString());
        }
        if (changes.contains(SAgentClientStateUpdate.PROCESS_STOPPED)) {
            if (updateStateLog.length() > 0) {
                updateStateLog.append('|');
            }
            updateStateLog.append(SAgentClientStateUpdate.PROCESS_STOPPED.toString());
        }
        if (changes.contains(SAgentClientStateUpdate.PROCESS_RUNNING)) {
            if (updateStateLog.length() > 0) {
                updateStateLog.append('|');
            }
            updateStateLog.append(SAgentClientStateUpdate.PROCESS_RUNNING.toString());
        }

        // With before STOPPED, after RECOGNIZING and only RECOGNIZE_RUNNING set, the message reads
        // ステート遷移:STOPPED → RECOGNIZING updateState(RECOGNIZE_RUNNING).
        final StringBuilder message = new StringBuilder().append("ステート遷移:")
                .append(before == null ? "INVALID" : before.toString()).append(" → ")
                .append(after == null ? "INVALID" : after.toString()).append(" updateState(")
                .append(updateStateLog).append(')');

        LOGGER.debug(message.toString());
    }

    /**
     * エージェントの状態を更新します
     * @param changes 更新する状態のセット
     */
    public void updateState(final EnumSet<SAgentClientStateUpdate> changes) {
        // Flags absent from the set leave their field unchanged. When both flags of a pair are
        // present, the later check wins: INITIALIZE_DONE over INITIALIZE_UNDONE, RUNNING over
        // STOPPED over INHIBITED, SPEAK_RUNNING and PROCESS_RUNNING over their STOPPED flags. A
        // null set throws NullPointerException here.
        if (changes.contains(SAgentClientStateUpdate.INITIALIZE_UNDONE)) {
            mIsInitialized = false;
        }
        if (changes.contains(SAgentClientStateUpdate.INITIALIZE_DONE)) {
            mIsInitialized = true;
        }
        if (changes.contains(SAgentClientStateUpdate.RECOGNIZE_INHIBITED)) {
            mRecognitionState = RecognitionState.INHIBITED;
        }
        if (changes.contains(SAgentClientStateUpdate.RECOGNIZE_STOPPED)) {
            mRecognitionState = RecognitionState.STOPPED;
        }
        if (changes.contains(SAgentClientStateUpdate.RECOGNIZE_RUNNING)) {
            mRecognitionState = RecognitionState.RUNNING;
        }
        if (changes.contains(SAgentClientStateUpdate.SPEAK_STOPPED)) {
            mIsSpeaking = false;
        }
        if (changes.contains(SAgentClientStateUpdate.SPEAK_RUNNING)) {
            mIsSpeaking = true;
        }
        if (changes.contains(SAgentClientStateUpdate.PROCESS_STOPPED)) {
            mIsDispatching = false;
        }
        if (changes.contains(SAgentClientStateUpdate.PROCESS_RUNNING)) {
            mIsDispatching = true;
        }

        // Kept both to log the before state and to decide below whether to notify.
        final SAgentClientState oldState = mStateCache;
        // Example: from STOPPED (initialized, recognition STOPPED, idle), applying PROCESS_RUNNING
        // reads [1][1][0][1], PROCESSING; then applying RECOGNIZE_RUNNING while still dispatching
        // reads [1][2][0][1], null.
        mStateCache = CLIENT_MANAGER_STATE_TABLE[mIsInitialized ? 1 : 0][mRecognitionState.mValue][mIsSpeaking ? 1
                : 0][mIsDispatching ? 1 : 0];

        logOut(oldState, mStateCache, changes);

        // Enum constants are compared by identity; a move into or out of a null cell counts as a
        // change, so the listener can receive null. The call runs synchronously on the thread that
        // called updateState, after logging.
        if (oldState != mStateCache) {
            if (mListener != null) {
                mListener.onStateChanged(mStateCache);
            }
        }
    }

}
