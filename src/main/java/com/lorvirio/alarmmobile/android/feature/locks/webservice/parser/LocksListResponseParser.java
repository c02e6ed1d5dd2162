/*
 * Parses a locks-list reply from XML into a GetLocksListResponse, with "llr" as the root tag. The
 * base parser walks the element and calls back here for attributes and each child node: "lil"
 * children become the lock list, "odci" children the on-demand code info, and any other child or
 * attribute goes to the base handling.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.LockItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.OnDemandCodeInfoParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocksListResponseParser extends BaseResponseParser<GetLocksListResponse> {
    @Override
    protected GetLocksListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetLocksListResponse locksListResponse = new GetLocksListResponse();
        parseResponse("llr", locksListResponse, parser);
        return locksListResponse;
    }

    /**
     * Adds nothing of its own; all attributes are read by the base parser.
     */
    @Override
    protected void parseAttributes(GetLocksListResponse objectToFill, XmlPullParser parser) {
        super.parseAttributes(objectToFill, parser);
    }

    @Override
    protected void parseInnerNode(String name, GetLocksListResponse objectToFill, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (name) {
            case "lil":
                objectToFill.setLocksList(new LockItemListParser().parse(parser));
                break;
            case "odci":
                objectToFill.setOnDemandCodeInfo(new OnDemandCodeInfoParser().parse(parser));
                break;
            // Unrecognized children fall through to the base parser rather than being skipped
            // here.
            default:
                super.parseInnerNode(name, objectToFill, parser);
        }
    }
}
