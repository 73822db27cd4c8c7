/*
 * Creates one instance of each app-wide manager in Application.onCreate, which runs before any
 * activity or receiver of the process, and keeps them in static fields so code without a context,
 * such as AlarmReceiver, reaches them through the getters. The getters return null until onCreate
 * has run.
 */
package com.velnotra.asuna.app;

import android.app.Application;
import android.content.Context;

import com.velnotra.asuna.app.common.AutoFinishManager;
import com.velnotra.asuna.app.common.Common;
import com.velnotra.asuna.app.common.DataManager;
import com.velnotra.asuna.app.common.SaveDataManager;
import com.velnotra.asuna.app.script.ScriptItemManager;

/**
 * The application. Creates the app-wide singletons when the process starts; the screens reach
 * them through the static getters. DataManager.create is left to the main activity.
 */
public class MyApplication extends Application {
    /**
     * Backs getContext, which therefore works only once onCreate has run.
     */
    private static MyApplication sInstance = null;

    private static DataManager sDataManager = null;
    private static Common sCommon = null;
    private static ScriptItemManager sScriptItemManager = null;
    private static SaveDataManager sSaveDataManager = null;
    private static AutoFinishManager sAutoFinishManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        sDataManager = new DataManager();
        // Common's constructor also creates its voice and BGM SoundPlayers here, once per process.
        sCommon = new Common();
        sScriptItemManager = new ScriptItemManager();
        sSaveDataManager = new SaveDataManager();
        sAutoFinishManager = new AutoFinishManager();
    }

    public static MyApplication getInstance() {
        return sInstance;
    }

    /** The application context. */
    public static Context getContext() {
        return sInstance.getApplicationContext();
    }

    public static DataManager getDataManager() {
        return sDataManager;
    }

    public static Common getCommon() {
        return sCommon;
    }

    public static ScriptItemManager getScriptItemManager() {
        return sScriptItemManager;
    }

    public static SaveDataManager getSaveDataManager() {
        return sSaveDataManager;
    }

    public static AutoFinishManager getAutoFinishManager() {
        return sAutoFinishManager;
    }
}
