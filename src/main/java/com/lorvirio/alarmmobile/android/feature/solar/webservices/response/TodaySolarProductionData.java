/*
 * Holds today's total production, the current output, an integer status and two unit strings, all
 * mutable and defaulting to zero or empty. The numbers carry no unit of their own, so showing a
 * value with its unit takes both the value's getter and the matching unit getter.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.response;

/**
 * Today's production and the current output, as shown on the dashboard, with their units.
 */
public class TodaySolarProductionData {
    private double mTotalProductionToday = 0;
    private double mCurrentProductionOutput = 0;
    /**
     * Kept as the raw integer the setter received, with no mapping to named states here, and zero
     * by default.
     */
    private int mSolarResponseStatusValue = 0;
    private String mEnergyUnit = "";
    private String mPowerUnit = "";

    public double getTotalProductionToday() {
        return mTotalProductionToday;
    }

    public void setTotalProductionToday(double value) {
        mTotalProductionToday = value;
    }

    public double getCurrentProductionOutput() {
        return mCurrentProductionOutput;
    }

    public void setCurrentProductionOutput(double value) {
        mCurrentProductionOutput = value;
    }

    public int getSolarResponseStatusValue() {
        return mSolarResponseStatusValue;
    }

    public void setSolarResponseStatusValue(int value) {
        mSolarResponseStatusValue = value;
    }

    public String getEnergyUnit() {
        return mEnergyUnit;
    }

    public void setEnergyUnit(String value) {
        mEnergyUnit = value;
    }

    public String getPowerUnit() {
        return mPowerUnit;
    }

    public void setPowerUnit(String value) {
        mPowerUnit = value;
    }
}
