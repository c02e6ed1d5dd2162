/*
 * Logs in again for a known customer with a password. It extends the token-based base class rather
 * than the shared login class, so it posts every device and app field itself. doParseXml reads the
 * reply through LoginWithSessionResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.LoginWithSessionResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginWithSessionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginWithSessionRequest extends BaseTokenRequest<LoginWithSessionResponse> {

    public LoginWithSessionRequest(int customerID, String mobileDeviceUid, String mobileOS, String mobileDeviceName,
                                   int applicationID, int applicationBuildNumber, String cultureInfo, String haikuPrint, String password,
                                   String buildString, String manufacturer) {
        super(customerID);

        setPostData("MobileDeviceUid", mobileDeviceUid);
        setPostData("MobileDeviceOsVersion", mobileOS);
        setPostData("MobileDeviceModel", mobileDeviceName);
        // The applicationID argument is what goes out as MobileDeviceType.
        setPostData("MobileDeviceType", Integer.toString(applicationID));
        setPostData("ApplicationBuildNumber", Integer.toString(applicationBuildNumber));
        setPostData("Culture", cultureInfo);
        setPostData("Haiku", haikuPrint);
        setPostData("Password", password);
        // RememberMe is always sent as "true", and the constructor takes no flag to change it.
        setPostData("RememberMe", Boolean.toString(true));
        setPostData("MobileManufacturer", manufacturer);
        // Manufacturer and build string are posted as given, with no null check here.
        setPostData("BuildString", buildString);
    }

    @Override
    protected LoginWithSessionResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        LoginWithSessionResponseParser loginSessionParser = new LoginWithSessionResponseParser();
        LoginWithSessionResponse response = loginSessionParser.parse(parser);

        return response;
    }

    @Override
    protected String getAction() {
        return "LoginWithSession";
    }

}
