/*
 * Requests one raw frame from the camera with the given MAC address, posting the address, quality
 * and resolution as text. doParseXml parses the XML status part into a frame-less response. It
 * then copies that response's camera and token status onto a VideoFrameResponse, together with the
 * bytes the raw-bytes base class has already read. cacheRequest is empty, so frames are never
 * cached.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.VideoFrameResponseWithoutFrameParser;
import com.lorvirio.alarmmobile.android.webservice.response.VideoFrameResponse;
import com.lorvirio.alarmmobile.android.webservice.response.VideoFrameResponseWithoutFrame;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Retrieves the frame of a video.
 */
public class VideoFrameRequest extends BaseRawBytesRequest<VideoFrameResponse>
{
	private String macAddress;

	public VideoFrameRequest(int customerId, String macAddress, int quality, int resolution)
	{
		super(customerId);
		this.macAddress = macAddress;
		setPostData("MacAddress", macAddress);
		setPostData("Quality", Integer.toString(quality));
		setPostData("Resolution", Integer.toString(resolution));
	}

	@Override
	protected VideoFrameResponse doParseXml(XmlPullParser xml) throws XmlPullParserException, IOException
	{
		VideoFrameResponseWithoutFrame response = new VideoFrameResponseWithoutFrameParser().parse(xml);
		VideoFrameResponse result = new VideoFrameResponse();

		// At this point, the current raw bytes have been read in, so this is where we can refer to them.
		result.setRawBytes(getRawBytes());
		result.setCameraRequestStatus(response.getCameraRequestStatus());
		result.setTokenStatus(response.getTokenStatus());
		return result;
	}

	@Override
	protected String getAction()
	{
		return "GetRawVideoFrame";
	}

	@Override
	protected void cacheRequest(byte[] responseBytes)
	{
		// No caching
	}

	/**
	 * Updates the field and the posted MacAddress together, so the next send asks for the new
	 * camera's frame.
	 */
	public void setMacAddress(String macAddress)
	{
		this.macAddress = macAddress;
		setPostData("MacAddress", macAddress);
	}
}
