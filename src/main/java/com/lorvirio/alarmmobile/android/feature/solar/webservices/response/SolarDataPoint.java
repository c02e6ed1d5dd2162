package com.lorvirio.alarmmobile.android.feature.solar.webservices.response;

/**
 * One point of a production graph; both values are kept as sent.
 */
public class SolarDataPoint {
    private String mYValue = "";
    private String mXValue = "";

    public String getYValue() {
        return mYValue;
    }

    public void setYValue(String value) {
        mYValue = value;
    }

    public String getXValue() {
        return mXValue;
    }

    public void setXValue(String value) {
        mXValue = value;
    }
}
