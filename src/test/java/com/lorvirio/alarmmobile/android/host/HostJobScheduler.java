package com.lorvirio.alarmmobile.android.host;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * The job scheduler as the host plays it: work enqueued for a job service (JobIntentService.enqueueWork) is kept,
 * each intent aimed at its job's service, and runs on it when the host lets the system run jobs (Robolectric's
 * scheduler drops the work).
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

    /** Runs the work enqueued since the last call, each on its job service as the system does (JobIntentService.onHandleWork). */
    public static void runWork() {
        List<Intent> work;
        synchronized (WORK) {
            work = new ArrayList<>(WORK);
            WORK.clear();
        }
        try {
            Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            for (Intent intent : work) {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                handle.invoke(Robolectric.buildService(type).create().get(), intent);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
