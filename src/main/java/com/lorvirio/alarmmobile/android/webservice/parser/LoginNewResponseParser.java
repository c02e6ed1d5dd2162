/*
 * Parses the new-login response. doParse creates a LoginNewResponse and passes it with the root
 * tag "lnr" to the inherited parseResponse. parseAttributes extends the base attributes with the
 * default customer id, the account setup URL and a seamless login token. parseInnerNode maps each
 * known child tag to a new dedicated parser and passes every other tag to the base class. The
 * filled response is returned.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.parser.AmbientCareReceiverDataParser;
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser.EnterprisePropertiesParser;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.webservice.parser.NewUserSetupDataParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "lnr" response on top of the base login response parser, with the same children
 * as the seamless login response plus the ambient care receiver data ("acr").
 */
public class LoginNewResponseParser extends BaseLoginResponseParser<LoginNewResponse>
{
    @Override
    protected LoginNewResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        LoginNewResponse response = new LoginNewResponse();
        parseResponse("lnr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(LoginNewResponse response, XmlPullParser parser)
    {
        // Base attributes first, then the three read here from the same root element.
        super.parseAttributes(response, parser);
        response.setDefaultCustomerId(getInteger(parser, "dcid", -1));
        // Both string values default to null rather than to an empty string.
        response.setAccountSetupUrl(getString(parser, "asu", null));
        response.setSeamlessLoginToken(getString(parser, "slt", null));
    }

    @Override
    protected void parseInnerNode(String tag, LoginNewResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // A match creates a new parser for that child and stores what it returns. The breaks stop
        // each case from running into the next, which would read the same element a second time
        // with another parser.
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
            // Unlisted tags go to the base login parser, so the children it handles are still
            // read.
            default:
                super.parseInnerNode(tag, response, parser);
        }
    }
}
