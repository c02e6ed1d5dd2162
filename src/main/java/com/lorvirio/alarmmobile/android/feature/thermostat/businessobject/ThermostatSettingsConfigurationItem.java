package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

import java.io.Serializable;

/**
 * One configurable thermostat setting (e.g. a differential, a delay or a staging option),
 * identified by its id: its current value, the range and step it may take, and whether the login
 * may read (0), write (1) or read and write (2) it.
 */
public class ThermostatSettingsConfigurationItem implements Serializable {

    private int mId;
    private int mReadWrite;
    private float mSelectedValue;
    private float mMinValue;
    private float mMaxValue;
    private float mStepIncrementValue = 1f;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getReadWrite() {
        return mReadWrite;
    }

    public void setReadWrite(int readWrite) {
        mReadWrite = readWrite;
    }

    public float getSelectedValue() {
        return mSelectedValue;
    }

    public void setSelectedValue(float selectedValue) {
        mSelectedValue = selectedValue;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public void setMinValue(float minValue) {
        mMinValue = minValue;
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
    }

    public float getStepIncrementValue() {
        return mStepIncrementValue;
    }

    public void setStepIncrementValue(float stepIncrementValue) {
        mStepIncrementValue = stepIncrementValue;
    }
}
