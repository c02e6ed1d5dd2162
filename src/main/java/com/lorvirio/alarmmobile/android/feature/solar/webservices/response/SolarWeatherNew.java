/*
 * Carries sunrise, sunset, a forecast and an icon name as four strings, each starting empty so an
 * unfilled object reads blank rather than null. The times are kept as text, and nothing here
 * parses or formats them.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.response;

/**
 * Sunrise, sunset and the forecast with its icon, for the solar screen.
 */
public class SolarWeatherNew {
    private String mSunrise = "";
    private String mSunset = "";
    private String mForecast = "";
    private String mIcon = "";

    public String getSunrise() {
        return mSunrise;
    }

    public void setSunrise(String value) {
        mSunrise = value;
    }

    public String getSunset() {
        return mSunset;
    }

    public void setSunset(String value) {
        mSunset = value;
    }

    public String getForecast() {
        return mForecast;
    }

    public void setForecast(String value) {
        mForecast = value;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String value) {
        mIcon = value;
    }
}
