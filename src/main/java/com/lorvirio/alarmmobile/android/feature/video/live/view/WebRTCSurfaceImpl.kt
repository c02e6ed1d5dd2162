/*
 * Hosts a SurfaceViewRenderer that fills this aspect-ratio frame layout and relays its events.
 * Surface holder creation and destruction are forwarded to the optional WebRTCSurfaceListener.
 * Frame resolution changes reported by the renderer reset the layout's aspect ratio.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.widget.FrameLayout

import com.lorvirio.alarmmobile.android.view.DynamicAspectRatioFrameLayout
import com.lorvirio.alarmmobile.core.util.BaseLogger

import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

class WebRTCSurfaceImpl(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int, base: EglBase?,
    private val listener: WebRTCSurfaceListener?
) :
    DynamicAspectRatioFrameLayout(context, attrs, defStyleAttr), SurfaceHolder.Callback,
        RendererCommon.RendererEvents {

    val surface: SurfaceViewRenderer = SurfaceViewRenderer(context)


    override fun surfaceDestroyed(holder: SurfaceHolder) {
        listener?.onWebRTCSurfaceDestroyed(surface)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        listener?.onWebRTCSurfaceCreated()
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {

    }

    override fun onFirstFrameRendered() {
        BaseLogger.d("First WebRTC frame rendered")
    }

    override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
        // post runs the layout update on the UI thread. The ratio is height over width, so a
        // 1280x720 frame gives 720 / 1280 = 0.5625.
        post {
            updateAspectRatio(videoHeight.toFloat() / videoWidth)
        }
    }

    init {
        // Without an EglBase the renderer is left uninitialized and receives no renderer events,
        // but it is still added and its holder callbacks still fire.
        if (base != null) {
            surface.init(base.eglBaseContext, this)
        }
        surface.holder.addCallback(this)
        addView(surface, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }
}
