/*
 * Creates the alarm, shift and user tables of one SQLite database the first time it is opened,
 * taking table and column names from the three schema enums. getInstance hands out one shared
 * helper per process and replaces it only when a different database name is asked for.
 * getDatabaseName derives the usual name from the package name. The version stays 1 and onUpgrade
 * does nothing, so onCreate runs only when the database file does not exist yet, and a changed
 * table layout reaches freshly created databases only.
 */
package com.draratro.csx.ooy_service_lib.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draratro.csx.ooy_service_lib.ooy_alarm.model.DbSchema;
import com.draratro.csx.ooy_service_lib.ooy_user.model.UserDBKey;

/**
 * One database for the alarm, shift and user providers.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on existing
     * databases instead of onCreate.
     */
    private static final int VERSION = 1;
    /**
     * Holds only the helper for the last requested name, and is read and written only inside the
     * synchronized getInstance.
     */
    private static DatabaseHelper sInstance;

    private DatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    public static synchronized DatabaseHelper getInstance(Context context, String name) {
        // Asking for "a.ooy.db" and then "b.ooy.db" builds a second helper and drops the first
        // from this field; the same name again returns the kept one.
        if (sInstance == null || !name.equals(sInstance.getDatabaseName())) {
            // The application context keeps the static field from holding a shorter-lived context
            // such as an Activity.
            sInstance = new DatabaseHelper(context.getApplicationContext(), name);
        }
        return sInstance;
    }

    public static String getDatabaseName(Context context) {
        // A package "com.example.app" gives "com.example.app.ooy.db".
        return context.getPackageName() + ".ooy.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // alarm_id is generated by AUTOINCREMENT; hour, minute and the JSON-carrying values are
        // TEXT, while snooze time and the flag columns are integers that default to 0 when an
        // insert leaves them out.
        db.execSQL("CREATE TABLE " + DbSchema.ALARM_TABLE.getName() + " ("
                + DbSchema.ALARM_ID.getName() + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DbSchema.TITLE.getName() + " TEXT, "
                + DbSchema.HOUR.getName() + " TEXT, "
                + DbSchema.MINUTE.getName() + " TEXT, "
                + DbSchema.ACTION_STATE.getName() + " TEXT, "
                + DbSchema.WEEK.getName() + " TEXT, "
                + DbSchema.SNOOZE_TIME.getName() + " INTEGER DEFAULT 0, "
                + DbSchema.ACTION_FLAGS.getName() + " INTEGER DEFAULT 0, "
                + DbSchema.WAKE_UP.getName() + " INTEGER DEFAULT 0, "
                + DbSchema.REMINDER.getName() + " INTEGER DEFAULT 0, "
                + DbSchema.GOING_OUT.getName() + " INTEGER DEFAULT 0, "
                + DbSchema.GO_OUT_TIME.getName() + " TEXT, "
                + DbSchema.SUBSTITUTE_VALUE.getName() + " TEXT)");
        // The shift schema is named in full because the alarm package's enum is also called
        // DbSchema and is the one imported.
        db.execSQL("CREATE TABLE "
                + com.draratro.csx.ooy_service_lib.ooy_shift.model.DbSchema.SHIFT_TABLE.getName() + " ("
                + com.draratro.csx.ooy_service_lib.ooy_shift.model.DbSchema.QUERY_PARAMS.getName()
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + com.draratro.csx.ooy_service_lib.ooy_shift.model.DbSchema.SHIFT_NAME.getName() + " TEXT)");
        db.execSQL("CREATE TABLE " + UserDBKey.USER_TABLE.getValue() + " ("
                + UserDBKey.QUERY_PARAMS.getValue() + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + UserDBKey.USER_NAME.getValue() + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // one version so far
    }
}
