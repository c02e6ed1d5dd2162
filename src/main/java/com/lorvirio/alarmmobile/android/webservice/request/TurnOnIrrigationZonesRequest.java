/*
 * Starts watering on chosen zones of one irrigation controller. Zone IDs and durations are sent as
 * two lists, each joined by BaseStringUtils.buildIntegerList into its own field.
 * TurnOnIrrigationZonesResponseParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.TurnOnIrrigationZonesResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.TurnOnIrrigationZonesResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TurnOnIrrigationZonesRequest extends BaseTokenRequest<TurnOnIrrigationZonesResponse> {

    private static final String PARAM_NAME_FOR_CONTROLLER_ID = "ControllerId";
    private static final String PARAM_NAME_FOR_DEVICE_IDS = "DeviceIds";
    private static final String PARAM_NAME_FOR_DURATIONS = "Durations";

    /**
     * Each list is joined in its own order into a separate field. This constructor does not
     * compare their lengths, so keeping them in step is left to the caller.
     */
    public TurnOnIrrigationZonesRequest(int customerId, int controllerID, ArrayList<Integer> zoneIDs, ArrayList<Integer> durations) {
        super(customerId);

        setPostData(PARAM_NAME_FOR_CONTROLLER_ID, Integer.toString(controllerID));

        // The zone IDs are sent under the DeviceIds parameter name.
        setPostData(PARAM_NAME_FOR_DEVICE_IDS, BaseStringUtils.buildIntegerList(zoneIDs));
        setPostData(PARAM_NAME_FOR_DURATIONS, BaseStringUtils.buildIntegerList(durations));
    }

    @Override
    protected TurnOnIrrigationZonesResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        TurnOnIrrigationZonesResponseParser responseParser = new TurnOnIrrigationZonesResponseParser();
        return responseParser.parse(parser);
    }

    @Override
    protected String getAction() {
        return "TurnOnIrrigationZones";
    }

}
