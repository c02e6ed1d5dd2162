/*
 * Builds the LoginAsLogin call. The base login class receives the shared device and app fields.
 * This constructor adds a login-as token, the remember-me flag, a hash code and fixed choices of
 * what the reply should include. doParseXml hands the reply to LoginAsLoginResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.webservice.parser.LoginAsLoginResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginAsLoginResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginAsLoginRequest extends BaseLoginRequest<LoginAsLoginResponse> {


    public LoginAsLoginRequest(String mobileDeviceUid, String mobileOS, String mobileDeviceName,
                               int deviceType, int applicationBuildNumber, String culture, String haiku,
                               String twoFactorAuthenticationId, String loginAsLoginToken, String buildString,
                               String manufacturer, int hashCode, boolean rememberMe,
                               DeviceFlavorEnum deviceFlavor) {
        super(mobileDeviceUid, mobileOS, mobileDeviceName, deviceType, applicationBuildNumber, culture,
                haiku, twoFactorAuthenticationId, buildString, manufacturer, deviceFlavor);

        //Login as specific params
        setPostData("LoginAsLoginToken", loginAsLoginToken);
        // Booleans and ints are posted as their Java text, e.g. true becomes "true" and 42 becomes
        // "42".
        setPostData("RememberMe", Boolean.toString(rememberMe));
        setPostData("HashCode", Integer.toString(hashCode));
        // These three flags are fixed for this call whatever the caller passes: dealer branding
        // and dashboard are asked for, push settings are not.
        setPostData("IncludeDealerBranding", "true");
        setPostData("IncludePushSettings", "false");
        setPostData("IncludeDashboard", "true");
    }

    @Override
    protected LoginAsLoginResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is made on each call, so no parse state carries over between responses.
        LoginAsLoginResponseParser loginParser = new LoginAsLoginResponseParser();
        LoginAsLoginResponse response = loginParser.parse(parser);

        return response;
    }

    @Override
    protected String getAction() {
        return "LoginAsLogin";
    }
}
