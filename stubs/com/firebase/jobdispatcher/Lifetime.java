/*
 * Stand-in for Firebase JobDispatcher (Google Play services job scheduling). Jobs are handed on
 * to the platform JobScheduler; SimpleJobService is the platform JobService that runs them.
 */
package com.firebase.jobdispatcher;

/** How long a scheduled job is kept. */
public final class Lifetime {
    /** Dropped when the device restarts. */
    public static final int UNTIL_NEXT_BOOT = 1;

    private Lifetime() {
    }
}
