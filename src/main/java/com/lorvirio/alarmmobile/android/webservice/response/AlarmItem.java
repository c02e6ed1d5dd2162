package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * An alarm shown on the dashboard's alarm card.
 */
public class AlarmItem
{
    private String mAlarmDescription;

    public String getAlarmDescription()
    {
        return mAlarmDescription;
    }

    public void setAlarmDescription(String alarmDescription)
    {
        mAlarmDescription = alarmDescription;
    }

}
