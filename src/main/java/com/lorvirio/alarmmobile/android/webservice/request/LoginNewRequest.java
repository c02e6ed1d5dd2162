/*
 * Builds a username-and-password login. The shared device and app fields are handed to the base
 * login class, and the constructor adds the credentials and the remember-me flag. doParseXml turns
 * the server reply into a LoginNewResponse through LoginNewResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.DeviceFlavorEnum;
import com.lorvirio.alarmmobile.android.webservice.parser.LoginNewResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginNewRequest extends BaseLoginRequest<LoginNewResponse> {


    public LoginNewRequest(String mobileDeviceUid, String mobileOS, String mobileDeviceName,
                           int deviceType, int applicationBuildNumber, String culture, String haiku,
                           String twoFactorAuthenticationId, String userName, String password,
                           boolean rememberMe, String buildString,
                           String manufacturer, DeviceFlavorEnum deviceFlavor) {

        // twoFactorAuthenticationId travels with the other shared fields to BaseLoginRequest
        // rather than being posted here.
        super(mobileDeviceUid, mobileOS, mobileDeviceName, deviceType, applicationBuildNumber, culture, haiku,
                twoFactorAuthenticationId, buildString, manufacturer, deviceFlavor);

        setPostData("Username", userName);
        setPostData("Password", password);
        // rememberMe is sent as the text "true" or "false".
        setPostData("RememberMe", Boolean.toString(rememberMe));
    }

    @Override
    protected LoginNewResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        LoginNewResponseParser loginParser = new LoginNewResponseParser();
        LoginNewResponse response = loginParser.parse(parser);

        return response;
    }

    @Override
    protected String getAction() {
        throw new AbstractMethodError();
    }
}
