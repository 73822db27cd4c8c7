/*
 * Connects an app to the bound speech-agent service and to the alarm, shift and user content
 * providers named after a package. Speech and server requests are wrapped as ServiceCall lambdas
 * and run by execute. Until onServiceConnected supplies a service, these calls wait in mPending;
 * once it does, they are replayed in order right after attach. Service replies arrive through
 * mCallback and are posted to the main looper before they reach the listener. Alarm writes go to
 * the provider and then re-arm system alarms through AlarmOverrider.
 */
package com.draratro.csx.sagent.client.ooy_manager;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.draratro.csx.ooy_service_lib.ooy_alarm.AlarmState;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.DbSchema;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.GoOutTimeHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;
import com.draratro.csx.ooy_service_lib.ooy_shift.model.ShiftDto;
import com.draratro.csx.ooy_service_lib.ooy_user.model.UserDBKey;
import com.draratro.csx.ooy_service_lib.ooy_user.model.UserDto;
import com.draratro.csx.sagent.client.aidl.EventParcelable;
import com.draratro.csx.sagent.client.aidl.IClientManagerService;
import com.draratro.csx.sagent.client.aidl.IClientManagerServiceCallback;
import com.draratro.csx.sagent.client.aidl.JsonParcelable;
import com.draratro.csx.sagent.client.aidl.PresentationListParcelable;
import com.draratro.csx.sagent.client.aidl.SAgentClientStateParcelable;
import com.draratro.csx.sagent.client.aidl.SAgentErrorCodeParcelable;
import com.draratro.csx.sagent.client.api.client_state.SAgentClientState;
import com.draratro.csx.sagent.client.ooy_manager.tts.TTSStreamType;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoParam;
import com.draratro.csx.sagent.client.ooy_manager.weather.presentation.KyodoWeatherPresenter;
import com.draratro.csx.sagent.client.ooy_manager.weather.service.KyodoWeatherClient;
import com.draratro.csx.sagent.client.ooy_manager.weather.service.KyodoWeatherService;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;
import com.draratro.csx.sagent.recipe.common.presentation.Presentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.SimplePresentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.SpeechPresentationMessage;
import com.draratro.csx.sagent.recipe.ooyevent.api.a1.Events;
import com.draratro.csx.sagent.recipe.ooyevent.presentation.p1.OoyEventPresentation;
import com.draratro.csx.sagent.text_to_speech_ex_lex.TextToSpeechLex;
import com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo;
import com.draratro.csx.sagent.util.common.ServiceNoticeItem;
import com.velnotra.asuna.app.AlarmOverrider;
import com.velnotra.asuna.app.controller.OoyController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The client manager: alarms, shift and user data through their content providers, speech and
 * server requests through the bound speech-agent service ({@link IClientManagerService}).
 */
public final class OoyClientManager implements OoyController {
    private static final String TAG = "OoyClientManager";
    /** Action of the speech-agent service the client manager binds to. */
    public static final String ACTION_CLIENT_MANAGER_SERVICE = "com.draratro.csx.sagent.action.CLIENT_MANAGER_SERVICE";

    private final Context mContext;
    private final String mClientId;
    /**
     * Handler on the main looper. mCallback and the forecast thread post through it, so their
     * listener calls run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the calls made while no service is connected. onServiceConnected drains it first-in,
     * first-out.
     */
    private final LinkedList<ServiceCall> mPending = new LinkedList<>();
    private IClientManagerService mService;
    private boolean mBound;
    /**
     * May be null. Every delivery checks the listener when it actually runs, so a listener set
     * late only misses the events that came before it.
     */
    private OoyClientManagerListener mListener;
    /**
     * The device locale until initialize replaces it; requestKyodoForecast reads only its
     * language.
     */
    private Locale mLocale = Locale.getDefault();

    /**
     * One request to the service. execute passes a non-null result that is not SUCCESS to the
     * listener's onError.
     */
    private interface ServiceCall {
        SAgentErrorCodeParcelable call(IClientManagerService service) throws RemoteException;
    }

    /**
     * Only the application context is kept, so no Activity is held. The instance is registered
     * with OoyClientManagerFactory under the package name.
     */
    public OoyClientManager(Context context) {
        mContext = context.getApplicationContext();
        mClientId = mContext.getPackageName();
        OoyClientManagerFactory.register(mClientId, this);
    }

    public void setListener(OoyClientManagerListener listener) {
        mListener = listener;
    }

    /** Intent that binds the speech-agent service. */
    public static Intent serviceIntent(Context context) {
        // The intent is restricted to this app's own package, so only a service in the same
        // package can answer it.
        return new Intent(ACTION_CLIENT_MANAGER_SERVICE).setPackage(context.getPackageName());
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Generated AIDL asInterface returns null for a null binder. In that case the pending
            // queue is left untouched.
            mService = IClientManagerService.Stub.asInterface(binder);
            if (mService == null) {
                return;
            }
            // mService is already set, so execute runs attach at once instead of queueing it. The
            // callback is therefore registered before any queued call runs.
            execute(service -> service.attach(mClientId, null, mCallback));
            // Each call is removed before it runs, so the original order is kept. A call that
            // throws RemoteException is logged by execute and dropped, not queued again.
            while (!mPending.isEmpty()) {
                execute(mPending.removeFirst());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Calls made after this point queue in mPending until a new connection arrives;
            // onServiceConnected attaches again at that time.
            mService = null;
        }
    };

    private final IClientManagerServiceCallback.Stub mCallback = new IClientManagerServiceCallback.Stub() {
        @Override
        public void onStateChanged(final SAgentClientStateParcelable state, final int audioSessionId) {
            mHandler.post(() -> {
                if (mListener != null) {
                    mListener.onStateChanged(state.getClientState(), audioSessionId);
                    // onInitialized fires once per manager, on the first STOPPED state seen;
                    // nothing in this class clears mInitialized, not even release.
                    if (state.getClientState() == SAgentClientState.STOPPED && !mInitialized) {
                        mInitialized = true;
                        mListener.onInitialized();
                    }
                }
            });
        }

        @Override
        public void onPresentation(final PresentationListParcelable presentations) {
            mHandler.post(() -> {
                // The listener is checked for each presentation, so if it becomes null the rest of
                // the list is skipped. Types other than the two handled here are ignored.
                for (Presentation p : presentations.getPresentations()) {
                    if (mListener == null) {
                        return;
                    }
                    if (p instanceof OoyEventPresentation) {
                        mListener.onEventPresentation((OoyEventPresentation) p);
                    } else if (p instanceof SimplePresentation) {
                        // Only the talk text of each message is passed on; the silence, wait and
                        // display fields are not forwarded.
                        for (SpeechPresentationMessage message : ((SimplePresentation) p).getMessages()) {
                            mListener.onSpeechText(message.getTalkText());
                        }
                    }
                }
            });
        }

        @Override
        public void onRecognizerResult(final String key, final String text) {
            mHandler.post(() -> {
                if (mListener != null) {
                    mListener.onRecognizerResult(key, text);
                }
            });
        }

        @Override
        public void onServiceNotice(final JsonParcelable notices) {
            mHandler.post(() -> {
                if (mListener != null) {
                    // The JSON object has to rebuild as a ServiceNoticeItem array, because the
                    // cast assumes exactly that type.
                    mListener.onServiceNotice(Arrays.asList((ServiceNoticeItem[]) notices.getObject()));
                }
            });
        }

        @Override
        public void onClientUpdateInfo(final JsonParcelable updateInfo) {
            mHandler.post(() -> {
                if (mListener != null) {
                    // Only the client compatibility of the update info is handed to the listener.
                    mListener.onClientUpdateInfo(((SAgentClientUpdateInfo) updateInfo.getObject()).getClientCompatibility());
                }
            });
        }

        @Override
        public void onError(final SAgentErrorCodeParcelable error) {
            mHandler.post(() -> {
                if (mListener != null) {
                    mListener.onError(error.getErrorCode());
                }
            });
        }
    };

    /**
     * Set by the first STOPPED state; it is read and written only inside runnables posted to the
     * main looper.
     */
    private boolean mInitialized = false;

    /**
     * Runs the call now if a service is connected, or queues it for onServiceConnected. A
     * non-success result goes to onError on the calling thread, not posted; for example, a FAILURE
     * result gives onError(1). A RemoteException is only logged, and that call is lost.
     */
    private void execute(ServiceCall call) {
        if (mService == null) {
            mPending.add(call);
            return;
        }
        try {
            SAgentErrorCodeParcelable result = call.call(mService);
            if (result != null && !result.isSuccess() && mListener != null) {
                mListener.onError(result.getErrorCode());
            }
        } catch (RemoteException e) {
            Log.e(TAG, "service call failed", e);
        }
    }

    @Override
    public void initialize(Locale locale) {
        mLocale = locale;
        // The weather service is started before binding, whether or not binding succeeds.
        KyodoWeatherService.startResident(mContext);
        // BIND_AUTO_CREATE creates the service if it is not running. mBound records whether
        // release owes an unbindService.
        mBound = mContext.bindService(serviceIntent(mContext), mConnection, Context.BIND_AUTO_CREATE);
        if (!mBound) {
            // With no binding, the two calls below stay in mPending, because no connection will
            // arrive to drain them.
            Log.e(TAG, "speech-agent service not found");
        }
        // Before connection this is queued behind nothing, but onServiceConnected still sends
        // attach first and then replays it.
        execute(service -> service.initialize(mClientId, null));
        // A service already initialised sends no change of state: take its current one.
        execute(service -> {
            SAgentClientStateParcelable state = new SAgentClientStateParcelable();
            // getClientState fills state as an out parameter. The state is then fed through
            // mCallback as if the service had sent it, with -1 as the audio session id. A STOPPED
            // state can therefore fire onInitialized from here.
            SAgentErrorCodeParcelable result = service.getClientState(mClientId, state);
            mCallback.onStateChanged(state, -1);
            return result;
        });
    }

    /**
     * detach is sent only while connected, because through execute it would otherwise just join
     * the queue. unbindService does not call onServiceDisconnected, so mService is cleared here
     * directly.
     */
    public void release() {
        if (mService != null) {
            execute(service -> service.detach(mClientId));
        }
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        mService = null;
    }

    @Override
    public void start() {
        execute(service -> service.start(mClientId, null, null));
    }

    @Override
    public void stop() {
        execute(service -> service.stop(mClientId, false));
    }

    @Override
    public void cancel(final boolean isUserCancel) {
        execute(service -> service.cancel(mClientId, false));
    }

    @Override
    public void startSpeakPhonetic(final String message) {
        // The phonetic and yomi variants send the same plain text request as startSpeak.
        startSpeak(message);
    }

    @Override
    public void startSpeakByYomi(final String message) {
        startSpeak(message);
    }

    @Override
    public void startSpeak(final String message) {
        execute(service -> service.startTextToSpeech(mClientId, message));
    }

    @Override
    public void startAlarmScenario() {
        // The four scenario starters differ only in the event type string that they pass to
        // putEvent.
        putEvent(Events.DAILY_ALARM_TYPE);
    }

    @Override
    public void startReminder() {
        putEvent(Events.REMINDER_TYPE);
    }

    @Override
    public void startMorningInfo() {
        putEvent(Events.MORNING_INFO_TYPE);
    }

    @Override
    public void startConfirmToUser() {
        putEvent(Events.USER_CONFIRM_TYPE);
    }

    private void putEvent(final String eventType) {
        // The event carries only its type string, with null data.
        execute(service -> service.putEvent(mClientId, new EventParcelable(eventType, null), null));
    }

    @Override
    public void stopTTS() {
        stopSpeak();
    }

    @Override
    public void stopSpeak() {
        // stopSpeak and stopTTS send the same cancel request as cancel with a false flag.
        execute(service -> service.cancel(mClientId, false));
    }

    // ---- alarms (AlarmDBProvider) ----

    private Uri alarmUri(String packageName) {
        return Uri.parse("content://" + packageName + ".alarm/" + DbSchema.ALARM_TABLE.getName());
    }

    private static ContentValues toValues(AlarmDto dto) {
        ContentValues values = new ContentValues();
        values.put(DbSchema.TITLE.getName(), dto.getTitle());
        values.put(DbSchema.HOUR.getName(), dto.getHour());
        values.put(DbSchema.MINUTE.getName(), dto.getMinute());
        values.put(DbSchema.ACTION_STATE.getName(), dto.getActionState());
        // The return value of the setter is what goes into the column; the DTO's own week and
        // go-out fields are passed back into it.
        values.put(DbSchema.WEEK.getName(), dto.setWeekOfDay(dto.getWeekOfDay()));
        values.put(DbSchema.SNOOZE_TIME.getName(), dto.getSnoozeTime());
        // Flags are stored as 1 or 0, and toDto reads any non-zero value as true.
        values.put(DbSchema.ACTION_FLAGS.getName(), dto.isCheckFlags() ? 1 : 0);
        values.put(DbSchema.WAKE_UP.getName(), dto.isWakeUp() ? 1 : 0);
        values.put(DbSchema.REMINDER.getName(), dto.isReminder() ? 1 : 0);
        values.put(DbSchema.GOING_OUT.getName(), dto.isGoingOut() ? 1 : 0);
        values.put(DbSchema.GO_OUT_TIME.getName(), dto.setGoOutTimeHolder(dto.getGoOutTimeHolder()));
        values.put(DbSchema.SUBSTITUTE_VALUE.getName(), dto.getSubstituteValue());
        return values;
    }

    /**
     * Columns are found by name, so their order in the cursor does not matter.
     * getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
     */
    private static AlarmDto toDto(Cursor c) {
        AlarmDto dto = new AlarmDto();
        dto.setAlarmID(c.getString(c.getColumnIndexOrThrow(DbSchema.ALARM_ID.getName())));
        dto.setTitle(c.getString(c.getColumnIndexOrThrow(DbSchema.TITLE.getName())));
        dto.setHour(c.getString(c.getColumnIndexOrThrow(DbSchema.HOUR.getName())));
        dto.setMinute(c.getString(c.getColumnIndexOrThrow(DbSchema.MINUTE.getName())));
        dto.setActionState(c.getString(c.getColumnIndexOrThrow(DbSchema.ACTION_STATE.getName())));
        dto.setWeekOfDay(dto.getWeekdayFromText(c.getString(c.getColumnIndexOrThrow(DbSchema.WEEK.getName()))));
        dto.setSnoozeTime(c.getInt(c.getColumnIndexOrThrow(DbSchema.SNOOZE_TIME.getName())));
        dto.setCheckFlags(c.getInt(c.getColumnIndexOrThrow(DbSchema.ACTION_FLAGS.getName())) != 0);
        dto.setWakeUp(c.getInt(c.getColumnIndexOrThrow(DbSchema.WAKE_UP.getName())) != 0);
        dto.setReminder(c.getInt(c.getColumnIndexOrThrow(DbSchema.REMINDER.getName())) != 0);
        dto.setGoingOut(c.getInt(c.getColumnIndexOrThrow(DbSchema.GOING_OUT.getName())) != 0);
        String goOut = c.getString(c.getColumnIndexOrThrow(DbSchema.GO_OUT_TIME.getName()));
        // A null or empty go-out text leaves the holder as the new AlarmDto has it, and setState
        // then decides by that holder.
        if (goOut != null && goOut.length() > 0) {
            dto.setGoOutTimeHolder(dto.getGoOutTimeHolder(goOut));
        }
        dto.setSubstituteValue(c.getString(c.getColumnIndexOrThrow(DbSchema.SUBSTITUTE_VALUE.getName())));
        return dto;
    }

    private ArrayList<AlarmDto> readAlarms(String packageName, String selection, String[] args) {
        ArrayList<AlarmDto> list = new ArrayList<>();
        // A null cursor gives an empty list, and the finally block closes the cursor even if
        // converting a row throws.
        Cursor c = mContext.getContentResolver().query(alarmUri(packageName), null, selection, args, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    list.add(toDto(c));
                }
            } finally {
                c.close();
            }
        }
        return list;
    }

    @Override
    public long alarmInsert(AlarmDto alarmDto) {
        Uri uri = mContext.getContentResolver().insert(alarmUri(mClientId), toValues(alarmDto));
        // The new id is read from a query parameter of the returned URI that is named after the
        // alarm id column. A null URI gives -1 and leaves the DTO's id unchanged.
        long id = uri == null ? -1 : Long.parseLong(uri.getQueryParameter(DbSchema.ALARM_ID.getName()));
        if (id >= 0) {
            alarmDto.setAlarmID(String.valueOf(id));
        }
        return id;
    }

    @Override
    public ArrayList<AlarmDto> alarmReadAll() {
        return readAlarms(mClientId, null, null);
    }

    /** Stores the alarm; its system alarm is set anew and the next one follows the stored state. */
    @Override
    public long alarmUpdate(AlarmDto alarmDto) {
        // The selection is the bare column name with the id as its only argument; the provider
        // decides how they match.
        long result = mContext.getContentResolver().update(alarmUri(mClientId), toValues(alarmDto),
                DbSchema.ALARM_ID.getName(), new String[] {alarmDto.getAlarmID()});
        // The row is written first. This alarm's system alarm is then cancelled, and only after
        // that is the next alarm chosen from the stored rows.
        AlarmOverrider.cancelOverridenAlarm(mContext, alarmDto);
        AlarmOverrider.overrideNextPlayAlarm(mContext);
        return result;
    }

    @Override
    public long alarmDelete(AlarmDto alarmDto) {
        // Here the cancel happens before the delete, and the next alarm is chosen only after the
        // row is no longer stored.
        AlarmOverrider.cancelOverridenAlarm(mContext, alarmDto);
        long result = mContext.getContentResolver().delete(alarmUri(mClientId),
                DbSchema.ALARM_ID.getName(), new String[] {alarmDto.getAlarmID()});
        AlarmOverrider.overrideNextPlayAlarm(mContext);
        return result;
    }

    @Override
    public AlarmDto newData() {
        AlarmDto dto = new AlarmDto();
        dto.setTitle("");
        // A fresh alarm defaults to 7:00, stopped, with an empty title and a new WeekHolder.
        dto.setHour("7");
        dto.setMinute("0");
        dto.setActionState(AlarmState.STOP_STATE.name());
        dto.setWeekOfDay(new WeekHolder());
        // No go-out holder: only outing alarms have one (AlarmUtil tells the types apart by it).
        return dto;
    }

    /** The alarm has rung and is stopped: it no longer snoozes and waits for its next day. */
    @Override
    public void stopAlarm(AlarmDto alarmDto) {
        if (alarmDto == null) {
            return;
        }
        // Only ACTIVE goes back to SET; any other state is stored as it is, but alarmUpdate still
        // runs and re-arms.
        if (AlarmState.ACTIVE_STATE.name().equals(alarmDto.getActionState())) {
            alarmDto.setActionState(AlarmState.SET_STATE.name());
        }
        alarmUpdate(alarmDto);
    }

    @Override
    public void setAlarm(AlarmDto alarmDto) {
        // Turns the check flag on and sets the state to GO_OUT or SET, as setState decides.
        alarmDto.setCheckFlags(true);
        alarmDto.setActionState(setState(alarmDto).name());
        alarmUpdate(alarmDto);
    }

    @Override
    public void cancelAlarm(AlarmDto alarmDto) {
        alarmDto.setCheckFlags(false);
        alarmDto.setActionState(AlarmState.STOP_STATE.name());
        alarmUpdate(alarmDto);
    }

    private static AlarmState setState(AlarmDto dto) {
        GoOutTimeHolder goOut = dto.getGoOutTimeHolder();
        // GO_OUT only when the holder exists and holds at least one time; a null holder or an
        // empty list gives SET_STATE.
        return goOut != null && !goOut.getTimeList().isEmpty() ? AlarmState.GO_OUT_STATE : AlarmState.SET_STATE;
    }

    @Override
    public AlarmDto alarmReadForOneData(long id) {
        // Uses the same id selection as alarmUpdate. Returns the first matching row, or null when
        // none match.
        ArrayList<AlarmDto> list = readAlarms(mClientId, DbSchema.ALARM_ID.getName(), new String[] {String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    @Deprecated
    public ArrayList<AlarmDto> alarmOtherAppRead(String packageName) {
        return readAlarms(packageName, null, null);
    }

    // ---- shift and user (ShiftDBProvider, UserDBProvider) ----

    private Uri shiftUri(String packageName) {
        // The shift DbSchema is fully qualified because the imported DbSchema is the alarm one.
        // The shift authority is the package name plus ".shift".
        return Uri.parse("content://" + packageName + ".shift/"
                + com.draratro.csx.ooy_service_lib.ooy_shift.model.DbSchema.SHIFT_TABLE.getName());
    }

    private Uri userUri(String packageName) {
        return Uri.parse("content://" + packageName + ".user/" + UserDBKey.USER_TABLE.getValue());
    }

    @Override
    @Deprecated
    public long shiftInsert(ShiftDto shiftDto) {
        ContentValues values = new ContentValues();
        values.put(com.draratro.csx.ooy_service_lib.ooy_shift.model.DbSchema.SHIFT_NAME.getName(), shiftDto.getShiftName());
        Uri uri = mContext.getContentResolver().insert(shiftUri(mClientId), values);
        // As with alarms, the new id comes from a query parameter of the returned URI, and a null
        // URI gives -1.
        return uri == null ? -1 : Long.parseLong(uri.getQueryParameter(
                com.draratro.csx.ooy_service_lib.ooy_shift.model.DbSchema.QUERY_PARAMS.getName()));
    }

    @Override
    public long shiftUpdate(Context context, int id, String name) {
        ContentValues values = new ContentValues();
        values.put(com.draratro.csx.ooy_service_lib.ooy_shift.model.DbSchema.SHIFT_NAME.getName(), name);
        // The id is passed only as a selection argument, with a null selection. The given
        // context's resolver is used, but the URI is always this app's.
        return context.getContentResolver().update(shiftUri(mClientId), values, null, new String[] {String.valueOf(id)});
    }

    @Override
    @Deprecated
    public long shiftUpdate(Context context, ShiftDto shiftDto) {
        // The cast narrows the id to int, so a long id above Integer.MAX_VALUE wraps; for example,
        // 2147483648 becomes -2147483648.
        return shiftUpdate(context, (int) shiftDto.getShiftId(), shiftDto.getShiftName());
    }

    private ShiftDto readShift(String packageName) {
        Cursor c = mContext.getContentResolver().query(shiftUri(packageName), null, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            // Only the first row is read, and by position: column 0 is the id and column 1 the
            // name. An empty result gives null.
            if (!c.moveToFirst()) {
                return null;
            }
            ShiftDto dto = new ShiftDto();
            dto.setShiftId(c.getLong(0));
            dto.setShiftName(c.getString(1));
            return dto;
        } finally {
            c.close();
        }
    }

    @Override
    public ShiftDto shiftRead() {
        return readShift(mClientId);
    }

    @Override
    @Deprecated
    public ShiftDto shiftOtherAppRead(String packageName) {
        return readShift(packageName);
    }

    @Override
    public long userInsert(UserDto userDto) {
        ContentValues values = new ContentValues();
        values.put(UserDBKey.USER_NAME.getValue(), userDto.getUserName());
        Uri uri = mContext.getContentResolver().insert(userUri(mClientId), values);
        return uri == null ? -1 : Long.parseLong(uri.getQueryParameter(UserDBKey.QUERY_PARAMS.getValue()));
    }

    private UserDto readUser(String packageName) {
        Cursor c = mContext.getContentResolver().query(userUri(packageName), null, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            // Same positional read as readShift: the first row, column 0 as the user id and column
            // 1 as the name.
            if (!c.moveToFirst()) {
                return null;
            }
            UserDto dto = new UserDto();
            dto.setUserId(c.getLong(0));
            dto.setUserName(c.getString(1));
            return dto;
        } finally {
            c.close();
        }
    }

    @Override
    public UserDto userRead() {
        return readUser(mClientId);
    }

    @Override
    @Deprecated
    public UserDto userOtherAppRead(String packageName) {
        return readUser(packageName);
    }

    @Override
    public long userUpdate(UserDto userDto) {
        ContentValues values = new ContentValues();
        values.put(UserDBKey.USER_NAME.getValue(), userDto.getUserName());
        // No selection is given, so the provider decides which rows change.
        return mContext.getContentResolver().update(userUri(mClientId), values, null, null);
    }

    // ---- speech-agent requests ----

    @Override
    public void putSentence(final String message) {
        execute(service -> service.putSentence(mClientId, message, null));
    }

    @Override
    public void repeatLastPresentation() {
        execute(service -> service.repeatLastPresentation(mClientId));
    }

    @Override
    public void activateBluetoothHeadsetControl() {
        execute(service -> service.activateBluetoothHeadsetControl(mClientId));
    }

    @Override
    public void deactivateBluetoothHeadsetControl() {
        execute(service -> service.deactivateBluetoothHeadsetControl(mClientId));
    }

    /** The speech-agent service offers no volume scaler for wav playback: nothing is applied. */
    @Override
    public boolean SetVolumeforPlayWav(float streamVolumeScaler) {
        return false;
    }

    @Override
    public void setStreamTypeforPlayWav(final TTSStreamType streamType) {
        // getStreamType converts the enum to the value that setAudioMode takes.
        execute(service -> service.setAudioMode(mClientId, streamType.getStreamType()));
    }

    @Override
    public void setSpeedTTS(final float speed) {
        execute(service -> service.setTextToSpeechRate(mClientId, speed));
    }

    @Override
    public void addTextToSpeechUserLexItem(final String tango, final String yomi) {
        // Read, change and write run as one queued call. The current lexicon is fetched, the item
        // is added, and the whole lexicon is written back. A failed read is returned so that
        // execute reports it, and nothing is written; a null read result counts as success.
        execute(service -> {
            TextToSpeechLex lex = new TextToSpeechLex();
            SAgentErrorCodeParcelable read = service.getTextToSpeechLex(mClientId, lex);
            if (read != null && !read.isSuccess()) {
                return read;
            }
            lex.addItem(tango, yomi);
            return service.setTextToSpeechLex(mClientId, lex);
        });
    }

    @Override
    public void removeTextToSpeechUserLexAllItems() {
        // Clearing writes an empty lexicon that replaces the whole stored one.
        execute(service -> service.setTextToSpeechLex(mClientId, new TextToSpeechLex()));
    }

    /** The packages whose alarms this client manager reads: this app only. */
    @Override
    public ArrayList<String> appRead() {
        ArrayList<String> apps = new ArrayList<>();
        apps.add(mClientId);
        return apps;
    }

    /**
     * Asks the weather service for the forecast of param's point and day, and speaks the
     * presenter's message. The client's replies come to the looper of the thread that calls its
     * init (the main one), and its getters wait for them, so the presenter runs on a worker
     * thread and the speech is posted back.
     */
    @Override
    public void requestKyodoForecast(final KyodoParam param) {
        final KyodoWeatherClient client = new KyodoWeatherClient();
        final String msgId = client.init(mContext, param);
        // If mLocale's language is Japanese the forecast uses Locale.JAPAN; any other language
        // falls back to Locale.US.
        final Locale locale = Locale.JAPANESE.getLanguage().equals(mLocale.getLanguage()) ? Locale.JAPAN : Locale.US;
        // init has already run on the calling thread. The presenter runs here, and dispose runs
        // later on the main looper, after every presentation is built.
        new Thread(() -> {
            final List<Presentation> presentations =
                    new KyodoWeatherPresenter().getWeatherPresentations(client, param, locale, msgId);
            mHandler.post(() -> {
                client.dispose(msgId);
                for (Presentation p : presentations) {
                    if (p instanceof SimplePresentation) {
                        for (SpeechPresentationMessage message : ((SimplePresentation) p).getMessages()) {
                            if (mListener != null) {
                                mListener.onSpeechText(message.getTalkText());
                            }
                            // Each message goes to the listener as text and is also sent to the
                            // service as speech, in message order.
                            startSpeak(message.getTalkText());
                        }
                    }
                }
            });
        }, "KyodoForecast").start();
    }

    @Override
    public void logging(final SAgentClientLoggingLog log) {
        // The log is wrapped as its class name plus JSON data for the service.
        execute(service -> service.logging(mClientId, new JsonParcelable(log)));
    }

    @Override
    public void getCurrentTime() {
        execute(service -> service.getCurrentTime(mClientId));
    }

    @Override
    public void getClientUpdateInfo() {
        // The data arrives later through onClientUpdateInfo; execute sees only the result code
        // here.
        execute(service -> service.getClientUpdateInfo(mClientId));
    }

    @Override
    public void getClientAppConfig() {
        execute(service -> service.getClientAppConfig(mClientId));
    }

    @Override
    public void getServiceNotice() {
        // The notices arrive later through onServiceNotice; execute sees only the result code
        // here.
        execute(service -> service.getServiceNotice(mClientId));
    }
}
