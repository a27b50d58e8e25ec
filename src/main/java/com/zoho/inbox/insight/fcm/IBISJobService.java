/*
 * Declares a JobDispatcher service that does no actual work for the jobs it receives.
 */
package com.zoho.inbox.insight.fcm;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.zoho.inbox.insight.utilities.MLog;

/**
 * Firebase JobDispatcher service; {@link #onStartJob(JobParameters)} only logs and reports no
 * remaining work.
 */

public class IBISJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        MLog.d(TAG, "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells the dispatcher not to reschedule a job that is stopped early.
        return false;
    }

}
