package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;

/**
 * Tries the direct and VPN endpoints side by side: the direct stream starts at once and the VPN
 * stream after the forced delay, so a working direct path gets a head start. The first one showing
 * video is kept.
 */
public class StreamProxyVpnForcedDelay extends StreamProxy {

    protected StreamProxyVpnForcedDelay(Context context, StreamProperties properties, StreamListener streamListener,
                                        StreamAdapter streamAdapter, PushToTalkListener pushToTalkListener,
                                        MainThreadHandler mainThreadHandler, StreamAnalyticsListener analyticsListener) {
        super(context, properties, streamListener, streamAdapter, pushToTalkListener, mainThreadHandler,
                analyticsListener);
    }

    public static Stream createDirectStreamVpnForcedDelay(Context context, StreamProperties properties,
                                                          StreamListener streamListener, StreamAdapter streamAdapter,
                                                          MainThreadHandler mainThreadHandler,
                                                          StreamAnalyticsListener analyticsListener) {
        return new StreamProxyVpnForcedDelay(context, properties, streamListener, streamAdapter, null,
                mainThreadHandler, analyticsListener);
    }

    @Override
    protected int getVpnStartDelayMs() {
        return Math.max(0, getVPNForcedDelay());
    }

    @Override
    protected void reportEndpointSucceeded(StreamEndpointEnum type) {
        if (mAnalyticsListener != null) {
            mAnalyticsListener.onVpnForcedDelaySingleStreamSucceeded(type, getIdentifier());
        }
    }

    @Override
    protected void reportEndpointFailed(StreamEndpointEnum type) {
        if (mAnalyticsListener != null) {
            mAnalyticsListener.onVpnForcedDelaySingleStreamFailed(type, getIdentifier());
        }
    }
}
