/*
 * Builds the StartIrrigationSchedule request, naming a controller by int id and a schedule by
 * string id, and reads the reply with the CommandResponseParser that other command requests also
 * use.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CommandResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Starts one watering schedule (or program) of an irrigation controller.
 */
public class StartIrrigationScheduleRequest extends BaseTokenRequest<BaseCommandResponse>
{
    public StartIrrigationScheduleRequest(int customerId, int controllerId, String scheduleId)
    {
        super(customerId);
        setPostData("ControllerId", Integer.toString(controllerId));
        // Unlike the controller id, the schedule id is already a string and is sent as given, so
        // any format the caller holds passes through.
        setPostData("ScheduleId", scheduleId);
    }

    @Override
    protected BaseCommandResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new CommandResponseParser("sisr").parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "StartIrrigationSchedule";
    }
}
