package com.draratro.csx.sagent.client.ooy_manager.weather.service;

import android.os.Handler;

import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoFcstItem;
import com.google.common.reflect.TypeToken;

import java.util.List;

/** The type List&lt;KyodoFcstItem&gt;, for reading a reply's items. */
class FcstItemListType extends TypeToken<List<KyodoFcstItem>> {

    /** The handler is the reply handler this type is read in; the type does not use it. */
    FcstItemListType(Handler handler) {
    }
}
