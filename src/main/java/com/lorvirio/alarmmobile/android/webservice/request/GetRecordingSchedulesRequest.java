/*
 * Fetches recording schedules through the GetRecordingSchedules action, sending the given MAC
 * address as MacAddressFilter, and parses the reply with RecordingSchedulesResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.RecordingSchedulesResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetRecordingSchedulesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetRecordingSchedulesRequest extends BaseTokenRequest<GetRecordingSchedulesResponse>
{
    public GetRecordingSchedulesRequest(int customerId, String macAddress, boolean includeETRSchedules, boolean isDoorbellInstall)
    {
        super(customerId);

        // All three keys are always posted, and the booleans go as the text true or false. For
        // example, a doorbell install sets FromDoorbellCameraInstall to true.
        setPostData("MacAddressFilter", macAddress);
        setPostData("IncludeETRSchedules", String.valueOf(includeETRSchedules));
        setPostData("FromDoorbellCameraInstall", String.valueOf(isDoorbellInstall));
    }

    @Override
    protected GetRecordingSchedulesResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        RecordingSchedulesResponseParser parser = new RecordingSchedulesResponseParser();

        return parser.parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetRecordingSchedules";
    }
}
