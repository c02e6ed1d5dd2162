/*
 * Callback contract through which WebRTCSurfaceImpl reports its surface being created and
 * destroyed.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view

import org.webrtc.SurfaceViewRenderer

interface WebRTCSurfaceListener {
    fun onWebRTCSurfaceCreated()
    fun onWebRTCSurfaceDestroyed(surface: SurfaceViewRenderer)
}
