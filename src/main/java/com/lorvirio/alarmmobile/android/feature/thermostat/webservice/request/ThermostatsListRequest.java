/*
 * Requests a customer's thermostats and remote temperature sensors. Both flags are posted as
 * "true" or "false" and are also kept for the getters. The reply parser starts both lists empty
 * and replaces each one only when the "tl" or "rtsl" child appears. A reply that lacks either
 * child therefore still gives an empty list for it instead of null.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.RemoteTemperatureSensorItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.ThermostatItemListParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Fetches the thermostats and remote temperature sensors of one customer. With
 * refreshFromDevices the server first asks the devices for fresh readings; includeThermostatDetails
 * asks for the full thermostat details (schedules, presets, events) rather than only the current
 * readings.
 */
public class ThermostatsListRequest extends BaseTokenRequest<GetThermostatsListResponse> {

    /**
     * Kept alongside the post data so code holding the request can read back what was asked.
     */
    private final boolean mRefreshFromDevices;
    private final boolean mIncludeThermostatDetails;

    public ThermostatsListRequest(int customerId, boolean refreshFromDevices, boolean includeThermostatDetails) {
        super(customerId);
        mRefreshFromDevices = refreshFromDevices;
        mIncludeThermostatDetails = includeThermostatDetails;
        // Both flags are always posted, so a false value is sent explicitly rather than left out.
        setPostData("RefreshFromDevices", Boolean.toString(refreshFromDevices));
        setPostData("IncludeThermostatDetails", Boolean.toString(includeThermostatDetails));
    }

    public boolean isRefreshFromDevices() {
        return mRefreshFromDevices;
    }

    public boolean isIncludeThermostatDetails() {
        return mIncludeThermostatDetails;
    }

    @Override
    protected String getAction() {
        return "GetThermostatsList";
    }

    @Override
    protected GetThermostatsListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new ThermostatsListResponseParser().parse(parser);
    }

    /**
     * Reads the "gtlr" root; "tl" and "rtsl" hold the thermostats and remote temperature sensors,
     * named as in the dashboard reply.
     */
    private static class ThermostatsListResponseParser extends BaseResponseParser<GetThermostatsListResponse> {

        @Override
        protected GetThermostatsListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
            GetThermostatsListResponse response = new GetThermostatsListResponse();
            // Both lists are preset empty, so a reply without "tl" or "rtsl" still gives empty,
            // non-null lists.
            response.setThermostatsList(new ArrayList<>());
            response.setRemoteTemperatureSensorsList(new ArrayList<>());
            parseResponse("gtlr", response, parser);
            return response;
        }

        @Override
        protected void parseInnerNode(String name, GetThermostatsListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
            switch (name) {
                case "tl":
                    // Replaces the preset empty list with the parsed thermostats.
                    response.setThermostatsList(new ThermostatItemListParser().parse(parser));
                    break;
                case "rtsl":
                    // Replaces the preset empty list with the parsed remote temperature sensors.
                    response.setRemoteTemperatureSensorsList(new RemoteTemperatureSensorItemListParser().parse(parser));
                    break;
                default:
                    // Any other child name goes to the base response handling.
                    super.parseInnerNode(name, response, parser);
            }
        }
    }
}
