/*
 * Fetches audio controllers from the server under the "GetAudioControllers" action and parses the
 * reply. Its nested ResponseParser moves to the root element, reads the shared response fields,
 * and handles two child lists itself: the controllers go to AudioControllerItemListParser, and the
 * connection types are read as integers and mapped to enum values.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.AudioControllerItemListParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.IntegerListParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the customer's audio controllers with their zones, sources and favorites, and the
 * connection types that can be provisioned. With forceRefresh the server first asks the
 * controllers for their current state instead of answering from what it last stored.
 */
public class GetAudioControllersRequest extends BaseTokenRequest<GetAudioControllersResponse>
{
    public GetAudioControllersRequest(int customerId)
    {
        // Without an argument, the request asks for a normal fetch with ForceRefresh set to
        // "false".
        this(customerId, false);
    }

    public GetAudioControllersRequest(int customerId, boolean forceRefresh)
    {
        super(customerId);
        // The flag is sent as the text "true" or "false" in the posted data.
        setPostData("ForceRefresh", Boolean.toString(forceRefresh));
    }

    @Override
    protected String getAction()
    {
        return "GetAudioControllers";
    }

    @Override
    protected GetAudioControllersResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new ResponseParser is made for each reply.
        return new ResponseParser().parse(parser);
    }

    /**
     * The controllers come in an "acl" list and the connection types in an "sctl" list of "sct"
     * values.
     */
    private static class ResponseParser extends BaseResponseParser<GetAudioControllersResponse>
    {
        @Override
        protected GetAudioControllersResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            GetAudioControllersResponse response = new GetAudioControllersResponse();
            // Both lists start empty, so a reply missing "acl" or "sctl" leaves empty lists on the
            // response rather than unset ones.
            response.setAudioControllersList(new ArrayList<>());
            response.setSupportedConnectionTypes(new ArrayList<>());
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

        @Override
        protected void parseInnerNode(String nodeName, GetAudioControllersResponse response, XmlPullParser parser)
                throws IOException, XmlPullParserException
        {
            // A repeated "acl" replaces the earlier controller list instead of adding to it.
            if ("acl".equals(nodeName))
            {
                response.setAudioControllersList(new AudioControllerItemListParser().parse(parser));
            }
            else if ("sctl".equals(nodeName))
            {
                List<ConnectionTypeEnum> types = new ArrayList<>();
                // Each "sct" integer becomes one enum value in the same order; for example, two
                // "sct" entries give a list of two connection types.
                for (Integer value : new IntegerListParser("sct").parse(parser))
                {
                    types.add(ConnectionTypeEnum.fromInt(value));
                }
                response.setSupportedConnectionTypes(types);
            }
            else
            {
                // Children other than these two lists are left to the base class.
                super.parseInnerNode(nodeName, response, parser);
            }
        }
    }
}
