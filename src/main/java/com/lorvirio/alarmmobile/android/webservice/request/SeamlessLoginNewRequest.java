/*
 * Logs in with a seamless login token instead of a user name and password. BaseLoginRequest
 * receives the shared device and app details, this class adds only the token field, and
 * SeamlessLoginNewResponseParser reads the reply. UberSeamlessLoginNewRequest extends this class
 * with more fields.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.webservice.parser.SeamlessLoginNewResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SeamlessLoginNewRequest extends BaseLoginRequest<SeamlessLoginNewResponse> {

    private static final String PARAM_NAME_FOR_SEAMLESS_LOGIN_TOKEN = "SeamlessLoginToken";

    public SeamlessLoginNewRequest(String uid, String sdkVersion, String model,
                                   int platform, int appVersion, String culture, String haiku,
                                   String tfaUid, String seamlessToken, String buildString, String manufacturer,
                                   DeviceFlavorEnum deviceFlavor) {

        // The base constructor runs first, so the token field is added after the common login
        // fields.
        super(uid, sdkVersion, model, platform, appVersion, culture, haiku, tfaUid, buildString, manufacturer, deviceFlavor);

        // seamlessToken is posted exactly as passed in.
        setPostData(PARAM_NAME_FOR_SEAMLESS_LOGIN_TOKEN, seamlessToken);
    }

    @Override
    protected SeamlessLoginNewResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        SeamlessLoginNewResponseParser responseParser = new SeamlessLoginNewResponseParser();
        return responseParser.parse(parser);
    }

    @Override
    protected String getAction() {
        return "SeamlessLoginNew";
    }
}
