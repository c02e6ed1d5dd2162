/*
 * Builds the AdjustAudioVolume command for one controller. The constructor stores the controller
 * id and a SparseIntArray that maps zone device ids to volumes. It writes both into post fields,
 * passing the map through BaseStringUtils.buildKeyValueString. doParseXml passes the reply to a
 * new AdjustAudioVolumeResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.AdjustAudioVolumeResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.AdjustAudioVolumeResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdjustAudioVolumeRequest extends BaseAudioCommandRequest<AdjustAudioVolumeResponse>
{
    private int mControllerDeviceId;
    /**
     * This holds the caller's SparseIntArray itself, not a copy, so getZoneIdsAndVolumes returns
     * that same instance and the caller can still change it.
     */
    private SparseIntArray mZoneIdsAndVolumes;
    
    public AdjustAudioVolumeRequest(int customerId, int controllerDeviceId, SparseIntArray zoneIdsToVolumes, boolean startPolling)
	{
		super(customerId, startPolling);
        mControllerDeviceId = controllerDeviceId;	   
        mZoneIdsAndVolumes = zoneIdsToVolumes;
        
        setPostData("ControllerDeviceId", Integer.toString(controllerDeviceId));
        setPostData("ZoneDeviceIdsAndVolumes", BaseStringUtils.buildKeyValueString(zoneIdsToVolumes));
	}

    @Override
    protected AdjustAudioVolumeResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {   	
        // A new parser is made for each call, so each reply is parsed from a clean state.
        AdjustAudioVolumeResponseParser parserSpliced = new AdjustAudioVolumeResponseParser();
        return parserSpliced.parse(parser);
    }

    @Override
    protected String getAction() {
        return "AdjustAudioVolume";
    }

    public int getControllerDeviceId()
    {
    	return mControllerDeviceId;
    }

    public SparseIntArray getZoneIdsAndVolumes()
    {
    	return mZoneIdsAndVolumes;
    }
}
