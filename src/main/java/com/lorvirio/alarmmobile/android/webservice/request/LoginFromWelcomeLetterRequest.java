/*
 * Builds the LoginFromWelcomeLetter call. The shared device and app fields go to the base login
 * class. The constructor then adds the login name, the change-password key and, when given, a link
 * source. doParseXml passes the server reply to LoginFromWelcomeLetterResponseParser and returns
 * its result as is.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.webservice.parser.LoginFromWelcomeLetterResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginFromWelcomeLetterResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginFromWelcomeLetterRequest extends BaseLoginRequest<LoginFromWelcomeLetterResponse> {


    public LoginFromWelcomeLetterRequest(String mobileDeviceUid, String mobileOS, String mobileDeviceName,
                                         int deviceType, int applicationBuildNumber, String culture, String haiku,
                                         String twoFactorAuthenticationId, String buildString,
                                         String manufacturer, String userName, String changePasswordKey, String loginSource,
                                         DeviceFlavorEnum deviceFlavor) {

        super(mobileDeviceUid, mobileOS, mobileDeviceName, deviceType, applicationBuildNumber, culture, haiku,
                twoFactorAuthenticationId, buildString, manufacturer, deviceFlavor);

        // The key names differ from the argument names: userName goes out as LoginName, and
        // loginSource below as LinkSource.
        setPostData("LoginName", userName);
        setPostData("ChangePasswordKey", changePasswordKey);
        // A null or empty loginSource leaves LinkSource out of the post data entirely rather than
        // sending an empty value. For example, "" adds nothing, while "email" is sent as
        // LinkSource=email.
        if (!BaseStringUtils.isNullOrEmpty(loginSource)) {
            setPostData("LinkSource", loginSource);
        }
    }

    @Override
    protected LoginFromWelcomeLetterResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        LoginFromWelcomeLetterResponseParser loginParser = new LoginFromWelcomeLetterResponseParser();
        LoginFromWelcomeLetterResponse response = loginParser.parse(parser);

        return response;
    }

    @Override
    protected String getAction() {
        return "LoginFromWelcomeLetter";
    }
}
