package com.velnotra.asuna;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.draratro.csx.sagent.client.ooy_manager.OoyClientManager;
import com.draratro.csx.sagent.client.service.ClientManagerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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
     * Runs the main looper for millis of clock time. The scenario engine also times its holds with
     * Calendar, which reads the real clock, so real time passes alongside.
     */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
