/*
 * Stand-in for Firebase JobDispatcher (Google Play services job scheduling). Jobs are handed on
 * to the platform JobScheduler; SimpleJobService is the platform JobService that runs them.
 */
package com.firebase.jobdispatcher;

/** What a running job is told about itself. */
public interface JobParameters {
    /** The tag the job was scheduled with. */
    String getTag();
}
