/*
 * Sends a SaveDoorbellSettings call that writes a doorbell's settings back to the server. Every
 * field of a GetCurrentDoorbellSettingsResponse is posted under its server parameter name, and the
 * customer ID goes to BaseTokenRequest. The reply is handed to SaveDoorbellSettingsResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SaveDoorbellSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SaveDoorbellSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SaveDoorbellSettingsRequest extends BaseTokenRequest<SaveDoorbellSettingsResponse> {

    /**
     * storedSettings must be non-null, since each field is read from it. Numbers and booleans are
     * posted as their String.valueOf text; for example, an LED intensity of 50 becomes "50" and an
     * LED that is on becomes "true".
     */
    public SaveDoorbellSettingsRequest(int customerId, int deviceID, GetCurrentDoorbellSettingsResponse storedSettings) {
        super(customerId);

        // The device ID comes from the caller, not from storedSettings.
        setPostData("DeviceId", String.valueOf(deviceID));
        setPostData("DeviceName", storedSettings.getDeviceName());
        setPostData("LEDIntensity", String.valueOf(storedSettings.getLedIntensity()));
        setPostData("LEDOn", String.valueOf(storedSettings.isLedOn()));
        setPostData("IRLEDEnabled", String.valueOf(storedSettings.irLEDEnabled()));
        setPostData("LEDColor", storedSettings.getLedColor());
        // The chime type is sent as the numeric value of the chime type object, not its name, and
        // getCurrentChimeType() must not return null here.
        setPostData("ChimeType", String.valueOf(storedSettings.getCurrentChimeType().getValue()));
        setPostData("IndoorChime", String.valueOf(storedSettings.isIndoorChime()));
        setPostData("OutdoorChimeEnabled", String.valueOf(storedSettings.outdoorChimeEnabled()));
        setPostData("WedgeType", String.valueOf(storedSettings.getCurrentWedgeTypeValue()));
        setPostData("OutdoorChimeLevel", String.valueOf(storedSettings.getCurrentOutdoorChimeLevel()));
        setPostData("SpeakerVolume", String.valueOf(storedSettings.getSpeakerVolume()));
        setPostData("MotionThresholdLevel", String.valueOf(storedSettings.getCurrentMotionThresholdLevel()));
        setPostData("MotionDetectionVersion", String.valueOf(storedSettings.getMotionDetectionVersion()));
        setPostData("ResolutionAndQuality", String.valueOf(storedSettings.getCurrentResolutionAndQualityValue()));
    }

    @Override
    protected SaveDoorbellSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A fresh parser is built per call, so no parser state carries over between responses.
        SaveDoorbellSettingsResponseParser responseParser = new SaveDoorbellSettingsResponseParser();
        return responseParser.parse(parser);
    }
    
    @Override
    protected String getAction() {
        // Names the server call; doParseXml expects that call's reply.
        return "SaveDoorbellSettings";
    }
}
