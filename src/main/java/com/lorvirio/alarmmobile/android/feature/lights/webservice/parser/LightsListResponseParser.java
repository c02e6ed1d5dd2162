package com.lorvirio.alarmmobile.android.feature.lights.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.LightGroupItemListParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the lights list response, whose root element is "gllr". It holds the same "lil" light
 * list and "gil" group list as the dashboard response.
 */
public class LightsListResponseParser extends BaseResponseParser<GetLightsListResponse> {

    @Override
    protected GetLightsListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetLightsListResponse response = new GetLightsListResponse();
        // Empty lists first, so the id lookups work even when a list element is absent.
        response.setLightItems(new ArrayList<LightItem>());
        response.setLightGroupItems(new ArrayList<LightGroupItem>());
        parseResponse("gllr", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(String name, GetLightsListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (name) {
            case "lil":
                response.setLightItems(new LightItemListParser().parse(parser));
                break;
            case "gil":
                response.setLightGroupItems(new LightGroupItemListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
                break;
        }
    }
}
