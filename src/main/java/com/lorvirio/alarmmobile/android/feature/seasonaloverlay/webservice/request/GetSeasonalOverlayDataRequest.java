package com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.request;

import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.response.GetSeasonalOverlayDataResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseRawBytesRequest;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches a frame of one camera together with the seasonal overlay texts and images. The XML part
 * ("gsodr": t title, b body, st share title, sb share body, and an "opl" list of "op" elements with
 * the image location in "p") is followed by the frame's bytes.
 */
public class GetSeasonalOverlayDataRequest extends BaseRawBytesRequest<GetSeasonalOverlayDataResponse> {

    public GetSeasonalOverlayDataRequest(int customerId, int deviceId) {
        super(customerId);
        setPostData("DeviceId", Integer.toString(deviceId));
    }

    @Override
    protected String getAction() {
        return "GetSeasonalOverlayData";
    }

    @Override
    protected GetSeasonalOverlayDataResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetSeasonalOverlayDataResponse response = new ResponseParser().parse(parser);
        // The frame bytes follow the XML and have been read by now.
        response.setFrameBytes(getRawBytes());
        return response;
    }

    /**
     * Frames are not kept.
     */
    @Override
    protected void cacheRequest(byte[] allOfIt) {
        // No caching
    }

    private static class ResponseParser extends BaseResponseParser<GetSeasonalOverlayDataResponse> {

        @Override
        protected GetSeasonalOverlayDataResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
            GetSeasonalOverlayDataResponse response = new GetSeasonalOverlayDataResponse();
            parseResponse("gsodr", response, parser);
            return response;
        }

        @Override
        protected void parseAttributes(GetSeasonalOverlayDataResponse response, XmlPullParser parser) {
            super.parseAttributes(response, parser);
            response.setSeasonalOverlayTitle(getString(parser, "t", ""));
            response.setSeasonalOverlayBody(getString(parser, "b", ""));
            response.setShareTitle(getString(parser, "st", ""));
            response.setShareBody(getString(parser, "sb", ""));
        }

        @Override
        protected void parseInnerNode(String name, GetSeasonalOverlayDataResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
            if ("opl".equals(name)) {
                response.setSeasonalOverlayPaths(new ArrayListParser<String>() {
                    @Override
                    protected String getListElementName() {
                        return "op";
                    }

                    @Override
                    protected String doParseListElement(XmlPullParser xmlPullParser) {
                        return getString(xmlPullParser, "p", "");
                    }
                }.parse(parser));
            } else {
                super.parseInnerNode(name, response, parser);
            }
        }
    }
}
