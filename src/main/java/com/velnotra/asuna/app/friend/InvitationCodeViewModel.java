/*
 * Runs friend-invitation-code requests (issue, consume, count) through one lazily created
 * singleton whose background HandlerThread executes queued tasks one at a time. The static request
 * methods wrap each call in a Tuple and post a Runnable; that Runnable waits for the previous
 * HTTPS task, then sends control to doIssue, doConsume or doCount. Those methods either answer
 * from the cached PIN or count, or build and execute an InvitationCodeClient.HttpsTask. The client
 * reports back through onResponse, onError or onCancelled, and finishNow records each outcome as
 * the last task, code and message before forwarding it to the requesting Activity on its main
 * looper.
 */
package com.velnotra.asuna.app.friend;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Passes itself as the listener to every HttpsTask it builds, so network results arrive in the
 * three ClientEventListener callbacks below.
 */
public class InvitationCodeViewModel implements InvitationCodeClient.ClientEventListener {

    private static InvitationCodeViewModel sInstance;

    /**
     * Creates the instance, and with it a new HandlerThread, on first use. All three request
     * methods go through here, so a request made after tearDown starts with empty caches.
     */
    private static InvitationCodeViewModel instance() {
        if (sInstance == null) {
            sInstance = new InvitationCodeViewModel();
        }
        return sInstance;
    }

    private static boolean isThereInstance() {
        return sInstance != null;
    }

    /**
     * Returned by getCount when no instance exists; -1 means an instance exists but no count
     * request has succeeded yet.
     */
    public static final int INVITE_COUNT_NOT_REQUESTED = -2;
    public static final int INVITE_COUNT_REQUEST_NOT_SUCCEEDED = -1;

    /**
     * Returned by getLastResultCode when no instance exists; -1000 means an instance exists but
     * finishNow has not run yet.
     */
    public static final int RESULT_CODE_NOT_REQUESTED = -2000;
    public static final int RESULT_CODE_REQUEST_NOT_FINISHED = -1000;

    public static void requestIssuePin(Context context, ViewEventListener requester) {
        InvitationCodeViewModel vm = InvitationCodeViewModel.instance();
        vm.enque(context, requester, TaskType.ISSUE, null);
    }

    public static void requestConsumePin(Context context, ViewEventListener requester, String targetPin) {
        InvitationCodeViewModel vm = InvitationCodeViewModel.instance();
        vm.enque(context, requester, TaskType.CONSUME, targetPin);
    }

    public static void requestCount(Context context, ViewEventListener requester) {
        InvitationCodeViewModel vm = InvitationCodeViewModel.instance();
        vm.enque(context, requester, TaskType.COUNT, null);
    }

    /**
     * Stops only the running HTTPS task; requests still queued on the handler will run afterwards.
     */
    public static void cancelCurrentTask() {
        if (isThereInstance()) {
            sInstance.cancel();
        }
    }

    public static void cancelAll() {
        if (isThereInstance()) {
            sInstance.clear();
        }
    }

    /**
     * Nulling sInstance after quitting the thread means the next request builds a fresh thread and
     * forgets the cached PIN, count and session.
     */
    public static void tearDown() {
        InvitationCodeViewModel.cancelAll();
        if (isThereInstance()) {
            sInstance.mThread.quit();
        }
        sInstance = null;
    }

    public static String getPin() {
        return isThereInstance() ? sInstance.mMyPin : null;
    }

    public static int getCount() {
        return isThereInstance() ? sInstance.mCount : InvitationCodeViewModel.INVITE_COUNT_NOT_REQUESTED;
    }

    public static TaskType getLastTaskType() {
        TaskType res = null;
        if (isThereInstance()) {
            Tuple tuple = sInstance.mLastTask;
            res = (tuple != null) ? tuple.TASK_TYPE : null;
        }
        return res;
    }

    public static int getLastResultCode() {
        return isThereInstance() ? sInstance.mLastCode : InvitationCodeViewModel.RESULT_CODE_NOT_REQUESTED;
    }

    public static boolean isLastResultSucceeded() {
        return getLastResultCode() == ServerResponse.ResponseResultCode.SUCCESS.VALUE;
    }

    public static String getLastMessage() {
        return isThereInstance() ? sInstance.mLastMessage : null;
    }

    /**
     * mThread runs every posted task; mCurrentTask and mAsync describe the request in progress and
     * are read by the callbacks when they call finishNow.
     */
    HandlerThread mThread;
    Handler mServerHandler;
    private Tuple mCurrentTask;
    private InvitationCodeClient.HttpsTask mAsync;
    /**
     * Set by cancel() so onCancelled can tell a cancellation requested here (halted) from any
     * other cancellation (time-out).
     */
    private boolean mCancelled;
    private String mMyPin;
    private int mCount;
    /**
     * Time of the last successful count response, in milliseconds; -1 means never, which skips the
     * cache check in doCount.
     */
    private long mLastRequested;
    private Tuple mLastTask;
    private String mSessionId;
    private int mLastCode;
    private String mLastMessage;

    private InvitationCodeViewModel() {
        mThread = new HandlerThread("Invitation Code HTTPS Async");
        mThread.start();
        mServerHandler = new Handler(mThread.getLooper());
        mCurrentTask = null;
        mAsync = null;
        mCancelled = false;

        mMyPin = null;
        mCount = InvitationCodeViewModel.INVITE_COUNT_REQUEST_NOT_SUCCEEDED;
        mLastRequested = -1L;

        mLastTask = null;
        mSessionId = null;
        mLastCode = InvitationCodeViewModel.RESULT_CODE_REQUEST_NOT_FINISHED;
        mLastMessage = null;
    }

    private void enque(Context context, ViewEventListener requester, TaskType taskType, String pin) {
        Tuple tuple;
        tuple = new Tuple(context, requester, taskType, pin);
        mServerHandler.post(makeTask(tuple));
    }

    /**
     * Posting at the front makes this task the next to run, ahead of requests that were already
     * queued; it carries the commit step of a consume.
     */
    private void pushStack(Context context, ViewEventListener requester, TaskType taskType, String pin) {
        Tuple tuple;
        tuple = new Tuple(context, requester, taskType, pin);
        mServerHandler.postAtFrontOfQueue(makeTask(tuple));
    }

    /**
     * Delivers only to listeners that are Activities, posting to their main looper. The weak
     * reference is read again inside the Runnable because the Activity may be collected between
     * posting and running.
     */
    private void fireViewEvent(WeakReference<ViewEventListener> listener, EventType event, TaskType task) {
        ViewEventListener target = listener.get();
        if (target != null && target instanceof Activity) {
            Handler handler;
            handler = new Handler(((Activity) target).getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener.get() == null) { return; }

                    switch (event) {
                        case ON_BEGIN_REQUEST:
                            listener.get().onBeginRequest(task);
                            break;
                        case ON_FINISH_RESPONSE:
                            listener.get().onFinishResponse(task);
                            break;
                        case ON_ERROR:
                            listener.get().onError(task);
                            break;
                        case ON_TIME_OUT:
                            listener.get().onTimeOut(task);
                            break;
                        case ON_HALTED:
                            listener.get().onHalted(task);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // TODO: イベント通知不可能なときどうする？
    }

    private Runnable makeTask(final Tuple tuple) {
        return new Runnable() {
            @Override
            public void run() {
                // Blocks the handler thread until the previous HTTPS task has finished (including
                // reporting a cancellation) or was cancelled before it started, so only one request
                // runs at a time and queued tasks start in posting order.
                while (mAsync != null  &&
                       mAsync.getStatus() != AsyncTask.Status.FINISHED &&
                       (mAsync.getStatus() == AsyncTask.Status.RUNNING || !mAsync.isCancelled())) {
                }
                // mAsync is reset before dispatching, so a task that finishes from cache or
                // returns early leaves no previous HTTPS task for the next task's wait loop.
                mCurrentTask = tuple;
                mAsync = null;
                doNext();
            }
        };
    }

    private void doNext() {
        switch (mCurrentTask.TASK_TYPE) {
            case ISSUE:     doIssue();      break;
            case CONSUME:   doConsume();    break;
            case COUNT:     doCount();      break;
            default:
                break;
        }
    }

    private void doIssue() {
        // ローカルにキャッシュがあるのなら、それを使う
        if (mMyPin != null && !mMyPin.isEmpty()) {
            finishNow(ServerResponse.ResponseResultCode.SUCCESS.VALUE,
                    "友達招待コードを取得しました。",
                    InvitationCodeViewModel.EventType.ON_FINISH_RESPONSE);
            return;
        }
        // The three trailing arguments are filled differently by each API type; ISSUE passes none
        // of them.
        mAsync = InvitationCodeClient.HttpsTask.build(
                        mCurrentTask.CONTEXT,
                        this,
                        InvitationCodeClient.ApiType.ISSUE,
                        null, null, null);
        if (mAsync != null) {
            if (mCurrentTask.REQUESTER.get() != null) {
                mCancelled = false;
                fireViewEvent(mCurrentTask.REQUESTER, EventType.ON_BEGIN_REQUEST, mCurrentTask.TASK_TYPE);
                mAsync.execute();
            } else {
                // The requester is gone, so the built task is cancelled instead of executed; a
                // cancelled task that never started is a state the wait loop in makeTask accepts
                // as done.
                cancel();
            }
        }
    }

    private void doConsume() {
        // セッションIDがない場合、Pinの認証をリクエストする
        if (mSessionId == null) {
            // Authorization step: sends the PIN the user entered. onResponse turns a successful
            // reply into a session ID and queues the commit step.
            mAsync = InvitationCodeClient.HttpsTask.build(
                            mCurrentTask.CONTEXT,
                            this,
                            InvitationCodeClient.ApiType.CONSUME_AUTH,
                            null, mCurrentTask.PIN, null);
            if (mAsync != null) {
                if (mCurrentTask.REQUESTER.get() != null) {
                    mCancelled = false;
                    fireViewEvent(mCurrentTask.REQUESTER, EventType.ON_BEGIN_REQUEST, mCurrentTask.TASK_TYPE);
                    mAsync.execute();
                } else {
                    cancel();
                }
            }
        } else {
            // Commit step: runs only as the task pushed by onResponse. The session ID is cleared
            // right after use, so the next CONSUME request starts with authorization again. No
            // begin event is fired here because the auth step already fired one.
            mAsync = InvitationCodeClient.HttpsTask.build(
                            null,
                            this,
                            InvitationCodeClient.ApiType.CONSUME_COMMIT,
                            null, null, mSessionId);
            mSessionId = null;
            if (mAsync != null) {
                mCancelled = false;
                mAsync.execute();
            }
        }
    }

    private void doCount() {
        // ローカルにキャッシュがあるのなら、それを使う
        if (mLastRequested >= 0) {
            long current = Calendar.getInstance().getTimeInMillis();
            // Integer division by 60000 ms makes the cache last just under two minutes: 119999 ms
            // elapsed gives 1 and reuses mCount, while 120000 ms gives 2 and sends a new request.
            if ((current - mLastRequested) / (1000 * 60) <= 1) {
                finishNow(ServerResponse.ResponseResultCode.SUCCESS.VALUE,
                        "招待したお友達の人数を取得しました。",
                        InvitationCodeViewModel.EventType.ON_FINISH_RESPONSE);
                return;
            }
        }

        // With no issued PIN this returns without firing any event and without changing the last
        // code or message.
        if (mMyPin == null || mMyPin.isEmpty()) {
            // TODO :
            // 先にPinが発行されていなければならないが、
            // それまでにPinの取得リクエストがあったことを保持したい
            return;
        }

        mAsync = InvitationCodeClient.HttpsTask.build(
                        null,
                        this,
                        InvitationCodeClient.ApiType.COUNT,
                        null, mMyPin, null);
        if (mAsync != null) {
            if (mCurrentTask.REQUESTER.get() != null) {
                mCancelled = false;
                fireViewEvent(mCurrentTask.REQUESTER, EventType.ON_BEGIN_REQUEST, mCurrentTask.TASK_TYPE);
                mAsync.execute();
            } else {
                cancel();
            }
        }
    }

    /**
     * Copies the current task into mLastTask before firing, so the static getters report this
     * outcome once the listener is called.
     */
    private void finishNow(int code, String message, EventType event) {
        mLastTask = mCurrentTask;
        mLastCode = code;
        mLastMessage = message;
        fireViewEvent(mLastTask.REQUESTER, event, mLastTask.TASK_TYPE);
    }

    /**
     * A no-op when no HTTPS task exists, for example when the current task was answered from
     * cache.
     */
    private void cancel() {
        if (mAsync != null) {
            mCancelled = true;
            mAsync.cancel(true);
        }
    }

    /**
     * Removing every pending callback also drops a queued commit step, so the session ID is
     * discarded with it.
     */
    private void clear() {
        cancel();
        mServerHandler.removeCallbacksAndMessages(null);
        mSessionId = null;
    }

    @Override
    public void onResponse(ServerResponse.Response response) {
        if (response.isSucceeded()) {
            if (response instanceof ServerResponse.IssueResponse) {
                // Pinを作成する
                ServerResponse.IssueResponse issueResponse = (ServerResponse.IssueResponse) response;
                // キャッシュ
                mMyPin = issueResponse.PIN;

                finishNow(response.RESULT_CODE.VALUE,
                        "友達招待コードを取得しました。",
                        InvitationCodeViewModel.EventType.ON_FINISH_RESPONSE);

            } else if (response instanceof ServerResponse.ConsumeAuthResponse) {
                // セッションのリクエスト
                ServerResponse.ConsumeAuthResponse consumeAuthResponse = (ServerResponse.ConsumeAuthResponse)response;
                // The requester is passed unwrapped and rewrapped in a new Tuple; if it has
                // already been collected, the commit still runs but fires no events.
                mSessionId = consumeAuthResponse.SESSION_ID;
                // 連続リクエスト
                pushStack(null, mCurrentTask.REQUESTER.get(), TaskType.CONSUME, null);

            } else if (response instanceof ServerResponse.ConsumeCommitResponse) {
                // Pinの消費が終了しました。
                finishNow(response.RESULT_CODE.VALUE,
                        "友達に招待してもらいました。",
                        InvitationCodeViewModel.EventType.ON_FINISH_RESPONSE);

            } else if (response instanceof ServerResponse.CountResponse) {
                // Pinの利用状況
                ServerResponse.CountResponse countResponse = (ServerResponse.CountResponse) response;
                // キャッシュ
                mCount = countResponse.CONSUME_COUNT;
                // Starts the roughly two-minute window during which doCount answers from mCount.
                mLastRequested = Calendar.getInstance().getTimeInMillis();

                finishNow(response.RESULT_CODE.VALUE,
                        "招待したお友達の人数を取得しました。",
                        InvitationCodeViewModel.EventType.ON_FINISH_RESPONSE);

            }
        } else {
            // Three PIN-related codes share the invalid-code message; every other failure gets the
            // generic one. Both report ON_ERROR.
            switch (response.RESULT_CODE) {
                case ERR_PIN_INVALID:
                case ERR_PIN_ISSUE_TYPE_INVALID:
                case ERR_PIN_CONSUME_TYPE_INVALID:
                    finishNow(response.RESULT_CODE.VALUE,
                            "招待コードが間違っています。",
                            InvitationCodeViewModel.EventType.ON_ERROR);
                    break;
                default:
                    finishNow(response.RESULT_CODE.VALUE,
                            "エラーが起きました。",
                            InvitationCodeViewModel.EventType.ON_ERROR);
                    break;
            }
        }
    }

    @Override
    public void onError(
            InvitationCodeClient.ApiType requested,
            InvitationCodeClient.ErrorType errorType, int errorCode) {
        String message;
        switch (errorType) {
            case RESPONSE:
                if (errorCode < 0) {
                    switch (errorCode) {
                        default: break;
                    }
                }
                // fall down
            default:
                break;
        }
        message = "エラーが起きました。";

        // The client's errorCode becomes the last result code, so getLastResultCode then returns
        // that value rather than a server result code.
        finishNow(errorCode, message, InvitationCodeViewModel.EventType.ON_ERROR);
    }

    @Override
    public void onCancelled(InvitationCodeClient.ApiType requested) {
        int error;
        String message;
        EventType event;
        // The flag is reset here so that a later cancellation not requested through cancel() is
        // reported as a time-out.
        if (mCancelled) {
            error = -401;
            message = "操作がキャンセルされました。";
            event = EventType.ON_HALTED;
            mCancelled = false;
        } else {
            error = -402;
            message = "操作がタイムアウトしました。";
            event = EventType.ON_TIME_OUT;
        }

        finishNow(error, message, event);
    }

    /**
     * Holds the requester weakly so that queued tasks do not keep an Activity alive; CONTEXT and
     * PIN are null for requests that do not need them.
     */
    private static class Tuple {
        public final Context CONTEXT;
        public final WeakReference<ViewEventListener> REQUESTER;
        public final TaskType TASK_TYPE;
        public final String PIN;

        public Tuple(
                Context context, ViewEventListener requester,
                TaskType taskType, String pin) {
            CONTEXT = context;
            REQUESTER = new WeakReference<>(requester);
            TASK_TYPE = taskType;
            PIN = pin;
        }
    }


    public static enum TaskType {
        ISSUE, CONSUME, COUNT
    }

    private enum EventType {
        ON_BEGIN_REQUEST,
        ON_FINISH_RESPONSE,
        ON_ERROR, ON_TIME_OUT, ON_HALTED,
    }

    /**
     * Each callback runs on the Activity's main looper and receives the type of the task that
     * produced the event.
     */
    public static interface ViewEventListener {
        void onBeginRequest(TaskType requested);
        void onFinishResponse(TaskType requested);
        void onError(TaskType requested);
        void onTimeOut(TaskType requested);
        void onHalted(TaskType requested);
    }

}
