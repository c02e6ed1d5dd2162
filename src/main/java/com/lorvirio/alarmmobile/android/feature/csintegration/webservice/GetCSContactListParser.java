/*
 * Turns a contact list reply whose root element is gcscr into a GetCSContactListResponse. doParse
 * creates the empty response and hands it to the inherited parseResponse, and the two overrides
 * here fill it: parseAttributes from the root element's attributes and parseInnerNode from its
 * child elements. Contacts come from the cl child through CSContactListParser, while limits, flags
 * and lookup lists come from attributes.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.businessobject.CSContactRole;
import com.lorvirio.alarmmobile.android.businessobject.CSPhoneNumberType;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseCentralStationResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.CSContactListParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCSContactListParser extends BaseCentralStationResponseParser<GetCSContactListResponse> {
    @Override
    protected GetCSContactListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetCSContactListResponse response = new GetCSContactListResponse();

        this.parseResponse("gcscr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetCSContactListResponse item, XmlPullParser parser) {
        // Base attributes are read first; the rest below only adds the fields specific to this
        // response.
        super.parseAttributes(item, parser);
        // The last argument of each getInteger and getBoolean call is passed as the default, e.g.
        // 5 for max and 4 for mincpl.
        item.setMinAllowedNumOfEmergencyContacts(getInteger(parser, "min", 0));
        item.setMaxAllowedNumOfEmergencyContacts(getInteger(parser, "max", 5));
        item.setMaxAllowedNumOfPhoneNumbersPerContact(getInteger(parser, "maxp", 3));
        item.setCanEditDeletePasscodeForContacts(getBoolean(parser, "caedp", false));

        // The map is a LinkedHashMap, so iteration follows its insertion order and the role list
        // keeps that order; GetCSContactListResponse looks roles up by list index, so this order
        // matters.
        LinkedHashMap<Integer, String> hashMap = Utils.getHashMapFromString(parser.getAttributeValue(null, "crv"));
        ArrayList<CSContactRole> contactRoleValues = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : hashMap.entrySet()) {
            contactRoleValues.add(new CSContactRole(entry.getKey(), entry.getValue()));
        }
        item.setContactRoleValues(contactRoleValues);

        // The same map variable is reused for the apnt and spnt attributes, each producing its own
        // list of phone number types.
        hashMap = Utils.getHashMapFromString(parser.getAttributeValue(null, "apnt"));
        ArrayList<CSPhoneNumberType> phoneNumberTypes = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : hashMap.entrySet()) {
            phoneNumberTypes.add(new CSPhoneNumberType(entry.getKey(), entry.getValue()));
        }
        item.setAvailablePhoneNumberTypes(phoneNumberTypes);

        item.setMinNumberOfEnhancedCallVerificationContacts(getInteger(parser, "minnecvc", 0));
        item.setMaxNumberOfEnhancedCallVerificationContacts(getInteger(parser, "maxnecvc", 1));
        item.setSupportsEnhancedCallVerificationContacts(getBoolean(parser, "secvc", false));

        hashMap = Utils.getHashMapFromString(parser.getAttributeValue(null, "spnt"));
        ArrayList<CSPhoneNumberType> phoneNumberTypesSupported = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : hashMap.entrySet()) {
            phoneNumberTypesSupported.add(new CSPhoneNumberType(entry.getKey(), entry.getValue()));
        }
        item.setSupportedPhoneNumberTypes(phoneNumberTypesSupported);
        item.setMinContactPasscodeLength(getInteger(parser, "mincpl", 4));
        item.setMaxContactPasscodeLength(getInteger(parser, "maxcpl", 50));
    }

    @Override
    protected void parseInnerNode(String nodeName, GetCSContactListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "cl":
                // A fresh CSContactListParser reads the cl element; any other child goes to the
                // base class.
                response.setContacts(new CSContactListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
                break;
        }
    }
}
