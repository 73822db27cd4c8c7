/*
 * Full-screen image overlay for a "dream" sequence that fades a white layer or the image's own
 * alpha in and out and reports each finished fade to a listener. initialize with a non-null
 * listener shows the overlay as opaque white over the image picked by the stored count; with null
 * it hides the overlay. Each fade method checks mStatus, sets a transitional state and starts an
 * animator built by factory. When the animator ends, its end callback sets the resting state and
 * then notifies the listener. The count lives in the DataManager setting parameters and is saved
 * on every write.
 */
package com.velnotra.asuna.app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.DataManager;

public class DreamView extends ImageView {

    /**
     * Looked up by the stored count clamped to 0..5. fadeAlpha always uses the first entry.
     */
    public static final int[] IMAGES = {
            R.drawable.dream_1,
            R.drawable.dream_2,
            R.drawable.dream_3,
            R.drawable.dream_4,
            R.drawable.dream_5,
            R.drawable.dream_6
        };

    /**
     * The constructor leaves INVALID. initialize moves to WHITE_OUT or NOT_IN_DREAM. Fades pass
     * through FADE_IN, FADE_OUT or ALPHA_FADE and end in WATCHABLE or WHITE_OUT.
     */
    public enum State {NOT_IN_DREAM, WHITE_OUT, FADE_IN, WATCHABLE, FADE_OUT, ALPHA_FADE, INVALID};

    /**
     * Each callback runs from the animator's end callback, after mStatus has already been updated.
     */
    public static interface FadeInOutListener {
        void onFadeInFinished();
        void onFadeOutFinished();
        void onAlphaFadeFinished(String scenarioID);
    }

    private static final String TAG = DreamView.class.getSimpleName();
    
    private State mStatus;
    private FadeInOutListener mListener;
    /**
     * Set by fadeAlpha and cleared to null by fadeAlphaOut. It is handed to onAlphaFadeFinished
     * when either alpha fade ends.
     */
    private String mResumeScenarioID;

    /**
     * Returns the raw stored value with no clamping. Clamping happens only in getImageResourceId.
     */
    public static int getDreamCount() {
        return MyApplication.getDataManager().settingParameterInfo().getParam("param_friend_dream_count");
    }
    
    /**
     * Persists immediately through saveBaseData, so each call writes the base data once.
     */
    public static void setDreamCount(Context ctx, int toWhat) {
        DataManager dm = MyApplication.getDataManager();
        dm.settingParameterInfo().setParam("param_friend_dream_count", toWhat);
        dm.saveBaseData(ctx);
    }
    
    /**
     * Read, add one, write, with no upper bound. A count beyond 5 keeps showing the last image.
     */
    public static void increaceDreamCount(Context ctx) {
        setDreamCount(ctx, getDreamCount() + 1);
    }

    public DreamView(Context context) {
        this(context, null);
    }
    
    public DreamView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * initialize(null) hides the view, and INVALID then replaces NOT_IN_DREAM. Every fade call
     * only logs an error until initialize is called again. In edit mode neither step runs and
     * mStatus stays null.
     */
    public DreamView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode() == false) {
            initialize(null);
            mStatus = State.INVALID;
        }
    }
    
    /**
     * The listener doubles as the on/off switch. Non-null enters the dream with the white layer
     * fully covering the chosen image and the view clickable so it takes the touches. Null hides
     * the view and makes it transparent and unclickable.
     */
    public void initialize(FadeInOutListener listener)
    {       
        mListener = listener;

        if (mListener != null)
        {
            setVisibility(View.VISIBLE);
            mStatus = State.WHITE_OUT;
            int rid = getImageResourceId();
            if (rid != 0) {
                setImageResource(rid);
            }
            else {
                // If the lookup yields 0, no image is shown under the white layer.
                setImageDrawable(null);
            }
            setBackgroundColor(0xffffffff);
            setClickable(true);
        }
        else
        {
            setVisibility(View.GONE);
            mStatus = State.NOT_IN_DREAM;
            setImageDrawable(null);
            setBackgroundColor(0x00ffffff);
            setClickable(false);
        }
    }

    /**
     * Clamps the count into the array's index range. Example: -3 becomes 0 and gives dream_1; 9
     * becomes 5 and gives dream_6.
     */
    private int getImageResourceId() {
        int count = getDreamCount();
        if (count < 0)
            count = 0;
        if (count > (IMAGES.length - 1))
            count = IMAGES.length - 1;
        return IMAGES[count];
    }
    
    /**
     * Turns an animated 0..255 value into a white ARGB colour with that alpha. Example: 128
     * shifted left 24 gives 0x80000000, and OR with 0xffffff gives 0x80ffffff. With 255 the shift
     * sets the sign bit, but the bit pattern 0xffffffff is still opaque white.
     */
    private int getAlphaWhiteFrom(ValueAnimator anim) {
        int alpha = (Integer)anim.getAnimatedValue();
        if (alpha < 0)
            alpha = 0;
        if (alpha > 255)
            alpha = 255;
        alpha <<= 24;
        alpha |= 0xffffff;
        return alpha;
    }
    
    /**
     * Accepted in any state except INVALID and NOT_IN_DREAM, including while another fade is
     * running.
     */
    public void fadeIn(long duration)
    {
        if (mStatus == State.INVALID) {
            logE("fadeIn", "instance must to be initialized.", "mStatus == State.INVALID");
        }
        else if (mStatus == State.NOT_IN_DREAM) {
            logI("fadeIn", "instruction will be ignored.", "mStatus == State.NOT_IN_DREAM");
        }
        else
        {
            // The state is set before start so the end callback can replace it with WATCHABLE.
            mStatus = State.FADE_IN;
            factory(duration, FadeType.IN).start();
        }
    }
    
    public void fadeOut(long duration)
    {
        if (mStatus == State.INVALID) {
            logE("fadeOut", "instance must to be initialized.", "mStatus == State.INVALID");
        }
        else if (mStatus == State.NOT_IN_DREAM) {
            logI("fadeOut", "instruction will be ignored.", "mStatus == State.NOT_IN_DREAM");
        }
        else
        {
            mStatus = State.FADE_OUT;
            factory(duration, FadeType.OUT).start();
        }
    }
    
    /**
     * Switches to the first image and raises its alpha from 0 to 255. scenarioID is kept so the
     * listener receives it when the fade ends.
     */
    public void fadeAlpha(long duration, String scenarioID)
    {
        if (mStatus == State.INVALID) {
            logE("fadeAlpha", "instance must to be initialized.", "mStatus == State.INVALID");
        }
        else if (mStatus == State.NOT_IN_DREAM) {
            logI("fadeAlpha", "instruction will be ignored.", "mStatus == State.NOT_IN_DREAM");
        }
        else
        {
            mStatus = State.ALPHA_FADE;
            setImageResource(IMAGES[0]);
            mResumeScenarioID = scenarioID;
            factory(duration, FadeType.ALPHA).start();
        }
    }
    
    /**
     * Lowers the image alpha from 255 to 0. The listener then receives a null scenario ID.
     */
    public void fadeAlphaOut(long duration)
    {
        if (mStatus == State.INVALID) {
            logE("fadeAlpha", "instance must to be initialized.", "mStatus == State.INVALID");
        }
        else if (mStatus == State.NOT_IN_DREAM) {
            logI("fadeAlpha", "instruction will be ignored.", "mStatus == State.NOT_IN_DREAM");
        }
        else
        {
            mStatus = State.ALPHA_FADE;
            mResumeScenarioID = null;
            factory(duration, FadeType.ALPHA_OUT).start();
        }
    }
    
    public void onFinish()
    {
        return;
    }

    private enum FadeType {IN, OUT, ALPHA, ALPHA_OUT};

    /**
     * Builds an unstarted animator whose range depends on fadeType. IN runs 255 to 0 and clears
     * the white layer to reveal the image. OUT runs 0 to 255 and covers it again. ALPHA runs 0 to
     * 255 and ALPHA_OUT runs 255 to 0 on the image alpha. The caller must call start.
     */
    private ValueAnimator factory(long duration, final FadeType fadeType)
    {
        int from = 0;
        int to = 0;
        switch(fadeType) {
        case IN:
        case ALPHA_OUT:
            from = 255;
            break;
        case OUT:
        case ALPHA:
            to = 255;
            break;
        }
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.setDuration(duration);
        anim.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator va) {
                        // IN and OUT drive the background white layer. The alpha types drive
                        // setImageAlpha directly with the raw 0..255 value.
                        switch (fadeType) {
                        case IN:
                        case OUT:
                            setBackgroundColor(getAlphaWhiteFrom(va));
                            break;
                        case ALPHA:
                        case ALPHA_OUT:
                            setImageAlpha((Integer)va.getAnimatedValue());
                            break;
                        }
                    }
                }
            );
        anim.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // OUT returns to WHITE_OUT so a later fadeIn can reveal the image again.
                        // All other types end WATCHABLE.
                        switch (fadeType) {
                        case IN:
                            mStatus = State.WATCHABLE;
                            break;
                        case OUT:
                            mStatus = State.WHITE_OUT;
                            break;
                        case ALPHA:
                        case ALPHA_OUT:
                            mStatus = State.WATCHABLE;
                            break;
                        }

                        // mStatus is updated even when no listener is set. Only the callback is
                        // skipped.
                        if (mListener != null) {
                            switch(fadeType) {
                            case IN:
                                mListener.onFadeInFinished();
                                break;
                            case OUT:
                                mListener.onFadeOutFinished();
                                break;
                            case ALPHA:
                            case ALPHA_OUT:
                                mListener.onAlphaFadeFinished(mResumeScenarioID);
                            }
                        }
                    }
                }
            );
        return anim;
    }
    
    /**
     * Example: formatLog("fadeIn", "m", "r") gives "fadeIn(): m [r]".
     */
    private static String formatLog(String funcName, String msg, String reason) {
        return funcName + "(): " + msg + " [" + reason + "]";
    }
    private static void logI(String funcName, String msg, String reason) {
        Log.i(TAG, formatLog(funcName, msg, reason));
    }
    private static void logE(String funcName, String msg, String reason) {
        Log.e(TAG, formatLog(funcName, msg, reason));
    }
}
