/*
 * Builds the ChangeSourcePlayState command, which sets one play state on one or more remote
 * sources of a controller. The constructor keeps the enum and a HashSet copy of the source ids. It
 * writes three post fields: the controller id, the ids through BaseStringUtils.buildStringList,
 * and the numeric value of the state. doParseXml passes the reply to a new
 * ChangeSourcePlayStateResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.ChangeSourcePlayStateResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeSourcePlayStateResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChangeSourcePlayStateRequest extends BaseAudioCommandRequest<ChangeSourcePlayStateResponse>
{
    private int mControllerDeviceId;
	private HashSet<String> mRemoteSourceIds; 
	private SourcePlayStateEnum mSourcePlayState;

    public ChangeSourcePlayStateRequest(int customerId, int controllerDeviceId, ArrayList<String> remoteSourceIds, SourcePlayStateEnum sourcePlayState, boolean startPolling)
	{
		super(customerId, startPolling);
        mControllerDeviceId = controllerDeviceId;		
		mSourcePlayState = sourcePlayState;
		// A null remoteSourceIds throws NullPointerException in addAll. A null sourcePlayState has
		// already been stored and fails only at getValue below.
		mRemoteSourceIds = new HashSet<String>();
		mRemoteSourceIds.addAll(remoteSourceIds);

        setPostData("ControllerDeviceId", Integer.toString(controllerDeviceId));
        setPostData("RemoteSourceIds",BaseStringUtils.buildStringList(remoteSourceIds));
        // The byte cast keeps only the low 8 bits of getValue(). The field text therefore equals
        // that value only in the range -128 to 127; for example, a value of 2 is sent as "2".
        setPostData("SourcePlayState",Byte.toString((byte)sourcePlayState.getValue()));
	}

    @Override
    protected ChangeSourcePlayStateResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        ChangeSourcePlayStateResponseParser parserSpliced = new ChangeSourcePlayStateResponseParser();
        return parserSpliced.parse(parser);
    }

    @Override
    protected String getAction() {
        return "ChangeSourcePlayState";
    }

	public int getControllerDeviceId() {
		return mControllerDeviceId;
	}

	public HashSet<String> getRemoteSourceIds() {
		return mRemoteSourceIds;
	}

	public SourcePlayStateEnum getSourcePlayState() {
		return mSourcePlayState;
	}
}
