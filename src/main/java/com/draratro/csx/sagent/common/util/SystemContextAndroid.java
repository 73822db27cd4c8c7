/*
 * Android form of SystemContext that holds the Context passed at construction. A static accessor
 * casts a generic SystemContext to this type to reach that Context.
 */
package com.draratro.csx.sagent.common.util;

import android.content.Context;

import com.draratro.csx.sagent.common.util.common.SystemContext;

/**
 * 
 * Android上で動くAndroid用SystemContextのサブクラス<br>
 * コンテキストを持つ
 */

public class SystemContextAndroid extends SystemContext {

    private final Context mApplicationContext;

    /**
     * コンストラクタ
     * 
     * @param applicationContext
     */
    public SystemContextAndroid(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    /**
     * コンテキストを取得
     * 
     * @param self
     * @return Context
     */
    public static Context getApplicationContext(SystemContext self) {
        // Throws ClassCastException if self is any other SystemContext subclass.
        return ((SystemContextAndroid) self).getApplicationContext();
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

}
