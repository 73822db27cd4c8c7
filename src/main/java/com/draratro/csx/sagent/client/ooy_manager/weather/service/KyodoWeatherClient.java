/*
 * Lets a caller ask KyodoWeatherService for one of two forecast list kinds over a Messenger
 * binding, then block until the reply arrives or 15 seconds pass. init binds the service and
 * returns a random request id, and registers a latch for that id in a static map that every
 * instance shares. ForecastReplyHandler deserializes the JSON reply, stores the list under the
 * same id and releases the latch. A get method then waits on the latch, takes the list and removes
 * the id's entries. dispose unbinds and removes whatever entries are left, so the expected order
 * is init, then one get call, then dispose.
 */
package com.draratro.csx.sagent.client.ooy_manager.weather.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.google.common.base.Preconditions;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoFcstItem;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoLocation;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoParam;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoWorldItem;
import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.fw.serialize.DefaultSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentSerialization;
import com.draratro.csx.sagent.fw.serialize.spi.SAgentCharacterBasedSerializer;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KyodoWeatherClient {

    /**
     * 天気サービスからの応答を待つ最大秒数
     */
    private static final int WAIT_TIME = 15;

    static final Logger LOGGER = LoggerFactory.getLogger(KyodoWeatherClient.class);

    /**
     * Reply lists are keyed by request id and kept static because the reply handler holds no
     * client reference and can only reach the waiting instance through this shared id.
     */
    private static final Map<String, List<KyodoFcstItem>> mFcstMap;

    private static final Map<String, List<KyodoWorldItem>> mWorldMap;

    /**
     * Each pending request id has one single-count latch here, which is counted down by the reply
     * handler or by init when binding fails.
     */
    private static final Map<String, CountDownLatch> mLatchMap;
    
    static {
        mFcstMap = Collections.synchronizedMap(new HashMap<String, List<KyodoFcstItem>>());
        mWorldMap = Collections.synchronizedMap(new HashMap<String, List<KyodoWorldItem>>());
        mLatchMap = Collections.synchronizedMap(new HashMap<String, CountDownLatch>());
    }
    
    /**
     * init sets this and dispose clears it. Each get method calls checkNotNull on it first, so a
     * call made before init or after dispose throws NullPointerException.
     */
    private Context mContext;

    /**
     * init creates this handler on its calling thread, so replies run on that thread's Looper.
     * Waiting in a get method on that same thread keeps the reply unhandled until the 15-second
     * wait ends.
     */
    private Handler mLocalHndlr;

    Messenger mLocalMsgr;

    Messenger mKyodoServiceMsgr;

    private ServiceConnection mKyodoConnection;

    /**
     * This is true only while the bindService call made in init succeeded and dispose has not yet
     * unbound. It guards unbindService, which throws for a connection that is not bound.
     */
    boolean mIsBound;

    private static synchronized List<KyodoFcstItem> getFcst(String msgId) {
        return mFcstMap.get(msgId);
    }

    private static synchronized CountDownLatch getLatch(String msgId) {
        return mLatchMap.get(msgId);
    }

    /**
     * The request code comes from the point code's location use type. FCST gives
     * GET_FORECAST_FCST, WORLD gives GET_FORECAST_WORLD, and any other type gives 0, a code that
     * ServiceMessageHandler does not handle.
     */
    private int getMsgWhat(KyodoParam param) {
        KyodoLocation kyodoLocation = KyodoLocation.getKyodoLocation(param.getPointCode());
        if ("FCST".equals(kyodoLocation.getUseType())) {
            return KyodoWeatherService.GET_FORECAST_FCST;
        } else if ("WORLD".equals(kyodoLocation.getUseType())) {
            return KyodoWeatherService.GET_FORECAST_WORLD;
        }
        return 0;
    }

    private static synchronized List<KyodoWorldItem> getWorld(String msgId) {
        return mWorldMap.get(msgId);
    }

    private static synchronized void putFcst(String msgId, List<KyodoFcstItem> fcstItem) {
        mFcstMap.put(msgId, fcstItem);
    }

    private static synchronized void putLatch(String msgId, CountDownLatch latch) {
        mLatchMap.put(msgId, latch);
    }

    private static synchronized void putWorld(String msgId, List<KyodoWorldItem> worldItem) {
        mWorldMap.put(msgId, worldItem);
    }

    private static synchronized void removeFcst(String msgId) {
        mFcstMap.remove(msgId);
    }

    private static synchronized void removeLatch(String msgId) {
        mLatchMap.remove(msgId);
    }

    private static synchronized void removeWorld(String msgId) {
        mWorldMap.remove(msgId);
    }

    /**
     * Releases the binding and the references set up by init, and removes any entries still stored
     * for msgId, for example after a get method returned early. A null msgId skips that cleanup.
     */
    public void dispose(String msgId) {
        LOGGER.debug("[KWC] dispose");

        if (mIsBound) {
            mContext.unbindService(mKyodoConnection);
            mKyodoServiceMsgr = null;
            mIsBound = false;
        }

        mLocalMsgr = null;
        mLocalHndlr = null;
        mContext = null;

        if (msgId != null) {
            removeLatch(msgId);
            removeFcst(msgId);
            removeWorld(msgId);
        }
    }

    /**
     * 天気予報を取得します
     * 
     * @param pointCode ポイントコード
     * @return 天気予報
     */
    public KyodoFcstItem getFcstForecast(String msgId, String pointCode) {
        Preconditions.checkNotNull(mContext);
        // An empty point code returns at once without waiting, so the id's latch and any stored
        // list stay in place until dispose(msgId).
        if (StringUtil.isEmpty(pointCode)) { return null; }

        // Returns the first item whose point code equals pointCode, or null when no list arrived
        // or none matches.
        List<KyodoFcstItem> item = getFcstForecastALL(msgId);
        if (item == null) { return null; }
        for (KyodoFcstItem kyodoItem : item) {
            if (pointCode.equals(kyodoItem.getPointCode())) { return kyodoItem; }
        }
        return null;
    }

    /**
     * Blocks for at most WAIT_TIME seconds on the id's latch, then takes the stored list and
     * removes both the latch and the list. A second call for the same id therefore returns null
     * without waiting.
     */
    public List<KyodoFcstItem> getFcstForecastALL(String msgId) {
        Preconditions.checkNotNull(mContext);

        try {
            // The result of await is not checked, so after a timeout the method still goes on and
            // returns whatever is stored, which is null if no reply came.
            getLatch(msgId).await(WAIT_TIME, TimeUnit.SECONDS);
        }
        catch (InterruptedException e) {
            LOGGER.warn("[KWC] Get fcst Forecast : {}", e.getMessage());
            Thread.currentThread().interrupt();
        }
        catch (NullPointerException e) {
            LOGGER.warn("[KWC] Get World Forecast : {}", e.getMessage());
        }

        List<KyodoFcstItem> item = getFcst(msgId);

        removeLatch(msgId);
        removeFcst(msgId);
        return item;
    }

    /**
     * Does the same point-code lookup as getFcstForecast, but over the world list.
     */
    public KyodoWorldItem getWorldForecast(String msgId, String pointCode) {
        Preconditions.checkNotNull(mContext);
        if (StringUtil.isEmpty(pointCode)) { return null; }

        List<KyodoWorldItem> item = getWorldForecastALL(msgId);
        if (item == null) { return null; }
        for (KyodoWorldItem kyodoItem : item) {
            if (pointCode.equals(kyodoItem.getPointCode())) { return kyodoItem; }
        }
        return null;
    }

    /**
     * Runs the same wait, take and remove sequence as getFcstForecastALL, but on the world list.
     */
    public List<KyodoWorldItem> getWorldForecastALL(String msgId) {
        Preconditions.checkNotNull(mContext);

        try {
            getLatch(msgId).await(WAIT_TIME, TimeUnit.SECONDS);
        }
        catch (InterruptedException e) {
            LOGGER.warn("[KWC] Get World Forecast : {}", e.getMessage());
            Thread.currentThread().interrupt();
        }
        catch (NullPointerException e) {
            LOGGER.warn("[KWC] Get World Forecast : {}", e.getMessage());
        }

        List<KyodoWorldItem> item = getWorld(msgId);

        removeLatch(msgId);
        removeWorld(msgId);
        return item;
    }

    /**
     * 天気予報を取得する準備をします<br>
     * 本メソッドを呼び出し後、メソッド<code>getFcstForecast()</code>または<code>getWorldForecast()</code>などを呼んで天気予報を取得してください。
     * <p>
     * 
     * 引数は、コントロールパラメータクラス<code>KyodoParam</code>で指定します。<br>
     * 詳しくは、コントロールパラメータクラスを参照してください。
     * 
     * @param param コントロールパラメータクラス
     * @return 識別用のメッセージID
     */
    public String init(Context context, KyodoParam param) {
        String msgId = UUID.randomUUID().toString();
        int msgWhat = getMsgWhat(param);
        CountDownLatch latch = new CountDownLatch(1);

        mContext = context;

        // The latch is registered before binding because the reply handler only counts down a
        // latch it can already find under the id.
        putLatch(msgId, latch);

        mLocalHndlr = new ForecastReplyHandler(mContext);
        mLocalMsgr = new Messenger(mLocalHndlr);

        mKyodoConnection = new KyodoServiceConnection(this, msgWhat, msgId);

        // 天気サービスにバインドする。失敗した場合は待ち合わせを解除する
        {
            Intent intent = new Intent(mContext, KyodoWeatherService.class);

            mIsBound = mContext.bindService(intent, mKyodoConnection, Context.BIND_AUTO_CREATE);

            // When binding fails no reply can arrive, so the latch is released at once and a later
            // get call returns null without waiting 15 seconds.
            if (!mIsBound) {
                latch.countDown();
            }
        }

        return msgId;
    }

    /**
     * The class is static and holds the context only weakly, so queued messages keep neither the
     * client nor the context alive. Once the context is collected, replies are dropped and the
     * waiter runs into the timeout.
     */
    static class ForecastReplyHandler extends Handler {

        private final WeakReference<Context> contextRef;

        public ForecastReplyHandler(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            LOGGER.debug("[KWC] handleMessage");

            Context context = contextRef.get();
            if (context == null) { return; }

            switch (msg.what) {
                case KyodoWeatherService.GET_FORECAST_FCST:
                case KyodoWeatherService.GET_FORECAST_WORLD:
                    Bundle bundle = msg.getData();

                    String msgId = null;
                    String strJson = null;

                    if (null != bundle) {
                        msgId = bundle.getString(KyodoWeatherService.KEY_MSG_ID, null);
                        strJson = bundle.getString(KyodoWeatherService.KEY_DATA, null);
                    }

                    LOGGER.debug("[KWC] handleMessage : GET_FORECAST msgWhat={}, msgId={}", msg.what, msgId);

                    List<KyodoFcstItem> fcstItem = null;
                    List<KyodoWorldItem> worldItem = null;

                    if (null != strJson) {
                        // The message code decides whether the JSON text is read as a forecast
                        // item list or a world item list.
                        SAgentCharacterBasedSerializer jsonSerializer = SAgentSerialization
                                .createCharacterBasedSerializer(DefaultSpec.SIMPLEJSON_1);
                        if (KyodoWeatherService.GET_FORECAST_FCST == msg.what) {
                            fcstItem = jsonSerializer.deserialize(strJson, new FcstItemListType(this).getType());
                        }
                        else {
                            worldItem = jsonSerializer.deserialize(strJson, new WorldItemListType(this).getType());
                        }
                    }

                    // レスポンス正常処理
                    if (null != msgId) {
                        if (null != fcstItem) {
                            LOGGER.info("[KWC] handleMessage : GET_FORECAST_FCST success. msgId={}", msgId);
                            putFcst(msgId, fcstItem);
                        }
                        else if (null != worldItem) {
                            LOGGER.info("[KWC] handleMessage : GET_FORECAST_WORLD success. msgId={}", msgId);
                            putWorld(msgId, worldItem);
                        }
                        else {
                            LOGGER.warn("[KWC] handleMessage : GET_FORECAST invalid. msgId={}", msgId);
                        }

                        // The latch is released even when the data was missing or could not be
                        // read, so the waiter wakes early and gets null. A reply without an id
                        // cannot be matched, and its waiter only wakes at the timeout.
                        CountDownLatch latch = getLatch(msgId);
                        if (null != latch) {
                            latch.countDown();
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

}
