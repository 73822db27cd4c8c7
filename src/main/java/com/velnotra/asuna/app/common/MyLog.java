package com.velnotra.asuna.app.common;

import android.util.Log;

/**
 * ログ出力. The tag is the simple name of the calling class.
 */
public class MyLog {
    private MyLog() {
    }

    /**
     * Logs an error as "func: msg" followed by the details joined without separators, e.g.
     * {@code e(Foo.class, "ctor", "invalid argument", "key=", key)}.
     */
    public static void e(Class<?> cls, String func, String msg, Object... details) {
        StringBuilder sb = new StringBuilder();
        sb.append(func).append(": ").append(msg);
        if (details != null && details.length > 0) {
            sb.append(" ");
            for (Object o : details) {
                sb.append(o);
            }
        }
        Log.e(cls.getSimpleName(), sb.toString());
    }
}
