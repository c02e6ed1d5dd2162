/*
 * Saves a new ordering for two lists of contact IDs, one of them the Ecv list, by joining each
 * list into a single post field. The request goes to the SetCSContactOrder action, and
 * SetCSContactsOrderParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetCSContactsOrderParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSContactsOrderResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetCSContactsOrderRequest extends BaseTokenRequest<SetCSContactsOrderResponse> {

    private final static String PARAM_NAME_FOR_ECV_CONTACTIDORDERLIST = "EcvContactIdOrderList";
    private final static String PARAM_NAME_FOR_CONTACTIDORDERLIST = "ContactIdOrderList";

    /**
     * @param contactIDOrderList The contact ID list in desired order
     */
    public SetCSContactsOrderRequest(int customerId, ArrayList<String> ecvContactIDOrderList, ArrayList<String> contactIDOrderList) {
        super(customerId);
        // Both lists are joined with BaseStringUtils.buildStringList in their element order, so
        // that order is the order the server receives. Neither list is null-checked here.
        setPostData(PARAM_NAME_FOR_ECV_CONTACTIDORDERLIST, BaseStringUtils.buildStringList(ecvContactIDOrderList));
        setPostData(PARAM_NAME_FOR_CONTACTIDORDERLIST, BaseStringUtils.buildStringList(contactIDOrderList));
    }

    @Override
    protected SetCSContactsOrderResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        SetCSContactsOrderParser responseParser = new SetCSContactsOrderParser();
        return responseParser.parse(parser);
    }

    @Override
    protected String getAction() {
        // The action string says "Contact" in the singular, while the class name says "Contacts".
        return "SetCSContactOrder";
    }
}
