/*
 * Builds the token request that asks the server to move one or more garage doors to a desired
 * state. It sends the door ids, the state code and a pending-command flag as post fields, and
 * parses the reply with OpenCloseGarageDoorsResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.request;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.parser.OpenCloseGarageDoorsResponseParser;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.OpenCloseGarageDoorsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseGarageDoorsRequest extends BaseTokenRequest<OpenCloseGarageDoorsResponse> {

    public OpenCloseGarageDoorsRequest(int customerId, ArrayList<Integer> doorIds, int doorState, boolean addToPendingCommands) {
        super(customerId);
        // BaseStringUtils.buildIntegerList formats all ids into one field, so a single request
        // covers every door in doorIds.
        String idList = BaseStringUtils.buildIntegerList(doorIds);
        this.setPostData("GarageDoorsList", idList);
        this.setPostData("DesiredStatus", Integer.toString(doorState));
        // Boolean.toString sends the literal "true" or "false".
        this.setPostData("AddToPendingCommands", Boolean.toString(addToPendingCommands));
    }

    protected String getAction() {
        // Names the server action that this request targets.
        return "OpenCloseGarageDoors";
    }

    protected OpenCloseGarageDoorsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        OpenCloseGarageDoorsResponseParser openCloseGarageDoorsResponseParser = new OpenCloseGarageDoorsResponseParser();
        return openCloseGarageDoorsResponseParser.parse(parser);
    }
}
