/*
 * Static helpers that forward app analytics to Flurry: init configures the agent with a TV or
 * phone key, the session methods bracket Flurry sessions, and the event methods record plain or
 * timed events. Every method checks shouldNotLogFlurryEvents before touching Flurry. setUserId
 * sends an MD5 hex digest of the id rather than the id itself.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.flurry.android.FlurryAgent;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Analytics utility methods that wrap Flurry. A breadcrumb is dropped through AlarmLogger for
 * every event, whether or not Flurry logging is enabled.
 */
public class ADCAnalyticsUtils {
    private static boolean shouldNotLogFlurryEvents() {
        return false;
    }

    public static void init(Context context) {
        if (shouldNotLogFlurryEvents()) {
            return;
        }

        // TV devices report under a separate Flurry key from other devices.
        String key = BaseVersionUtils.isTvDevice(context) ?
                AlarmMobileSettings.FLURRY_TV_APPLICATION_KEY : AlarmMobileSettings.FLURRY_APPLICATION_KEY;

        new FlurryAgent.Builder().withListener(() -> {
           // The callback runs after init returns, so the guard is checked again at that point.
           if (!shouldNotLogFlurryEvents()) {
               // we should set talkback setting as soon as there is a valid session
               AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
               // TalkBack counts as on only when accessibility and touch exploration are both
               // enabled; a missing service reads as disabled.
               boolean isTalkbackEnabled = manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
               FlurryAgent.addSessionProperty("TalkBack", (isTalkbackEnabled) ? "Enabled" : "Disabled");
           }
        }).build(context, key);
    }

    public static void startTrackingSession(Context context) {
        if (shouldNotLogFlurryEvents()) {
            return;
        }

        // Any exception from Flurry is swallowed so starting a session never fails the caller;
        // endTrackingSession does the same.
        try {
            FlurryAgent.onStartSession(context);
        } catch (Exception e) {
            /* An internal error happened in flurry.  Nothing we can do about
            this. */
        }
    }

    public static void endTrackingSession(Context context) {
        if (shouldNotLogFlurryEvents()) {
            return;
        }

        try {
            FlurryAgent.onEndSession(context);
        } catch (Exception e) {
            /* An internal error happened in flurry.  Nothing we can do about
            this. */
        }
    }

    public static void logEvent(String eventId, HashMap<String, String> params) {
        dropBreadCrumb(eventId, params);
        if (shouldNotLogFlurryEvents()) {
            return;
        }

        FlurryAgent.logEvent(eventId, params);
    }

    public static void logEvent(String eventId, HashMap<String, String> params, boolean timed) {
        dropBreadCrumb(eventId, params);
        if (shouldNotLogFlurryEvents()) {
            return;
        }

        FlurryAgent.logEvent(eventId, params, timed);
    }

    public static void endTimedEvent(String timedEvent) {
        // The breadcrumb for ending a timed event without params carries null params.
        dropBreadCrumb(timedEvent, null);
        if (shouldNotLogFlurryEvents()) {
            return;
        }

        FlurryAgent.endTimedEvent(timedEvent);
    }

    public static void endTimedEvent(String timedEvent, HashMap<String, String> params) {
        dropBreadCrumb(timedEvent, params);
        if (shouldNotLogFlurryEvents()) {
            return;
        }

        FlurryAgent.endTimedEvent(timedEvent, params);
    }

    public static void setUserId(String id) {
        if (shouldNotLogFlurryEvents()) {
            return;
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The id is hashed as UTF-8 bytes, so the digest does not depend on the platform's
            // default charset.
            md.update(Charset.forName("UTF-8").encode(id));
            // BigInteger with signum 1 reads the 16 digest bytes as a non-negative number, and
            // %032x pads with leading zeros: a digest starting with byte 0x00 would otherwise
            // print as at most 30 hex digits.
            String md5 = String.format("%032x", new BigInteger(1, md.digest()));

            FlurryAgent.setUserId(md5);
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, Flurry gets no user id and only an error is logged.
            BaseLogger.e("ADCAnalytics Util MD5 hashing failed");
        }
    }

    private static void dropBreadCrumb(String eventId, HashMap<String, String> params) {
        String breadCrumbMessage = String.format("Event: %s | params=%s", eventId, BaseStringUtils.buildKeyValueString(params));
        AlarmLogger.dropBreadCrumb(breadCrumbMessage);
    }
}
