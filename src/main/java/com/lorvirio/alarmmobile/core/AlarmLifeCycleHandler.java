package com.lorvirio.alarmmobile.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started and resumed activities, so anyone can ask whether the app is on
 * screen. Registered once by the Application.
 */
public class AlarmLifeCycleHandler implements Application.ActivityLifecycleCallbacks
{
    private static int sStartedActivities;
    private static int sResumedActivities;

    /**
     * True while at least one activity of the app is started (visible) or resumed.
     */
    public static synchronized boolean isApplicationVisibleOrInForeground()
    {
        return sStartedActivities > 0 || sResumedActivities > 0;
    }

    /**
     * True while at least one activity of the app is resumed.
     */
    public static synchronized boolean isApplicationInForeground()
    {
        return sResumedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        synchronized (AlarmLifeCycleHandler.class)
        {
            sStartedActivities++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        synchronized (AlarmLifeCycleHandler.class)
        {
            sResumedActivities++;
        }
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        synchronized (AlarmLifeCycleHandler.class)
        {
            sResumedActivities = Math.max(0, sResumedActivities - 1);
        }
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        synchronized (AlarmLifeCycleHandler.class)
        {
            sStartedActivities = Math.max(0, sStartedActivities - 1);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }
}
