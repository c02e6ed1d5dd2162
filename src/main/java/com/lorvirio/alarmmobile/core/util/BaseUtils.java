package com.lorvirio.alarmmobile.core.util;

/**
 * Small numeric helpers that the app's Utils builds on.
 */
public class BaseUtils
{
    /**
     * The next double above value (Math.nextUp).
     */
    public static double nextUp(double value)
    {
        return Math.nextUp(value);
    }
}
