/*
 * Builds the PanTiltPreset request for a camera named by its MAC address: the preset's index and
 * enhanced flag are read into post fields at construction, and PanTiltPresetResponseParser reads
 * the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.PanTiltPresetResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPresetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Moves a pan/tilt camera to one of its presets.
 */
public class PanTiltPresetRequest extends BaseTokenRequest<PanTiltPresetResponse>
{
    public PanTiltPresetRequest(int customerId, String macAddress, PanTiltPreset preset)
    {
        super(customerId);
        setPostData("MacAddress", macAddress);
        // Only the index and flag are copied out of the preset, so index 2 is sent as "2", and a
        // null preset throws NullPointerException here.
        setPostData("PresetIndex", Integer.toString(preset.getPresetIndex()));
        setPostData("IsEnhancedPreset", Boolean.toString(preset.isEnhancedPreset()));
    }

    @Override
    protected PanTiltPresetResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new PanTiltPresetResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "PanTiltPreset";
    }
}
