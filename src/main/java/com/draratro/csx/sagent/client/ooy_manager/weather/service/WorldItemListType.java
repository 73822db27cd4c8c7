package com.draratro.csx.sagent.client.ooy_manager.weather.service;

import android.os.Handler;

import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoWorldItem;
import com.google.common.reflect.TypeToken;

import java.util.List;

/** The type List&lt;KyodoWorldItem&gt;, for reading a reply's items. */
class WorldItemListType extends TypeToken<List<KyodoWorldItem>> {

    /** The handler is the reply handler this type is read in; the type does not use it. */
    WorldItemListType(Handler handler) {
    }
}
