/*
 * Periodic job that takes the shared wake lock and asks BtsOrderSvKeeper for a check tagged JOB.
 * onStartJob returns false because the service, not the job, carries out the check.
 */
package com.didi.galrotra.common.keeper;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BtsKeeperJob extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        BtsOrderSvKeeper.WakeLockHolder.acquireWakeLock(this);
        BtsOrderSvKeeper.startNormalCheck(this, "JOB");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }

}
