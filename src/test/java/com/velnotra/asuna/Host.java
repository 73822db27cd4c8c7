package com.velnotra.asuna;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ComponentName;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.draratro.csx.sagent.client.ooy_manager.OoyClientManager;
import com.draratro.csx.sagent.client.service.ClientManagerService;
import com.velnotra.asuna.app.common.SoundPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's part of a run under Robolectric: the speech-agent service bound as Android would, the
 * user's permission grants, Google Play's expansion file and the system alarm going off.
 */
public final class Host {
    /** The runtime permissions the app asks for. */
    public static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALENDAR, Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS};

    private Host() {
    }

    /** The user grants the permissions; the prompt the activity asked with, if any, is answered. */
    public static void grantPermissions(Activity asking) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        if (request != null) {
            // all zero: PERMISSION_GRANTED
            asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
    }

    /** Google Play's part: the main expansion file in the app's OBB folder. */
    public static void putExpansionFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        new File(app.getObbDir(), "main." + versionCode + "." + app.getPackageName() + ".obb").createNewFile();
    }

    /** The system alarm that rings first goes off: Android sends its pending intent. */
    public static void ringNextAlarm() throws PendingIntent.CanceledException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
    }

    public static Application bindSpeechAgent() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(OoyClientManager.serviceIntent(app),
                new ComponentName(app, ClientManagerService.class),
                Robolectric.buildService(ClientManagerService.class).create().get().onBind(null));
        return app;
    }

    /**
     * Tells Robolectric's MediaPlayer, which plays only media it has been told about, of the sound
     * files among the assets (bgm/, sounds/): an asset opened as a file is known by its asset path
     * and plays for its own length.
     */
    public static void tellSounds() throws IOException {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        final Map<Long, String> paths = new HashMap<>();
        final Map<DataSource, ShadowMediaPlayer.MediaInfo> infos = new HashMap<>();
        for (String dir : new String[] { "bgm", "sounds" }) {
            for (String name : assets.list(dir)) {
                String path = dir + "/" + name;
                try (AssetFileDescriptor afd = assets.openFd(path); InputStream in = assets.open(path)) {
                    paths.put(afd.getStartOffset(), path);
                    infos.put(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(oggMillis(in.readAllBytes()), 0));
                }
            }
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> paths.getOrDefault(offset, fd + "@" + offset));
        ShadowMediaPlayer.setMediaInfoProvider(infos::get);
    }

    /** The MediaPlayer that the app's sound player plays through. */
    public static MediaPlayer mediaPlayer(SoundPlayer player) {
        return ReflectionHelpers.getField(player, "mPlayer");
    }

    /** Length in milliseconds of an Ogg Vorbis file: its last page's granule position over its rate. */
    private static int oggMillis(byte[] b) {
        ByteBuffer le = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        if (!"OggS".equals(new String(b, 0, 4, StandardCharsets.US_ASCII))
                || !"vorbis".equals(new String(b, 29, 6, StandardCharsets.US_ASCII))) {
            throw new IllegalArgumentException("not Ogg Vorbis");
        }
        long granule = 0;
        for (int page = 0; page < b.length; ) {
            granule = le.getLong(page + 6);
            int segments = b[page + 26] & 0xff;
            int size = 27 + segments;
            for (int i = 0; i < segments; i++) {
                size += b[page + 27 + i] & 0xff;
            }
            page += size;
        }
        return (int) (granule * 1000 / le.getInt(40));
    }

    /**
     * The activity's screen as the display shows it now. Android stamps each frame it draws with
     * its time, which the views' animations go by; Robolectric draws none, and an ended fade would
     * be drawn as at its start.
     */
    public static Bitmap screenshot(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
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
