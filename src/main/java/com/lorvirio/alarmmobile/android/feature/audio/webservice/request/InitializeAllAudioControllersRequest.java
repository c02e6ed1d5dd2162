/*
 * Builds the InitializeAllAudioControllers request for a customer. Unlike the audio command
 * requests, it extends BaseTokenRequest directly and takes no polling flag. Every input becomes a
 * post field in the constructor and none is kept in a field, so the class has no getters.
 * doParseXml passes the reply to a new InitializeAllAudioControllersResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.InitializeAllAudioControllersResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.InitializeAllAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InitializeAllAudioControllersRequest extends BaseTokenRequest<InitializeAllAudioControllersResponse>
{
	public InitializeAllAudioControllersRequest(int customerId, boolean sendPushOnTimeout, Date discoveryDateTimeUtc, String zoneIds, ConnectionTypeEnum connectionType)
    {
        super(customerId);
        // String.valueOf gives "true" or "false". The next line sends the date in the GMT format
        // produced by BaseStringUtils.getGmtDateFormatted.
        setPostData("SendPushOnTimeout", String.valueOf(sendPushOnTimeout));
        setPostData("DiscoveryDateTimeUtc", BaseStringUtils.getGmtDateFormatted(discoveryDateTimeUtc));
        // zoneIds arrives as ready-made text and is sent unchanged, unlike the id lists that the
        // command requests build from collections.
        setPostData("ZoneIds", zoneIds);
        // The connection type is sent as its toInt() number in decimal text, so a null
        // connectionType throws NullPointerException here.
        setPostData("ConnectionType", String.valueOf(connectionType.toInt()));
    }

    @Override
    protected InitializeAllAudioControllersResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        InitializeAllAudioControllersResponseParser parserSpliced = new InitializeAllAudioControllersResponseParser();
        return parserSpliced.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "InitializeAllAudioControllers";
    }
}
