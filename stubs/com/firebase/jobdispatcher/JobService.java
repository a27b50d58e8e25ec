// Stand-in for Firebase JobDispatcher's JobService (com.firebase.jobdispatcher): a service that runs
// scheduled jobs. There is no scheduler here: when the host starts the service, the start intent's
// action is the job's tag and the job runs on the main thread.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    /** Runs the job; true means work goes on in the background, false that the job is done. */
    public abstract boolean onStartJob(JobParameters job);

    /** The job is stopped before it finished; true asks for it to be run again. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String tag = intent == null ? null : intent.getAction();
        boolean moreWork = onStartJob(new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }
        });
        if (!moreWork) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
