// Stands in for the Live2D renderer (the Live2D SDK and its model files can't be had here): it keeps
// the state the main view drives (model id, motions, lip sync, touch listener) and shows a
// placeholder view instead of the model.
package com.velnotra.asuna.app;

import android.app.Activity;

import com.velnotra.asuna.app.common.TouchTypeDefine;

/**
 * Manages the character model shown on the main screen. Motions, expressions and lip sync are
 * recorded, not animated; the last ones started can be read back through the getters.
 */
public class LAppLive2DManager {

    /** Called when the character is touched. */
    public interface TouchEventListener {
        void execute(TouchTypeDefine.TouchType touchType);
    }

    private LAppView view;
    private int modelID = 0;
    private boolean modelReloadEnd = false;
    private int lipSyncSessionID = -1;
    private String introMotion;
    private String repeatMotion;
    private String expression;
    private TouchEventListener touchEventListener;

    public LAppLive2DManager() {
    }

    /** Creates the view that shows the current model. */
    public LAppView createView(Activity activity) {
        view = new LAppView(activity, this);
        return view;
    }

    /** null removes the listener. */
    public void setTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    /** Nothing runs in the background here, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing runs in the background here, so there is nothing to pause. */
    public void onPause() {
    }

    /** True once the view exists, as the model is then ready to play. */
    public boolean isModelInitialized() {
        return view != null;
    }

    /** True once a model change has finished loading. */
    public boolean isModelReloadEnd() {
        return modelReloadEnd;
    }

    /** Shows the model with this id; the motions of the previous model are dropped. */
    public void changeModel(int modelID) {
        this.modelID = modelID;
        introMotion = null;
        repeatMotion = null;
        expression = null;
        modelReloadEnd = true;
        if (view != null) {
            view.invalidate();
        }
    }

    public int getModelID() {
        return modelID;
    }

    /** Moves the mouth with the audio of this session. */
    public void setLipSync(int sessionID) {
        lipSyncSessionID = sessionID;
    }

    public void stopLipSync() {
        lipSyncSessionID = -1;
    }

    /** The audio session the lip sync follows, -1 when none. */
    public int getLipSyncSessionID() {
        return lipSyncSessionID;
    }

    /**
     * Plays the intro motion once, then repeats the repeat motion, with an expression. The last
     * argument is not used (callers pass "").
     */
    public void startMotionRepeat(String intro, String repeat, String expression, String option) {
        introMotion = intro;
        repeatMotion = repeat;
        this.expression = expression;
        if (view != null) {
            view.invalidate();
        }
    }

    /** Same without an expression; the last argument is not used (callers pass ""). */
    public void startMotionRepeat(String intro, String repeat, String option) {
        startMotionRepeat(intro, repeat, null, option);
    }

    /** Stops the repeated motion; the model goes back to idle. */
    public void clearRepeatMotion() {
        repeatMotion = null;
        if (view != null) {
            view.invalidate();
        }
    }

    public String getIntroMotion() {
        return introMotion;
    }

    /** The repeated motion, null when none repeats. */
    public String getRepeatMotion() {
        return repeatMotion;
    }

    /** The expression of the last motion, null when none was given. */
    public String getExpression() {
        return expression;
    }

    /** A touch on the view: tells the listener, if any. */
    void onTouch() {
        if (touchEventListener != null) {
            touchEventListener.execute(TouchTypeDefine.TouchType.values()[0]);
        }
    }
}
