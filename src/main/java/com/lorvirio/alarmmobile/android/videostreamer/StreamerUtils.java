package com.lorvirio.alarmmobile.android.videostreamer;

import android.net.Uri;

/**
 * Builds the URLs streams connect to.
 */
public final class StreamerUtils {

    private static final String TOKEN_PARAMETER = "token";

    private StreamerUtils() {
    }

    /**
     * The camera's video URL for the given path, carrying the camera session token. Empty when the
     * camera has no URL for that path.
     */
    public static String getRtspEndpointForCamera(String directEndpoint, String vpnEndpoint, String sessionToken,
                                                  StreamEndpointEnum streamEndpointType) {
        return withToken(streamEndpointType == StreamEndpointEnum.DIRECT ? directEndpoint : vpnEndpoint, sessionToken);
    }

    /**
     * The camera's URL for talking back to it over the given path, carrying the session token.
     */
    public static String getUpstreamAudioEndpoint(String directEndpoint, String vpnEndpoint, String sessionToken,
                                                  StreamEndpointEnum streamEndpointType) {
        return withToken(streamEndpointType == StreamEndpointEnum.DIRECT ? directEndpoint : vpnEndpoint, sessionToken);
    }

    /**
     * A gateway stream URL as the RTSP player opens it: a URL without a scheme gets rtsp://.
     */
    public static String getRtspshUrl(String rtspUrl) {
        if (rtspUrl == null || rtspUrl.isEmpty()) {
            return "";
        }
        return rtspUrl.contains("://") ? rtspUrl : "rtsp://" + rtspUrl;
    }

    private static String withToken(String endpoint, String sessionToken) {
        if (endpoint == null || endpoint.isEmpty()) {
            return "";
        }
        if (sessionToken == null || sessionToken.isEmpty()) {
            return endpoint;
        }
        return Uri.parse(endpoint).buildUpon().appendQueryParameter(TOKEN_PARAMETER, sessionToken).build().toString();
    }
}
