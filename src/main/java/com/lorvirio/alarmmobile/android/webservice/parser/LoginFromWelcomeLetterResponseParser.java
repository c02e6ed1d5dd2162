/*
 * Parses the login-from-welcome-letter response. doParse creates an empty
 * LoginFromWelcomeLetterResponse and hands it to the inherited parseResponse under the root tag
 * "lfwlr". parseAttributes reads the base attributes and then two more from the root element.
 * parseInnerNode sends each known child element to its own new parser and leaves unknown tags to
 * the base class. The returned response is the same object that parseResponse filled.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.parser.AmbientCareReceiverDataParser;
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser.EnterprisePropertiesParser;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.webservice.parser.NewUserSetupDataParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginFromWelcomeLetterResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "lfwlr" response on top of the base login response parser, with the same children
 * as the seamless login response plus the ambient care receiver data ("acr").
 */
public class LoginFromWelcomeLetterResponseParser extends BaseLoginResponseParser<LoginFromWelcomeLetterResponse>
{
    @Override
    protected LoginFromWelcomeLetterResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        LoginFromWelcomeLetterResponse response = new LoginFromWelcomeLetterResponse();
        parseResponse("lfwlr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(LoginFromWelcomeLetterResponse response, XmlPullParser parser)
    {
        // Calling super first keeps the common attributes in this response as well; the two added
        // fields follow.
        super.parseAttributes(response, parser);
        response.setDefaultCustomerId(getInteger(parser, "dcid", -1));
        // Null is the default here, unlike the empty-string defaults used in the item parsers.
        response.setAccountSetupUrl(getString(parser, "asu", null));
    }

    @Override
    protected void parseInnerNode(String tag, LoginFromWelcomeLetterResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // Each case ends in break so that one child element is parsed exactly once, by the parser
        // matching its tag. Each case creates a new parser object.
        switch (tag)
        {
            case "cli":
                response.setCustomerLoginInfo(new CustomerLoginInfoParser().parse(parser));
                break;
            case "cpl":
                response.setCustomerPermissions(new CustomerPermissionItemListParser().parse(parser));
                break;
            case "pgdl":
                response.setPushGeoDevices(new PushGeoDeviceItemListParser().parse(parser));
                break;
            case "ep":
                response.setEnterpriseProperties(new EnterprisePropertiesParser().parse(parser));
                break;
            case "nusd":
                response.setNewUserSetupData(new NewUserSetupDataParser().parse(parser));
                break;
            case "acr":
                response.setAmbientCareReceiverData(new AmbientCareReceiverDataParser().parse(parser));
                break;
            // Every other tag falls through to the base login parser. Adding a case above for a
            // tag the base also handles would override the base handling of that tag.
            default:
                super.parseInnerNode(tag, response, parser);
        }
    }
}
