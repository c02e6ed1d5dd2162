/*
 * Asks the server for fresh login parameters, with one flag per optional section, and parses the
 * reply with RefreshLoginParametersResponseParser. The action name sent is
 * UberRefreshLoginParameters.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.RefreshLoginParametersResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.RefreshLoginParametersResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RefreshLoginParametersRequest extends BaseTokenRequest<RefreshLoginParametersResponse> {

    public RefreshLoginParametersRequest(int customerID, boolean includeDealerBranding, boolean includePushSettings,
                                         boolean includeDashboard, boolean includeDealerParameters, int cachedHashCode) {
        super(customerID);
        // The cached hash code is sent only when dealer branding is requested. For example, with
        // includeDealerBranding false no HashCode is posted and cachedHashCode is ignored.
        if (includeDealerBranding) {
            setPostData("HashCode", Integer.toString(cachedHashCode));
        }
        // Each flag is posted as "true" or "false" either way, so the server always gets all four.
        setPostData("IncludeDealerBranding", Boolean.toString(includeDealerBranding));
        setPostData("IncludePushSettings", Boolean.toString(includePushSettings));
        setPostData("IncludeDashboard", Boolean.toString(includeDashboard));
        setPostData("IncludeDealerParameters", Boolean.toString(includeDealerParameters));
    }

    @Override
    protected RefreshLoginParametersResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        RefreshLoginParametersResponseParser loginParametersParser = new RefreshLoginParametersResponseParser();
        return loginParametersParser.parse(parser);
    }

    @Override
    protected String getAction() {
        return "UberRefreshLoginParameters";
    }


}
