/*
 * Parses the wellness behavior response under the root "wbr". Besides the shared response
 * attributes, it keeps the most recent behavior date as raw text and fills the behavior list from
 * a "wbl" child. All other tags are delegated to the base response parser. CardWellnessFragment
 * later reads the first item and the parsed date from this response.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessBehaviorResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WellnessBehaviorResponseParser extends BaseResponseParser<GetWellnessBehaviorResponse> {

    public WellnessBehaviorResponseParser() {
        super();
    }

    @Override
    protected GetWellnessBehaviorResponse doParse(final XmlPullParser xpp) throws XmlPullParserException, IOException {
        final GetWellnessBehaviorResponse response = new GetWellnessBehaviorResponse();
        parseResponse("wbr", response, xpp);
        return response;
    }

    @Override
    protected void parseAttributes(GetWellnessBehaviorResponse response, final XmlPullParser xpp) {
        super.parseAttributes(response, xpp);
        // Stored as the attribute text, which is null when the attribute is absent. The card reads
        // it as a Date through getMostRecentBehaviorDateParsed.
        response.setMostRecentBehaviorDate(xpp.getAttributeValue(null, "mrbd"));
    }

    @Override
    protected void parseInnerNode(String tagName, GetWellnessBehaviorResponse response, XmlPullParser xpp)
            throws IOException, XmlPullParserException {
        switch (tagName) {
        case "wbl":
            response.setBehaviorList(new WellnessBehaviorItemListParser().parse(xpp));
            break;
        default:
            // Unknown tags fall through so that shared child nodes are still handled by the base
            // class.
            super.parseInnerNode(tagName, response, xpp);
        }
    }
}
