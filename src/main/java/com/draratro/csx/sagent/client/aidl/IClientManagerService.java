/*
 * Defines a binder IPC contract of 54 calls, each returning an SAgentErrorCodeParcelable, together
 * with the two halves that carry those calls between processes. A caller gets an
 * IClientManagerService from Stub.asInterface. Inside the process that owns the implementation it
 * receives the Stub subclass directly; otherwise it receives a Proxy, which packs the arguments
 * into a Parcel, sends them under a numbered transaction code and unpacks the reply. On the
 * receiving side, Stub.onTransact maps the code back to a method, reads the arguments in exactly
 * the order the Proxy wrote them, calls the subclass implementation and writes back the result and
 * any out-parameters. The descriptor string and the TRANSACTION_ constants are the keys both ends
 * share, so their values and each call's read and write order must match on both ends.
 */
package com.draratro.csx.sagent.client.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.draratro.csx.sagent.text_to_speech_ex_lex.TextToSpeechLex;

/**
 * IPC interface for clients to manage the SAgent service.
 */
public interface IClientManagerService extends IInterface
{
    /**
     * The client token and the callback both travel as strong binder references, not as parcelled
     * data. The Proxy sends callback.asBinder(), or a null binder when callback is null. The Stub
     * converts the received binder back into an IClientManagerServiceCallback before calling the
     * implementation, so the implementation holds an interface it can call across processes.
     */
    SAgentErrorCodeParcelable attach(String clientId, IBinder clientToken,
                                     IClientManagerServiceCallback callback) throws RemoteException;

    /**
     * detach sends only the client id string and receives a single SAgentErrorCodeParcelable. The
     * Proxy returns null when the service side reported a null result by writing a 0 presence flag
     * instead of the parcel.
     */
    SAgentErrorCodeParcelable detach(String clientId) throws RemoteException;

    /**
     * textToSpeechLocale may be null. In that case the Proxy writes a 0 presence flag instead of
     * the parcel, and the Stub passes null to the implementation without creating a
     * LocaleParcelable.
     */
    SAgentErrorCodeParcelable prepareTextToSpeechEngine(String clientId, LocaleParcelable textToSpeechLocale) throws RemoteException;

    /**
     * isInitialized is an out-parameter, and its contents are never sent. The Stub creates a fresh
     * BooleanParcelable for the implementation to fill and writes it after the result. The Proxy
     * then copies it into the caller's object with readFromParcel, so the caller must pass a
     * non-null instance and read the answer from it after the call returns.
     */
    SAgentErrorCodeParcelable isInitialized(String clientId, BooleanParcelable isInitialized) throws RemoteException;

    /**
     * initParm is an in-parameter carried behind a 1/0 presence flag; a null argument arrives as
     * null on the Stub side and no fields are sent for it.
     */
    SAgentErrorCodeParcelable initialize(String clientId, ServiceInitParmParcelable initParm) throws RemoteException;

    /**
     * updateParam uses the same nullable in-parameter encoding as initialize: a presence int
     * followed by the parcel's own fields when it is non-null.
     */
    SAgentErrorCodeParcelable updateParameter(String clientId, UpdateParamParcelable updateParam) throws RemoteException;

    SAgentErrorCodeParcelable terminate(String clientId) throws RemoteException;

    /**
     * clientState is filled in, never read. It uses the same out-parameter handling as
     * isInitialized, with the Stub writing a fresh SAgentClientStateParcelable after the
     * error-code result.
     */
    SAgentErrorCodeParcelable getClientState(String clientId, SAgentClientStateParcelable clientState) throws RemoteException;

    /**
     * Both parcelables are optional and encoded independently, each behind its own presence flag,
     * uiDoc first and dialogParam second. For example, start(id, null, p) writes id, 0, 1 and then
     * p's fields.
     */
    SAgentErrorCodeParcelable start(
        String clientId,
        UiDocParcelable uiDoc,
        DialogParamParcelable dialogParam
    ) throws RemoteException;

    /**
     * activateSpeechRec crosses the binder as an int, 1 for true and 0 for false. The Stub treats
     * any non-zero value as true.
     */
    SAgentErrorCodeParcelable stop(String clientId, boolean activateSpeechRec) throws RemoteException;

    /**
     * cancel uses the same wire layout as stop, a client id followed by one int-encoded boolean,
     * and differs only in its transaction code.
     */
    SAgentErrorCodeParcelable cancel(String clientId, boolean activateSpeechRec) throws RemoteException;

    /**
     * Carries nothing but the client id; the reply holds only the presence flag and the optional
     * error-code parcel.
     */
    SAgentErrorCodeParcelable repeatLastPresentation(String clientId) throws RemoteException;

    /**
     * sentence is written with Parcel.writeString, which also encodes null, so no flag precedes
     * it. dialogParam uses the 1/0 presence flag encoding.
     */
    SAgentErrorCodeParcelable putSentence(
        String clientId,
        String sentence,
        DialogParamParcelable dialogParam
    ) throws RemoteException;

    /**
     * putEvent follows start's layout with two independently flagged parcelables, event before
     * dialogParam. If only one side swapped their order, the Stub would parse one type's fields as
     * the other's.
     */
    SAgentErrorCodeParcelable putEvent(
        String clientId,
        EventParcelable event,
        DialogParamParcelable dialogParam
    ) throws RemoteException;

    /**
     * controlCommand travels behind a presence flag like the other parcelable in-arguments, so
     * passing null is carried through to the implementation as null.
     */
    SAgentErrorCodeParcelable putControlCommand(
        String clientId,
        ControlCommandParcelable controlCommand
    ) throws RemoteException;

    /**
     * uiDoc is sent behind a presence flag; this call shares the UiDocParcelable type with start
     * but carries no DialogParamParcelable.
     */
    SAgentErrorCodeParcelable putUiDoc(String clientId, UiDocParcelable uiDoc) throws RemoteException;

    /**
     * text is sent as a plain string after the client id. No flag precedes it because Parcel
     * strings carry their own null marker.
     */
    SAgentErrorCodeParcelable startTextToSpeech(String clientId, String text) throws RemoteException;

    /**
     * duration is written and read as a 64-bit long and passed through unchanged; no unit or range
     * check happens in this marshalling code.
     */
    SAgentErrorCodeParcelable startTextToSpeechSilence(String clientId, long duration) throws RemoteException;

    /**
     * The whole message list travels as one SpeechMessageListParcelable behind a presence flag, so
     * a null list reaches the implementation as null.
     */
    SAgentErrorCodeParcelable startTextToSpeechMessages(String clientId, SpeechMessageListParcelable messageListParcelable)
        throws RemoteException;

    /**
     * temperatureUnit is an in-parameter parcelable behind a presence flag; nothing is copied back
     * into the caller's object.
     */
    SAgentErrorCodeParcelable setTemperatureUnit(String clientId, TemperatureUnitParcelable temperatureUnit) throws RemoteException;

    /**
     * rate is an out-parameter of type FloatParcelable. The value is filled from the reply, unlike
     * setTextToSpeechRate, which takes a primitive float in.
     */
    SAgentErrorCodeParcelable getTextToSpeechRate(String clientId, FloatParcelable rate) throws RemoteException;

    /**
     * The rate crosses as a raw 32-bit float with no conversion or clamping in the marshalling
     * code.
     */
    SAgentErrorCodeParcelable setTextToSpeechRate(String clientId, float rate) throws RemoteException;

    /**
     * Here lex is an out-parameter. Nothing from the caller's object is sent, and its contents are
     * overwritten from the reply after the error-code result.
     */
    SAgentErrorCodeParcelable getTextToSpeechLex(String clientId, TextToSpeechLex lex) throws RemoteException;

    /**
     * The same TextToSpeechLex type serves as an in-parameter here. It is sent behind a presence
     * flag and rebuilt by TextToSpeechLex.CREATOR on the Stub side; nothing is copied back.
     */
    SAgentErrorCodeParcelable setTextToSpeechLex(String clientId, TextToSpeechLex lex) throws RemoteException;

    /**
     * Combines an in-parcelable and an out-parcelable. locale is sent behind a flag, while valid
     * is created fresh on the Stub side and copied back into the caller's object after the result.
     */
    SAgentErrorCodeParcelable isValidLocaleForSpeechRecognition(
        String clientId,
        LocaleParcelable locale,
        BooleanParcelable valid)
        throws RemoteException;

    /**
     * headsetStates is an out-parameter. The caller supplies a non-null holder, and the Proxy
     * fills it from the reply with readFromParcel.
     */
    SAgentErrorCodeParcelable getBluetoothHeadsetStates(
        String clientId,
        BluetoothHeadsetStatesParcelable headsetStates
    ) throws RemoteException;

    /**
     * Sends only the client id, and the reply carries only the error code. Its counterpart
     * deactivateBluetoothHeadsetControl has the same layout under a different transaction code.
     */
    SAgentErrorCodeParcelable activateBluetoothHeadsetControl(String clientId) throws RemoteException;

    SAgentErrorCodeParcelable deactivateBluetoothHeadsetControl(String clientId) throws RemoteException;

    /**
     * waitTimeMs is sent as a long after the client id and passed through with no check on sign or
     * size.
     */
    SAgentErrorCodeParcelable disconnectBluetoothHeadsetAudio(String clientId, long waitTimeMs)
        throws RemoteException;

    /**
     * direction and flags are two plain ints whose order matters. The Proxy writes direction
     * first, and the Stub takes the first int it reads as direction.
     */
    SAgentErrorCodeParcelable adjustVolume(String clientId, int direction, int flags) throws RemoteException;

    /**
     * mode is a single int after the client id; unsetAudioMode below carries no value at all, only
     * the client id.
     */
    SAgentErrorCodeParcelable setAudioMode(String clientId, int mode) throws RemoteException;

    SAgentErrorCodeParcelable unsetAudioMode(String clientId) throws RemoteException;

    /**
     * deviceCapability is an out-parameter, created fresh on the Stub side and copied into the
     * caller's object from the reply.
     */
    SAgentErrorCodeParcelable getDeviceCapability(
        String clientId,
        DeviceCapabilityParcelable deviceCapability
    ) throws RemoteException;

    /**
     * dialogType is another out-parameter, with the same reply layout: error-code flag and parcel,
     * then 1 and the holder's fields.
     */
    SAgentErrorCodeParcelable getDialogType(String clientId, DialogTypeParcelable dialogType) throws RemoteException;

    /**
     * json is an in-parameter behind a presence flag; logging below uses the identical encoding
     * with its own transaction code.
     */
    SAgentErrorCodeParcelable putNegativeFeedback(String clientId, JsonParcelable json) throws RemoteException;

    /**
     * category and key are sent as strings, in that order, after the client id, and value is an
     * out-parameter copied back from the reply. The three getPref calls share this layout and
     * differ only in the holder type.
     */
    SAgentErrorCodeParcelable getPrefBooleanValue(
        String clientId,
        String category,
        String key,
        BooleanParcelable value
    ) throws RemoteException;

    SAgentErrorCodeParcelable getPrefIntValue(
        String clientId,
        String category,
        String key,
        IntParcelable value
    ) throws RemoteException;

    SAgentErrorCodeParcelable getPrefStringValue(
        String clientId,
        String category,
        String key,
        StringParcelable value
    ) throws RemoteException;

    /**
     * The three setPref calls send clientId, category, key and then the value itself. A boolean
     * becomes an int 1 or 0, an int goes as is, and a String uses writeString.
     */
    SAgentErrorCodeParcelable setPrefBooleanValue(
        String clientId,
        String category,
        String key,
        boolean value
    ) throws RemoteException;

    SAgentErrorCodeParcelable setPrefIntValue(
        String clientId,
        String category,
        String key,
        int value
    ) throws RemoteException;

    SAgentErrorCodeParcelable setPrefStringValue(
        String clientId,
        String category,
        String key,
        String value
    ) throws RemoteException;

    /**
     * withDownload and callbackEachStatus are written as two ints in this order, and the Stub
     * reads them by position. For example, ttsDataInstallCheck(id, true, false) sends 1 and then
     * 0.
     */
    SAgentErrorCodeParcelable ttsDataInstallCheck(String clientId, boolean withDownload, boolean callbackEachStatus)
        throws RemoteException;

    SAgentErrorCodeParcelable ttsDataInstallDownload(String clientId) throws RemoteException;

    SAgentErrorCodeParcelable ttsDataInstallUpdate(String clientId) throws RemoteException;

    SAgentErrorCodeParcelable ttsDataInstallRemove(String clientId) throws RemoteException;

    SAgentErrorCodeParcelable ttsDataInstallAbort(String clientId) throws RemoteException;

    /**
     * These four calls send only the client id and receive only the error-code result; no other
     * data comes back through this interface's reply.
     */
    SAgentErrorCodeParcelable getClientUpdateInfo(String clientId) throws RemoteException;

    SAgentErrorCodeParcelable getServiceNotice(String clientId) throws RemoteException;

    SAgentErrorCodeParcelable getClientAppConfig(String clientId) throws RemoteException;

    SAgentErrorCodeParcelable getCurrentTime(String clientId) throws RemoteException;

    /**
     * json travels behind a presence flag exactly as in putNegativeFeedback, so a null argument is
     * delivered to the implementation as null.
     */
    SAgentErrorCodeParcelable logging(String clientId, JsonParcelable json) throws RemoteException;

    /**
     * userId is an out-parameter of type StringParcelable, filled from the reply after the
     * error-code result.
     */
    SAgentErrorCodeParcelable getUserId(String clientId, StringParcelable userId) throws RemoteException;

    /**
     * This is the only call without a client id. The Proxy writes just the interface token, the
     * Stub reads no argument, and componentConfig is an out-parameter filled from the reply.
     */
    SAgentErrorCodeParcelable getComponentConfig(ComponentConfigParcelable componentConfig) throws RemoteException;

    /**
     * isEnabled is encoded as an int 1 or 0 and decoded on the Stub side with a non-zero test.
     */
    SAgentErrorCodeParcelable setTextToSpeechEnabled(String clientId, boolean isEnabled) throws RemoteException;

    /*
     * Stub that's used to implement the actual binder and expose the actual interface.
     */
    public static abstract class Stub extends Binder implements IClientManagerService
    {
        /**
         * Identifies this interface on the wire. The Proxy writes it first in every request, the
         * Stub checks it with enforceInterface, and it is the answer to INTERFACE_TRANSACTION. It
         * equals the fully qualified interface name, and renaming it on one end only makes every
         * call from the other end fail that check.
         */
        private static final String DESCRIPTOR = "com.draratro.csx.sagent.client.aidl.IClientManagerService";

        public Stub()
        {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns the
            // object itself. asInterface relies on this to skip the Proxy when caller and
            // implementation share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IClientManagerService interface, generating
         * a proxy if needed.
         */
        public static IClientManagerService asInterface(IBinder obj)
        {
            // A null binder maps to a null interface rather than to a Proxy wrapping nothing, so
            // callers must check the returned value.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns the Stub registered by the constructor when the binder
            // lives in this process. The instanceof test only accepts an object that really
            // implements this interface.
            final IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IClientManagerService) {
                return (IClientManagerService)iin;
            }
            // Any other binder is treated as remote and wrapped. Every method on the result then
            // becomes a blocking transact, and a new Proxy is created on each call to asInterface.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            // A Stub is its own binder. That binder is what gets handed to other processes, and
            // what asInterface recognises when it comes back locally.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Each case consumes the request Parcel strictly in the order the matching Proxy
            // method wrote it, because Parcel reads are positional. A read added, dropped or
            // reordered on one side shifts every later field.
            switch (code) {
            case INTERFACE_TRANSACTION: {
                // Descriptor queries are answered by writing DESCRIPTOR, without checking a token
                // or reading any argument.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_attach: {
                // enforceInterface reads the token the Proxy wrote first and throws when it
                // differs from DESCRIPTOR, so a caller using another interface fails here before
                // any argument is read.
                data.enforceInterface(DESCRIPTOR);
                // Arguments are read inline in parameter order: client id string, then client
                // token binder, then callback binder converted to the callback interface. Java
                // evaluates method arguments left to right, which is what keeps this inline form
                // in wire order.
                final SAgentErrorCodeParcelable _result = this.attach(
                    data.readString(),
                    data.readStrongBinder(),
                    IClientManagerServiceCallback.Stub.asInterface(data.readStrongBinder()));
                // writeNoException comes before the result so that the Proxy's readException finds
                // a clean header. The result follows as a presence int: 1 with the parcel written
                // as a return value, or 0 for a null result.
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    // Flag 1 passed to writeToParcel is Parcelable.PARCELABLE_WRITE_RETURN_VALUE,
                    // which marks the object as a return value; the Proxy writes its in-arguments
                    // with 0 instead.
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                // Returning true tells the binder layer that the code was handled and the reply is
                // complete.
                return true;
            }
            case TRANSACTION_detach: {
                data.enforceInterface(DESCRIPTOR);
                // detach reads a single string; the request holds nothing after the client id.
                final SAgentErrorCodeParcelable _result = this.detach(data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_prepareTextToSpeechEngine: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.prepareTextToSpeechEngine(
                    data.readString(),
                    (0 != data.readInt()) ? (LocaleParcelable.CREATOR.createFromParcel(data)) : (null));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_isInitialized: {
                data.enforceInterface(DESCRIPTOR);
                final String _arg0 = data.readString();
                // The out-parameter is not in the request at all. A fresh BooleanParcelable is
                // built here, handed to the implementation to fill, and written back after the
                // result.
                final BooleanParcelable _arg1 = new BooleanParcelable();
                final SAgentErrorCodeParcelable _result = this.isInitialized(_arg0, _arg1);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                // The out-parameter is preceded by 1 even when the implementation returned a null
                // result. A reply from this case is laid out as the no-exception header, 1 or 0,
                // the result fields if present, then 1 and the boolean's fields.
                reply.writeInt(1);
                _arg1.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_initialize: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.initialize(
                    data.readString(),
                    (0 != data.readInt()) ? (ServiceInitParmParcelable.CREATOR.createFromParcel(data))
                    : (null));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_updateParameter: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.updateParameter(
                    data.readString(),
                    (0 != data.readInt()) ? (UpdateParamParcelable.CREATOR.createFromParcel(data)) : (null));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_terminate: {
                data.enforceInterface(DESCRIPTOR);
                // terminate reads only the client id and writes back only the error-code result.
                final SAgentErrorCodeParcelable _result = this.terminate(data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getClientState: {
                data.enforceInterface(DESCRIPTOR);
                final String _arg0 = data.readString();
                // Same out-parameter pattern as isInitialized, with SAgentClientStateParcelable as
                // the holder that the implementation fills.
                final SAgentClientStateParcelable _arg1 = new SAgentClientStateParcelable();
                final SAgentErrorCodeParcelable _result = this.getClientState(_arg0, _arg1);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                _arg1.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_start: {
                data.enforceInterface(DESCRIPTOR);
                // The two flag reads run in argument order. start(id, doc, null) arrives as id, 1,
                // doc's fields, 0, so the implementation sees a rebuilt UiDocParcelable and null.
                final SAgentErrorCodeParcelable _result = this.start(
                    data.readString(),
                    (0 != data.readInt()) ? (UiDocParcelable.CREATOR.createFromParcel(data)) : (null),
                    (0 != data.readInt()) ? (DialogParamParcelable.CREATOR.createFromParcel(data)) : (null));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_stop: {
                data.enforceInterface(DESCRIPTOR);
                // 0 != readInt() turns the int back into a boolean, so any non-zero value, not
                // only 1, reads as true.
                final SAgentErrorCodeParcelable _result = this.stop(
                    data.readString(),
                    (0 != data.readInt()));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_cancel: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.cancel(
                    data.readString(),
                    (0 != data.readInt()));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_repeatLastPresentation: {
                data.enforceInterface(DESCRIPTOR);
                // repeatLastPresentation reads only the client id string and passes it straight
                // through.
                final SAgentErrorCodeParcelable _result = this.repeatLastPresentation(data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_putSentence: {
                data.enforceInterface(DESCRIPTOR);
                // putSentence reads two strings back to back, client id then sentence, before the
                // flagged DialogParamParcelable.
                final SAgentErrorCodeParcelable _result = this.putSentence(
                    data.readString(),
                    data.readString(),
                    (0 != data.readInt()) ? (DialogParamParcelable.CREATOR.createFromParcel(data)) : (null));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_putEvent: {
                data.enforceInterface(DESCRIPTOR);
                // event and dialogParam are decoded in that order, each with its own flag,
                // mirroring the Proxy's putEvent.
                final SAgentErrorCodeParcelable _result = this.putEvent(
                    data.readString(),
                    (0 != data.readInt()) ? (EventParcelable.CREATOR.createFromParcel(data)) : (null),
                    (0 != data.readInt()) ? (DialogParamParcelable.CREATOR.createFromParcel(data)) : (null));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_putControlCommand: {
                data.enforceInterface(DESCRIPTOR);
                // controlCommand is rebuilt through ControlCommandParcelable.CREATOR only when its
                // flag is non-zero.
                final SAgentErrorCodeParcelable _result = this.putControlCommand(
                    data.readString(),
                    (0 != data.readInt()) ? (ControlCommandParcelable.CREATOR.createFromParcel(data)) : (null));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_putUiDoc: {
                data.enforceInterface(DESCRIPTOR);
                // putUiDoc decodes a single optional UiDocParcelable after the client id.
                final SAgentErrorCodeParcelable _result = this.putUiDoc(
                    data.readString(),
                    (0 != data.readInt()) ? (UiDocParcelable.CREATOR.createFromParcel(data)) : (null));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_startTextToSpeech: {
                data.enforceInterface(DESCRIPTOR);
                // Two plain strings are read, client id then text; either may be null because
                // writeString encodes null.
                final SAgentErrorCodeParcelable _result = this.startTextToSpeech(
                    data.readString(),
                    data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_startTextToSpeechSilence: {
                data.enforceInterface(DESCRIPTOR);
                // readLong must pair with the Proxy's writeLong. Reading an int here would take
                // only part of the value and misalign anything after it.
                final SAgentErrorCodeParcelable _result = this.startTextToSpeechSilence(
                    data.readString(),
                    data.readLong());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_startTextToSpeechMessages: {
                data.enforceInterface(DESCRIPTOR);
                // The message list is decoded as one SpeechMessageListParcelable, or null when the
                // flag is 0.
                final SAgentErrorCodeParcelable _result = this.startTextToSpeechMessages(
                    data.readString(),
                    (0 != data.readInt()) ? (SpeechMessageListParcelable.CREATOR.createFromParcel(data)) : (null)
                );
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_setTemperatureUnit: {
                data.enforceInterface(DESCRIPTOR);
                // temperatureUnit is decoded through TemperatureUnitParcelable.CREATOR behind a
                // presence flag.
                final SAgentErrorCodeParcelable _result = this.setTemperatureUnit(
                    data.readString(),
                    (0 != data.readInt()) ? (TemperatureUnitParcelable.CREATOR.createFromParcel(data)) : (null));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getTextToSpeechRate: {
                data.enforceInterface(DESCRIPTOR);
                final String _arg0 = data.readString();
                // A fresh FloatParcelable is the out-parameter; its value after the implementation
                // returns is what the Proxy copies into the caller's holder.
                final FloatParcelable _arg1 = new FloatParcelable();
                final SAgentErrorCodeParcelable _result = this.getTextToSpeechRate(_arg0, _arg1);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                _arg1.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_setTextToSpeechRate: {
                data.enforceInterface(DESCRIPTOR);
                // readFloat pairs with the Proxy's writeFloat; the rate crosses as a 32-bit float
                // with no conversion.
                final SAgentErrorCodeParcelable _result = this.setTextToSpeechRate(
                    data.readString(),
                    data.readFloat());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getTextToSpeechLex: {
                data.enforceInterface(DESCRIPTOR);
                final String _arg0 = data.readString();
                // Here TextToSpeechLex is created with its no-argument constructor as an
                // out-parameter, whereas the setTextToSpeechLex case below rebuilds it through
                // TextToSpeechLex.CREATOR from request data.
                final TextToSpeechLex _arg1 = new TextToSpeechLex();
                final SAgentErrorCodeParcelable _result = this.getTextToSpeechLex(_arg0, _arg1);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                _arg1.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_setTextToSpeechLex: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.setTextToSpeechLex(
                    data.readString(),
                    (0 != data.readInt()) ? (TextToSpeechLex.CREATOR.createFromParcel(data)) : (null));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_isValidLocaleForSpeechRecognition: {
                data.enforceInterface(DESCRIPTOR);
                final String clientId = data.readString();
                // This case names its locals instead of reading inline. The order is unchanged:
                // clientId, then the locale flag and fields, then a fresh BooleanParcelable that
                // only travels back.
                final LocaleParcelable locale = (0 != data.readInt()) ? LocaleParcelable.CREATOR.createFromParcel(data) : null;
                final BooleanParcelable valid = new BooleanParcelable();
                final SAgentErrorCodeParcelable result = this.isValidLocaleForSpeechRecognition(clientId, locale, valid);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                // valid is written after the result with a leading 1, the same position every
                // out-parameter takes in these replies.
                valid.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_getBluetoothHeadsetStates: {
                data.enforceInterface(DESCRIPTOR);
                final String clientId = data.readString();
                // BluetoothHeadsetStatesParcelable is built empty here, filled by the
                // implementation and written back after the error code with a leading 1.
                final BluetoothHeadsetStatesParcelable states = new BluetoothHeadsetStatesParcelable();
                final SAgentErrorCodeParcelable result = this.getBluetoothHeadsetStates(clientId, states);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                states.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_activateBluetoothHeadsetControl: {
                data.enforceInterface(DESCRIPTOR);
                // activateBluetoothHeadsetControl and the deactivate case below read only the
                // client id.
                final SAgentErrorCodeParcelable _result = this.activateBluetoothHeadsetControl(data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_deactivateBluetoothHeadsetControl: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.deactivateBluetoothHeadsetControl(data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_disconnectBluetoothHeadsetAudio: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.disconnectBluetoothHeadsetAudio(
                    data.readString(),
                    data.readLong());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_adjustVolume: {
                data.enforceInterface(DESCRIPTOR);
                // The two int reads happen left to right, direction first and then flags, matching
                // the Proxy's write order.
                final SAgentErrorCodeParcelable _result = this.adjustVolume(
                    data.readString(),
                    data.readInt(),
                    data.readInt());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_setAudioMode: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.setAudioMode(
                    data.readString(),
                    data.readInt());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_unsetAudioMode: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.unsetAudioMode(data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getDeviceCapability: {
                data.enforceInterface(DESCRIPTOR);
                final String _arg0 = data.readString();
                // A fresh DeviceCapabilityParcelable is the out-parameter and is returned after
                // the result.
                final DeviceCapabilityParcelable _arg1 = new DeviceCapabilityParcelable();
                final SAgentErrorCodeParcelable _result = this.getDeviceCapability(_arg0, _arg1);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                _arg1.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_getDialogType: {
                data.enforceInterface(DESCRIPTOR);
                final String _arg0 = data.readString();
                // A fresh DialogTypeParcelable is the out-parameter and follows the same
                // write-back pattern.
                final DialogTypeParcelable _arg1 = new DialogTypeParcelable();
                final SAgentErrorCodeParcelable _result = this.getDialogType(_arg0, _arg1);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                _arg1.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_putNegativeFeedback: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.putNegativeFeedback(
                    data.readString(),
                    (0 != data.readInt()) ? (JsonParcelable.CREATOR.createFromParcel(data)) : (null));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getPrefBooleanValue: {
                data.enforceInterface(DESCRIPTOR);
                // Three strings are read in order: client id, category, key. The fourth parameter
                // is a fresh holder returned after the result.
                final String _arg0 = data.readString();
                final String _arg1 = data.readString();
                final String _arg2 = data.readString();
                final BooleanParcelable _arg3 = new BooleanParcelable();
                final SAgentErrorCodeParcelable _result = this.getPrefBooleanValue(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                _arg3.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_getPrefIntValue: {
                data.enforceInterface(DESCRIPTOR);
                final String _arg0 = data.readString();
                final String _arg1 = data.readString();
                final String _arg2 = data.readString();
                // Same layout as getPrefBooleanValue, with an IntParcelable holder as the
                // out-parameter.
                final IntParcelable _arg3 = new IntParcelable();
                final SAgentErrorCodeParcelable _result = this.getPrefIntValue(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                _arg3.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_getPrefStringValue: {
                data.enforceInterface(DESCRIPTOR);
                final String _arg0 = data.readString();
                final String _arg1 = data.readString();
                final String _arg2 = data.readString();
                // Same layout again, with a StringParcelable holder as the out-parameter.
                final StringParcelable _arg3 = new StringParcelable();
                final SAgentErrorCodeParcelable _result = this.getPrefStringValue(_arg0, _arg1, _arg2, _arg3);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                _arg3.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_setPrefBooleanValue: {
                data.enforceInterface(DESCRIPTOR);
                // The fourth value is read as an int and converted to boolean, matching the
                // Proxy's 1/0 encoding in setPrefBooleanValue.
                final SAgentErrorCodeParcelable _result = this.setPrefBooleanValue(
                    data.readString(),
                    data.readString(),
                    data.readString(),
                    (0 != data.readInt()));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_setPrefIntValue: {
                data.enforceInterface(DESCRIPTOR);
                // The fourth value is a plain int read after the three strings.
                final SAgentErrorCodeParcelable _result = this.setPrefIntValue(
                    data.readString(),
                    data.readString(),
                    data.readString(),
                    data.readInt());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_setPrefStringValue: {
                data.enforceInterface(DESCRIPTOR);
                // All four values are strings, read in the order clientId, category, key, value.
                final SAgentErrorCodeParcelable _result = this.setPrefStringValue(
                    data.readString(),
                    data.readString(),
                    data.readString(),
                    data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_ttsDataInstallCheck: {
                data.enforceInterface(DESCRIPTOR);
                // Two flags are read in order; the first becomes withDownload and the second
                // callbackEachStatus.
                final SAgentErrorCodeParcelable _result = this.ttsDataInstallCheck(
                    data.readString(),
                    (0 != data.readInt()),
                    (0 != data.readInt()));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_ttsDataInstallDownload: {
                data.enforceInterface(DESCRIPTOR);
                // From here through getCurrentTime, each case reads only the client id and replies
                // with just the error-code result.
                final SAgentErrorCodeParcelable _result = this.ttsDataInstallDownload(data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_ttsDataInstallUpdate: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.ttsDataInstallUpdate(data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_ttsDataInstallRemove: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.ttsDataInstallRemove(data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_ttsDataInstallAbort: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.ttsDataInstallAbort(data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getClientUpdateInfo: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.getClientUpdateInfo(data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getServiceNotice: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.getServiceNotice(data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getClientAppConfig: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.getClientAppConfig(data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getCurrentTime: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.getCurrentTime(data.readString());
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_logging: {
                data.enforceInterface(DESCRIPTOR);
                // logging decodes an optional JsonParcelable after the client id, the same way
                // putNegativeFeedback does.
                final SAgentErrorCodeParcelable _result = this.logging(
                    data.readString(),
                    (0 != data.readInt()) ? (JsonParcelable.CREATOR.createFromParcel(data)) : (null));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getUserId: {
                data.enforceInterface(DESCRIPTOR);
                final String _arg0 = data.readString();
                // A fresh StringParcelable is the out-parameter; the implementation sets it and it
                // is written back after the result.
                final StringParcelable _arg1 = new StringParcelable();
                final SAgentErrorCodeParcelable _result = this.getUserId(_arg0, _arg1);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                _arg1.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_getComponentConfig: {
                data.enforceInterface(DESCRIPTOR);
                // No client id is read. The request holds only the interface token, so the
                // out-parameter is the first thing created after the check.
                final ComponentConfigParcelable componentConfig = new ComponentConfigParcelable();
                final SAgentErrorCodeParcelable _result = this.getComponentConfig(componentConfig);
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                reply.writeInt(1);
                // componentConfig is written back with the same leading 1 used for the other
                // out-parameters.
                componentConfig.writeToParcel(reply, 1);
                return true;
            }
            case TRANSACTION_setTextToSpeechEnabled: {
                data.enforceInterface(DESCRIPTOR);
                final SAgentErrorCodeParcelable _result = this.setTextToSpeechEnabled(
                    data.readString(),
                    (0 != data.readInt()));
                reply.writeNoException();
                if (_result != null) {
                    reply.writeInt(1);
                    _result.writeToParcel(reply, 1);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }
            }
            // Codes not listed above go to Binder.onTransact, which handles the codes the
            // framework reserves and returns false for unknown ones.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used when the binder belongs to another process. Every method
         * marshals its arguments, performs a synchronous transact on mRemote and unmarshals the
         * reply, and the Proxy keeps no other state.
         */
        private static class Proxy implements IClientManagerService
        {
            /**
             * The remote binder that all calls are sent to; it is set once in the constructor and
             * never replaced.
             */
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                // Returns the wrapped remote binder, not the Proxy, so passing this interface on
                // to another process hands over the original service binder.
                return this.mRemote;
            }

            public String getInterfaceDescriptor()
            {
                // Reports the descriptor this Proxy writes as its token, without asking the remote
                // side.
                return DESCRIPTOR;
            }

            @Override
            public SAgentErrorCodeParcelable attach(
                String clientId,
                IBinder clientToken,
                IClientManagerServiceCallback callback) throws RemoteException
            {
                // Both parcels come from Parcel.obtain's pool and must be recycled; the finally
                // block below does this even when transact or readException throws.
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    // The token is written first because the Stub's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    _data.writeStrongBinder(clientToken);
                    // A null callback is sent as a null binder rather than behind a flag, since
                    // writeStrongBinder accepts null.
                    _data.writeStrongBinder((null != callback) ? (callback.asBinder()) : (null));
                    // Flags 0 make this a two-way call: the thread blocks until the service side
                    // has run attach and filled _reply. The code TRANSACTION_attach is
                    // FIRST_CALL_TRANSACTION + 0, which is 1.
                    this.mRemote.transact(TRANSACTION_attach, _data, _reply, 0);
                    // readException rethrows an exception the service side reported in the reply
                    // header. If there is none, the reply is positioned at the result's presence
                    // flag.
                    _reply.readException();
                    // A 0 flag means the implementation returned null, so the caller can receive
                    // null without any exception being raised.
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    // Recycling returns the parcels to the pool. _result was already built from
                    // _reply, so it stays valid afterwards.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable detach(String clientId) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // detach sends only the token and the client id.
                    this.mRemote.transact(TRANSACTION_detach, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable prepareTextToSpeechEngine(String clientId, LocaleParcelable textToSpeechLocale)
                throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // A null locale is sent as 0 with nothing after it. Otherwise the Proxy writes
                    // 1 and the locale's own fields, using flag 0 because it is an in-argument.
                    if (null != textToSpeechLocale) {
                        _data.writeInt(1);
                        textToSpeechLocale.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_prepareTextToSpeechEngine, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable isInitialized(String clientId, BooleanParcelable isInitialized)
                throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // Only the token and client id are sent; the isInitialized holder is not
                    // marshalled on the way in.
                    this.mRemote.transact(TRANSACTION_isInitialized, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                    // The second flag, written as 1 by the Stub, precedes the out-parameter.
                    // readFromParcel overwrites the caller's BooleanParcelable in place, and it
                    // must run after the result is read, matching the Stub's write order.
                    if (0 != _reply.readInt()) {
                        isInitialized.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable initialize(String clientId, ServiceInitParmParcelable initParm)
                throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // initParm is flagged and written only when non-null, so the Stub's flag read
                    // stays aligned with what follows.
                    if (null != initParm) {
                        _data.writeInt(1);
                        initParm.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_initialize, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable updateParameter(String clientId, UpdateParamParcelable updateParam)
                throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    if (null != updateParam) {
                        _data.writeInt(1);
                        updateParam.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_updateParameter, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable terminate(String clientId) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // terminate sends only the token and client id.
                    this.mRemote.transact(TRANSACTION_terminate, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable getClientState(String clientId, SAgentClientStateParcelable clientState)
                throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_getClientState, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                    // clientState is overwritten in place from the reply, so the caller's object,
                    // not the return value, carries the state.
                    if (0 != _reply.readInt()) {
                        clientState.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable start(
                String clientId,
                UiDocParcelable uiDoc,
                DialogParamParcelable dialogParam) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // uiDoc and dialogParam are written in parameter order, each with its own
                    // flag. start(id, null, p) produces id, 0, 1 and then p's fields.
                    if (null != uiDoc) {
                        _data.writeInt(1);
                        uiDoc.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    if (null != dialogParam) {
                        _data.writeInt(1);
                        dialogParam.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_start, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable stop(String clientId, boolean activateSpeechRec) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // true becomes 1 and false becomes 0; the Stub reads any non-zero value back
                    // as true.
                    _data.writeInt((activateSpeechRec) ? (1) : (0));
                    this.mRemote.transact(TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable cancel(String clientId, boolean activateSpeechRec) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // cancel writes the same int-encoded boolean after the client id as stop does.
                    _data.writeInt((activateSpeechRec) ? (1) : (0));
                    this.mRemote.transact(TRANSACTION_cancel, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable repeatLastPresentation(String clientId) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_repeatLastPresentation, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable putSentence(
                String clientId,
                String sentence,
                DialogParamParcelable dialogParam) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // sentence follows the client id as a second string; writeString carries null
                    // too, so no separate flag is needed.
                    _data.writeString(sentence);
                    if (null != dialogParam) {
                        _data.writeInt(1);
                        dialogParam.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_putSentence, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable putEvent(
                String clientId,
                EventParcelable event,
                DialogParamParcelable dialogParam) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // event is written before dialogParam, each behind its own flag, matching the
                    // Stub's read order.
                    if (null != event) {
                        _data.writeInt(1);
                        event.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    if (null != dialogParam) {
                        _data.writeInt(1);
                        dialogParam.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_putEvent, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable putControlCommand(String clientId, ControlCommandParcelable controlCommand)
                throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // controlCommand is written with flag 0 as an in-argument after a 1 flag, or
                    // replaced by a single 0 when null.
                    if (null != controlCommand) {
                        _data.writeInt(1);
                        controlCommand.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_putControlCommand, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable putUiDoc(String clientId, UiDocParcelable uiDoc) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // Only one optional parcelable follows the client id in putUiDoc.
                    if (null != uiDoc) {
                        _data.writeInt(1);
                        uiDoc.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_putUiDoc, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable startTextToSpeech(String clientId, String text) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // text is the second string in the request; the reply carries only the error
                    // code.
                    _data.writeString(text);
                    this.mRemote.transact(TRANSACTION_startTextToSpeech, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable startTextToSpeechSilence(String clientId, long duration) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // duration is written as a long, matching the Stub's readLong.
                    _data.writeLong(duration);
                    this.mRemote.transact(TRANSACTION_startTextToSpeechSilence, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable startTextToSpeechMessages(String clientId,
                                                                       SpeechMessageListParcelable messageListParcelable)
                throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);

                    // The message list is sent as a single flagged parcelable; a null list sends
                    // only the 0.
                    if (null != messageListParcelable) {
                        _data.writeInt(1);
                        messageListParcelable.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }

                    this.mRemote.transact(TRANSACTION_startTextToSpeechMessages, _data, _reply, 0);
                    _reply.readException();

                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable setTemperatureUnit(String clientId, TemperatureUnitParcelable temperatureUnit)
                throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // temperatureUnit uses the same flag-then-fields encoding as the other
                    // parcelable in-arguments.
                    if (null != temperatureUnit) {
                        _data.writeInt(1);
                        temperatureUnit.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_setTemperatureUnit, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable getTextToSpeechRate(String clientId, FloatParcelable rate)
                throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // No rate value is sent; the FloatParcelable is only filled from the reply.
                    this.mRemote.transact(TRANSACTION_getTextToSpeechRate, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                    if (0 != _reply.readInt()) {
                        // The caller's FloatParcelable is overwritten from the reply after the
                        // error-code result has been read.
                        rate.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable setTextToSpeechRate(String clientId, float rate) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // rate is written as a float, matching the Stub's readFloat.
                    _data.writeFloat(rate);
                    this.mRemote.transact(TRANSACTION_setTextToSpeechRate, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable getTextToSpeechLex(String clientId, TextToSpeechLex lex) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_getTextToSpeechLex, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                    // The caller's TextToSpeechLex is overwritten from the reply; its previous
                    // contents were never sent.
                    if (0 != _reply.readInt()) {
                        lex.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable setTextToSpeechLex(String clientId, TextToSpeechLex lex) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // In the setter, lex is sent with its fields behind a 1 flag, or as a lone 0
                    // when null.
                    if (null != lex) {
                        _data.writeInt(1);
                        lex.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_setTextToSpeechLex, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable isValidLocaleForSpeechRecognition(
                String clientId,
                LocaleParcelable locale,
                BooleanParcelable valid) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // locale is sent behind a flag, while valid is not sent at all.
                    if (null != locale) {
                        _data.writeInt(1);
                        locale.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_isValidLocaleForSpeechRecognition, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                    // valid is filled from the reply after the result, the same order the Stub
                    // writes them.
                    if (0 != _reply.readInt()) {
                        valid.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable getBluetoothHeadsetStates(
                String clientId,
                BluetoothHeadsetStatesParcelable headsetStates) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_getBluetoothHeadsetStates, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                    // headsetStates is overwritten in place; a caller that passed null would fail
                    // here when the flag is non-zero.
                    if (0 != _reply.readInt()) {
                        headsetStates.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable activateBluetoothHeadsetControl(String clientId) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_activateBluetoothHeadsetControl, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable deactivateBluetoothHeadsetControl(String clientId) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_deactivateBluetoothHeadsetControl, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable disconnectBluetoothHeadsetAudio(String clientId, long waitTimeMs)
                throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // waitTimeMs is written as a long after the client id.
                    _data.writeLong(waitTimeMs);
                    this.mRemote.transact(TRANSACTION_disconnectBluetoothHeadsetAudio, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable adjustVolume(String clientId, int direction, int flags) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // direction is written before flags, and the Stub reads them by position. For
                    // example, adjustVolume(id, -1, 0) sends -1 and then 0.
                    _data.writeInt(direction);
                    _data.writeInt(flags);
                    this.mRemote.transact(TRANSACTION_adjustVolume, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable setAudioMode(String clientId, int mode) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // mode is written as a single int; unsetAudioMode below sends no value.
                    _data.writeInt(mode);
                    this.mRemote.transact(TRANSACTION_setAudioMode, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable unsetAudioMode(String clientId) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_unsetAudioMode, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable getDeviceCapability(
                String clientId,
                DeviceCapabilityParcelable deviceCapability) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_getDeviceCapability, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                    // deviceCapability is copied from the reply only when the Stub's flag is
                    // non-zero, which it always is for replies written by this Stub.
                    if (0 != _reply.readInt()) {
                        deviceCapability.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable getDialogType(String clientId, DialogTypeParcelable dialogType) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_getDialogType, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                    // dialogType is filled the same way, after the error-code result.
                    if (0 != _reply.readInt()) {
                        dialogType.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable putNegativeFeedback(String clientId, JsonParcelable json) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // json is written behind a presence flag, or as a single 0 when null.
                    if (null != json) {
                        _data.writeInt(1);
                        json.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_putNegativeFeedback, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable getPrefBooleanValue(
                String clientId,
                String category,
                String key,
                BooleanParcelable value) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // category and key follow the client id in that order; value is not sent, only
                    // filled from the reply.
                    _data.writeString(category);
                    _data.writeString(key);
                    this.mRemote.transact(TRANSACTION_getPrefBooleanValue, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                    if (0 != _reply.readInt()) {
                        value.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable getPrefIntValue(
                String clientId,
                String category,
                String key,
                IntParcelable value) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    _data.writeString(category);
                    _data.writeString(key);
                    this.mRemote.transact(TRANSACTION_getPrefIntValue, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                    // The caller's IntParcelable is overwritten from the reply.
                    if (0 != _reply.readInt()) {
                        value.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable getPrefStringValue(
                String clientId,
                String category,
                String key,
                StringParcelable value) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    _data.writeString(category);
                    _data.writeString(key);
                    this.mRemote.transact(TRANSACTION_getPrefStringValue, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                    // The caller's StringParcelable is overwritten from the reply.
                    if (0 != _reply.readInt()) {
                        value.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable setPrefBooleanValue(
                String clientId,
                String category,
                String key,
                boolean value) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    _data.writeString(category);
                    _data.writeString(key);
                    // value is encoded as 1 or 0, matching the Stub's non-zero test.
                    _data.writeInt((value) ? (1) : (0));
                    this.mRemote.transact(TRANSACTION_setPrefBooleanValue, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable setPrefIntValue(
                String clientId,
                String category,
                String key,
                int value) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    _data.writeString(category);
                    _data.writeString(key);
                    // value is written as a plain int after the three strings.
                    _data.writeInt(value);
                    this.mRemote.transact(TRANSACTION_setPrefIntValue, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable setPrefStringValue(
                String clientId,
                String category,
                String key,
                String value) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    _data.writeString(category);
                    _data.writeString(key);
                    // value is the fourth string in the request, after clientId, category and key.
                    _data.writeString(value);
                    this.mRemote.transact(TRANSACTION_setPrefStringValue, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable ttsDataInstallCheck(
                String clientId,
                boolean withDownload,
                boolean callbackEachStatus) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // The two booleans become two ints in parameter order; ttsDataInstallCheck(id,
                    // false, true) sends 0 and then 1.
                    _data.writeInt((withDownload) ? (1) : (0));
                    _data.writeInt((callbackEachStatus) ? (1) : (0));
                    this.mRemote.transact(TRANSACTION_ttsDataInstallCheck, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable ttsDataInstallDownload(String clientId) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // The remaining install calls, download, update, remove and abort, send only
                    // the client id.
                    this.mRemote.transact(TRANSACTION_ttsDataInstallDownload, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable ttsDataInstallUpdate(String clientId) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_ttsDataInstallUpdate, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable ttsDataInstallRemove(String clientId) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_ttsDataInstallRemove, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable ttsDataInstallAbort(String clientId) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_ttsDataInstallAbort, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable getClientUpdateInfo(String clientId) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // The info calls, getClientUpdateInfo, getServiceNotice, getClientAppConfig
                    // and getCurrentTime, also send only the client id.
                    this.mRemote.transact(TRANSACTION_getClientUpdateInfo, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable getServiceNotice(String clientId) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_getServiceNotice, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable getClientAppConfig(String clientId) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_getClientAppConfig, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable getCurrentTime(String clientId) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_getCurrentTime, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable logging(String clientId, JsonParcelable json) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // json is written behind a presence flag exactly as in putNegativeFeedback.
                    if (null != json) {
                        _data.writeInt(1);
                        json.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(TRANSACTION_logging, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable getUserId(String clientId, StringParcelable userId) throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    this.mRemote.transact(TRANSACTION_getUserId, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                    // The caller's StringParcelable is overwritten from the reply after the
                    // error-code result.
                    if (0 != _reply.readInt()) {
                        userId.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable getComponentConfig(ComponentConfigParcelable componentConfig)
                    throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Unlike every other request, nothing follows the interface token, because
                    // getComponentConfig has no client id and the Stub reads none.
                    this.mRemote.transact(TRANSACTION_getComponentConfig, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                    if (0 != _reply.readInt()) {
                        // componentConfig is the only data this call returns besides the
                        // error-code result.
                        componentConfig.readFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public SAgentErrorCodeParcelable setTextToSpeechEnabled(String clientId, boolean isEnabled)
                    throws RemoteException
            {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                SAgentErrorCodeParcelable _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // isEnabled is written as 1 or 0 after the client id.
                    _data.writeInt((isEnabled) ? (1) : (0));
                    this.mRemote.transact(TRANSACTION_setTextToSpeechEnabled, _data, _reply, 0);
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SAgentErrorCodeParcelable.CREATOR.createFromParcel(_reply);
                    }
                    else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Transaction codes start at IBinder.FIRST_CALL_TRANSACTION, which is 1, and rise by one
         * per method, so attach is 1 and setTextToSpeechEnabled is 54. The Proxy sends these
         * values and the Stub switches on them, so changing a value or inserting a method in the
         * middle renumbers every later call for both ends.
         */
        static final int TRANSACTION_attach = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_detach = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_prepareTextToSpeechEngine = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isInitialized = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_initialize = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_updateParameter = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_terminate = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getClientState = IBinder.FIRST_CALL_TRANSACTION + 7;
        /**
         * start is FIRST_CALL_TRANSACTION + 8, which is 9; the Proxy's start method and the Stub's
         * matching case both use this constant.
         */
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_repeatLastPresentation = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_putSentence = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_putEvent = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_putControlCommand = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_putUiDoc = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_startTextToSpeech = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_startTextToSpeechSilence = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_startTextToSpeechMessages = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setTemperatureUnit = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_getTextToSpeechRate = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_setTextToSpeechRate = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getTextToSpeechLex = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_setTextToSpeechLex = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_isValidLocaleForSpeechRecognition = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getBluetoothHeadsetStates = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_activateBluetoothHeadsetControl = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_deactivateBluetoothHeadsetControl = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_disconnectBluetoothHeadsetAudio = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_adjustVolume = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_setAudioMode = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_unsetAudioMode = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_getDeviceCapability = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_getDialogType = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_putNegativeFeedback = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_getPrefBooleanValue = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_getPrefIntValue = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_getPrefStringValue = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_setPrefBooleanValue = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_setPrefIntValue = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_setPrefStringValue = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_ttsDataInstallCheck = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_ttsDataInstallDownload = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_ttsDataInstallUpdate = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_ttsDataInstallRemove = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_ttsDataInstallAbort = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_getClientUpdateInfo = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_getServiceNotice = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_getClientAppConfig = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_getCurrentTime = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_logging = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_getUserId = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_getComponentConfig = IBinder.FIRST_CALL_TRANSACTION + 52;
        /**
         * This is the highest code in use, 1 + 53 = 54. Any code above it reaches the default
         * branch and is passed to Binder.onTransact.
         */
        static final int TRANSACTION_setTextToSpeechEnabled = IBinder.FIRST_CALL_TRANSACTION + 53;
    }
}
