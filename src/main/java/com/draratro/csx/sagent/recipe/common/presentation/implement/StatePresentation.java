package com.draratro.csx.sagent.recipe.common.presentation.implement;

/**
 * A presentation that reports the state of the dialog.
 */
public final class StatePresentation extends BasePresentation {

    /**
     * The dialog states.
     */
    public enum State {
        /** The dialog is done. */
        DONE
    }

    private State mState;

    /**
     * Constructor.
     *
     * @param state the state
     */
    public StatePresentation(State state) {
        mState = state;
    }

    public State getState() {
        return mState;
    }
}
