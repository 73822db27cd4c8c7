package com.velnotra.asuna;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.os.SystemClock;

import com.draratro.csx.sagent.client.ooy_manager.OoyClientManager;
import com.draratro.csx.sagent.client.service.ClientManagerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Calendar;

/** The host's part of a run under Robolectric: the speech-agent service bound as Android would. */
public final class Host {
    private Host() {
    }

    public static Application bindSpeechAgent() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(OoyClientManager.serviceIntent(app),
                new ComponentName(app, ClientManagerService.class),
                Robolectric.buildService(ClientManagerService.class).create().get().onBind(null));
        return app;
    }

    /**
     * Runs the main looper task by task for millis of looper time, with real time kept in step:
     * the scenario engine times its holds with Calendar, the real clock, and the menus poll for
     * alarms on a real timer. Task by task, because the main screen's dialogs keep a frame due at
     * the current time, which an idleFor never gets past.
     */
    public static void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long start = SystemClock.uptimeMillis();
        long realStart = Calendar.getInstance().getTimeInMillis();
        long end = start + millis;
        while (SystemClock.uptimeMillis() < end) {
            long now = SystemClock.uptimeMillis();
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next != 0 && next <= now) {
                looper.runOneTask();
                continue;
            }
            long until = Math.min(end, now + 50);
            if (next != 0) {
                until = Math.min(until, next);
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(until - now));
            keepUp(realStart, until - start);
        }
    }

    /** Waits until elapsed milliseconds of real time have passed since realStart. */
    private static void keepUp(long realStart, long elapsed) {
        long lag = elapsed - (Calendar.getInstance().getTimeInMillis() - realStart);
        if (lag > 0) {
            try {
                Thread.sleep(lag);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
