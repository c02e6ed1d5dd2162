/*
 * Builds the StartPanic request with the phone's device uid, the partition, and the panic class
 * and type ids as post fields, and parses the reply with StartPanicResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.StartPanicResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.StartPanicResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Starts a panic alarm of the given class and type on a partition, from this phone.
 */
public class StartPanicRequest extends BaseTokenRequest<StartPanicResponse>
{
    public StartPanicRequest(int customerId, String deviceUid, int partitionId, int panicClassId, int panicTypeId)
    {
        super(customerId);
        // The uid parameter is sent under the field name MobileDeviceUid.
        setPostData("MobileDeviceUid", deviceUid);
        // The three ids go as decimal text through String.valueOf, so partition 1 becomes "1".
        setPostData("PartitionId", String.valueOf(partitionId));
        setPostData("PanicClassId", String.valueOf(panicClassId));
        setPostData("PanicTypeId", String.valueOf(panicTypeId));
    }

    @Override
    protected StartPanicResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new StartPanicResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "StartPanic";
    }
}
