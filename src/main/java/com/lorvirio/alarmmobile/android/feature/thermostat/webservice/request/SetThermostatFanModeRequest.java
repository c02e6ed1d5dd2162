/*
 * Sends one fan mode command for a thermostat and always flags it for the pending command list.
 * The reply is read by SetThermostatModeRequest.parseCommandResponse with the root "stfmr". It
 * yields the same response type as a mode change, so both commands report success and error the
 * same way.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatModeResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sets a thermostat's fan mode, running for duration hours (0 for no limit).
 */
public class SetThermostatFanModeRequest extends BaseTokenRequest<SetThermostatModeResponse> {

    public SetThermostatFanModeRequest(int customerId, int thermostatId, int fanMode, int duration) {
        super(customerId);
        setPostData("ThermostatId", Integer.toString(thermostatId));
        setPostData("FanMode", Integer.toString(fanMode));
        setPostData("Duration", Integer.toString(duration));
        setPostData("AddToPendingCommands", Boolean.toString(true));
    }

    @Override
    protected String getAction() {
        return "SetThermostatFanMode";
    }

    @Override
    protected SetThermostatModeResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return SetThermostatModeRequest.parseCommandResponse("stfmr", parser);
    }
}
