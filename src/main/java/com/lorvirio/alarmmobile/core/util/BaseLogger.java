package com.lorvirio.alarmmobile.core.util;

import timber.log.Timber;

/**
 * Static logging front end. Every message goes to Timber under the same tag; what is done with it
 * depends on the trees the app plants (AlarmLogger plants its crash reporting tree).
 */
public class BaseLogger
{
    private static final String TAG = "AlarmMobile";

    protected static String getTag()
    {
        return TAG;
    }

    public static void v(String message)
    {
        Timber.tag(getTag());
        Timber.v(message);
    }

    public static void v(Throwable t, String message)
    {
        Timber.tag(getTag());
        Timber.v(t, message);
    }

    public static void d(String message)
    {
        Timber.tag(getTag());
        Timber.d(message);
    }

    public static void d(Throwable t, String message)
    {
        Timber.tag(getTag());
        Timber.d(t, message);
    }

    public static void i(String message)
    {
        Timber.tag(getTag());
        Timber.i(message);
    }

    public static void i(Throwable t, String message)
    {
        Timber.tag(getTag());
        Timber.i(t, message);
    }

    public static void w(String message)
    {
        Timber.tag(getTag());
        Timber.w(message);
    }

    public static void w(Throwable t, String message)
    {
        Timber.tag(getTag());
        Timber.w(t, message);
    }

    public static void e(String message)
    {
        Timber.tag(getTag());
        Timber.e(message);
    }

    public static void e(Throwable t, String message)
    {
        Timber.tag(getTag());
        Timber.e(t, message);
    }
}
