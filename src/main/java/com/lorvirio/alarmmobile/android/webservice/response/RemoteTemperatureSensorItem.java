/*
 * Holds one remote temperature sensor as a polled item: its description, pairing state and paired
 * device id, malfunction flag, current temperature and step value, threshold flag, whether an
 * update command was sent and whether it has a real value. The device id has no field of its own:
 * its getter and setter pass through to getId and setId of UberPollItem. getName returns the
 * description.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * A remote temperature sensor that thermostats can be paired with. Its device id is its id for
 * uber polling.
 */
public class RemoteTemperatureSensorItem extends UberPollItem
{
    private String mDescription;
    private boolean mIsPaired;
    /**
     * 0 until set; it is separate from this sensor's own device id, which lives in the inherited
     * id.
     */
    private int mPairedDeviceId;
    private boolean mIsInMalfunction;
    /**
     * The temperature is stored already converted; this class does no unit conversion and keeps
     * the double as set.
     */
    private double mCurrentTempConverted;
    private double mStepValue;
    private boolean mTemperatureIsOutsideOfThreshold;
    private boolean mUpdateCommandWasSent;
    /**
     * False by default, so a sensor counts as having no real value until setHasRealValue(true) is
     * called.
     */
    private boolean mHasRealValue;

    public String getDescription()
    {
        return mDescription;
    }

    public void setDescription(String description)
    {
        mDescription = description;
    }

    public boolean isPaired()
    {
        return mIsPaired;
    }

    public void setIsPaired(boolean isPaired)
    {
        mIsPaired = isPaired;
    }

    public int getPairedDeviceId()
    {
        return mPairedDeviceId;
    }

    public void setPairedDeviceId(int pairedDeviceId)
    {
        mPairedDeviceId = pairedDeviceId;
    }

    public boolean isInMalfunction()
    {
        return mIsInMalfunction;
    }

    public void setIsInMalfunction(boolean isInMalfunction)
    {
        mIsInMalfunction = isInMalfunction;
    }

    public double getCurrentTempConverted()
    {
        return mCurrentTempConverted;
    }

    public void setCurrentTempConverted(double currentTempConverted)
    {
        mCurrentTempConverted = currentTempConverted;
    }

    public double getStepValue()
    {
        return mStepValue;
    }

    public void setStepValue(double stepValue)
    {
        mStepValue = stepValue;
    }

    public boolean isTemperatureOutsideOfThreshold()
    {
        return mTemperatureIsOutsideOfThreshold;
    }

    public void setTemperatureIsOutsideOfThreshold(boolean temperatureIsOutsideOfThreshold)
    {
        mTemperatureIsOutsideOfThreshold = temperatureIsOutsideOfThreshold;
    }

    public boolean updateCommandWasSent()
    {
        return mUpdateCommandWasSent;
    }

    public void setUpdateCommandWasSent(boolean updateCommandWasSent)
    {
        mUpdateCommandWasSent = updateCommandWasSent;
    }

    public boolean hasRealValue()
    {
        return mHasRealValue;
    }

    public void setHasRealValue(boolean hasRealValue)
    {
        mHasRealValue = hasRealValue;
    }

    /**
     * Forwards to getId, so after setDeviceId(5), both getDeviceId() and getId() return 5; the two
     * names always read the same stored value.
     */
    public int getDeviceId()
    {
        return getId();
    }

    public void setDeviceId(int deviceId)
    {
        setId(deviceId);
    }

    /**
     * Returns the description, so a sensor with no description has a null name.
     */
    @Override
    public String getName()
    {
        return mDescription;
    }
}
