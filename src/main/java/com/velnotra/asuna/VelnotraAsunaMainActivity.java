/*
 * Drives the main screen of the app. onCreate fills Common's screen scale, builds the view, and
 * registers the client manager in OoyControllerSingletonHolder so AlarmReceiver reuses it. A
 * main-looper Handler then reposts mFrame between onResume and onPause, with mRunning gating each
 * frame. The static sInstance lets AlarmReceiver (through isRunning) and exit reach the live
 * screen, and onDestroy tears everything down, deleting DataManager's data only when this is still
 * the registered instance.
 */
package com.velnotra.asuna;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.draratro.csx.sagent.client.ooy_manager.OoyClientManager;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.ScreenMetrics;
import com.velnotra.asuna.app.controller.OoyControllerSingletonHolder;
import com.velnotra.asuna.app.ui.VelnotraAsunaMainView;
import com.velnotra.asuna.app.ui.viewmodel.OoyViewModel;

import java.io.File;
import java.util.Locale;

/**
 * The main screen: builds VelnotraAsunaMainView, the client manager and the view model, and runs
 * the view's frame loop.
 */
public class VelnotraAsunaMainActivity extends Activity {
    /** Frame interval of the main view's loop. */
    private static final long FRAME_MS = 33;
    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this object, so an
     * older instance destroyed after a newer one was created leaves the newer one registered.
     */
    private static VelnotraAsunaMainActivity sInstance;

    private VelnotraAsunaMainView mView;
    private OoyClientManager mClientManager;
    private OoyViewModel mViewModel;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRunning = false;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mView.frameMove();
            MyApplication.getAutoFinishManager().checkTimer();
            // Checked again after the frame's work, so a loop stopped during this frame does not
            // queue another.
            if (mRunning) {
                // The delay starts after the frame's work, so frames come at most about 30 times a
                // second (1000 / 33).
                mHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    /** Ends the app: finishes the running main screen. */
    public static void exit() {
        if (sInstance != null) {
            sInstance.finish();
        }
    }

    /** True while the main screen exists (the alarm receiver asks). */
    public static boolean isRunning() {
        return sInstance != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so from here on AlarmReceiver hands alarms to this screen through Common
        // instead of starting AlarmBootActivity.
        sInstance = this;
        Common cmn = MyApplication.getCommon();
        Common.setUILocale(getApplicationContext());
        DataManager data = MyApplication.getDataManager();
        // DataManager lives at process level; it is created only when not already created, so a
        // recreated activity keeps the existing data.
        if (!data.isCreated()) {
            data.create(this, true);
        }
        // The scale fields are filled before the view is built and set up.
        setScreenMetrics(cmn);

        mView = new VelnotraAsunaMainView(this, null);
        setContentView(mView);
        mView.setup(this);
        mView.changeModel(data.modelID());

        mClientManager = new OoyClientManager(this);
        OoyControllerSingletonHolder.setOoyController(mClientManager);
        mViewModel = new OoyViewModel(mClientManager);
        mView.setViewModel(mViewModel, mClientManager);
        mClientManager.initialize(Locale.getDefault());

        mView.setAlarmBootStatus(getIntent());
        applyBackground();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // An intent carrying the boot_alarm extra, such as the one AlarmReceiver stores in Common
        // for this screen, raises the alarm flag again with this intent.
        if (intent.hasExtra(getString(R.string.boot_alarm))) {
            Common cmn = MyApplication.getCommon();
            cmn.mAlarmIntent = intent;
            cmn.mbAlarmFlag = true;
        }
    }

    private void setScreenMetrics(Common cmn) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // w is always the shorter side and h the longer, whatever the orientation: a 1920x1080
        // landscape display gives w = 1080, h = 1920.
        int w = Math.min(dm.widthPixels, dm.heightPixels);
        int h = Math.max(dm.widthPixels, dm.heightPixels);
        cmn.g_nScreenSizeWidth = w;
        cmn.g_nScreenSizeHeight = h;
        cmn.g_fScreenScaleW = w / ScreenMetrics.BASE_WIDTH;
        cmn.g_fScreenScaleH = h / ScreenMetrics.BASE_HEIGHT;
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The rotation scales follow the current orientation: in landscape the long side h is
        // divided by BASE_WIDTH and w by BASE_HEIGHT, while the plain scales stay portrait.
        cmn.g_fRotationScreenScaleW = (landscape ? h : w) / ScreenMetrics.BASE_WIDTH;
        cmn.g_fRotationScreenScaleH = (landscape ? w : h) / ScreenMetrics.BASE_HEIGHT;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setScreenMetrics(MyApplication.getCommon());
        mView.resetUISize();
    }

    /** Shows the user's background image (BGChangeMenuActivity) behind the character. */
    private void applyBackground() {
        DataManager data = MyApplication.getDataManager();
        File file = getFileStreamPath(getString(R.string.main_user_bg));
        // The saved image is used only when the setting flag is on and the file exists in the
        // app's private files; otherwise the window colour is shown.
        if (data.settingFlagInfo().getFlag("flag_set_user_bg") && file.exists()) {
            mView.setBackground(new BitmapDrawable(getResources(), file.getPath()));
        } else {
            mView.setBackgroundResource(R.color.windowBg);
        }
        // Cleared so onResume reloads the background only after something sets the flag again.
        data.mbIsMainBGChange = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.getDataManager().mbIsMainBGChange) {
            applyBackground();
        }
        mView.onResume();
        mRunning = true;
        // Removing first keeps only one copy of mFrame queued.
        mHandler.removeCallbacks(mFrame);
        mHandler.post(mFrame);
    }

    @Override
    protected void onPause() {
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
        mView.onPause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mView.returnMenuActivity();
        mView.updateAlarm();
        if (data != null) {
            String costume = data.getStringExtra("change_costume");
            // The costume extra reloads the model from DataManager and is itself played as a
            // scenario; if playScenarioID is also present, it is set afterwards and replaces it.
            if (costume != null) {
                mView.changeModel(MyApplication.getDataManager().modelID());
                mView.setPlayScenarioID(costume);
            }
            String scenario = data.getStringExtra("playScenarioID");
            if (scenario != null) {
                mView.setPlayScenarioID(scenario);
            }
        }
    }

    @Override
    protected void onDestroy() {
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
        findViewById(R.id.startup_screen).clearAnimation();
        mView.onDestroy();
        mClientManager.release();
        if (sInstance == this) {
            sInstance = null;
            MyApplication.getDataManager().delete();
        }
        super.onDestroy();
    }
}
