/*
 * Object wrapper that passes date and time questions on to static helpers in StringUtils,
 * AlarmDateUtils, BaseDateUtils, BaseStringUtils and Android's DateUtils. It holds no state of its
 * own.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Date;

public class DateHelper {

    public String getHistoryTimeFormatted(Context context, long time) {
        return StringUtils.getHistoryTimeFormatted(context, time);
    }

    public String getDateFormat(Context context, long time) {
        return StringUtils.getDateFormat(context, time);
    }

    public boolean isToday(final long when){
       // when is in epoch milliseconds and is compared with the current day in the device's time
       // zone.
       return DateUtils.isToday(when);
    }

    public double getPercentageOfDay(final long sunriseTimeInMillis, final long currentTimeInMillis, final long sunsetTimeInMillis){
        // Gives the current time's position between sunrise and sunset. AlarmDateUtils decides the
        // scale of the result.
        return AlarmDateUtils.getPercentageOfPassedInterval(sunriseTimeInMillis, currentTimeInMillis, sunsetTimeInMillis);
    }

    public long getCurrentUTCTime(){
        // Milliseconds since the epoch, taken from the UTC Date that BaseDateUtils returns.
        return BaseDateUtils.getCurrentTimeUtc().getTime();
    }

    public Date getDateFromString(String gmtXmlDate){
        return BaseStringUtils.parseGmtXmlDate(gmtXmlDate);
    }

    public Date getDateFromStringOrNull(String gmtXmlDate) {
        // Null or empty input gives null without calling the parser. Any other text goes to
        // parseGmtXmlDate unchanged.
        if (!BaseStringUtils.isNullOrEmpty(gmtXmlDate)) {
            return BaseStringUtils.parseGmtXmlDate(gmtXmlDate);
        }

        return null;
    }
}
