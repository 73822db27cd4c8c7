/*
 * Stand-in for Google Play's APK expansion-file (OBB) downloader and the licence check it makes
 * with Google Play before any download; neither can be had here. The licence check always
 * refuses, so nothing is ever downloaded: the client hears STATE_FAILED_UNLICENSED.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ExpansionDownloader {
    /** Download states told to the client. */
    public static final int STATE_DOWNLOADING = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_FAILED_UNLICENSED = 15;

    /** Hears the download state, on the main thread. */
    public interface Client {
        void onDownloadStateChanged(int newState);
    }

    private ExpansionDownloader() {
    }

    /** Checks the licence, then would download the expansion files of context's package. */
    public static void startDownload(Context context, final Client client) {
        // The licence answer comes back later, on the main thread, as a refusal.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                client.onDownloadStateChanged(STATE_FAILED_UNLICENSED);
            }
        });
    }
}
