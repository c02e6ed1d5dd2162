/*
 * Sends a command to set one or more device readers to a desired status, then parses the reply
 * with OpenCloseReaderResponseParser. All reader ids go out as one DeviceIdsList value built by
 * BaseStringUtils.buildIntegerList.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.OpenCloseReaderResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseReaderResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseReaderRequest extends BaseTokenRequest<OpenCloseReaderResponse>
{

    public OpenCloseReaderRequest(int customerId, ArrayList<Integer> deviceIds, int desiredStatus, boolean pending)
    {
        super(customerId);
        
        setPostData("DeviceIdsList", BaseStringUtils.buildIntegerList(deviceIds));
        setPostData("DesiredStatus", Integer.toString(desiredStatus));
        // The pending flag is posted as AddToPendingCommands, as "true" or "false".
        setPostData("AddToPendingCommands", Boolean.toString(pending));
        // SendPushOnTimeout is always "false" for this request, and callers have no way to change
        // it.
        setPostData("SendPushOnTimeout", Boolean.toString(false));
    }
    
    @Override
    protected OpenCloseReaderResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        OpenCloseReaderResponseParser responseParser = new OpenCloseReaderResponseParser();
        return responseParser.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "OpenCloseDeviceReader";
    }

}
