package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.EventHistoryResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetEventHistoryResponse;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The same base request as other event history calls, but parsed with EventHistoryResponseParser.
 */
public class EventHistoryRequest extends BaseEventHistoryRequest
{
    /**
     * @param numberOfEvents  Number of events to get starting at start date.
     * @param startDate first date to find events.
     * @param endDate date to loop back to from start date.
     * @param eventTypeFilter The filter for filtering events by type.
     */
    public EventHistoryRequest(int customerId, int numberOfEvents, Date startDate, Date endDate, int eventTypeFilter)
    {
        // The trailing true is fixed for this request, and callers of this class cannot change it.
        super(customerId, numberOfEvents, startDate, endDate, eventTypeFilter, true);
    }

    @Override
    protected GetEventHistoryResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        EventHistoryResponseParser responseParser = new EventHistoryResponseParser();

        return responseParser.parse(xpp);
    }
}
