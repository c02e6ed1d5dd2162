package com.lorvirio.alarmmobile.geoservices.request;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Reports that the device crossed a fence at crossingTime (sent in GMT under
 * getFenceCrossingTimestampKey()). A report that fails for lack of a connection may be postponed
 * and sent later, until it is a day old.
 */
public abstract class BaseFenceCrossedRequest<T extends BaseGeoFenceResponse> extends BaseGeoFenceRequest<T>
{
    private static final long MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(1);

    public BaseFenceCrossedRequest(String deviceUid, String haiku, String password, Date crossingTime)
    {
        super(deviceUid, haiku, password);

        Date time = crossingTime == null ? new Date() : crossingTime;
        setPostData(getFenceCrossingTimestampKey(), BaseStringUtils.getGmtDateFormatted(time));
    }

    protected abstract String getFenceCrossingTimestampKey();

    @Override
    public boolean canPostpone()
    {
        return true;
    }

    @Override
    public boolean isOutdated()
    {
        String crossingTime = getPostData(getFenceCrossingTimestampKey());

        if (crossingTime == null)
        {
            return true;
        }

        Date date = BaseStringUtils.parseGmtXmlDate(crossingTime);

        return date == null || System.currentTimeMillis() - date.getTime() > MAX_AGE_MILLIS;
    }
}
