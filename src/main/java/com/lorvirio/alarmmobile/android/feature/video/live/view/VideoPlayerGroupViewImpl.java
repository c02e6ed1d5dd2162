/*
 * Routes live-video calls for a group of cameras to one CompositeVideoPlayerView per camera, and
 * sends the events those players raise back out to a single listener. Each player is found in a
 * camera-keyed map; when a camera has no player, the call does nothing, or returns null or false.
 * switchToGridView builds that map and places the players into grid cells, so per-camera calls
 * only reach a player after it has run. Each player gets this group as its event listener, and the
 * group forwards those events to the listener given by setLivePlayerViewEventListener.
 * getGridCellSize reports the whole grid size when there is only one player, and the per-cell size
 * otherwise.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Surface;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

public class VideoPlayerGroupViewImpl extends VideoGridLayout
        implements VideoPlayerGroupView, CompositeVideoPlayerView.LivePlayerViewEventListener {

    /**
     * Target of the forwarded player events. The forwarding methods below call it without a null
     * check, so it must be set before any player raises an event.
     */
    private CompositeVideoPlayerView.LivePlayerViewEventListener mLivePlayerViewEventListener;

    // When in grid view we need to keep track of each individual CompositeVideoPlayerView
    // Keys are camera devices with value type of playerView
    private Map<CameraMemberModel, CompositeVideoPlayerView> mVideoPlayerViewMap = new LinkedHashMap<>(1);

    public VideoPlayerGroupViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLivePlayerViewEventListener(CompositeVideoPlayerView.LivePlayerViewEventListener livePlayerViewEventListener) {
        mLivePlayerViewEventListener = livePlayerViewEventListener;
    }

    @Override
    public void setVideoBackgroundColor(@ColorRes int id) {
        // The argument is a color resource id, not a color value, so it is resolved to an ARGB int
        // through the view's context before it is applied.
        setBackgroundColor(ContextCompat.getColor(getContext(), id));
    }

    @Override
    public void showLiveVideoPlayer(CameraMemberModel cameraMemberModel) {
        // Same lookup-then-delegate pattern as the other per-camera methods: a camera not in the
        // current layout has no player, and the call is dropped without error.
        CompositeVideoPlayerView playerView = mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null) {
            return;
        }
        playerView.showLiveVideoPlayer(cameraMemberModel);
    }

    @Override
    public void setRestartIcon(CameraMemberModel cameraMemberModel, int iconId) {
        CompositeVideoPlayerView playerView = mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null) {
            return;
        }
        playerView.setRestartIcon(cameraMemberModel, iconId);

    }

    @Override
    public void showUnableToConnect(CameraMemberModel cameraMemberModel) {
        CompositeVideoPlayerView playerView = mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null) {
            return;
        }
        playerView.showUnableToConnect(cameraMemberModel);
    }

    @Override
    public void showNotSupported(CameraMemberModel cameraMemberModel, int reason, boolean comingFromHomeADT) {
        CompositeVideoPlayerView playerView = mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null) {
            return;
        }
        playerView.showNotSupported(cameraMemberModel,reason,comingFromHomeADT);
    }

    @Override
    public void showSlowConnectionMessage(CameraMemberModel cameraMemberModel, boolean isVisible) {
        CompositeVideoPlayerView playerView = mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null) {
            return;
        }
        playerView.showSlowConnectionMessage(cameraMemberModel,isVisible);
    }

    @Override
    public void createVideoView(CameraMemberModel cameraMemberModel, StreamProtocolEnum streamProtocolEnum, boolean surfaceAlreadyAvailable,boolean letterboxCard) {
        // Unlike the sibling methods, a missing player is logged here, because the stream would
        // otherwise start with no view to render into.
        CompositeVideoPlayerView playerView =  mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null){
            BaseLogger.w("createVideoView - CompositeVideoPlayerView is null");
            return;
        }
        playerView.createVideoView(cameraMemberModel,streamProtocolEnum,surfaceAlreadyAvailable,letterboxCard);
    }

    @Override
    public Surface getRtspSurface(CameraMemberModel cameraMemberModel) {
        // Returns null when the camera has no player, so callers must handle null before handing
        // the surface to an RTSP decoder.
        CompositeVideoPlayerView playerView =  mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null){
            return null;
        }

        return playerView.getRtspSurface(cameraMemberModel);
    }

    @Override
    public VideoSink getWebRTCVideoSink(CameraMemberModel cameraMemberModel){
        // Same null contract as getRtspSurface; the sink comes from the camera's own player, so
        // each camera's frames reach only its cell.
        CompositeVideoPlayerView playerView =  mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null){
            return null;
        }

        return playerView.getWebRTCVideoSink(cameraMemberModel);
    }

    @Override
    public EglBase getWebRTCSurfaceRenderer(CameraMemberModel cameraMemberModel) {
        CompositeVideoPlayerView playerView =  mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null){
            return null;
        }

        return playerView.getWebRTCSurfaceRenderer(cameraMemberModel);
    }

    @Override
    public void detachSurfaceView(CameraMemberModel cameraMemberModel) {
        CompositeVideoPlayerView playerView =  mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null){
            return;
        }

        playerView.detachSurfaceView(cameraMemberModel);
    }

    @Override
    public void clearPreviewImage(CameraMemberModel cameraMemberModel) {
        CompositeVideoPlayerView playerView =  mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null){
            return;
        }

        playerView.clearPreviewImage(cameraMemberModel);
    }

    @Override
    public void showRestartLayout(CameraMemberModel cameraMemberModel,boolean showProgress, boolean showRestartButton) {
        CompositeVideoPlayerView playerView =  mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null){
            return;
        }

        playerView.showRestartLayout(cameraMemberModel,showProgress,showRestartButton);
    }

    /**
     * The group has no grid position of its own; the index is not stored.
     */
    public void setGridPosition(int index) {

    }

    /**
     * Always reports cell 0, whatever was passed to setGridPosition.
     */
    public int getGridPosition() {
        return 0;
    }

    @Override
    public ImageView getPreviewImageView(CameraMemberModel cameraMemberModel) {
        CompositeVideoPlayerView playerView =  mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null){
            return null;
        }
        return playerView.getPreviewImageView(cameraMemberModel);
    }

    @Override
    public void showEnhancedModeView(CameraMemberModel cameraMemberModel, int color) {
        CompositeVideoPlayerView playerView =  mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null){
            return;
        }

        playerView.showEnhancedModeView(cameraMemberModel,color);
    }

    @Override
    public void createEnhancedModeSurface(CameraMemberModel cameraMemberModel) {
        CompositeVideoPlayerView playerView =  mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null){
            return;
        }

        playerView.createEnhancedModeSurface(cameraMemberModel);
    }

    @Override
    public Surface getEnhancedModeSurface(CameraMemberModel cameraMemberModel) {
        CompositeVideoPlayerView playerView =  mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null){
            return null;
        }
        return playerView.getEnhancedModeSurface(cameraMemberModel);
    }

    @Override
    public boolean shouldPerformEnhanceAnimation(CameraMemberModel cameraMemberModel) {
        // A camera without a player reports false, so no enhance animation is started for it.
        CompositeVideoPlayerView playerView =  mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null){
            return false;
        }
        return playerView.shouldPerformEnhanceAnimation(cameraMemberModel);
    }

    @Override
    public void blockGesturesOnVideoPlayer(CameraMemberModel cameraMemberModel, boolean shouldBlockGestures) {
        CompositeVideoPlayerView playerView =  mVideoPlayerViewMap.get(cameraMemberModel);
        if(playerView == null){
            return;
        }

        playerView.blockGesturesOnVideoPlayer(cameraMemberModel,shouldBlockGestures);

    }

    @Override
    public void switchToGridView(boolean isGridView, CameraGroupModel cameraGroupModel) {
        // The parent layout is sized by the member count before any cells are replaced. The map is
        // cleared next, so players from the previous layout can no longer be reached through the
        // per-camera methods.
        List<CameraMemberModel> cameraList = cameraGroupModel.getAllMembers();
        super.switchToGridView(isGridView, cameraList.size());
        mVideoPlayerViewMap.clear();

        if(isGridView){
            for (int i = 0; i < cameraList.size(); i++) {
                CameraMemberModel camera = cameraList.get(i);
                // Each camera gets a new player that has this group as its listener, and it is
                // stored under the same index it is given as grid position. For example, with 3
                // members, cells 0, 1 and 2 hold the players for members 0, 1 and 2, and the map
                // holds 3 entries.
                CompositeVideoPlayerViewImpl compositeVideoPlayerView = new CompositeVideoPlayerViewImpl(getContext(), camera, this);
                compositeVideoPlayerView.setGridPosition(i);
                mVideoPlayerViewMap.put(camera,compositeVideoPlayerView);
                replaceCell(i,compositeVideoPlayerView);
            }
        }
        else {
            // show only the group's single camera in the first cell
            CameraMemberModel camera = cameraGroupModel.getSingleMember();
            // Only one player is built, at cell 0, and the map holds one entry. The parent was
            // still sized with the full member count above.
            CompositeVideoPlayerViewImpl compositeVideoPlayerView = new CompositeVideoPlayerViewImpl(getContext(), camera, this);
            compositeVideoPlayerView.setGridPosition(0);
            mVideoPlayerViewMap.put(camera,compositeVideoPlayerView);
            replaceCell(0,compositeVideoPlayerView);
        }

    }

    @Override
    public void onRestartButtonClicked(CameraMemberModel cameraMemberModel) {
        // The methods from here on pass player events through unchanged to the group's listener,
        // keeping the camera that raised each one.
        mLivePlayerViewEventListener.onRestartButtonClicked(cameraMemberModel);
    }

    @Override
    public void onMjpegSurfaceCreated(CameraMemberModel cameraMemberModel) {
        mLivePlayerViewEventListener.onMjpegSurfaceCreated(cameraMemberModel);
    }

    @Override
    public void onMjpegSurfaceDestroyed(CameraMemberModel cameraMemberModel) {
        mLivePlayerViewEventListener.onMjpegSurfaceDestroyed(cameraMemberModel);
    }

    @Override
    public BlockingQueue<Bitmap> getVideoFrameStream(CameraMemberModel cameraMemberModel) {
        // The frame queue comes from the listener, not from this view; MJPEG players bind it to
        // their drawing task.
        return mLivePlayerViewEventListener.getVideoFrameStream(cameraMemberModel);
    }

    @Override
    public void onRtspSurfaceCreated(CameraMemberModel cameraMemberModel) {
        mLivePlayerViewEventListener.onRtspSurfaceCreated(cameraMemberModel);
    }

    @Override
    public void onRtspSurfaceDestroyed(CameraMemberModel cameraMemberModel) {
        mLivePlayerViewEventListener.onRtspSurfaceDestroyed(cameraMemberModel);
    }

    @Override
    public void onWebRTCSurfaceDestroyed(CameraMemberModel cameraMemberModel, SurfaceViewRenderer surfaceViewRenderer){
        mLivePlayerViewEventListener.onWebRTCSurfaceDestroyed(cameraMemberModel,surfaceViewRenderer);
    }

    @Override
    public void onWebRTCSurfaceCreated(CameraMemberModel cameraMemberModel) {
        mLivePlayerViewEventListener.onWebRTCSurfaceCreated(cameraMemberModel);
    }

    @Override
    public void onFirstMjpegFrameConsumed(CameraMemberModel cameraMemberModel) {
        mLivePlayerViewEventListener.onFirstMjpegFrameConsumed(cameraMemberModel);
    }

    @Override
    public void onTroubleshootClicked(CameraMemberModel cameraMemberModel) {
        mLivePlayerViewEventListener.onTroubleshootClicked(cameraMemberModel);
    }

    @Override
    public void onRetryClicked(CameraMemberModel cameraMemberModel) {
        mLivePlayerViewEventListener.onRetryClicked(cameraMemberModel);
    }

    @Override
    public boolean isLivePlayerTouchEventRelevant(CameraMemberModel cameraMemberModel) {
        // Whether a touch is handled is decided entirely by the listener.
        return mLivePlayerViewEventListener.isLivePlayerTouchEventRelevant(cameraMemberModel);
    }

    @Override
    public void onLongPressed(CameraMemberModel cameraMemberModel, int xPercentage, int yPercentage) {
        mLivePlayerViewEventListener.onLongPressed(cameraMemberModel,xPercentage,yPercentage);
    }

    @Override
    public void onLivePlayerSingleTap(CameraMemberModel cameraMemberModel) {
        mLivePlayerViewEventListener.onLivePlayerSingleTap(cameraMemberModel);
    }

    @Override
    public void onScaleChanged(CameraMemberModel cameraMemberModel, float scaleFactor) {
        mLivePlayerViewEventListener.onScaleChanged(cameraMemberModel,scaleFactor);
    }

    @Override
    public void onSynchronizedScaleOrPositionChanged(CameraMemberModel cameraMemberModel, float centerXPercentage, float centerYPercentage, float newScaleFactor) {
        mLivePlayerViewEventListener.onSynchronizedScaleOrPositionChanged(cameraMemberModel,centerXPercentage,centerYPercentage,newScaleFactor);
    }

    @Override
    public void enhancedModeSurfaceCreated(CameraMemberModel cameraMemberModel) {
        mLivePlayerViewEventListener.enhancedModeSurfaceCreated(cameraMemberModel);
    }

    @Override
    public void onEnhanceAnimationEnd(CameraMemberModel cameraMemberModel) {
        mLivePlayerViewEventListener.onEnhanceAnimationEnd(cameraMemberModel);
    }

    @Override
    public void onSingleTap(CameraMemberModel cameraMemberModel) {
        mLivePlayerViewEventListener.onSingleTap(cameraMemberModel);
    }

    @Override
    public Point getGridCellSize() {
        // The map size decides the answer: 4 players give the parent's per-cell size, while 1
        // player, in single view or a one-member grid, gets the whole grid size.
        if (mVideoPlayerViewMap.size() > 1) {
            return super.getGridCellSize();
        }
        // if we only have one video player, we don't divide
        // size of window by number of players.
        return super.getGridSize();
    }

    @Override
    public void showStreamType(CameraMemberModel cameraMemberModel, String streamType, boolean showStreamType) {
        CompositeVideoPlayerView playerView =  mVideoPlayerViewMap.get(cameraMemberModel);
        // A camera not in the current layout is ignored, so no stream label is shown for it.
        if (playerView == null) return;
        playerView.showStreamType(cameraMemberModel, streamType, showStreamType);
    }

    /**
     * Cell weight changes need no action at group level.
     */
    @Override
    public void onCellWeightChanged(boolean zoomTo) {
    }
}
