/*
 * Builds the MuteAudioZones command, which mutes one set of a controller's zones and unmutes
 * another set in a single call. The constructor keeps HashSet copies of both id lists for the
 * getters. It writes the controller id and the two original lists, through
 * BaseStringUtils.buildIntegerList, as post fields. doParseXml passes the reply to a new
 * MuteAudioZonesResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.MuteAudioZonesResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.MuteAudioZonesResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MuteAudioZonesRequest extends BaseAudioCommandRequest<MuteAudioZonesResponse>
{
    private int mControllerDeviceId;
	private HashSet<Integer> mZoneDeviceIdsToMute; 
	/**
	 * Nothing checks that the mute and unmute sets are disjoint. An id found in both lists is kept
	 * in both sets and sent in both fields.
	 */
	private HashSet<Integer> mZoneDeviceIdsToUnmute;

    public MuteAudioZonesRequest(int customerId, int controllerDeviceId, ArrayList<Integer> zoneIdsToMute, ArrayList<Integer> zoneIdsToUnmute, boolean startPolling)
	{
		super(customerId, startPolling);
        mControllerDeviceId = controllerDeviceId;
		
		// A null list in either argument throws NullPointerException in addAll before any post
		// field is written.
		mZoneDeviceIdsToMute = new HashSet<Integer>();
		mZoneDeviceIdsToUnmute = new HashSet<Integer>();
		mZoneDeviceIdsToMute.addAll(zoneIdsToMute);
		mZoneDeviceIdsToUnmute.addAll(zoneIdsToUnmute);

        setPostData("ControllerDeviceId", Integer.toString(controllerDeviceId));
        setPostData("ZoneDeviceIdsToMute", BaseStringUtils.buildIntegerList(zoneIdsToMute));
        setPostData("ZoneDeviceIdsToUnmute", BaseStringUtils.buildIntegerList(zoneIdsToUnmute));
	}

    @Override
    protected MuteAudioZonesResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new parser is made for each call, so each reply is parsed from a clean state.
        MuteAudioZonesResponseParser parserSpliced = new MuteAudioZonesResponseParser();
        return parserSpliced.parse(parser);
    }

    @Override
    protected String getAction() {
        return "MuteAudioZones";
    }
	
	public int getControllerDeviceId()
    {
    	return mControllerDeviceId;
    }

	public HashSet<Integer> getZoneDeviceIdsToMute() {
		return mZoneDeviceIdsToMute;
	}

	public HashSet<Integer> getZoneDeviceIdsToUnmute() {
		return mZoneDeviceIdsToUnmute;
	}
}
