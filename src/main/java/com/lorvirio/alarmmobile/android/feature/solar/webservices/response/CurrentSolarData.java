package com.lorvirio.alarmmobile.android.feature.solar.webservices.response;

/**
 * What the solar panels produce and the home consumes right now, and how the solar system answered (0 is OK).
 */
public class CurrentSolarData {
    private double mCurrentKwOutput = 0;
    private double mCurrentKwConsumption = 0;
    private int mSolarResponseStatusValue = 0;

    public double getCurrentKwOutput() {
        return mCurrentKwOutput;
    }

    public void setCurrentKwOutput(double value) {
        mCurrentKwOutput = value;
    }

    public double getCurrentKwConsumption() {
        return mCurrentKwConsumption;
    }

    public void setCurrentKwConsumption(double value) {
        mCurrentKwConsumption = value;
    }

    public int getSolarResponseStatusValue() {
        return mSolarResponseStatusValue;
    }

    public void setSolarResponseStatusValue(int value) {
        mSolarResponseStatusValue = value;
    }
}
