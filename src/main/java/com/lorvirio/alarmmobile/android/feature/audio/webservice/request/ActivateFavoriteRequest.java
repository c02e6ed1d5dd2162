/*
 * Builds the ActivateFavorite audio command. The constructor stores the controller id, the zone
 * id, the favorite id, the play-on-current-zone flag and the zones to activate, and writes each
 * one into a named post field right away, so the request body is set when construction ends.
 * doParseXml passes the reply to a new ActivateFavoriteResponseParser, and the getters return the
 * stored values. The zone ids are kept twice: as a HashSet for the getter, and as the caller's
 * list for the post data.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.ActivateFavoriteResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActivateFavoriteResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActivateFavoriteRequest extends BaseAudioCommandRequest<ActivateFavoriteResponse>
{
    private int mControllerDeviceId;	
    private int mZoneDeviceId;
	private String mRemoteFavoriteId;
	private boolean mPlayOnCurrentZone;
	/**
	 * This is an unordered copy with duplicates removed, so a list such as [4, 4, 7] becomes {4,
	 * 7} here. The post field is built from the list itself and still gets both 4s.
	 */
	private HashSet<Integer> mZoneDeviceIdsToActivate; 

    public ActivateFavoriteRequest(int customerId, int controllerDeviceId, int zoneDeviceId, String remoteFavoriteId, boolean playOnCurrentZone, ArrayList<Integer> zoneDeviceIdsToActivate, boolean startPolling)
	{
		super(customerId, startPolling);
        mControllerDeviceId = controllerDeviceId;
        mZoneDeviceId = zoneDeviceId;
		mRemoteFavoriteId = remoteFavoriteId;
		mPlayOnCurrentZone = playOnCurrentZone;
		
		// A null zoneDeviceIdsToActivate throws NullPointerException in addAll before any post
		// field is written.
		mZoneDeviceIdsToActivate = new HashSet<Integer>();
		mZoneDeviceIdsToActivate.addAll(zoneDeviceIdsToActivate);
		
        setPostData("ControllerDeviceId", Integer.toString(controllerDeviceId));
        setPostData("ZoneDeviceId", Integer.toString(zoneDeviceId));
        setPostData("RemoteFavoriteId",remoteFavoriteId);
        setPostData("PlayOnCurrentZone", Boolean.toString(playOnCurrentZone));
        setPostData("ZoneDeviceIdsToActivate",BaseStringUtils.buildIntegerList(zoneDeviceIdsToActivate));
	}

    @Override
    protected ActivateFavoriteResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is made for each call, so no parse state carries over from one response to
        // the next.
        ActivateFavoriteResponseParser parserSpliced = new ActivateFavoriteResponseParser();
        return parserSpliced.parse(parser);
    }

    @Override
    protected String getAction() {
        return "ActivateFavorite";
    }

    public int getControllerDeviceId()
    {
    	return mControllerDeviceId;
    }
    
    public int getZoneDeviceId()
    {
    	return mZoneDeviceId;
    }
    
    public String getRemoteFavoriteId() {
		return mRemoteFavoriteId;
	}

	public HashSet<Integer> getZoneDeviceIdsToActivate() {
		return mZoneDeviceIdsToActivate;
	}

	public boolean getPlayOnCurrentZone() {
		return mPlayOnCurrentZone;
	}
}
