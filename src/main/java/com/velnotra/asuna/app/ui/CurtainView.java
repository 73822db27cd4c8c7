/*
 * Animates a curtain overlay that sits inside a LinearLayout. close() scales the curtain ImageView
 * horizontally from zero to full width, with the pivot at the container's width, and open() scales
 * it back to zero over the same 500 ms. onAnimationEnd finishes the transition: after a close the
 * image is left visible, and after any other animation the container is shifted out by its own
 * width and hidden. mStatus tracks the CURTAIN_* state so callers can query it through
 * getStatus().
 */
package com.velnotra.asuna.app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;

public class CurtainView implements Animation.AnimationListener {
    public static final int CURTAIN_NON = 0;
    public static final int CURTAIN_IN = 1;
    public static final int CURTAIN_CLOSE = 2;
    public static final int CURTAIN_OUT = 3;

    /**
     * Duration in milliseconds for both the open and close animations.
     */
    private final static int MOVE_TIME = 500;

    private LinearLayout mView = null;
    private int mStatus;		// 0:非表示 1:閉じる途中 2:閉じた 3:開く途中

    CurtainView(LinearLayout view) {
        mView = view;

        // 非表示状態に
        int w = mView.getWidth();
        // A left padding of the width and a right padding of minus the width push the content one
        // full width to the right, which is the hidden position.
        mView.setPadding(w, 0, w*-1, 0);
        mView.setVisibility(View.INVISIBLE);

        ImageView iv = (ImageView) mView.findViewById(R.id.curtain_view);
        iv.setVisibility(View.INVISIBLE);

        mStatus = CURTAIN_NON;
    }

    /**
     * Get this instance status.
     * @return
     */
    public int getStatus() {
        return(this.mStatus);
    }

    /**
     * Reset size.
     */
    public void resetSize() {
        if (this.mView != null) {
            // Common instance will be application scope.
            MyApplication.getCommon();  // Get Common instance.
        }
    }

    /**
     * Delete curtain view
     */
    public void deleteCurtainView() {
        this.mView = null;
    }

    /**
     * カーテンアニメーションを強制的に終了させる
     */
    public void cancel() {
        // Stops any running animation before resetting, so onAnimationEnd cannot later move the
        // state to CURTAIN_CLOSE.
        mView.clearAnimation();
        mStatus = CURTAIN_NON;

        // 非表示状態に
        int w = mView.getWidth();
        mView.setPadding(w, 0, w*-1, 0);
        mView.setVisibility(View.GONE);

    }

    /**
     * アニメーションでカーテンを閉じる
     */
    public void close() {
        if(mView != null) {
            mStatus = CURTAIN_IN;
            mView.setVisibility(View.VISIBLE);
            // Removes the off-screen padding so the curtain lies in place while it closes.
            mView.setPadding(0, 0, 0, 0);

            ImageView iv = (ImageView) mView.findViewById(R.id.curtain_view);
            iv.setVisibility(View.INVISIBLE);

            float x = mView.getWidth();
            // X grows from 0 to 1 while Y stays at 1, with the pivot at (container width, 0), so
            // the curtain widens from that edge. fillBefore holds the start scale until the
            // animation runs.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, x, 0.0f);
            anim.setFillAfter(false);
            anim.setFillBefore(true);
            anim.setAnimationListener(this);
            anim.setDuration(MOVE_TIME);

            iv.startAnimation(anim);
        }
    }

    /**
     * アニメーションでカーテンを開く
     */
    public void open() {
        if (mView != null) {
            mStatus = CURTAIN_OUT;
            mView.setVisibility(View.VISIBLE);

            ImageView iv = (ImageView) mView.findViewById(R.id.curtain_view);
            iv.setVisibility(View.INVISIBLE);

            float x = mView.getWidth();
            // The reverse of close(): X shrinks from 1 to 0 around the same pivot.
            ScaleAnimation anim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f, x, 0.0f);
            anim.setFillAfter(false);
            anim.setFillBefore(true);
            anim.setAnimationListener(this);
            anim.setDuration(MOVE_TIME);

            iv.startAnimation(anim);
        }
    }

    /**
     * アニメーションが開始された時に
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * アニメーションが終了した時に
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if(mView != null) {
            // A finished close leaves the image visible with the state CURTAIN_CLOSE. A finished
            // open, the only other case started here, hides the container and returns to
            // CURTAIN_NON.
            if(mStatus == CURTAIN_IN) {
                mView.setVisibility(View.VISIBLE);

                ImageView iv = (ImageView) mView.findViewById(R.id.curtain_view);
                iv.setVisibility(View.VISIBLE);
                mStatus = CURTAIN_CLOSE;
            } else {
                int w = mView.getWidth();
                mView.setPadding(w, 0, w*-1, 0);
                mView.setVisibility(View.GONE);
                mStatus = CURTAIN_NON;
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
