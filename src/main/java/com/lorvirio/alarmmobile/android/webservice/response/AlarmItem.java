/*
 * Holds one alarm's description and makes two items equal exactly when their descriptions are
 * equal, with two null descriptions counting as equal, so items can be compared or kept in sets
 * and maps.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.io.Serializable;

/**
 * An alarm shown on the dashboard's alarm card.
 */
public class AlarmItem implements Serializable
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

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlarmItem that = (AlarmItem) o;

        // A null description equals only another null one; otherwise String.equals decides.
        return mAlarmDescription != null ? mAlarmDescription.equals(that.mAlarmDescription) : that.mAlarmDescription == null;
    }

    @Override
    public int hashCode()
    {
        // Null hashes to 0, which keeps hashCode in step with equals.
        return mAlarmDescription != null ? mAlarmDescription.hashCode() : 0;
    }

}
