/*
 * Forwards requests for accessory battery status, setting a smart alarm and music info to an
 * IClientManagerServiceCallback, and hands back the stored session name and config. Each forwarded
 * call runs on a new single-thread executor while the caller blocks on get, then unwraps the
 * returned parcelable; a null result or any exception from the callback becomes null, while
 * interruption of the waiting caller propagates as InterruptedException. The executor is shut down
 * in a finally block on every path.
 */
package com.draratro.csx.sagent.client.service.lib.client_manager_service;

import com.draratro.csx.sagent.client.aidl.BatteryStatusParcelable;
import com.draratro.csx.sagent.client.aidl.IClientManagerServiceCallback;
import com.draratro.csx.sagent.client.aidl.MusicInfoParcelable;
import com.draratro.csx.sagent.client.aidl.SmartAlarmSetResultParcelable;
import com.draratro.csx.sagent.client.lib.reverse_invoker_target.a_2;
import com.draratro.csx.sagent.util.battery.BatteryStatus;
import com.draratro.csx.sagent.util.mplayer.MusicInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ReverseInvokerHelperImpl
    implements
    a_2 {

    final IClientManagerServiceCallback mCallback;

    private final String mSessionName;

    private final com.draratro.csx.sagent.util.a_2 mConfig;

    public ReverseInvokerHelperImpl(final String sessionName, final com.draratro.csx.sagent.util.a_2 config,
            final IClientManagerServiceCallback callback) {
        mSessionName = sessionName;
        mConfig = config;
        mCallback = callback;
    }

    @Override
    public BatteryStatus getAccessoryBatteryStatus()
            throws InterruptedException {
        // shutdownNow in the finally block stops this executor on every exit, including
        // interruption of the caller, and interrupts the worker if it is still running.
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            final BatteryStatusParcelable result = executorService.submit(
                    new Callable<BatteryStatusParcelable>() {
                        @Override
                        public BatteryStatusParcelable call() throws Exception {
                            return mCallback.getAccessoryBatteryStatus();
                        }
                    }).get();
            // result.a() is applied only to a non-null parcelable; a null reply from the callback
            // is returned as null.
            return result == null ? null : result.a();
        } catch (final ExecutionException e) {
            return null;
        } finally {
            executorService.shutdownNow();
        }
    }

    @Override
    public com.draratro.csx.sagent.util.a_2 getConfig() {
        return mConfig;
    }

    @Override
    public com.draratro.csx.sagent.util.f.a_2 setSmartAlarm(final long utcueMilis)
            throws InterruptedException {
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            final SmartAlarmSetResultParcelable result = executorService.submit(
                    new Callable<SmartAlarmSetResultParcelable>() {
                        @Override
                        public SmartAlarmSetResultParcelable call() throws Exception {
                            // utcueMilis is passed through unchanged; the result is unwrapped with
                            // a() exactly as in getAccessoryBatteryStatus.
                            return mCallback.setSmartAlarm(utcueMilis);
                        }
                    }).get();
            return result == null ? null : result.a();
        } catch (final ExecutionException e) {
            return null;
        } finally {
            executorService.shutdownNow();
        }
    }

    @Override
    public MusicInfo getMusicInfo() throws InterruptedException {
        final ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            final MusicInfoParcelable result = executorService.submit(
                    new Callable<MusicInfoParcelable>() {
                        @Override
                        public MusicInfoParcelable call() throws Exception {
                            return mCallback.getMusicInfo();
                        }
                    }).get();
            // Unlike the other two calls, the unwrapping uses getMusicInfo on the parcelable.
            return result == null ? null : result.getMusicInfo();
        } catch (final ExecutionException e) {
            return null;
        } finally {
            executorService.shutdownNow();
        }
    }

    @Override
    public String getSessionName() {
        return mSessionName;
    }

}
