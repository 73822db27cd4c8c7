/*
 * Each instance carries one request and sends it when onServiceConnected runs, after storing the
 * service messenger in the client's mKyodoServiceMsgr field. A second onServiceConnected call on
 * the same instance sends the same request again. Disconnection clears that field.
 */
package com.draratro.csx.sagent.client.ooy_manager.weather.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client's binding to KyodoWeatherService: once bound, it sends the client's request (what
 * and msg_id) to the service, with the client's messenger as the reply address.
 */
class KyodoServiceConnection implements ServiceConnection {

    private static final Logger LOGGER = LoggerFactory.getLogger(KyodoServiceConnection.class);

    private final KyodoWeatherClient mClient;

    private final int mWhat;

    private final String mMsgId;

    KyodoServiceConnection(KyodoWeatherClient client, int what, String msgId) {
        mClient = client;
        mWhat = what;
        mMsgId = msgId;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mClient.mKyodoServiceMsgr = new Messenger(service);

        // The message has no target handler because it only travels across the binder; replyTo
        // lets the service answer through mLocalMsgr.
        Message msg = Message.obtain(null, mWhat);
        msg.replyTo = mClient.mLocalMsgr;
        Bundle data = new Bundle();
        data.putString(KyodoWeatherService.KEY_MSG_ID, mMsgId);
        msg.setData(data);
        try {
            mClient.mKyodoServiceMsgr.send(msg);
        } catch (RemoteException e) {
            // A failed send is only logged: no reply will come, and nothing here retries the send
            // or unbinds.
            LOGGER.warn("[KWC] request failed: {}", e.getMessage());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mClient.mKyodoServiceMsgr = null;
    }
}
