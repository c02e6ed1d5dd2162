/*
 * Decides whether an event of the given type should link to SVR: true for a fixed set of twelve
 * type codes, false for every other value.
 */
package com.lorvirio.alarmmobile.android.util;

public class SVRUtils
{
    public static boolean shouldLinkToSVR(int eventType)
    {
        switch (eventType)
        {
            case 0:
            case 1:
            case 8:
            case 9:
            case 10:
            case 15:
            case 62:
            case 90:
            case 91:
            case 93:
            case 100:
            case 113:
                return true;
            default:
                return false;
        }
    }
}
