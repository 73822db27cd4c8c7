/*
 * Stand-in for Firebase JobDispatcher (Google Play services job scheduling). Jobs are handed on
 * to the platform JobScheduler; SimpleJobService is the platform JobService that runs them.
 */
package com.firebase.jobdispatcher;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

/** Hands jobs on to the platform JobScheduler; the job's service runs them. */
public final class GooglePlayDriver {
    private final Context mContext;

    public GooglePlayDriver(Context context) {
        mContext = context;
    }

    /** Schedules job with JobScheduler (job id: the tag's hash); FirebaseJobDispatcher's result code. */
    int schedule(Job job) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(SimpleJobService.EXTRA_TAG, job.tag);
        JobInfo.Builder builder = new JobInfo.Builder(job.tag.hashCode(), new ComponentName(mContext, job.service))
                .setExtras(extras)
                .setPersisted(job.lifetime != Lifetime.UNTIL_NEXT_BOOT);
        if (job.recurring) {
            builder.setPeriodic(job.trigger.windowEnd * 1000L);
        } else {
            builder.setMinimumLatency(job.trigger.windowStart * 1000L)
                    .setOverrideDeadline(job.trigger.windowEnd * 1000L);
        }
        for (int constraint : job.constraints) {
            if (constraint == Constraint.ON_ANY_NETWORK) {
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            }
        }
        JobScheduler scheduler = (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        return scheduler.schedule(builder.build()) == JobScheduler.RESULT_SUCCESS
                ? FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS : FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR;
    }
}
