/*
 * Reads the XML reply to the doorbell associated-items call into a
 * GetDoorbellAssociatedItemsResponse. doParse creates the response and hands it to the base
 * parseResponse along with the root tag "gdai". The overrides here serve as that parse's hooks:
 * parseAttributes reads the panel type, and parseInnerNode sends each known child list tag to a
 * list parser for that feature. Tags it does not handle fall back to the base parser.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response.GetDoorbellAssociatedItemsResponse;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.parser.GarageDoorItemListParser;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.parser.LightItemListParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.ArmingStateItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.LockItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.ReaderItemListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DoorbellAssociatedItemsParser extends BaseResponseParser<GetDoorbellAssociatedItemsResponse> {

    @Override
    protected GetDoorbellAssociatedItemsResponse doParse(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        GetDoorbellAssociatedItemsResponse response = new GetDoorbellAssociatedItemsResponse();
        parseResponse("gdai", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(
            GetDoorbellAssociatedItemsResponse response,
            XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // Base attributes are read first; "pt" then sets the panel type, with 0 as the fallback
        // value.
        response.setPanelType(getInteger(parser, "pt", 0));
    }

    @Override
    protected void parseInnerNode(
            String nodeName,
            GetDoorbellAssociatedItemsResponse response,
            XmlPullParser parser) throws IOException, XmlPullParserException {

        // Light, garage door, lock and arming-state list parsers are each given the tag name of
        // their items, while the reader parser is built without one.
        switch (nodeName) {
            case "lil":
                response.setLightItemList(new LightItemListParser("lili").parse(parser));
                break;

            case "gil":
                response.setGarageDoorItemList(new GarageDoorItemListParser("gi").parse(parser));
                break;

            case "ril":
                response.setReaderItemList(new ReaderItemListParser().parse(parser));
                break;

            case "ll":
                response.setLockItemList(new LockItemListParser("lli").parse(parser));
                break;

            case "asil":
                response.setArmingStateItemList(new ArmingStateItemListParser("asi").parse(parser));
                break;

            case "bmxril":
                // Uses the same reader parser as "ril" but stores the result in the separate
                // ButterflyMX reader list.
                response.setButterflyMXReaderItemList(new ReaderItemListParser().parse(parser));
                break;

            default:
                // Unknown child tags go to the base class so shared response nodes are still
                // handled.
                super.parseInnerNode(nodeName, response, parser);
                break;
        }
    }
}
