/*
 * Stand-in for Firebase JobDispatcher (Google Play services job scheduling). Jobs are handed on
 * to the platform JobScheduler; SimpleJobService is the platform JobService that runs them.
 */
package com.firebase.jobdispatcher;

/** Schedules jobs through a driver. */
public final class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;

    /** Thrown by mustSchedule when the driver refuses the job. */
    public static final class ScheduleFailedException extends RuntimeException {
        ScheduleFailedException(int result) {
            super("Failed to schedule the job: " + result);
        }
    }

    private final GooglePlayDriver mDriver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        mDriver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Schedules job, or throws ScheduleFailedException. */
    public void mustSchedule(Job job) {
        int result = mDriver.schedule(job);
        if (result != SCHEDULE_RESULT_SUCCESS) {
            throw new ScheduleFailedException(result);
        }
    }
}
