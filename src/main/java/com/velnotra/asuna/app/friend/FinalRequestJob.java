/*
 * Schedules a one-shot background job to start at a random time 5 to 59 minutes ahead, rounded
 * down to the whole minute, with a 60-second run window and a network requirement. The job
 * survives only until the next reboot. Scheduling is skipped on Android 8.0 and later. The run
 * callback does no work and returns 0.
 */
package com.velnotra.asuna.app.friend;

import android.content.Context;
import android.os.Build;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.SimpleJobService;
import com.firebase.jobdispatcher.Trigger;

import java.util.Calendar;

/**
 * 5～59分後のランダムな時刻を起点に１回だけ実行されるジョブ
 * Android 8.0以降ではスケジューリングしない
 */
public class FinalRequestJob extends SimpleJobService {
    private static final String JOB_TAG = "FinalRequestJob";

    @Override
    public int onRunJob(JobParameters job) { return 0; }

    public static void Schedule(Context context){
        // On API 26 and above the method returns before anything is scheduled.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) return;

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher( new GooglePlayDriver(context) );

        Calendar calD = Calendar.getInstance();
        // Math.random() is below 1, so the cast gives 0 to 54, and the offset is 5 to 59 minutes.
        calD.add( Calendar.MINUTE, 5 + (int)(Math.random()*55) );
        calD.set( Calendar.SECOND, 0 ); calD.set( Calendar.MILLISECOND, 0 );
        // Zeroing the seconds can pull the target back by up to 59 seconds. At 10:00:40, adding 5
        // minutes gives 10:05:40, truncated to 10:05:00, so windowStart is 260 s. The second clock
        // read and integer division can also shave a little off.
        final int windowStart = (int)((calD.getTimeInMillis() - Calendar.getInstance().getTimeInMillis()) / 1000);
        // mustSchedule is used instead of a plain schedule call. The same tag is reused on each
        // call.
        dispatcher.mustSchedule(dispatcher.newJobBuilder()
                .setService(FinalRequestJob.class)
                .setTag( JOB_TAG )
                .setRecurring( false )
                .setLifetime( Lifetime.UNTIL_NEXT_BOOT )
                .setTrigger( Trigger.executionWindow(windowStart , windowStart + 60) )
                .setConstraints( Constraint.ON_ANY_NETWORK )
                .build()
        );
    }

}
