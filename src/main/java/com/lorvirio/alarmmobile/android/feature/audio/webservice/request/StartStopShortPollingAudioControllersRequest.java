/*
 * Builds the token request that asks the server to start or stop frequent polling of the audio
 * controllers. The constructor posts StopPolling and AddToPendingCommands as the strings "true" or
 * "false" under the action StartStopShortPollingAudioControllers. The nested parser reads the
 * reply into a plain BaseResponse through the base parser's attribute handling.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks the server to start (or stop) polling the audio controllers often, while an audio screen
 * is open, so that changes made outside the app show up soon.
 */
public class StartStopShortPollingAudioControllersRequest extends BaseTokenRequest<BaseResponse>
{
    /**
     * Keeps the direction as a boolean so that isStopPolling can report it; the post data holds
     * the same value only as text.
     */
    private final boolean mStopPolling;

    public StartStopShortPollingAudioControllersRequest(int customerId, boolean stopPolling, boolean addToPendingCommands)
    {
        super(customerId);
        mStopPolling = stopPolling;
        setPostData("StopPolling", Boolean.toString(stopPolling));
        setPostData("AddToPendingCommands", Boolean.toString(addToPendingCommands));
    }

    public boolean isStopPolling()
    {
        return mStopPolling;
    }

    @Override
    protected String getAction()
    {
        return "StartStopShortPollingAudioControllers";
    }

    @Override
    protected BaseResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new ResponseParser().parse(parser);
    }

    private static class ResponseParser extends BaseResponseParser<BaseResponse>
    {
        @Override
        protected BaseResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            BaseResponse response = new BaseResponse();
            // Skips events before the root element; a body with no element reaches END_DOCUMENT,
            // and an unfilled BaseResponse is returned.
            while (parser.getEventType() != XmlPullParser.START_TAG
                    && parser.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                parser.next();
            }
            if (parser.getEventType() == XmlPullParser.START_TAG)
            {
                parseResponse(parser.getName(), response, parser);
            }
            return response;
        }
    }
}
