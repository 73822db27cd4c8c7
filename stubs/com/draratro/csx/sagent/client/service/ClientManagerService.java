/*
 * Stand-in for the speech-agent service (another app and its dialogue server, which can't be had here).
 * It implements IClientManagerService.Stub as that service would and is bound by the client manager.
 * Speech: the client goes SPEAKING, then STOPPED after a short time, with an audio session id.
 * Recognition: what the user says is handed in through hear() (the microphone's stand-in); the text is
 * matched against the key-sentence enums of the request in progress and answered with that presentation.
 * Free talk: a heard sentence that is no key sentence, or a put one, is answered from the reply table
 * handed to it, as a spoken chat presentation; one with no reply is not understood.
 * Service notices, update information, NG words and replies come from the data handed to it.
 */
package com.draratro.csx.sagent.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.draratro.csx.sagent.client.aidl.*;
import com.draratro.csx.sagent.client.api.client_state.SAgentClientState;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceConfirm;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceDailyAlarm;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceMorningInfo;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceReminder;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceUtil;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceUtterance;
import com.draratro.csx.sagent.client.service.lib.client_state.SAgentClientStateManager;
import com.draratro.csx.sagent.client.service.lib.client_state.SAgentClientStateUpdate;
import com.draratro.csx.sagent.recipe.common.presentation.implement.SimplePresentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.SpeechPresentationMessage;
import com.draratro.csx.sagent.recipe.ooyevent.api.a1.Events;
import com.draratro.csx.sagent.recipe.ooyevent.presentation.p1.OoyEventPresentationEventType;
import com.draratro.csx.sagent.recipe.ooyevent.presentation.p1.OoyEventPresentationImplement;
import com.draratro.csx.sagent.text_to_speech_ex_lex.TextToSpeechLex;
import com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo;
import com.draratro.csx.sagent.util.common.ServiceNoticeItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClientManagerService extends Service {
    /** How long one speech lasts. */
    public static final long SPEECH_MS = 500;

    private static ClientManagerService sRunning;
    private static final List<ServiceNoticeItem> sNotices = new ArrayList<>();
    private static final Set<String> sNgWords = new HashSet<>();
    private static final Map<String, String> sReplies = new HashMap<>();
    private static final List<String> sLogs = new ArrayList<>();
    private static final List<String> sSpoken = new ArrayList<>();
    private static SAgentClientUpdateInfo.ClientCompatibility sCompatibility =
            SAgentClientUpdateInfo.ClientCompatibility.COMPATIBLE;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SAgentClientStateManager mState =
            new SAgentClientStateManager(EnumSet.of(SAgentClientStateUpdate.INITIALIZE_UNDONE));
    private IClientManagerServiceCallback mCallback;
    private OoyEventPresentationEventType mRequest = OoyEventPresentationEventType.OOY_EVENT_UTTERANCE;
    private TextToSpeechLex mLex = new TextToSpeechLex();
    private int mSessionId = 0;
    private final Runnable mSpeechEnd = () -> update(SAgentClientStateUpdate.SPEAK_STOPPED);

    /** The service notices the server holds. */
    public static void setServiceNotices(Collection<ServiceNoticeItem> notices) {
        sNotices.clear();
        sNotices.addAll(notices);
    }

    /** The words the server treats as NG words. */
    public static void setNgWords(Collection<String> words) {
        sNgWords.clear();
        sNgWords.addAll(words);
    }

    /** The dialogue server's replies: a sentence to what it answers. */
    public static void setReplies(Map<String, String> replies) {
        sReplies.clear();
        sReplies.putAll(replies);
    }

    /** What the server answers to a client update check. */
    public static void setClientCompatibility(SAgentClientUpdateInfo.ClientCompatibility compatibility) {
        sCompatibility = compatibility;
    }

    /** The logs clients have sent, as "type=value". */
    public static List<String> getLogs() {
        return sLogs;
    }

    /** The texts clients have asked the service to speak, in order. */
    public static List<String> getSpoken() {
        return sSpoken;
    }

    /** The user says text while the service listens. Returns false when it is not listening. */
    public static boolean hear(String text) {
        return sRunning != null && sRunning.recognize(text);
    }

    /** The TTS user dictionary: headword to reading. */
    public static TextToSpeechLex getUserLex() {
        return sRunning == null ? null : sRunning.mLex;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = this;
        mState.setOnStateChangedLisnter(state -> {
            try {
                if (mCallback != null) {
                    mCallback.onStateChanged(new SAgentClientStateParcelable(state),
                            state == SAgentClientState.SPEAKING ? mSessionId : -1);
                }
            } catch (RemoteException e) {
                mCallback = null;
            }
        });
    }

    @Override
    public void onDestroy() {
        if (sRunning == this) {
            sRunning = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void update(SAgentClientStateUpdate... changes) {
        EnumSet<SAgentClientStateUpdate> set = EnumSet.noneOf(SAgentClientStateUpdate.class);
        for (SAgentClientStateUpdate change : changes) {
            set.add(change);
        }
        mState.updateState(set);
    }

    private void speak(String text) {
        sSpoken.add(text);
        mHandler.removeCallbacks(mSpeechEnd);
        mSessionId++;
        update(SAgentClientStateUpdate.RECOGNIZE_STOPPED, SAgentClientStateUpdate.SPEAK_RUNNING);
        mHandler.postDelayed(mSpeechEnd, SPEECH_MS);
    }

    private void listen(OoyEventPresentationEventType request) {
        mRequest = request;
        mHandler.removeCallbacks(mSpeechEnd);
        update(SAgentClientStateUpdate.SPEAK_STOPPED, SAgentClientStateUpdate.RECOGNIZE_RUNNING);
    }

    private void stopAll() {
        mHandler.removeCallbacks(mSpeechEnd);
        update(SAgentClientStateUpdate.SPEAK_STOPPED, SAgentClientStateUpdate.RECOGNIZE_STOPPED,
                SAgentClientStateUpdate.PROCESS_STOPPED);
    }

    /** Whether text is one of the key sentences the request expects. */
    private static boolean matches(OoyEventPresentationEventType request, String text) {
        switch (request) {
            case OOY_EVENT_REMINDER:
                return OoyKeySentenceUtil.getEnum(OoyKeySentenceReminder.class, text) != null;
            case OOY_EVENT_USER_CONFIRM:
                return OoyKeySentenceUtil.getEnum(OoyKeySentenceConfirm.class, text) != null;
            case OOY_EVENT_DAILY_ALARM:
                return OoyKeySentenceUtil.getEnum(OoyKeySentenceDailyAlarm.class, text) != null;
            case OOY_EVENT_MORNING_INFO:
                return OoyKeySentenceUtil.getEnum(OoyKeySentenceMorningInfo.class, text) != null;
            default:
                return OoyKeySentenceUtil.getEnum(OoyKeySentenceUtterance.class, text) != null;
        }
    }

    private boolean recognize(String text) {
        if (mState.getState() != SAgentClientState.RECOGNIZING || mCallback == null) {
            return false;
        }
        try {
            mCallback.onRecognizerResult(mRequest.name(), text);
            update(SAgentClientStateUpdate.RECOGNIZE_STOPPED, SAgentClientStateUpdate.PROCESS_RUNNING);
            int error = SAgentErrorCodeParcelable.SUCCESS;
            boolean key = matches(mRequest, text);
            if (sNgWords.contains(text)) {
                error = SAgentErrorCodeParcelable.NG_WORD;
            } else if (!key && !sReplies.containsKey(text)) {
                error = SAgentErrorCodeParcelable.NOT_UNDERSTOOD;
            }
            update(SAgentClientStateUpdate.PROCESS_STOPPED);
            if (error != SAgentErrorCodeParcelable.SUCCESS) {
                mCallback.onError(new SAgentErrorCodeParcelable(error));
            } else if (!key) {
                chat(sReplies.get(text));
            } else {
                OoyEventPresentationImplement presentation = new OoyEventPresentationImplement();
                presentation.setEventType(mRequest);
                presentation.setSentence(text);
                ArrayList<PresentationParcelable> list = new ArrayList<>();
                list.add(new PresentationParcelable(presentation));
                mCallback.onPresentation(new PresentationListParcelable(list, null, null));
            }
        } catch (RemoteException e) {
            mCallback = null;
        }
        mRequest = OoyEventPresentationEventType.OOY_EVENT_UTTERANCE;
        return true;
    }

    /** Speaks the reply, shown as a chat presentation. */
    private void chat(String reply) {
        try {
            if (mCallback != null) {
                SimplePresentation presentation = new SimplePresentation();
                presentation.addMessage(new SpeechPresentationMessage(reply, null, null, null));
                ArrayList<PresentationParcelable> list = new ArrayList<>();
                list.add(new PresentationParcelable(presentation));
                mCallback.onPresentation(new PresentationListParcelable(list, null, null));
            }
        } catch (RemoteException e) {
            mCallback = null;
        }
        speak(reply);
    }

    private static SAgentErrorCodeParcelable ok() {
        return new SAgentErrorCodeParcelable(SAgentErrorCodeParcelable.SUCCESS);
    }

    private final IClientManagerService.Stub mBinder = new IClientManagerService.Stub() {
        @Override
        public SAgentErrorCodeParcelable attach(String clientId, IBinder clientToken, IClientManagerServiceCallback callback) {
            mCallback = callback;
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable detach(String clientId) {
            mCallback = null;
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable initialize(String clientId, ServiceInitParmParcelable initParm) {
            update(SAgentClientStateUpdate.INITIALIZE_DONE);
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable terminate(String clientId) {
            stopAll();
            update(SAgentClientStateUpdate.INITIALIZE_UNDONE);
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable isInitialized(String clientId, BooleanParcelable isInitialized) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable getClientState(String clientId, SAgentClientStateParcelable clientState) {
            clientState.setClientState(mState.getState());
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable start(String clientId, UiDocParcelable uiDoc, DialogParamParcelable dialogParam) {
            listen(OoyEventPresentationEventType.OOY_EVENT_UTTERANCE);
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable stop(String clientId, boolean activateSpeechRec) {
            stopAll();
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable cancel(String clientId, boolean activateSpeechRec) {
            stopAll();
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable repeatLastPresentation(String clientId) {
            speak("");
            return ok();
        }

        /** The dialogue server answers a sentence from its replies. */
        @Override
        public SAgentErrorCodeParcelable putSentence(String clientId, String sentence, DialogParamParcelable dialogParam) {
            if (!sReplies.containsKey(sentence)) {
                return new SAgentErrorCodeParcelable(SAgentErrorCodeParcelable.NOT_UNDERSTOOD);
            }
            chat(sReplies.get(sentence));
            return ok();
        }

        /** A request event: the service listens for the answer the request expects. */
        @Override
        public SAgentErrorCodeParcelable putEvent(String clientId, EventParcelable event, DialogParamParcelable dialogParam) {
            String type = event.getType();
            if (Events.REMINDER_TYPE.equals(type)) {
                listen(OoyEventPresentationEventType.OOY_EVENT_REMINDER);
            } else if (Events.USER_CONFIRM_TYPE.equals(type)) {
                listen(OoyEventPresentationEventType.OOY_EVENT_USER_CONFIRM);
            } else if (Events.DAILY_ALARM_TYPE.equals(type)) {
                listen(OoyEventPresentationEventType.OOY_EVENT_DAILY_ALARM);
            } else if (Events.MORNING_INFO_TYPE.equals(type)) {
                listen(OoyEventPresentationEventType.OOY_EVENT_MORNING_INFO);
            } else {
                return new SAgentErrorCodeParcelable(SAgentErrorCodeParcelable.FAILURE);
            }
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable startTextToSpeech(String clientId, String text) {
            speak(text);
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable getTextToSpeechLex(String clientId, TextToSpeechLex lex) {
            for (int i = 0; i < mLex.size(); i++) {
                lex.addItem(mLex.getMidashi(i), mLex.getYomi(i));
            }
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable setTextToSpeechLex(String clientId, TextToSpeechLex lex) {
            mLex = new TextToSpeechLex();
            for (int i = 0; i < lex.size(); i++) {
                mLex.addItem(lex.getMidashi(i), lex.getYomi(i));
            }
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable getClientUpdateInfo(String clientId) {
            try {
                if (mCallback != null) {
                    mCallback.onClientUpdateInfo(new JsonParcelable(new SAgentClientUpdateInfo(sCompatibility)));
                }
            } catch (RemoteException e) {
                mCallback = null;
            }
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable getServiceNotice(String clientId) {
            try {
                if (mCallback != null) {
                    mCallback.onServiceNotice(new JsonParcelable(sNotices.toArray(new ServiceNoticeItem[0])));
                }
            } catch (RemoteException e) {
                mCallback = null;
            }
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable logging(String clientId, JsonParcelable json) {
            Object log = json.getObject();
            if (log instanceof com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog) {
                com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog entry =
                        (com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog) log;
                sLogs.add(entry.getType() + "=" + entry.getValue());
            }
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable prepareTextToSpeechEngine(String clientId, LocaleParcelable textToSpeechLocale) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable updateParameter(String clientId, UpdateParamParcelable updateParam) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable putControlCommand(String clientId, ControlCommandParcelable controlCommand) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable putUiDoc(String clientId, UiDocParcelable uiDoc) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable startTextToSpeechSilence(String clientId, long duration) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable startTextToSpeechMessages(String clientId, SpeechMessageListParcelable messageListParcelable) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable setTemperatureUnit(String clientId, TemperatureUnitParcelable temperatureUnit) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable getTextToSpeechRate(String clientId, FloatParcelable rate) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable setTextToSpeechRate(String clientId, float rate) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable isValidLocaleForSpeechRecognition(String clientId, LocaleParcelable locale, BooleanParcelable valid) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable getBluetoothHeadsetStates(String clientId, BluetoothHeadsetStatesParcelable headsetStates) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable activateBluetoothHeadsetControl(String clientId) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable deactivateBluetoothHeadsetControl(String clientId) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable disconnectBluetoothHeadsetAudio(String clientId, long waitTimeMs) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable adjustVolume(String clientId, int direction, int flags) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable setAudioMode(String clientId, int mode) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable unsetAudioMode(String clientId) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable getDeviceCapability(String clientId, DeviceCapabilityParcelable deviceCapability) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable getDialogType(String clientId, DialogTypeParcelable dialogType) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable putNegativeFeedback(String clientId, JsonParcelable json) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable getPrefBooleanValue(String clientId, String category, String key, BooleanParcelable value) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable getPrefIntValue(String clientId, String category, String key, IntParcelable value) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable getPrefStringValue(String clientId, String category, String key, StringParcelable value) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable setPrefBooleanValue(String clientId, String category, String key, boolean value) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable setPrefIntValue(String clientId, String category, String key, int value) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable setPrefStringValue(String clientId, String category, String key, String value) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable ttsDataInstallCheck(String clientId, boolean withDownload, boolean callbackEachStatus) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable ttsDataInstallDownload(String clientId) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable ttsDataInstallUpdate(String clientId) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable ttsDataInstallRemove(String clientId) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable ttsDataInstallAbort(String clientId) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable getClientAppConfig(String clientId) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable getCurrentTime(String clientId) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable getUserId(String clientId, StringParcelable userId) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable getComponentConfig(ComponentConfigParcelable componentConfig) {
            return ok();
        }

        @Override
        public SAgentErrorCodeParcelable setTextToSpeechEnabled(String clientId, boolean isEnabled) {
            return ok();
        }
    };
}
