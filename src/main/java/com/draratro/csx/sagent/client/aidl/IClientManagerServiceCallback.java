/*
 * Lets a service push state changes, presentations, recognition results, notices, update
 * information and errors to a client over Binder. Stub is the receiving side: onTransact matches
 * the transaction code, checks the interface token and unpacks the arguments into the abstract
 * methods the client implements. Proxy is the sending side: each method writes the token and its
 * arguments into a pooled Parcel and transacts without a reply Parcel. asInterface returns the
 * local Stub when the binder lives in this process, and otherwise wraps the binder in a Proxy. For
 * each code, what Proxy writes and what Stub reads must stay in the same order.
 */
package com.draratro.csx.sagent.client.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IPC interface through which the SAgent service reports to a client. The client implements
 * {@link Stub} and passes it to {@link IClientManagerService#attach}.
 * <p>
 * Every method is one-way: the proxy sends the call with {@link IBinder#FLAG_ONEWAY} and returns
 * at once, without a reply and without waiting for the client to run it.
 */
public interface IClientManagerServiceCallback extends IInterface
{
    /**
     * The client state has changed. audioSessionId is the audio session of the speech output, for lip sync.
     */
    void onStateChanged(SAgentClientStateParcelable state, int audioSessionId) throws RemoteException;

    /**
     * Presentations for the client to present.
     */
    void onPresentation(PresentationListParcelable presentations) throws RemoteException;

    /**
     * A speech recognition result: key identifies the recognition, text is the recognized text.
     */
    void onRecognizerResult(String key, String text) throws RemoteException;

    /**
     * The service notices, the answer to getServiceNotice.
     */
    void onServiceNotice(JsonParcelable notices) throws RemoteException;

    /**
     * The client update information, the answer to getClientUpdateInfo.
     */
    void onClientUpdateInfo(JsonParcelable updateInfo) throws RemoteException;

    /**
     * An error that happened outside a call.
     */
    void onError(SAgentErrorCodeParcelable error) throws RemoteException;

    /*
     * Stub that's used to implement the actual binder and expose the actual interface.
     */
    public static abstract class Stub extends Binder implements IClientManagerServiceCallback
    {
        /**
         * Each Proxy call writes this as the interface token, and enforceInterface checks it on
         * arrival, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.draratro.csx.sagent.client.aidl.IClientManagerServiceCallback";

        public Stub()
        {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
            // finds it for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IClientManagerServiceCallback interface, generating
         * a proxy if needed.
         */
        public static IClientManagerServiceCallback asInterface(IBinder obj)
        {
            if (obj == null) {
                return null;
            }
            // In the same process the Stub itself is returned, so calls run as direct Java calls
            // with no parcelling and are not one-way.
            final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IClientManagerServiceCallback) {
                return (IClientManagerServiceCallback)iin;
            }
            // A binder from another process, or one without this descriptor, is wrapped so that
            // calls are marshalled.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code) {
            // The framework's descriptor query, answered with DESCRIPTOR in the reply.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_onStateChanged: {
                // A token that does not match throws SecurityException. The Proxy then wrote a
                // marker int: 0 gives a null state, anything else means a state follows.
                // audioSessionId is read last, as it was written.
                data.enforceInterface(DESCRIPTOR);
                // One-way: nothing is written to the reply.
                this.onStateChanged(
                    (0 != data.readInt()) ? (SAgentClientStateParcelable.CREATOR.createFromParcel(data)) : (null),
                    data.readInt());
                // Returning true tells Binder that the code was handled.
                return true;
            }
            case TRANSACTION_onPresentation: {
                data.enforceInterface(DESCRIPTOR);
                // One-way: nothing is written to the reply.
                this.onPresentation((0 != data.readInt()) ? (PresentationListParcelable.CREATOR.createFromParcel(data)) : (null));
                return true;
            }
            case TRANSACTION_onRecognizerResult: {
                // The two strings are read in the order Proxy wrote them, key first; a null string
                // comes back as null.
                data.enforceInterface(DESCRIPTOR);
                // One-way: nothing is written to the reply.
                this.onRecognizerResult(
                    data.readString(),
                    data.readString());
                return true;
            }
            case TRANSACTION_onServiceNotice: {
                data.enforceInterface(DESCRIPTOR);
                // One-way: nothing is written to the reply.
                this.onServiceNotice((0 != data.readInt()) ? (JsonParcelable.CREATOR.createFromParcel(data)) : (null));
                return true;
            }
            case TRANSACTION_onClientUpdateInfo: {
                data.enforceInterface(DESCRIPTOR);
                // One-way: nothing is written to the reply.
                this.onClientUpdateInfo((0 != data.readInt()) ? (JsonParcelable.CREATOR.createFromParcel(data)) : (null));
                return true;
            }
            case TRANSACTION_onError: {
                data.enforceInterface(DESCRIPTOR);
                // One-way: nothing is written to the reply.
                this.onError((0 != data.readInt()) ? (SAgentErrorCodeParcelable.CREATOR.createFromParcel(data)) : (null));
                return true;
            }
            }
            // Codes not listed fall back to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IClientManagerServiceCallback
        {
            /**
             * The remote Stub's binder; every call is sent through it, and asBinder exposes it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return this.mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void onStateChanged(SAgentClientStateParcelable state, int audioSessionId) throws RemoteException
            {
                // The Parcel comes from a pool, and the finally block returns it even when
                // transact throws.
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A marker 1 followed by the object, or 0 alone for null; Stub reads the
                    // marker before it reads any object.
                    if (null != state) {
                        _data.writeInt(1);
                        state.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Written after the state, the order in which Stub reads it.
                    _data.writeInt(audioSessionId);
                    // FLAG_ONEWAY and a null reply make transact return once the call is queued,
                    // without waiting for the client to run it. A dead binder still throws a
                    // RemoteException here.
                    this.mRemote.transact(TRANSACTION_onStateChanged, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onPresentation(PresentationListParcelable presentations) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (null != presentations) {
                        _data.writeInt(1);
                        // Same marker scheme as onStateChanged, with flags 0.
                        presentations.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onPresentation, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onRecognizerResult(String key, String text) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No marker here: writeString carries null itself, and the reads happen in
                    // this order.
                    _data.writeString(key);
                    _data.writeString(text);
                    this.mRemote.transact(TRANSACTION_onRecognizerResult, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onServiceNotice(JsonParcelable notices) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (null != notices) {
                        _data.writeInt(1);
                        // Same marker scheme; a null notices object arrives as null at the Stub.
                        notices.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onServiceNotice, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onClientUpdateInfo(JsonParcelable updateInfo) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (null != updateInfo) {
                        _data.writeInt(1);
                        // Same marker scheme; a null updateInfo arrives as null.
                        updateInfo.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onClientUpdateInfo, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onError(SAgentErrorCodeParcelable error) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (null != error) {
                        _data.writeInt(1);
                        // Same marker scheme; a null error arrives as null.
                        error.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

        }

        /**
         * The codes follow the order of the methods from FIRST_CALL_TRANSACTION. Both ends must
         * use the same numbers, so inserting a method in the middle shifts every code after it.
         */
        static final int TRANSACTION_onStateChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onPresentation = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onRecognizerResult = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onServiceNotice = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onClientUpdateInfo = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 5;
    }
}
