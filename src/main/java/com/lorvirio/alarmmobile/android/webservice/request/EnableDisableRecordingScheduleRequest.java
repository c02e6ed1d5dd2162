/*
 * Turns one recording schedule on or off through the EnableDisableRecordingSchedule action and
 * parses the reply with EnableDisableRecordingScheduleResponseParser. The schedule is identified
 * by schedule id, channel, type and MAC address.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.EnableDisableRecordingScheduleResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.EnableDisableRecordingScheduleResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnableDisableRecordingScheduleRequest extends BaseTokenRequest<EnableDisableRecordingScheduleResponse>
{
    public EnableDisableRecordingScheduleRequest(int customerId, int scheduleId, int channel, int type, boolean enable, String mac)
    {
        super(customerId);

        // The integer fields are posted as decimal text; for example, channel 2 becomes "2".
        setPostData("ScheduleId", Integer.toString(scheduleId));
        setPostData("Channel", Integer.toString(channel));
        setPostData("Type", Integer.toString(type));
        // Boolean.toString posts the lowercase words true or false.
        setPostData("Enable", Boolean.toString(enable));
        setPostData("MacAddress", mac);
    }

    @Override
    protected EnableDisableRecordingScheduleResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        EnableDisableRecordingScheduleResponseParser responseParser = new EnableDisableRecordingScheduleResponseParser();
        return responseParser.parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "EnableDisableRecordingSchedule";
    }
}
