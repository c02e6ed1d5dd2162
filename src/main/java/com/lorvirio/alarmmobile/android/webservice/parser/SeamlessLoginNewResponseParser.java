/*
 * Parses the response to a seamless login, rooted at slnr, into a SeamlessLoginNewResponse,
 * building on BaseLoginResponseParser. doParse hands an empty response and the root tag name to
 * the inherited parseResponse. parseInnerNode routes five child tags to new child parsers and
 * passes any other tag up; these are the same tags RefreshLoginParametersResponseParser routes,
 * except acr. parseAttributes adds the default customer id and the account setup URL after the
 * base fields.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser.EnterprisePropertiesParser;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.webservice.parser.NewUserSetupDataParser;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SeamlessLoginNewResponseParser extends BaseLoginResponseParser<SeamlessLoginNewResponse>
{

    @Override
    protected SeamlessLoginNewResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SeamlessLoginNewResponse response = new SeamlessLoginNewResponse();

        parseResponse("slnr", response, parser);

        return response;
    }


    @Override
    protected void parseInnerNode(String tag, SeamlessLoginNewResponse response,
                                  XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // Each case makes a new child parser and stores its result. A null tag would make this
        // String switch throw NullPointerException.
        switch (tag)
        {
            case "cli":
                CustomerLoginInfoParser customerLoginInfoParser = new CustomerLoginInfoParser();
                response.setCustomerLoginInfo(customerLoginInfoParser.parse(parser));
                break;
            case "cpl":
                CustomerPermissionItemListParser customerPermissionItemListParser = new CustomerPermissionItemListParser();
                response.setCustomerPermissions(customerPermissionItemListParser.parse(parser));
                break;
            case "pgdl":
                PushGeoDeviceItemListParser pushGeoDeviceItemListParser = new PushGeoDeviceItemListParser();
                response.setPushGeoDevices(pushGeoDeviceItemListParser.parse(parser));
                break;
            case "ep":
                EnterprisePropertiesParser enterprisePropertiesParser = new EnterprisePropertiesParser();
                response.setEnterpriseProperties(enterprisePropertiesParser.parse(parser));
                break;
            case "nusd":
                NewUserSetupDataParser newUserSetupDataParser = new NewUserSetupDataParser();
                response.setNewUserSetupData(newUserSetupDataParser.parse(parser));
                break;
            default:
                // Tags not listed go to BaseLoginResponseParser, so whatever it handles still
                // reaches the response.
                super.parseInnerNode(tag, response, parser);
        }
    }


    @Override
    protected void parseAttributes(SeamlessLoginNewResponse response, XmlPullParser parser)
    {
        // Base attributes are read first, then the two fields below.
        super.parseAttributes(response, parser);
        response.setDefaultCustomerId(getInteger(parser, "dcid", -1));
        // asu is read through the four-argument getAttributeValue helper, with a null namespace
        // and null as the last argument. RefreshLoginParametersResponseParser reads the same
        // attribute with getString and an empty string.
        response.setAccountSetupUrl(getAttributeValue(parser, null, "asu", null));
    }

}
