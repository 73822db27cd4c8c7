package com.velnotra.asuna.app.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 画面サイズ. The real display size of an activity and one uniform scale that fits the 720x1280
 * design into it.
 */
public class ScreenMetrics {
    public static final float BASE_WIDTH = 720.0f;
    public static final float BASE_HEIGHT = 1280.0f;

    public final int REAL_WIDTH;
    public final int REAL_HEIGHT;
    public final float SCALE;

    public ScreenMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        REAL_WIDTH = dm.widthPixels;
        REAL_HEIGHT = dm.heightPixels;
        // The smaller axis ratio, so the whole design stays on screen.
        SCALE = Math.min(REAL_WIDTH / BASE_WIDTH, REAL_HEIGHT / BASE_HEIGHT);
    }
}
