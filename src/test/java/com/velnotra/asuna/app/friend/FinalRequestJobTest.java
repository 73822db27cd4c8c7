/*
 * Tests FinalRequestJob.Schedule at two platform levels. Below Oreo it must queue exactly one
 * JobScheduler job that targets FinalRequestJob, needs any network and is delayed between four
 * minutes and an hour. Running that job through onStartJob must finish it without asking for a
 * reschedule. At the runner's own SDK level, which the second test's name takes to be Oreo or
 * later, nothing is queued.
 */
package com.velnotra.asuna.app.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FinalRequestJobTest {
    @Test
    public void scheduledWithJobSchedulerBelowOreoAndRunToTheEnd() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field seen by every test, so it is forced to 25 (N_MR1) only around
        // Schedule and restored in finally even if Schedule throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            FinalRequestJob.Schedule(app);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        assertEquals(FinalRequestJob.class.getName(), job.getService().getClassName());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        // The bounds are in milliseconds: more than 240000 (four minutes) and at most 3600000 (one
        // hour).
        assertTrue(job.getMinLatencyMillis() > 4 * 60 * 1000 && job.getMinLatencyMillis() <= 60 * 60 * 1000);

        FinalRequestJob service = Robolectric.buildService(FinalRequestJob.class).create().get();
        // Runs any AsyncTask the job starts on the calling thread, so its background part is done
        // before idleMainLooper delivers its main-thread callbacks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Builds the parameters by hand from the pending job's id and extras; every other field is
        // null, zero or false.
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null);
        // true means the job is still running when onStartJob returns, so its finish is checked
        // only after the looper has drained.
        assertTrue(service.onStartJob(params));
        ShadowLooper.idleMainLooper();

        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }

    @Test
    public void notScheduledFromOreoOn() {
        Application app = RuntimeEnvironment.getApplication();
        FinalRequestJob.Schedule(app);
        assertTrue(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().isEmpty());
    }
}
