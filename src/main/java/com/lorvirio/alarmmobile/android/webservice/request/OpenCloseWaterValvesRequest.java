/*
 * Sends one command to move a set of water valves to a desired state and parses the reply with
 * OpenCloseWaterValvesResponseParser. The valve ids are joined into a single WaterValvesList value
 * by BaseStringUtils.buildIntegerList.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.OpenCloseWaterValvesResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseWaterValvesResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseWaterValvesRequest extends BaseTokenRequest<OpenCloseWaterValvesResponse> {


    public OpenCloseWaterValvesRequest(int customerId, ArrayList<Integer> waterValveIdsList, int desiredValveState, boolean addToPending) {
        super(customerId);
        setPostData("WaterValvesList", BaseStringUtils.buildIntegerList(waterValveIdsList));
        // The state is posted under DesiredStatus as decimal text, e.g. 1 becomes "1".
        setPostData("DesiredStatus", Integer.toString(desiredValveState));
        // Unlike OpenCloseReaderRequest, no SendPushOnTimeout field is posted here.
        setPostData("AddToPendingCommands", Boolean.toString(addToPending));
    }

    @Override
    protected OpenCloseWaterValvesResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        OpenCloseWaterValvesResponseParser responseParser = new OpenCloseWaterValvesResponseParser();
        return responseParser.parse(parser);
    }

    @Override
    protected String getAction() {
        return "OpenCloseWaterValves";
    }
}
