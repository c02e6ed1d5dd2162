package com.lorvirio.alarmmobile.android.feature.security.webservice.request;

import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.ArmingStateItemListParser;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser.TroubleItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.SensorStatusItemListParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the partitions, sensors and troubles of the security system for one customer id. Its
 * class name is also the key under which security updates from polling are announced.
 */
public class SecuritySystemListRequest extends BaseTokenRequest<GetSecuritySystemListResponse> {

    public SecuritySystemListRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected String getAction() {
        return "GetSecuritySystemList";
    }

    @Override
    protected GetSecuritySystemListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new SecuritySystemListResponseParser().parse(parser);
    }

    /**
     * Reads the "gsslr" root: its "pt" attribute is the panel type, and the "asil", "ocbsl" and
     * "til" children are the partition, sensor and trouble lists, named as in the dashboard reply.
     */
    private static class SecuritySystemListResponseParser extends BaseResponseParser<GetSecuritySystemListResponse> {

        @Override
        protected GetSecuritySystemListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
            GetSecuritySystemListResponse response = new GetSecuritySystemListResponse();
            response.setArmingStateItems(new ArrayList<>());
            response.setSensorStatusItems(new ArrayList<>());
            response.setTroubleItems(new ArrayList<>());
            parseResponse("gsslr", response, parser);
            return response;
        }

        @Override
        protected void parseAttributes(GetSecuritySystemListResponse response, XmlPullParser parser) {
            super.parseAttributes(response, parser);
            response.setPanelType(getInteger(parser, "pt", 0));
        }

        @Override
        protected void parseInnerNode(String name, GetSecuritySystemListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
            switch (name) {
                case "asil":
                    response.setArmingStateItems(new ArmingStateItemListParser().parse(parser));
                    break;
                case "ocbsl":
                    response.setSensorStatusItems(new SensorStatusItemListParser().parse(parser));
                    break;
                case "til":
                    response.setTroubleItems(new TroubleItemListParser().parse(parser));
                    break;
                default:
                    super.parseInnerNode(name, response, parser);
            }
        }
    }
}
