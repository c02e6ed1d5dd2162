/*
 * Differs from StreamProxyVpnForcedDelay only in its factory, which hands a push-to-talk listener
 * to the constructor where the parent's factory passes null; the VPN delay, the race between
 * endpoints and the analytics events are all inherited unchanged.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;

/**
 * The forced-delay stream for cameras with two-way audio: microphone and speaker changes are
 * reported to the push-to-talk listener.
 */
public class StreamProxyVpnForcedDelay2wa extends StreamProxyVpnForcedDelay {

    protected StreamProxyVpnForcedDelay2wa(Context context, StreamProperties properties,
                                           StreamListener streamListener, StreamAdapter streamAdapter,
                                           PushToTalkListener pushToTalkListener, MainThreadHandler mainThreadHandler,
                                           StreamAnalyticsListener analyticsListener) {
        super(context, properties, streamListener, streamAdapter, pushToTalkListener, mainThreadHandler,
                analyticsListener);
    }

    public static Stream createDirectStreamVpnForcedDelay2wa(Context context, StreamProperties properties,
                                                             StreamListener streamListener, StreamAdapter streamAdapter,
                                                             PushToTalkListener pushToTalkListener,
                                                             MainThreadHandler mainThreadHandler,
                                                             StreamAnalyticsListener analyticsListener) {
        // The pushToTalkListener is passed on as given, null included; StreamProxy.newChild still
        // gives the child streams null.
        return new StreamProxyVpnForcedDelay2wa(context, properties, streamListener, streamAdapter,
                pushToTalkListener, mainThreadHandler, analyticsListener);
    }
}
