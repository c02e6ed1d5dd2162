/*
 * Parses the response to a refresh of login parameters, rooted at an rlpr element, into a
 * RefreshLoginParametersResponse. doParse creates an empty response and passes it, with the root
 * tag name, to the inherited parseResponse. The two overrides extend the base behaviour.
 * parseAttributes reads account and engagement settings after the base fields, and parseInnerNode
 * routes six known child tags to their own parsers and leaves every other tag to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.parser.AmbientCareReceiverDataParser;
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser.EnterprisePropertiesParser;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.webservice.parser.NewUserSetupDataParser;
import com.lorvirio.alarmmobile.android.webservice.response.RefreshLoginParametersResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RefreshLoginParametersResponseParser extends BaseResponseParser<RefreshLoginParametersResponse>
{

    @Override
    protected RefreshLoginParametersResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        RefreshLoginParametersResponse response = new RefreshLoginParametersResponse();

        // The response is returned exactly as parseResponse leaves it; nothing else in this class
        // fills it.
        parseResponse("rlpr", response, parser);

        return response;
    }


    @Override
    protected void parseAttributes(RefreshLoginParametersResponse response,
            XmlPullParser parser)
    {
        // Base fields are read first and the fields below are added on top; without this call
        // nothing the base parseAttributes sets would be read.
        super.parseAttributes(response, parser);
        response.setHasAcceptedLegalAgreements(getBoolean(parser, "hala", false));
        response.setChallengeCodeRequired(getBoolean(parser, "ccr", false));
        response.setLegalAgreementMessage(getString(parser, "lam", ""));
        response.setInsufficientServicePlanMessage(getString(parser, "ispm", ""));
        response.setDefaultCustomerId(getInteger(parser, "dcid", -1));
        response.setAccountSetupUrl(getString(parser, "asu", ""));
        // The integer from ms, with 0 as the third argument, is turned into the state enum by
        // UserEngagementStateEnum.fromInt, so how unmapped values come out is decided there, not
        // here.
        response.setUserEngagementStateEnum(UserEngagementStateEnum.fromInt(getInteger(parser, "ms", 0)));
        response.setCWEngagementStatus(getInteger(parser, "cwesr", 2));
    }


    @Override
    protected void parseInnerNode(String tag,
            RefreshLoginParametersResponse response,
            XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // Switching on a String throws NullPointerException if tag is null. Each case builds a
        // fresh child parser, so no parser state carries from one child element to the next.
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
            // acr is the one child this response routes beyond those
            // SeamlessLoginNewResponseParser routes.
            case "acr":
                AmbientCareReceiverDataParser ambientCareReceiverDataParser = new AmbientCareReceiverDataParser();
                response.setAmbientCareReceiverData(ambientCareReceiverDataParser.parse(parser));
                break;
            // Unmatched tags go to the base implementation, so whatever it does with other tags
            // still happens; without this line they would not reach it.
            default:
                super.parseInnerNode(tag, response, parser);
        }
    }

}
