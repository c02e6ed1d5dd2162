/*
 * Builds a tokenized request that posts two sensor id lists plus a pending-command flag under the
 * "BypassSensors" action. Both lists are encoded into post data in the constructor, while the
 * getters return the original list objects for the code that handles the reply. The reply is read
 * by an inline parser whose root tag is "bsr".
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.request;

import com.lorvirio.alarmmobile.android.feature.security.webservice.response.SendArmingCommandForPartitionsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Bypasses and restores sensors without changing the arming state. The reply only tells whether
 * the command was accepted, so it is read into the same command response as an arming command.
 */
public class BypassSensorsRequest extends BaseTokenRequest<SendArmingCommandForPartitionsResponse> {

    private final ArrayList<Integer> mSensorIdsToBypass;
    private final ArrayList<Integer> mSensorIdsToUnbypass;

    public BypassSensorsRequest(int customerId, ArrayList<Integer> sensorIdsToBypass, ArrayList<Integer> sensorIdsToUnbypass) {
        super(customerId);
        mSensorIdsToBypass = sensorIdsToBypass;
        mSensorIdsToUnbypass = sensorIdsToUnbypass;
        // The post values are built now, so changing either list after construction changes what
        // the getters return but not what is sent.
        setPostData("SensorsToBypassList", BaseStringUtils.buildIntegerList(sensorIdsToBypass));
        setPostData("SensorsToUnbypassList", BaseStringUtils.buildIntegerList(sensorIdsToUnbypass));
        // Sent as the string "true" on every request of this type.
        setPostData("AddToPendingCommands", Boolean.toString(true));
    }

    public ArrayList<Integer> getSensorIdsToBypass() {
        return mSensorIdsToBypass;
    }

    public ArrayList<Integer> getSensorIdsToUnbypass() {
        return mSensorIdsToUnbypass;
    }

    @Override
    protected String getAction() {
        return "BypassSensors";
    }

    @Override
    protected SendArmingCommandForPartitionsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // An inline parser because this reply's root is "bsr", not the "sacfpr" the shared command
        // response parser expects.
        return new BaseResponseParser<SendArmingCommandForPartitionsResponse>() {
            @Override
            protected SendArmingCommandForPartitionsResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
                SendArmingCommandForPartitionsResponse response = new SendArmingCommandForPartitionsResponse();
                parseResponse("bsr", response, xmlPullParser);
                return response;
            }
        }.parse(parser);
    }
}
