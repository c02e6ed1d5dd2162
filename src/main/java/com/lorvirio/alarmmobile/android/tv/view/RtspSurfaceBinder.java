/*
 * Relays the two surface events of a SynchronousSurfaceView, created and destroyed, one to one to
 * the RTSP player listener. LiveVideoFrame builds a new listener and binder with each surface view
 * it creates.
 */
package com.lorvirio.alarmmobile.android.tv.view;

import com.lorvirio.alarmmobile.android.tv.util.RtspPlayerViewEventListener;

public class RtspSurfaceBinder implements SynchronousSurfaceView.SurfaceListener {

    private RtspPlayerViewEventListener mRtspPlayerViewEventListener;

    public RtspSurfaceBinder(RtspPlayerViewEventListener rtspPlayerViewEventListener) {
        mRtspPlayerViewEventListener = rtspPlayerViewEventListener;
    }

    @Override
    public void surfaceCreated() {
        mRtspPlayerViewEventListener.onRtspSurfaceCreated();
    }

    @Override
    public void surfaceDestroyed() {
        mRtspPlayerViewEventListener.onRtspSurfaceDestroyed();
    }
}
