/*
 * Holds SD card playback settings from the web service. These are two URL templates (direct and
 * proxy), a list of placeholders, the start-time format and time zone, per-endpoint buffers and a
 * forced VPN delay. buildRtspStreamProperties turns them into an RtspStreamProperties with a VPN
 * endpoint built from the proxy template and a DIRECT endpoint built from the direct template. The
 * templates, placeholder list, format, time zone and buffers must all be set before that call.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.webservice.response.DynamicPlaybackUrlFormatStringMap;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Top-level container for Continuous Recording Device associated to an SD Card.
 */
public class SDCardRecordingProperties extends ContinuousRecordingProperties {
    /**
     * Template for the DIRECT endpoint. Its placeholders are filled in by buildRtspUrl.
     */
    private String mDynamicDirectUrlForSDCardPlayback;
    /**
     * Template for the VPN endpoint; buildRtspUrl uses it for every non-DIRECT endpoint.
     */
    private String mDynamicProxyUrlForSDCardPlayback;

    /**
     * Passed unchanged into RtspStreamProperties.
     */
    private boolean sdCardDirectConnectionMayWork;

    /**
     * Each entry pairs a key (START_TIME, SPEED or UNKNOWN) with the literal placeholder text to
     * replace in the template.
     */
    private ArrayList<DynamicPlaybackUrlFormatStringMap> mDynamicPlaybackUrlFormatStrings;
    /**
     * Returned unchanged by ContinuousRecordingDevice for SD card playback; null until set.
     */
    private List<SupportedPlaybackSpeed> mSupportedPlaybackSpeeds;

    /**
     * Passed into RtspStreamProperties as the forced VPN delay.
     */
    private int mForcedDelayForSdCardVpnInMs;
    /**
     * Buffer attached to the VPN EndPointUrl.
     */
    private int mBufferForSdCardRtspVpnStreamingInMs;
    /**
     * Buffer attached to the DIRECT EndPointUrl.
     */
    private int mBufferForSdCardRtspDirectStreamingInMs;

    /**
     * Returned by ContinuousRecordingDevice.getSessionTokenExpirationTimeUtc; kept as a raw string
     * and never parsed.
     */
    private String mSessionTokenExpirationTimeUtc;

    // SimpleDateFormat pattern for the start time in the playback URL
    private String mPlaybackUrlDateTimeFormat;

    // Time zone ID used to format the start time in the playback URL
    private String mPlaybackUrlTimeZone;

    public String getDynamicDirectUrlForSDCardPlayback() {
        return mDynamicDirectUrlForSDCardPlayback;
    }

    public void setDynamicDirectUrlForSDCardPlayback(final String dynamicDirectUrlForSDCardPlayback) {
        mDynamicDirectUrlForSDCardPlayback = dynamicDirectUrlForSDCardPlayback;
    }

    public String getDynamicProxyUrlForSDCardPlayback() {
        return mDynamicProxyUrlForSDCardPlayback;
    }

    public void setDynamicProxyUrlForSDCardPlayback(final String dynamicProxyUrlForSDCardPlayback) {
        mDynamicProxyUrlForSDCardPlayback = dynamicProxyUrlForSDCardPlayback;
    }

    public boolean getSdCardDirectConnectionMayWork() {
        return sdCardDirectConnectionMayWork;
    }

    public void setSdCardDirectConnectionMayWork(final boolean sdCardDirectConnectionMayWork) {
        this.sdCardDirectConnectionMayWork = sdCardDirectConnectionMayWork;
    }

    public ArrayList<DynamicPlaybackUrlFormatStringMap> getDynamicPlaybackUrlFormatStrings() {
        return mDynamicPlaybackUrlFormatStrings;
    }

    public void setDynamicPlaybackUrlFormatStrings(final ArrayList<DynamicPlaybackUrlFormatStringMap> dynamicPlaybackUrlFormatStrings) {
        mDynamicPlaybackUrlFormatStrings = dynamicPlaybackUrlFormatStrings;
    }

    public List<SupportedPlaybackSpeed> getSupportedPlaybackSpeeds() {
        return mSupportedPlaybackSpeeds;
    }

    public void setSupportedPlaybackSpeeds(final List<SupportedPlaybackSpeed> supportedPlaybackSpeeds) {
        mSupportedPlaybackSpeeds = supportedPlaybackSpeeds;
    }

    public int getForcedDelayForSdCardVpnInMs() {
        return mForcedDelayForSdCardVpnInMs;
    }

    public void setForcedDelayForSdCardVpnInMs(final int forcedDelayForSdCardVpnInMs) {
        mForcedDelayForSdCardVpnInMs = forcedDelayForSdCardVpnInMs;
    }

    public int getBufferForSdCardRtspVpnStreamingInMs() {
        return mBufferForSdCardRtspVpnStreamingInMs;
    }

    public void setBufferForSdCardRtspVpnStreamingInMs(final int bufferForSdCardRtspVpnStreamingInMs) {
        mBufferForSdCardRtspVpnStreamingInMs = bufferForSdCardRtspVpnStreamingInMs;
    }

    public int getBufferForSdCardRtspDirectStreamingInMs() {
        return mBufferForSdCardRtspDirectStreamingInMs;
    }

    public void setBufferForSdCardRtspDirectStreamingInMs(final int bufferForSdCardRtspDirectStreamingInMs) {
        mBufferForSdCardRtspDirectStreamingInMs = bufferForSdCardRtspDirectStreamingInMs;
    }

    public String getSessionTokenExpirationTimeUtc() {
        return mSessionTokenExpirationTimeUtc;
    }

    public void setSessionTokenExpirationTimeUtc(final String sessionTokenExpirationTimeUtc) {
        mSessionTokenExpirationTimeUtc = sessionTokenExpirationTimeUtc;
    }

    public String getPlaybackUrlDateTimeFormat() {
        return mPlaybackUrlDateTimeFormat;
    }

    public void setPlaybackUrlDateTimeFormat(final String playbackUrlDateTimeFormat) {
        mPlaybackUrlDateTimeFormat = playbackUrlDateTimeFormat;
    }

    public String getPlaybackUrlTimeZone() {
        return mPlaybackUrlTimeZone;
    }


    public void setPlaybackUrlTimeZone(final String playbackUrlTimeZone) {
        mPlaybackUrlTimeZone = playbackUrlTimeZone;
    }

    /**
     * Builds the RTSP stream properties using the supplied stream start time and playback speed.
     * @param streamStartTime The stream start time.
     * @param playbackSpeed The requested playback speed.
     * @param identifier The stream identifier.
     */
    public RtspStreamProperties buildRtspStreamProperties(final Date streamStartTime, final SupportedPlaybackSpeed playbackSpeed, final Identifier identifier) {
        // The VPN URL is built first and the DIRECT URL second. Both use the same start time and
        // speed, so the two endpoints point at the same playback position.
        return new RtspStreamProperties(buildRtspUrl(StreamEndpointEnum.VPN, streamStartTime, playbackSpeed),
                buildRtspUrl(StreamEndpointEnum.DIRECT, streamStartTime, playbackSpeed),
                getSdCardDirectConnectionMayWork(),
                getForcedDelayForSdCardVpnInMs(),
                identifier);
    }

    /**
     * Fills one template by substitution and wraps it in an EndPointUrl along with the matching
     * buffer.
     */
    private EndPointUrl buildRtspUrl(final StreamEndpointEnum streamEndpointEnum,
                                     final Date streamStartTime,
                                     final SupportedPlaybackSpeed playbackSpeed) {

        // Only DIRECT picks the direct template; VPN and any other value fall to the proxy
        // template.
        String endpoint = streamEndpointEnum == StreamEndpointEnum.DIRECT ? getDynamicDirectUrlForSDCardPlayback() : getDynamicProxyUrlForSDCardPlayback();
        // Switch the scheme to rtspsh for both endpoints
        endpoint = endpoint.replace("rtsp://", "rtspsh://");

        // Entries are applied in list order. Each one replaces every occurrence of its
        // placeholder, and a placeholder missing from the template leaves the URL unchanged.
        for (final DynamicPlaybackUrlFormatStringMap playbackUrlFormatStringMap : getDynamicPlaybackUrlFormatStrings()) {
            switch (playbackUrlFormatStringMap.getPlaybackUrlEnumKey()) {
                // An UNKNOWN key is only logged. The URL is left as it is and the loop goes on to
                // the next entry.
                case UNKNOWN:
                    BaseLogger.e("Unexpected DynamicPlaybackUrlEnum. Key is: " + playbackUrlFormatStringMap.getPlaybackUrlEnumKey());
                    break;
                case START_TIME:
                    // Locale.US keeps the digits and any month or day names the same whatever the
                    // device language is. An unrecognized time zone ID makes TimeZone.getTimeZone
                    // fall back to GMT.
                    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(getPlaybackUrlDateTimeFormat(), Locale.US);
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone(getPlaybackUrlTimeZone()));
                    final String startTime = simpleDateFormat.format(streamStartTime);
                    endpoint = endpoint.replace(playbackUrlFormatStringMap.getPlaybackUrlEnumFormatString(), startTime);
                    break;
                case SPEED:
                    // Replaces the placeholder with the speed's own URL text rather than its
                    // numeric value.
                    endpoint = endpoint.replace(playbackUrlFormatStringMap.getPlaybackUrlEnumFormatString(), playbackSpeed.getPlaybackUrlRepresentation());
                    break;
            }
        }

        // The buffer is chosen with the same DIRECT-or-not test as the template, so each URL is
        // paired with its own buffer.
        final int bufferInMs = streamEndpointEnum == StreamEndpointEnum.DIRECT ? getBufferForSdCardRtspDirectStreamingInMs() : getBufferForSdCardRtspVpnStreamingInMs();
        return new EndPointUrl(streamEndpointEnum, endpoint, bufferInMs);
    }
}
