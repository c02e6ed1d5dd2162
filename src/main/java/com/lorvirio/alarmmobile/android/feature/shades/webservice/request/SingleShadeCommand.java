/*
 * Holds one shade command, made of a device id, a level and a status. The command is fixed at
 * construction and serialized by OpenCloseShadesRequest as an ssc element.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.request;

import java.util.Locale;

public class SingleShadeCommand {

    private int mDeviceId;
    private int mShadeLevel;
    private int mDeviceStatus;

    public SingleShadeCommand(int id, int level, int status) {
        mDeviceId = id;
        mShadeLevel = level;
        mDeviceStatus = status;
    }

    public String serialize() {
        // Locale.US keeps the digits ASCII whatever the device locale is. For example, id 12,
        // level 50 and status 3 give <ssc did="12" sl="50" ds="3"/>.
        return String.format(Locale.US, "<ssc did=\"%1$d\" sl=\"%2$d\" ds=\"%3$d\"/>", mDeviceId, mShadeLevel,
                mDeviceStatus);
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public int getShadeLevel() {
        return mShadeLevel;
    }

    public int getDeviceStatus() {
        return mDeviceStatus;
    }
}
