package com.lorvirio.alarmmobile.android.feature.video.live.view;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

import org.webrtc.EglBase;

/**
 * Holds the one EGL base that every WebRTC renderer and stream in the app shares. It is created on
 * first use; null is returned when it cannot be created.
 */
public final class EglBaseWrapper {
    private static EglBase sEglBase;

    private EglBaseWrapper() {
    }

    public static synchronized EglBase getEglBase() {
        if (sEglBase == null) {
            try {
                sEglBase = EglBase.create();
            } catch (RuntimeException e) {
                BaseLogger.e("Unable to create EglBase: " + e.getMessage());
                return null;
            }
        }
        return sEglBase;
    }
}
