/*
 * Holds the settings for one recorded-playback stream: channel, playback speed, start date, stream
 * name, login, password and proxy token, on top of the identifier, endpoints and connection flags
 * kept by StreamProperties. Every field is final and set once in the constructor, and the getters
 * return them as stored. withSingleEndpoint builds a copy that keeps all playback fields but names
 * only one endpoint.
 */
package com.lorvirio.alarmmobile.android.videostreamer.openeye;

import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProperties;

import java.util.Date;
import java.util.HashMap;

/**
 * Playback from an OpenEye video recorder: which channel, from when, at what speed, and the
 * recorder's credentials and proxy token.
 */
public class OpenEyeStreamProperties extends StreamProperties {

    private final String mChannel;
    private final int mPlaybackSpeed;
    private final Date mStartDate;
    private final String mStreamName;
    private final String mLogin;
    private final String mPassword;
    /**
     * The map is passed by reference into any copy made by withSingleEndpoint, so a change to it
     * is seen through both objects.
     */
    private final HashMap<String, String> mProxyToken;

    public OpenEyeStreamProperties(Identifier identifier, EndPointUrl vpnEndpoint, EndPointUrl directEndpoint,
                                   String channel, int playbackSpeed, Date startDate, String streamName, String login,
                                   String password, HashMap<String, String> proxyToken,
                                   boolean directConnectionMayWork, int vpnForcedDelayMs) {
        super(identifier, vpnEndpoint, directEndpoint, directConnectionMayWork, vpnForcedDelayMs);
        mChannel = channel;
        mPlaybackSpeed = playbackSpeed;
        mStartDate = startDate;
        mStreamName = streamName;
        mLogin = login;
        mPassword = password;
        mProxyToken = proxyToken;
    }

    public String getChannel() {
        return mChannel;
    }

    public int getPlaybackSpeed() {
        return mPlaybackSpeed;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public String getStreamName() {
        return mStreamName;
    }

    public String getLogin() {
        return mLogin;
    }

    public String getPassword() {
        return mPassword;
    }

    public HashMap<String, String> getProxyToken() {
        return mProxyToken;
    }

    @Override
    public StreamProperties withSingleEndpoint(EndPointUrl endpoint) {
        // The given endpoint takes the VPN slot and the direct slot is null, with
        // directConnectionMayWork false and vpnForcedDelayMs 0, so the copy carries exactly one
        // endpoint.
        return new OpenEyeStreamProperties(getIdentifier(), endpoint, null, mChannel, mPlaybackSpeed, mStartDate,
                mStreamName, mLogin, mPassword, mProxyToken, false, 0);
    }
}
