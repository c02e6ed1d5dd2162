/*
 * Reads the dealer-parameters reply rooted at the dpr element into a GetDealerParametersResponse.
 * doParse creates the empty response and passes it, with that root name, to parseResponse. The
 * parseAttributes override adds this reply's own attributes after the base-class ones.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetDealerParametersResponse;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DealerParametersResponseParser extends BaseResponseParser<GetDealerParametersResponse>
{

    @Override
    protected GetDealerParametersResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        final GetDealerParametersResponse response = new GetDealerParametersResponse();

        parseResponse("dpr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetDealerParametersResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        response.setHashCode(getInteger(parser, "hc", -1));
        response.setFoundNewParameters(getBoolean(parser, "fnp", false));
        response.setUsesWebSockets(getBoolean(parser, "uws", false));
        // A missing ewsmh gives a list holding one empty string, because "".split(",") returns
        // [""]. "a,b," gives [a, b], because split drops trailing empty strings. Arrays.asList
        // wraps the array in a fixed-size list, so calling add or remove on it throws.
        response.setEnabledWebSocketMessageHandlers(Arrays.asList(getString(parser, "ewsmh", "").split(",").clone()));
        response.setServiceUrl(getString(parser, "surl", ""));

    }
}
