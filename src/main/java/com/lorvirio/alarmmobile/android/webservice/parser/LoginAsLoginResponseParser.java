/*
 * Parses the login-as login response. doParse creates an empty LoginAsLoginResponse and passes it
 * to the inherited parseResponse with the root tag "lalr". The parseAttributes override adds the
 * default customer id and the account setup URL after the base attributes. parseInnerNode picks a
 * dedicated parser for each known child tag and passes any other tag to the base class. The same
 * response object is filled in place and returned.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.parser.AmbientCareReceiverDataParser;
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser.EnterprisePropertiesParser;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.webservice.parser.NewUserSetupDataParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginAsLoginResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "lalr" response on top of the base login response parser, with the same children
 * as the seamless login response plus the ambient care receiver data ("acr").
 */
public class LoginAsLoginResponseParser extends BaseLoginResponseParser<LoginAsLoginResponse>
{
    @Override
    protected LoginAsLoginResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        LoginAsLoginResponse response = new LoginAsLoginResponse();
        parseResponse("lalr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(LoginAsLoginResponse response, XmlPullParser parser)
    {
        // The base attributes are read first, then the two added here from the same element.
        super.parseAttributes(response, parser);
        response.setDefaultCustomerId(getInteger(parser, "dcid", -1));
        // The URL is passed null as its default rather than the empty string used for most other
        // string fields.
        response.setAccountSetupUrl(getString(parser, "asu", null));
    }

    @Override
    protected void parseInnerNode(String tag, LoginAsLoginResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // A string switch compares with equals. Each case builds a fresh child parser and stores
        // its result on the response. Without a break, a case would fall into the next one and
        // parse the same element again with the wrong parser.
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
            // Tags not listed go to the base implementation, so children it knows are still read.
            // A tag added as a case here takes that child away from the base.
            default:
                super.parseInnerNode(tag, response, parser);
        }
    }
}
