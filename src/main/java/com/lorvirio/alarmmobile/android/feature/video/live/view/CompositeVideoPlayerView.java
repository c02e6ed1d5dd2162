/*
 * Contract between a live-video presenter and the view that hosts one video surface per camera in
 * a composite player. Nearly every method takes a CameraMemberModel to pick which camera's
 * surface, overlay or message it acts on. The presenter registers a LivePlayerViewEventListener,
 * asks for video views to be created and shown, and reads per-camera render targets: an RTSP
 * Surface, a WebRTC sink and EGL context, a preview ImageView and an enhanced-mode Surface. The
 * listener's created and destroyed callbacks report when those surfaces come and go, and cell
 * weight changes arrive through OnCellWeightChangedListener.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Surface;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.videostreamer.OnCellWeightChangedListener;

import java.util.concurrent.BlockingQueue;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

public interface CompositeVideoPlayerView extends OnCellWeightChangedListener {
    /**
     * The listener set here receives every callback declared in LivePlayerViewEventListener below.
     */
    void setLivePlayerViewEventListener(LivePlayerViewEventListener listener);

    void createVideoView(CameraMemberModel cameraMember, StreamProtocolEnum streamProtocol, boolean disableConstrainedBaseLine, boolean letterboxCard);

    void createEnhancedModeSurface(CameraMemberModel cameraMember);

    void setVideoBackgroundColor(int color);

    /**
     * Paired with LivePlayerViewEventListener.onEnhanceAnimationEnd, which reports back for the
     * same camera.
     */
    boolean shouldPerformEnhanceAnimation(CameraMemberModel cameraMember);

    void showEnhancedModeView(CameraMemberModel cameraMember, int scrubberColor);

    void showUnableToConnect(CameraMemberModel cameraMember);

    void showRestartLayout(CameraMemberModel cameraMember, boolean showProgress, boolean showRestartButton);

    void setRestartIcon(CameraMemberModel cameraMember, int resId);

    void detachSurfaceView(CameraMemberModel cameraMember);

    void showLiveVideoPlayer(CameraMemberModel cameraMember);

    void showNotSupported(CameraMemberModel cameraMember, int reason, boolean comingFromHomeADT);

    void blockGesturesOnVideoPlayer(CameraMemberModel cameraMember, boolean shouldBlockGestures);

    void showStreamType(CameraMemberModel cameraMember, String text, boolean bVisible);

    void showSlowConnectionMessage(CameraMemberModel cameraMember, boolean visible);

    void clearPreviewImage(CameraMemberModel cameraMember);

    /**
     * Per-camera render targets, each matched by a surface-created callback in the listener for
     * the same camera and stream type.
     */
    Surface getRtspSurface(CameraMemberModel cameraMember);

    VideoSink getWebRTCVideoSink(CameraMemberModel cameraMember);

    EglBase getWebRTCSurfaceRenderer(CameraMemberModel cameraMember);

    ImageView getPreviewImageView(CameraMemberModel cameraMember);

    Surface getEnhancedModeSurface(CameraMemberModel cameraMember);

    /**
     * Callbacks from the view back to its presenter. Besides events, some methods pull data:
     * getVideoFrameStream supplies a BlockingQueue of Bitmap frames for a camera, getGridCellSize
     * the cell size, and isLivePlayerTouchEventRelevant answers per camera whether a touch
     * matters.
     */
    interface LivePlayerViewEventListener {
        BlockingQueue<Bitmap> getVideoFrameStream(CameraMemberModel cameraMember);

        void onMjpegSurfaceCreated(CameraMemberModel cameraMember);

        void onMjpegSurfaceDestroyed(CameraMemberModel cameraMember);

        void onRetryClicked(CameraMemberModel cameraMember);

        void onTroubleshootClicked(CameraMemberModel cameraMember);

        void onRestartButtonClicked(CameraMemberModel cameraMember);

        void onEnhanceAnimationEnd(CameraMemberModel cameraMember);

        void enhancedModeSurfaceCreated(CameraMemberModel cameraMember);

        void onRtspSurfaceCreated(CameraMemberModel cameraMember);

        void onRtspSurfaceDestroyed(CameraMemberModel cameraMember);

        void onWebRTCSurfaceCreated(CameraMemberModel cameraMember);

        /**
         * Hands over the WebRTC renderer being torn down, so the receiver can act on that specific
         * view.
         */
        void onWebRTCSurfaceDestroyed(CameraMemberModel cameraMember, SurfaceViewRenderer webRTCVideoView);

        void onScaleChanged(CameraMemberModel cameraMember, float scaleFactor);

        void onSingleTap(CameraMemberModel cameraMember);

        void onLongPressed(CameraMemberModel cameraMember, int x, int y);

        void onLivePlayerSingleTap(CameraMemberModel cameraMember);

        /**
         * The center is given as percentages rather than pixels, which do not depend on any one
         * cell's pixel size.
         */
        void onSynchronizedScaleOrPositionChanged(CameraMemberModel cameraMember, float centerXPercentage, float centerYPercentage, float scaleFactor);

        Point getGridCellSize();

        boolean isLivePlayerTouchEventRelevant(CameraMemberModel cameraMember);

        void onFirstMjpegFrameConsumed(CameraMemberModel cameraMember);
    }
}
