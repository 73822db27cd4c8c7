package com.velnotra.asuna.app.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;
import com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo;
import com.velnotra.asuna.R;
import com.velnotra.asuna.app.MyApplication;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * アプリ共通処理. App-wide state (screen scale of the 720x1280 design, alarm hand-over, sound
 * players, update state) and helpers (UI locale, week days, views, network).
 */
public class Common {

    /**
     * 曜日. In Calendar order, so ordinal() + 1 is Calendar.DAY_OF_WEEK and the ordinal matches
     * the keys of WeekHolder.getWeekSparseArray(). mData: [0] long label, [1] short label.
     */
    public enum Week {
        Sunday("日曜日", "日"),
        Monday("月曜日", "月"),
        Tuesday("火曜日", "火"),
        Wednesday("水曜日", "水"),
        Thursday("木曜日", "木"),
        Friday("金曜日", "金"),
        Saturday("土曜日", "土");

        public final List<String> mData;

        Week(String label, String shortLabel) {
            this.mData = Arrays.asList(label, shortLabel);
        }
    }

    // Set by the language menu so that these menus rebuild in the new locale when next shown.
    public static boolean isToBeRecreateTopMenu = false;
    public static boolean isToBeRecreateBGChangeMenu = false;

    // Screen size and scale of the 720x1280 design; the main activity fills them in.
    public float g_fScreenScaleW = 1.0f;
    public float g_fScreenScaleH = 1.0f;
    public float g_fRotationScreenScaleW = 1.0f;
    public float g_fRotationScreenScaleH = 1.0f;
    public int g_nScreenSizeWidth = 720;
    public int g_nScreenSizeHeight = 1280;

    // An alarm that arrived while the app runs: the flag is raised together with the intent
    // (for the main activity, with the boot extras) that the screens start.
    public boolean mbAlarmFlag = false;
    public Intent mAlarmIntent = null;

    // サウンド再生 (ボイス / BGM)
    public SoundPlayer m_SPVoice;
    public SoundPlayer m_SPBgm;

    // Menu close voices (asset paths); one is picked at random.
    private static final String[] MENU_CLOSE_VOICE = {
        "sounds/menu_close_01.ogg",
        "sounds/menu_close_02.ogg",
        "sounds/menu_close_03.ogg",
    };

    private static final int UI_LOCALE_JAPAN = 0;
    private static final int UI_LOCALE_US = 1;

    private static final Random sRandom = new Random();

    // Result of the last version check; null until it has been done.
    private SAgentClientUpdateInfo.ClientCompatibility mClientCompatibility = null;

    public Common() {
        m_SPVoice = new SoundPlayer();
        m_SPBgm = new SoundPlayer();
    }

    /*============================================================================================*/
    /* バージョンチェック
    /*============================================================================================*/
    /** Records the result of the version check. */
    public void setClientCompatibility(SAgentClientUpdateInfo.ClientCompatibility compatibility) {
        mClientCompatibility = compatibility;
    }

    /** True once the version check has answered. */
    public boolean isUpdateCheck() {
        return mClientCompatibility != null;
    }

    /** True when the app must be updated before use. */
    public boolean isAppUpdateRequire() {
        return mClientCompatibility == SAgentClientUpdateInfo.ClientCompatibility.UPDATE_REQUIRED;
    }

    /** True when a newer version is required or recommended. */
    public boolean isAppliVersionUpdate() {
        return mClientCompatibility == SAgentClientUpdateInfo.ClientCompatibility.UPDATE_REQUIRED
                || mClientCompatibility == SAgentClientUpdateInfo.ClientCompatibility.UPDATE_RECOMMENDED;
    }

    /** Store page of this app. */
    public static String getAppUri(Context context) {
        return "market://details?id=" + context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /*============================================================================================*/
    /* サウンド
    /*============================================================================================*/
    /** Audio stream (AudioManager.STREAM_*) of the voice and BGM players. */
    public void setStreamType(int streamType) {
        m_SPVoice.setStreamType(streamType);
        m_SPBgm.setStreamType(streamType);
    }

    /** Asset path of a menu close voice, picked at random. */
    public String getMenuCloseVoiceName() {
        return MENU_CLOSE_VOICE[getRandom(0, MENU_CLOSE_VOICE.length - 1)];
    }

    /*============================================================================================*/
    /* 文字列
    /*============================================================================================*/
    /** True when every character is half-width (ASCII or half-width katakana). */
    public boolean isHankakuOnly(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!(c <= '\u007e' || (c >= '\uff61' && c <= '\uff9f'))) {
                return false;
            }
        }
        return true;
    }

    /** NG word check against DataManager.NGWordList(): true when str contains none of them. */
    public boolean checkNGWord(String str) {
        List<String> list = MyApplication.getDataManager().NGWordList();
        if (str == null || list == null) {
            return true;
        }
        for (String word : list) {
            if (word != null && word.length() > 0 && str.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /*============================================================================================*/
    /* 数値・日付
    /*============================================================================================*/
    /** Random int from min to max, both included. */
    public static int getRandom(int min, int max) {
        return min + sRandom.nextInt(max - min + 1);
    }

    /** Today as yyyyMMdd (e.g. 20240315), one value per day. */
    public static int getCurrentCalenderIntValue() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }

    /** Sets one day (1 = Sunday ... 7 = Saturday, Calendar.DAY_OF_WEEK) on or off; returns holder. */
    public static WeekHolder checkWeek(WeekHolder holder, int day, boolean check) {
        switch (day) {
            case Calendar.SUNDAY: holder.setSunday(check); break;
            case Calendar.MONDAY: holder.setMonday(check); break;
            case Calendar.TUESDAY: holder.setTuesday(check); break;
            case Calendar.WEDNESDAY: holder.setWednesday(check); break;
            case Calendar.THURSDAY: holder.setThursday(check); break;
            case Calendar.FRIDAY: holder.setFriday(check); break;
            case Calendar.SATURDAY: holder.setSaturday(check); break;
            default: break;
        }
        return holder;
    }

    /*============================================================================================*/
    /* UI言語
    /*============================================================================================*/
    /**
     * UI locale: the saved choice, or without one the device language (Japanese gives
     * Locale.JAPAN, anything else Locale.US). Always one of those two constants.
     */
    public static Locale getUILocale(Context context) {
        int id = getPreferences(context).getInt(context.getString(R.string.preference_ui_language_setting), -1);
        if (id == -1) {
            id = Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage()) ? UI_LOCALE_JAPAN : UI_LOCALE_US;
        }
        return (id == UI_LOCALE_JAPAN) ? Locale.JAPAN : Locale.US;
    }

    /** 0 = Japanese, 1 = English. */
    public static int getUILocaleID(Context context) {
        return (getUILocale(context) == Locale.JAPAN) ? UI_LOCALE_JAPAN : UI_LOCALE_US;
    }

    /** Applies the current UI locale to the resources of context. */
    public static void setUILocale(Context context) {
        setUILocale(context, getUILocale(context), false);
    }

    /** Applies locale to the resources of context; with save it becomes the saved UI locale. */
    public static void setUILocale(Context context, Locale locale, boolean save) {
        if (save) {
            SharedPreferences.Editor editor = getPreferences(context).edit();
            editor.putInt(context.getString(R.string.preference_ui_language_setting),
                    (locale == Locale.JAPAN) ? UI_LOCALE_JAPAN : UI_LOCALE_US);
            editor.commit();
        }
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.preference_name), Context.MODE_PRIVATE);
    }

    /*============================================================================================*/
    /* ネットワーク
    /*============================================================================================*/
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /*============================================================================================*/
    /* View
    /*============================================================================================*/
    /**
     * An ImageView showing resId at (x, y) of the 720x1280 design, scaled by g_fScreenScaleW/H,
     * for a FrameLayout of the scaled design size.
     */
    public ImageView MakeImageView(Context context, int resId, int x, int y) {
        ImageView view = new ImageView(context);
        view.setImageResource(resId);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(makeLayoutParams(context, resId, x, y));
        return view;
    }

    /** Like MakeImageView, as an ImageButton with a transparent background. */
    public ImageButton MakeImageButton(Context context, int resId, int x, int y) {
        ImageButton button = new ImageButton(context);
        button.setImageResource(resId);
        button.setScaleType(ImageView.ScaleType.FIT_XY);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setPadding(0, 0, 0, 0);
        button.setLayoutParams(makeLayoutParams(context, resId, x, y));
        return button;
    }

    private FrameLayout.LayoutParams makeLayoutParams(Context context, int resId, int x, int y) {
        // The design size of an image is its size in pixels, without density scaling.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inScaled = false;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            // Not a bitmap (e.g. an XML drawable): use its intrinsic size.
            Drawable d = context.getResources().getDrawable(resId, null);
            width = d.getIntrinsicWidth();
            height = d.getIntrinsicHeight();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (width * g_fScreenScaleW), (int) (height * g_fScreenScaleH));
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.leftMargin = (int) (x * g_fScreenScaleW);
        params.topMargin = (int) (y * g_fScreenScaleH);
        return params;
    }

    /**
     * Releases a view tree before the screen goes: drawables and callbacks are dropped and child
     * views removed, so bitmaps can be freed.
     */
    public static void cleanupView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageButton) {
            ((ImageButton) view).setImageDrawable(null);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        Drawable bg = view.getBackground();
        if (bg != null) {
            bg.setCallback(null);
        }
        view.setBackground(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                cleanupView(group.getChildAt(i));
            }
            // AdapterView does not support removeAllViews.
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
