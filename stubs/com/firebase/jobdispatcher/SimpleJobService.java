/*
 * Stand-in for Firebase JobDispatcher (Google Play services job scheduling). Jobs are handed on
 * to the platform JobScheduler; SimpleJobService is the platform JobService that runs them.
 */
package com.firebase.jobdispatcher;

import android.app.job.JobService;
import android.os.AsyncTask;

/**
 * A job service whose work is onRunJob, run off the main thread. It is the platform JobService
 * that GooglePlayDriver schedules, so a subclass is declared in the manifest with the
 * BIND_JOB_SERVICE permission.
 */
public abstract class SimpleJobService extends JobService {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL_RETRY = 1;

    /** Extra of the platform job that holds the tag. */
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.tag";

    /** The job's work; returns RESULT_SUCCESS, or RESULT_FAIL_RETRY to run it again later. */
    public abstract int onRunJob(JobParameters job);

    @Override
    public boolean onStartJob(final android.app.job.JobParameters params) {
        final String tag = params.getExtras().getString(EXTRA_TAG);
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                return onRunJob(new JobParameters() {
                    @Override
                    public String getTag() {
                        return tag;
                    }
                });
            }

            @Override
            protected void onPostExecute(Integer result) {
                jobFinished(params, result == RESULT_FAIL_RETRY);
            }
        }.execute();
        return true;
    }

    @Override
    public boolean onStopJob(android.app.job.JobParameters params) {
        return false;
    }
}
