/*
 * Builds the OpenCloseShades web request. The constructor serializes every command into one XML
 * document and stores it as the ShadesCommandsXml post field: sc wraps sscl, which holds one ssc
 * element per command in list order. The reply is parsed by OpenCloseShadesResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.request;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.parser.OpenCloseShadesResponseParser;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.OpenCloseShadesResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseShadesRequest extends BaseTokenRequest<OpenCloseShadesResponse> {
    
    public OpenCloseShadesRequest(int customerId, ArrayList<SingleShadeCommand> commands) {
        super(customerId);

        StringBuilder xmlSb = new StringBuilder();

        xmlSb.append("<sc>")
        .append("<sscl>");

        // An empty list still posts the wrapper, <sc><sscl></sscl></sc>, while a null list throws
        // a NullPointerException here.
        for (SingleShadeCommand command : commands) {
            xmlSb.append(command.serialize());
        }

        xmlSb.append("</sscl>")
        .append("</sc>");

        setPostData("ShadesCommandsXml", xmlSb.toString());
    }
    
    @Override
    protected OpenCloseShadesResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        OpenCloseShadesResponseParser parserHelper = new OpenCloseShadesResponseParser();
        return parserHelper.parse(parser);
    }

    @Override
    protected String getAction() {
        return "OpenCloseShades";
    }

}
