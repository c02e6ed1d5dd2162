/*
 * Holds a sensor's name, type and status codes, status texts, roles, and bypass and kind flags, on
 * top of what UberPollItem provides. All of these are plain fields set and read through accessors.
 * getName is overridden to return the device name. So code that asks an UberPollItem for its name
 * gets this sensor's device name, and sees a change as soon as setDeviceName runs.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.sensor.DeviceRoleEnum;
import java.util.ArrayList;

/**
 * A sensor and its current status, as listed on the dashboard and the security system screen.
 */
public class SensorStatusItem extends UberPollItem
{
    private String mDeviceName;
    /**
     * Type and status are raw int codes stored as given. Nothing here maps them to meanings.
     */
    private int mDeviceType;
    private int mDeviceStatus;
    /**
     * The partition device id is 0 until set.
     */
    private int mPartitionDeviceId;
    /**
     * The primary and secondary status texts are kept as given, and either may be null until set.
     */
    private String mPrimaryDeviceStatusText;
    private String mSecondaryDeviceStatusText;
    /**
     * The roles list starts empty. setDeviceRoles stores the caller's list itself, so later
     * changes to it show through getDeviceRoles.
     */
    private ArrayList<DeviceRoleEnum> mDeviceRoles = new ArrayList<>();
    /**
     * Bypassed and supports-bypass are independent flags. Nothing here stops a sensor from being
     * marked bypassed while supportsBypass is false.
     */
    private boolean mSensorBypassed;
    private boolean mSupportsBypass;
    /**
     * The security, flex and open/closed-with-SAM flags are independent and all start false. More
     * than one may be true at once.
     */
    private boolean mSecuritySensor;
    private boolean mFlexSensor;
    private boolean mOpenClosedAndSAMEnabledSensor;

    public String getDeviceName()
    {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName)
    {
        mDeviceName = deviceName;
    }

    public int getDeviceType()
    {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType)
    {
        mDeviceType = deviceType;
    }

    public int getDeviceStatus()
    {
        return mDeviceStatus;
    }

    public void setDeviceStatus(int deviceStatus)
    {
        mDeviceStatus = deviceStatus;
    }

    public int getPartitionDeviceId()
    {
        return mPartitionDeviceId;
    }

    public void setPartitionDeviceId(int partitionDeviceId)
    {
        mPartitionDeviceId = partitionDeviceId;
    }

    public String getPrimaryDeviceStatusText()
    {
        return mPrimaryDeviceStatusText;
    }

    public void setPrimaryDeviceStatusText(String primaryDeviceStatusText)
    {
        mPrimaryDeviceStatusText = primaryDeviceStatusText;
    }

    public String getSecondaryDeviceStatusText()
    {
        return mSecondaryDeviceStatusText;
    }

    public void setSecondaryDeviceStatusText(String secondaryDeviceStatusText)
    {
        mSecondaryDeviceStatusText = secondaryDeviceStatusText;
    }

    public ArrayList<DeviceRoleEnum> getDeviceRoles()
    {
        return mDeviceRoles;
    }

    public void setDeviceRoles(ArrayList<DeviceRoleEnum> deviceRoles)
    {
        mDeviceRoles = deviceRoles;
    }

    public boolean isSensorBypassed()
    {
        return mSensorBypassed;
    }

    public void setSensorBypassed(boolean sensorBypassed)
    {
        mSensorBypassed = sensorBypassed;
    }

    public boolean supportsBypass()
    {
        return mSupportsBypass;
    }

    public void setSupportsBypass(boolean supportsBypass)
    {
        mSupportsBypass = supportsBypass;
    }

    public boolean isSecuritySensor()
    {
        return mSecuritySensor;
    }

    public void setSecuritySensor(boolean securitySensor)
    {
        mSecuritySensor = securitySensor;
    }

    public boolean isFlexSensor()
    {
        return mFlexSensor;
    }

    public void setFlexSensor(boolean flexSensor)
    {
        mFlexSensor = flexSensor;
    }

    public boolean isOpenClosedAndSAMEnabledSensor()
    {
        return mOpenClosedAndSAMEnabledSensor;
    }

    public void setOpenClosedAndSAMEnabledSensor(boolean openClosedAndSAMEnabledSensor)
    {
        mOpenClosedAndSAMEnabledSensor = openClosedAndSAMEnabledSensor;
    }

    /**
     * Returns mDeviceName instead of any inherited name, so getName and getDeviceName always
     * return the same value.
     */
    @Override
    public String getName()
    {
        return mDeviceName;
    }
}
