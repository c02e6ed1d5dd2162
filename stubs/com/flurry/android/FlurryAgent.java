// Stand-in for Flurry's analytics agent (com.flurry.android), an analytics service that is not rebuilt here: the
// served SDK refuses to start without the application key, which the app keeps hidden (ObfuscatedString). This one
// keeps the session's properties and sends nothing anywhere.
package com.flurry.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {

    private static FlurryAgentListener sListener;
    private static final Map<String, String> sSessionProperties = new HashMap<>();

    private FlurryAgent() {
    }

    public static final class Builder {
        private FlurryAgentListener mListener;

        public Builder withListener(FlurryAgentListener listener) {
            mListener = listener;
            return this;
        }

        public void build(Context context, String apiKey) {
            sListener = mListener;
        }
    }

    /** Starts a session: the listener given to the builder hears of it. */
    public static void onStartSession(Context context) {
        if (sListener != null) {
            sListener.onSessionStarted();
        }
    }

    public static void onEndSession(Context context) {
        sSessionProperties.clear();
    }

    public static void addSessionProperty(String name, String value) {
        sSessionProperties.put(name, value);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
    }

    public static void endTimedEvent(String eventId) {
    }

    public static void endTimedEvent(String eventId, Map<String, String> parameters) {
    }

    public static void setUserId(String userId) {
    }
}
