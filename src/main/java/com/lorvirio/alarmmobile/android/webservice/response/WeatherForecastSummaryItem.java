/*
 * Holds one day's forecast as plain fields, filled through the setters and read through the
 * getters. The date, icon and description stay strings exactly as set, with no parsing here.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The weather forecast of one day: its date, icon, description and lowest and highest
 * temperatures.
 */
public class WeatherForecastSummaryItem
{
    private String mWeatherDate;
    private String mWeatherIcon;
    private String mWeatherDesc;
    /**
     * Both temperatures are shorts that default to 0, so an unset temperature reads as zero and
     * not as missing.
     */
    private short mMinTemp;
    private short mMaxTemp;

    public String getWeatherDate()
    {
        return mWeatherDate;
    }

    public void setWeatherDate(String weatherDate)
    {
        mWeatherDate = weatherDate;
    }

    public String getWeatherIcon()
    {
        return mWeatherIcon;
    }

    public void setWeatherIcon(String weatherIcon)
    {
        mWeatherIcon = weatherIcon;
    }

    public String getWeatherDesc()
    {
        return mWeatherDesc;
    }

    public void setWeatherDesc(String weatherDesc)
    {
        mWeatherDesc = weatherDesc;
    }

    public short getMinTemp()
    {
        return mMinTemp;
    }

    public void setMinTemp(short minTemp)
    {
        mMinTemp = minTemp;
    }

    public short getMaxTemp()
    {
        return mMaxTemp;
    }

    public void setMaxTemp(short maxTemp)
    {
        mMaxTemp = maxTemp;
    }

}
