/*
 * Builds the ChangeAudioSource command, which names one remote source and two zone lists: the
 * zones that should play it and the zones to turn off. The constructor copies both lists into
 * HashSets for the getters. It fills the ControllerDeviceId, RemoteSourceId, ZoneDeviceIdsToPlay
 * and ZoneDeviceIdsToTurnOff post fields, building the list fields from the caller's original
 * lists. doParseXml passes the reply to a new ChangeAudioSourceResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.ChangeAudioSourceResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeAudioSourceResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChangeAudioSourceRequest extends BaseAudioCommandRequest<ChangeAudioSourceResponse>
{
    private int mControllerDeviceId;
	private String mRemoteSourceId;
	/**
	 * Copying into sets drops duplicates and order. Nothing here checks for overlap, so a zone id
	 * that appears in both lists stays in both sets.
	 */
	private HashSet<Integer> mZoneDeviceIdsToPlay; 
	private HashSet<Integer> mZoneDeviceIdsToTurnOff;

	public ChangeAudioSourceRequest(int customerId, int controllerDeviceId, String sourceId, ArrayList<Integer> zoneDeviceIdsToPlay, ArrayList<Integer> zoneDeviceIdsToTurnOff, boolean startPolling)
	{
		super(customerId, startPolling);
        mControllerDeviceId = controllerDeviceId;
		mRemoteSourceId = sourceId;
		
		// Both sets are created before either addAll runs. A null list in either argument throws
		// NullPointerException before any post field is written.
		mZoneDeviceIdsToPlay = new HashSet<Integer>();
		mZoneDeviceIdsToTurnOff = new HashSet<Integer>();
		mZoneDeviceIdsToPlay.addAll(zoneDeviceIdsToPlay);
		mZoneDeviceIdsToTurnOff.addAll(zoneDeviceIdsToTurnOff);

        setPostData("ControllerDeviceId", Integer.toString(controllerDeviceId));
        // sourceId goes into the post data as the caller's text, with no conversion, unlike the
        // numeric fields.
        setPostData("RemoteSourceId", sourceId);
        setPostData("ZoneDeviceIdsToPlay",BaseStringUtils.buildIntegerList(zoneDeviceIdsToPlay));
        setPostData("ZoneDeviceIdsToTurnOff", BaseStringUtils.buildIntegerList(zoneDeviceIdsToTurnOff));
	}

    @Override
    protected ChangeAudioSourceResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        ChangeAudioSourceResponseParser parserSpliced = new ChangeAudioSourceResponseParser();
        return parserSpliced.parse(parser);
    }

    @Override
    protected String getAction() {
        return "ChangeAudioSource";
    }
	
	public int getControllerDeviceId()
    {
    	return mControllerDeviceId;
    }

	public String getRemoteSourceId() {
		return mRemoteSourceId;
	}

	public HashSet<Integer> getZoneDeviceIdsToPlay() {
		return mZoneDeviceIdsToPlay;
	}

	public HashSet<Integer> getZoneDeviceIdsToTurnOff() {
		return mZoneDeviceIdsToTurnOff;
	}
}
