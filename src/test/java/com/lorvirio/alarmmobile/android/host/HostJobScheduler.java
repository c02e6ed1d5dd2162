package com.lorvirio.alarmmobile.android.host;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * The job scheduler as the host plays it: work enqueued for a job service (JobIntentService.enqueueWork) is kept,
 * each intent aimed at its job's service, for the host to run (Robolectric's scheduler drops the work).
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class HostJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final List<Intent> WORK = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (WORK) {
            WORK.add(new Intent(work.getIntent()).setComponent(job.getService()));
        }
        return super.enqueue(job, work);
    }

    /** The work enqueued since the last call, each intent naming the service that does it. */
    static List<Intent> takeWork() {
        synchronized (WORK) {
            List<Intent> work = new ArrayList<>(WORK);
            WORK.clear();
            return work;
        }
    }
}
