/*
 * Stand-in for Firebase JobDispatcher (Google Play services job scheduling). Jobs are handed on
 * to the platform JobScheduler; SimpleJobService is the platform JobService that runs them.
 */
package com.firebase.jobdispatcher;

/** Conditions a job waits for. */
public final class Constraint {
    /** Any network connection. */
    public static final int ON_ANY_NETWORK = 2;

    private Constraint() {
    }
}
