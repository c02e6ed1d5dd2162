/*
 * Lets a caller drive each camera's player on a video page through its CameraMemberModel: create a
 * video view for a stream protocol, fetch the render target that protocol needs, and switch the
 * player between live video, restart, error, enhanced-mode and stream-type displays. Grid or
 * single layout is chosen for a whole CameraGroupModel at once.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.view.Surface;
import android.widget.ImageView;

import androidx.annotation.ColorRes;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;

import org.webrtc.EglBase;
import org.webrtc.VideoSink;

/**
 * The players of one video page: one player per camera of the bound group, shown alone or as a
 * grid. Each call names the camera whose player it is for.
 */
public interface VideoPlayerGroupView {

    void setLivePlayerViewEventListener(CompositeVideoPlayerView.LivePlayerViewEventListener livePlayerViewEventListener);

    void setVideoBackgroundColor(@ColorRes int id);

    void showLiveVideoPlayer(CameraMemberModel cameraMemberModel);

    void setRestartIcon(CameraMemberModel cameraMemberModel, int iconId);

    void showUnableToConnect(CameraMemberModel cameraMemberModel);

    void showNotSupported(CameraMemberModel cameraMemberModel, int reason, boolean comingFromHomeADT);

    void showSlowConnectionMessage(CameraMemberModel cameraMemberModel, boolean isVisible);

    /**
     * The protocol decides which render target the caller fetches next: a Surface for RTSP, or a
     * VideoSink with its EglBase for WebRTC.
     */
    void createVideoView(CameraMemberModel cameraMemberModel, StreamProtocolEnum streamProtocolEnum, boolean surfaceAlreadyAvailable, boolean letterboxCard);

    Surface getRtspSurface(CameraMemberModel cameraMemberModel);

    VideoSink getWebRTCVideoSink(CameraMemberModel cameraMemberModel);

    /**
     * Returns the EglBase that this camera's WebRTC video renders with, which is used together
     * with the VideoSink above.
     */
    EglBase getWebRTCSurfaceRenderer(CameraMemberModel cameraMemberModel);

    void detachSurfaceView(CameraMemberModel cameraMemberModel);

    void clearPreviewImage(CameraMemberModel cameraMemberModel);

    void showRestartLayout(CameraMemberModel cameraMemberModel, boolean showProgress, boolean showRestartButton);

    ImageView getPreviewImageView(CameraMemberModel cameraMemberModel);

    void showEnhancedModeView(CameraMemberModel cameraMemberModel, int color);

    /**
     * Enhanced mode has its own surface, separate from the RTSP surface, so it is created and then
     * fetched on its own.
     */
    void createEnhancedModeSurface(CameraMemberModel cameraMemberModel);

    Surface getEnhancedModeSurface(CameraMemberModel cameraMemberModel);

    boolean shouldPerformEnhanceAnimation(CameraMemberModel cameraMemberModel);

    void blockGesturesOnVideoPlayer(CameraMemberModel cameraMemberModel, boolean shouldBlockGestures);

    /**
     * The group is passed so the grid can be laid out from that group's cameras.
     */
    void switchToGridView(boolean isGridView, CameraGroupModel cameraGroupModel);

    void showStreamType(CameraMemberModel cameraMemberModel, String streamType, boolean showStreamType);

    void onCellWeightChanged(boolean zoomTo);
}
