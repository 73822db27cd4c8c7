package com.draratro.csx.sagent.client.ooy_manager.weather.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.draratro.csx.sagent.fw.serialize.DefaultSpec;
import com.draratro.csx.sagent.fw.serialize.SAgentSerialization;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answers one forecast request of a client: reads the domestic (GET_FORECAST_FCST) or world
 * forecast and replies with a message of the same what, whose data holds the request's msg_id and
 * the items as JSON (SIMPLEJSON_1). When there is no forecast the reply carries no data.
 */
class ForecastRequestTask implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(ForecastRequestTask.class);

    private final Handler mHandler;

    private final int mWhat;

    private final String mMsgId;

    private final Context mContext;

    private final Messenger mReplyTo;

    ForecastRequestTask(Handler handler, int what, String msgId, Context context, Messenger replyTo) {
        mHandler = handler;
        mWhat = what;
        mMsgId = msgId;
        mContext = context;
        mReplyTo = replyTo;
    }

    @Override
    public void run() {
        List<?> items;
        if (mWhat == KyodoWeatherService.GET_FORECAST_FCST) {
            items = KyodoWeatherService.getFcstForecast(mContext);
        } else {
            items = KyodoWeatherService.getWorldForecast(mContext);
        }

        Bundle data = new Bundle();
        data.putString(KyodoWeatherService.KEY_MSG_ID, mMsgId);
        if (items != null) {
            data.putString(KyodoWeatherService.KEY_DATA,
                    SAgentSerialization.createCharacterBasedSerializer(DefaultSpec.SIMPLEJSON_1).serializeToString(items));
        }
        Message reply = Message.obtain(mHandler, mWhat);
        reply.setData(data);
        if (mReplyTo == null) {
            LOGGER.warn("[KWS] no reply address. msgId={}", mMsgId);
            return;
        }
        try {
            mReplyTo.send(reply);
        } catch (RemoteException e) {
            LOGGER.warn("[KWS] reply failed: {}", e.getMessage());
        }
    }
}
