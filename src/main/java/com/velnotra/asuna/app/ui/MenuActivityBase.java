/*
 * Abstract base for menu screens. onCreate fixes portrait orientation, removes the title, applies
 * the UI locale and inflates the base layout. It then adds the subclass's optional header and
 * content layout, calls initUI and scales the root. The close button and the back key both call
 * onPreClose before finishing. Other clicks go to onClickSwitch. Between onResume and onPause a
 * timer polls the shared alarm flag; when it is set, the screen finishes on the main thread and
 * starts the stored alarm intent.
 */
package com.velnotra.asuna.app.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.ScreenMetrics;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MenuActivityBase extends Activity implements View.OnClickListener {

    /**
     * Resource ids for the header image and its width and height dimensions. A drawable id of 0
     * skips the header.
     */
    public static class Header {
        public final int IMAGE_DRAWABLE_ID;
        public final int IMAGE_WIDTH_DIMEN_ID;
        public final int IMAGE_HEIGHT_DIMEN_ID;
        public Header(int id, int w, int h) {
            IMAGE_DRAWABLE_ID = id;
            IMAGE_WIDTH_DIMEN_ID = w;
            IMAGE_HEIGHT_DIMEN_ID = h;
        }
    };

    /**
     * Used both as the first delay and as the polling period.
     */
    private static final int ALARM_CHECK_RATE_MS = 100;

    protected final DataManager mData = MyApplication.getDataManager();
    protected final Common mCmn = MyApplication.getCommon();
    protected ScreenMetrics mMetrics;
    /**
     * Static, so every menu screen shares it. Each onCreate overwrites it.
     */
    protected static Locale mLocale;

    private Timer mAlarmTimer;
    /**
     * Created with the activity on the main thread, so posts from the timer thread run on that
     * thread.
     */
    private final Handler mAlarmHandler = new Handler();

    public MenuActivityBase() {
    }

    abstract protected Header getHeader();
    abstract protected int getContentLayoutId();
    abstract protected void initUI();
    abstract protected void onClickSwitch(int viewID);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // ★ 現在のロケールを設定
        Common.setUILocale(getApplicationContext());
        
        // Captures the configuration locale as it stands after setUILocale has run.
        Configuration config = getResources().getConfiguration();
        mLocale = config.locale;

        // The base layout must provide the close button and the layout root, plus the header image
        // and content root when those are used.
        setContentView(getBaseLayoutId());
        findViewById(R.id.menu_common_button_close).setOnClickListener(this);

        Header h = getHeader();
        // The cast requires the header image's parent to be a RelativeLayout.
        if (h != null && h.IMAGE_DRAWABLE_ID != 0) {
            ImageView header
                = (ImageView)findViewById(R.id.menu_common_image_header);
            header.setImageResource(h.IMAGE_DRAWABLE_ID);
            RelativeLayout.LayoutParams p
                = (RelativeLayout.LayoutParams)header.getLayoutParams();
            Resources r = getResources();
            p.width = r.getDimensionPixelSize(h.IMAGE_WIDTH_DIMEN_ID);
            p.height = r.getDimensionPixelSize(h.IMAGE_HEIGHT_DIMEN_ID);
            header.setLayoutParams(p);
        }
        
        int contentLayoutId = getContentLayoutId();
        if (contentLayoutId != 0) {
            // Inflated without a parent, so the layout params of the content's root tag are not
            // applied when it is added.
            View content = View.inflate(this, contentLayoutId, null);
            ViewGroup root
                = (ViewGroup)findViewById(R.id.menu_common_content_root);
            root.addView(content);
        }

        // Runs after the content is attached, so subclasses can find their own views.
        initUI();

        View root = findViewById(R.id.menu_common_layout_root);
        // Initial scale from Common. The first window focus change replaces it with
        // ScreenMetrics.SCALE.
        root.setScaleX(mCmn.g_fScreenScaleW);
        root.setScaleY(mCmn.g_fScreenScaleH);
    }

    protected int getBaseLayoutId() {
        return R.layout.activity_menu_base;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once per instance, on the first focus change whether focus is gained or lost.
        if (mMetrics == null) {
            mMetrics = new ScreenMetrics(this);
            // Menu メインの Scale 変更処理
            View root = findViewById(R.id.menu_common_layout_root);
            root.setScaleX(mMetrics.SCALE);
            root.setScaleY(mMetrics.SCALE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAlarmCheck();
    }

    @Override
    protected void onPause() {
        super.onPause();
        endAlarmCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        endAlarmCheck();
    }

    /**
     * Close runs onPreClose and then finishes. The back key takes the same hook in onBackPressed,
     * so subclasses see one hook on both exits.
     */
    @Override
    public void onClick(View paramView) {
        int id = paramView.getId();
        switch (id) {
        case R.id.menu_common_button_close:
            onPreClose();
            finish();
            break;
        default:
            onClickSwitch(id);
            break;
        }
    }

    @Override
    public void onBackPressed() {
        onPreClose();
        super.onBackPressed();
    }

    protected void onPreClose() {
        return;
    }

    protected void startAlarmCheck() {
        // Ending first ensures only one timer exists per activity. Timer(true) runs on a daemon
        // thread.
        endAlarmCheck();
        mAlarmTimer = new Timer(true);
        mAlarmTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // The first tick that finds the flag set posts one runnable and ends the checks. It
                // calls onPreAlarm, finishes this screen, then starts the stored alarm intent.
                if (mCmn.mbAlarmFlag) {
                    // The flag is read on the timer thread. finish and startActivity are posted to
                    // the main thread.
                    mAlarmHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPreAlarm();
                            MenuActivityBase.this.finish();
                            startActivity(mCmn.mAlarmIntent);
                        }
                    });
                    // Cancels only this task. The Timer itself is cancelled by endAlarmCheck on
                    // pause or destroy.
                    cancel();
                }
            }
            
        }, ALARM_CHECK_RATE_MS, ALARM_CHECK_RATE_MS);
    }

    protected void onPreAlarm() {
        return;
    }

    /**
     * Nulling the field makes repeated calls, as from onPause then onDestroy, do nothing.
     */
    protected void endAlarmCheck() {
        if (mAlarmTimer != null) {
            mAlarmTimer.cancel();
        }
        mAlarmTimer = null;
    }
}
