/*
 * Wraps one live video presenter at a time and forwards nearly every call to it. The wrapped
 * presenter is a single camera presenter, a doorbell presenter or a multi member grid presenter.
 * The constructor installs a doorbell or regular presenter based on the view holder type. After
 * that, each group onBindViewHolder call checks whether the bound group needs the grid and swaps
 * the delegate when its concrete type does not fit, tearing the old one down first. One Debouncer,
 * created here with this object as its target, is shared by every delegate this class builds, and
 * its callbacks come back here as controls visibility updates on the current delegate. Replacement
 * delegates take their listener and application from the outgoing delegate, because this wrapper
 * returns null for both.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.graphics.Bitmap;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.StreamHandoffHelper;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.Debouncer;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.webrtc.SurfaceViewRenderer;

// Delegates to a single camera presenter or a multi member (grid view) presenter depending on the bound group
public class LiveVideoGroupPresenterImpl implements LiveVideoGroupPresenter {

    /**
     * The current delegate; despite its name it can hold a MultiMemberCameraGroupPresenterImpl
     * after a grid group is bound. It is never null once the constructor returns, because only
     * replacePresenter reassigns it and it always passes a non-null presenter.
     */
    private LiveVideoPresenter mSingleMemberPresenter;
    /**
     * The single debouncer handed to every delegate created here, so show and fade timing carries
     * across presenter swaps; its target is this wrapper, not a delegate.
     */
    private Debouncer<CameraMemberModel> mControlsVisibilityTimer;

    public LiveVideoGroupPresenterImpl(LiveVideoPresenterListener listener,
                                       AlarmApplication alarmApplication,
                                       boolean shouldPlaybackSound,
                                       MVPHandler mainHandler,
                                       VideoViewHolderTypeEnum viewHolderTypeEnum) {

        // Passing this object as the target sends the debouncer's callbacks to this class's
        // onDebounceValueScheduled and onDebounced overrides, which then reach whichever delegate
        // is current at that moment; 3000L is the interval given to the debouncer.
        mControlsVisibilityTimer = new Debouncer<>(mainHandler, this, 3000L);

        // The first delegate is chosen only by view holder type and keeps the caller's
        // shouldPlaybackSound; delegates built later by switchPresenterInstance get false instead.
        mSingleMemberPresenter = (viewHolderTypeEnum == VideoViewHolderTypeEnum.DOORBELL) ?
            new DoorbellLiveVideoPresenterImpl(listener, alarmApplication,
                shouldPlaybackSound, mControlsVisibilityTimer) :
            new LiveVideoPresenterImpl(listener, alarmApplication,
                shouldPlaybackSound, mControlsVisibilityTimer);
    }

    /**
     * This method and those after it up to onLivePlayerSingleTap pass their arguments unchanged to
     * the current delegate, so their results depend on which presenter the last group
     * onBindViewHolder installed.
     */
    @Override
    public BlockingQueue<Bitmap> getVideoFrameStream(CameraMemberModel videoDataModel) {
        return mSingleMemberPresenter.getVideoFrameStream(videoDataModel);
    }

    @Override
    public boolean isLivePlayerTouchEventRelevant(CameraMemberModel data) {
        return mSingleMemberPresenter.isLivePlayerTouchEventRelevant(data);
    }

    @Override
    public void playVideoButtonClicked(CameraMemberModel data) {
        mSingleMemberPresenter.playVideoButtonClicked(data);
    }

    @Override
    public void mjpegSurfaceCreated(CameraMemberModel videoDataModel) {
        mSingleMemberPresenter.mjpegSurfaceCreated(videoDataModel);
    }

    @Override
    public void mjpegSurfaceDestroyed(CameraMemberModel videoDataModel) {
        mSingleMemberPresenter.mjpegSurfaceDestroyed(videoDataModel);
    }

    @Override
    public void rtspSurfaceCreated(CameraMemberModel videoDataModel) {
        mSingleMemberPresenter.rtspSurfaceCreated(videoDataModel);
    }

    @Override
    public void onWebRTCSurfaceDestroyed(CameraMemberModel videoDataModel, SurfaceViewRenderer surfaceViewRenderer) {
        mSingleMemberPresenter.onWebRTCSurfaceDestroyed(videoDataModel, surfaceViewRenderer);
    }

    @Override
    public void onWebRTCSurfaceCreated(CameraMemberModel videoDataModel) {
        mSingleMemberPresenter.onWebRTCSurfaceCreated(videoDataModel);
    }

    @Override
    public void onNestProperties(CameraMemberModel videoDataModel, GetNestPropertiesResponse nestPropertiesResponse) {
        mSingleMemberPresenter.onNestProperties(videoDataModel, nestPropertiesResponse);
    }

    @Override
    public void onGenerateWebRTCStreamResponse(CameraMemberModel videoDataModel, String sdpAnswer, String mediaSessionId) {
        mSingleMemberPresenter.onGenerateWebRTCStreamResponse(videoDataModel, sdpAnswer, mediaSessionId);
    }

    @Override
    public void onExtendWebRTCStreamResponse(CameraMemberModel videoDataModel, String mediaSessionId) {
        mSingleMemberPresenter.onExtendWebRTCStreamResponse(videoDataModel, mediaSessionId);
    }

    @Override
    public void onNestErrorReceived(CameraMemberModel videoDataModel) {
        mSingleMemberPresenter.onNestErrorReceived(videoDataModel);
    }

    @Override
    public void rtspSurfaceDestroyed(CameraMemberModel videoDataModel) {
        mSingleMemberPresenter.rtspSurfaceDestroyed(videoDataModel);
    }

    @Override
    public CameraGroupModel getSelectedCameraGroup() {
        return mSingleMemberPresenter.getSelectedCameraGroup();
    }

    @Override
    public void speakerButtonClicked() {
        mSingleMemberPresenter.speakerButtonClicked();
    }

    @Override
    public void onTalkButtonPushed(boolean pressed) {
        mSingleMemberPresenter.onTalkButtonPushed(pressed);
    }

    @Override
    public void pttButtonPushed(boolean pressed) {
        mSingleMemberPresenter.pttButtonPushed(pressed);
    }

    @Override
    public void fullDuplexButtonClicked() {
        mSingleMemberPresenter.fullDuplexButtonClicked();
    }

    @Override
    public void microphonePermissionAllowed(boolean isAllowed) {
        mSingleMemberPresenter.microphonePermissionAllowed(isAllowed);
    }

    @Override
    public void onFirstMjpegFrameConsumed(CameraMemberModel cameraMemberModel) {
        mSingleMemberPresenter.onFirstMjpegFrameConsumed(cameraMemberModel);
    }

    @Override
    public void retryClicked(CameraMemberModel videoDataModel) {
        mSingleMemberPresenter.retryClicked(videoDataModel);
    }

    @Override
    public void updateRestartLayoutState(CameraMemberModel videoDataModel, boolean showLoadingIndicator, boolean showRetryButton) {
        mSingleMemberPresenter.updateRestartLayoutState(videoDataModel, showLoadingIndicator, showRetryButton);
    }

    @Override
    public void audioFocusChangedAudioFocusLoss() {
        mSingleMemberPresenter.audioFocusChangedAudioFocusLoss();
    }

    /**
     * Unlike its neighbours, a tap on the player is not forwarded; it toggles the shared debouncer
     * for the tapped camera, and the visibility change comes back through the debounce callbacks.
     */
    @Override
    public void onLivePlayerSingleTap(CameraMemberModel model) {
        // start the timers to show/hide controls
        mControlsVisibilityTimer.toggleDebounce(model);
    }

    /**
     * Decided by the delegate's concrete class, so it turns false as soon as a grid presenter
     * replaces a doorbell delegate; switchPresenterInstance relies on it to keep a doorbell
     * delegate for single groups.
     */
    @Override
    public boolean isDoorbellGroupPresenter() {
        return mSingleMemberPresenter instanceof DoorbellLiveVideoPresenterImpl;
    }

    @Override
    public void playAllButtonClicked() {
        mSingleMemberPresenter.playAllButtonClicked();
    }

    @Override
    public boolean isSpeakerEnabled() {
        return mSingleMemberPresenter.isSpeakerEnabled();
    }

    @Override
    public void setSpeakerEnabled(boolean isChecked) {
        mSingleMemberPresenter.setSpeakerEnabled(isChecked);
    }

    @Override
    public boolean isZooming() {
        return mSingleMemberPresenter.isZooming();
    }

    @Override
    public void onScaleChanged(CameraMemberModel videoDataModel, boolean isZooming) {
        mSingleMemberPresenter.onScaleChanged(videoDataModel, isZooming);
    }

    @Override
    public void onVideoPageSwipe(boolean swiping) {
        mSingleMemberPresenter.onVideoPageSwipe(swiping);
    }

    @Override
    public void onVideoPageDisplay() {
        mSingleMemberPresenter.onVideoPageDisplay();
    }

    /**
     * Only logs; a single camera reaches the delegate through onCameraGroupSelected, which unwraps
     * one member groups itself.
     */
    @Override
    public void onCameraSelected(CameraMemberModel cameraSelectedModel, boolean shouldAutoStartStream) {
        AlarmLogger.r("this class doe not support single cameras");
    }

    @Override
    public void onCameraGroupSelected(CameraGroupModel cameraGroupSelected, boolean shouldAutoStartStream) {

        // Example: a group with one camera that is not a grid view sub group is unwrapped and its
        // member goes to onCameraSelected. A one camera grid sub group, or any other group, goes
        // to onCameraGroupSelected whole. No delegate swap happens here; swaps happen only on
        // bind.
        if (cameraGroupSelected.isSingleCameraGroup() && !cameraGroupSelected.isGridViewSubGroup()) {
            // the model contains a single camera & is not displayed in grid view
            CameraMemberModel cameraSelected = cameraGroupSelected.getSingleMember();
            mSingleMemberPresenter.onCameraSelected(cameraSelected, shouldAutoStartStream);
        } else {
            BaseLogger.d("group selected: " + cameraGroupSelected.toString());
            mSingleMemberPresenter.onCameraGroupSelected(cameraGroupSelected, shouldAutoStartStream);
        }
    }

    /**
     * Only logs; binding goes through the CameraGroupModel overload below.
     */
    @Override
    public void onBindViewHolder(LiveVideoView holder, CameraMemberModel member) {
        AlarmLogger.r("this class does not support single cameras");
    }

    /**
     * The holder is switched between grid and single layout before the delegate swap, and the
     * possibly new delegate binds last, so it finds the holder already in the matching layout. The
     * branch test is the same one onCameraGroupSelected uses.
     */
    @Override
    public void onBindViewHolder(LiveVideoView holder, CameraGroupModel cameraGroup) {
        BaseLogger.d("onBindViewHolder");

        // check if the model is single view & not part of a grid view sub group
        if (cameraGroup.isSingleCameraGroup() && !cameraGroup.isGridViewSubGroup()) {
            // don't need the grid view if the group contains a single camera
            holder.switchToGridView(false, cameraGroup);

            // switch the presenter to the correct instance.
            replacePresenter(switchPresenterInstance(true, cameraGroup.getViewType()));
            // The single member is unwrapped here, matching what onCameraGroupSelected sends for
            // the same group.
            mSingleMemberPresenter.onBindViewHolder(holder, cameraGroup.getSingleMember());
        } else {
            // otherwise display the grid view
            holder.switchToGridView(true, cameraGroup);

            // switch the presenter to the correct instance.
            replacePresenter(switchPresenterInstance(false, cameraGroup.getViewType()));
            // Grid delegates receive the whole group.
            mSingleMemberPresenter.onBindViewHolder(holder, cameraGroup);
        }
    }

    /**
     * Installs the given delegate, stopping, detaching and destroying the previous one when it
     * is replaced.
     */
    private void replacePresenter(LiveVideoPresenter newPresenter) {
        // Identity check: when switchPresenterInstance hands back the current delegate nothing is
        // torn down, so rebinding a group of the same kind keeps the running presenter and its
        // state.
        if (newPresenter != mSingleMemberPresenter) {
            // Stop, detach and destroy run in this order on the outgoing delegate before the field
            // changes, so later calls reach only the new delegate. The new delegate gets no
            // attachView here; on this path its first call is the onBindViewHolder that follows.
            mSingleMemberPresenter.onStop();
            mSingleMemberPresenter.detachView();
            mSingleMemberPresenter.onDestroy();
            mSingleMemberPresenter = newPresenter;
        }
    }

    /**
     * Returns the current delegate when its concrete type already fits the requested layout, or
     * else builds a new one. A new one gets the current delegate's listener and application plus
     * the shared debouncer. Those values are read while evaluating the argument to
     * replacePresenter, before the old delegate is torn down.
     */
    private LiveVideoPresenter switchPresenterInstance(boolean cameraGroupIsSingleMember,
                                                       VideoViewHolderTypeEnum viewHolderTypeEnum) {

        if (cameraGroupIsSingleMember) {

            // For single groups, both a LiveVideoPresenterImpl and a doorbell delegate are kept as
            // they are, so the view holder type picks doorbell or regular only when leaving the
            // grid presenter. For example, a DOORBELL group bound while a regular single presenter
            // is current keeps that presenter.
            if (mSingleMemberPresenter instanceof LiveVideoPresenterImpl) {
                return mSingleMemberPresenter;
            } else if (isDoorbellGroupPresenter()) {
                return mSingleMemberPresenter;
            } else {
                BaseLogger.d("switching to single member presenter");

                // return a single camera presenter (doorbell or regular)
                return (viewHolderTypeEnum == VideoViewHolderTypeEnum.DOORBELL) ?
                    new DoorbellLiveVideoPresenterImpl(mSingleMemberPresenter.getLiveVideoPresenterListener(),
                        mSingleMemberPresenter.getAlarmApplication(), /* shouldPlaySoundByDefault= */false, mControlsVisibilityTimer)
                    :
                            new LiveVideoPresenterImpl(mSingleMemberPresenter.getLiveVideoPresenterListener(),
                                mSingleMemberPresenter.getAlarmApplication(), /* shouldPlaySoundByDefault= */false, mControlsVisibilityTimer);
            }

        } else {
            // return a grid view video presenter for the group

            if (viewHolderTypeEnum == VideoViewHolderTypeEnum.DOORBELL) {
                // grid view does not support doorbells
                AlarmLogger.r("Grid view does not support doorbells");
            }

            // Reached for every grid layout, DOORBELL types included. An existing
            // MultiMemberCameraGroupPresenterImpl is reused; otherwise a new one gets the outgoing
            // delegate's listener and application and the shared debouncer.
            if (mSingleMemberPresenter instanceof MultiMemberCameraGroupPresenterImpl) {
                return mSingleMemberPresenter;
            } else {
                BaseLogger.d("switching to multi member presenter");

                return new MultiMemberCameraGroupPresenterImpl(mSingleMemberPresenter.getLiveVideoPresenterListener(),
                        mSingleMemberPresenter.getAlarmApplication(), mControlsVisibilityTimer);
            }
        }
    }

    /*
        // Fragment visibility
     */

    @Override
    public void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        // Visibility changes reach only the current delegate; a delegate replaced earlier was
        // already destroyed and gets nothing.
        mSingleMemberPresenter.onFragmentVisibilityChanged(isVisibleToUser);
    }

    @Override
    public void cancelHideControls() {
        mSingleMemberPresenter.cancelHideControls();
    }

    @Override
    public void enhancedModeSurfaceCreated(LiveVideoView holder, CameraMemberModel videoDataModel) {
        mSingleMemberPresenter.enhancedModeSurfaceCreated(holder, videoDataModel);
    }

    @Override
    public void onLongPressed(CameraMemberModel videoDataModel, int percentX, int percentY) {
        mSingleMemberPresenter.onLongPressed(videoDataModel, percentX, percentY);
    }

    @Override
    public void onSingleTap(LiveVideoView holder, CameraMemberModel videoDataModel) {
        mSingleMemberPresenter.onSingleTap(holder, videoDataModel);
    }

    @Override
    public void enhanceButtonClicked(LiveVideoView holder) {
        mSingleMemberPresenter.enhanceButtonClicked(holder);
    }

    @Override
    public void onSynchronizedScaleOrPositionChanged(LiveVideoView holder,
                                                     CameraMemberModel videoDataModel, float centerXPercentage,
                                                     float centerYPercentage, float scaleFactor) {
        mSingleMemberPresenter.onSynchronizedScaleOrPositionChanged(
            holder, videoDataModel, centerXPercentage,
            centerYPercentage, scaleFactor);
    }

    @Override
    public void onTroubleshootClicked(CameraMemberModel videoDataModel) {
        mSingleMemberPresenter.onTroubleshootClicked(videoDataModel);
    }

    @Override
    public void fullscreenButtonClicked() {
        mSingleMemberPresenter.fullscreenButtonClicked();
    }

    @Override
    public void recordNowButtonClicked() {
        mSingleMemberPresenter.recordNowButtonClicked();
    }

    @Override
    public void presetsButtonClicked() {
        mSingleMemberPresenter.presetsButtonClicked();
    }

    @Override
    public void gridViewToggleButtonClicked(CameraMemberModel videoDataModel) {
        mSingleMemberPresenter.gridViewToggleButtonClicked(videoDataModel);
    }

    @Override
    public void seasonalButtonClicked() {
        mSingleMemberPresenter.seasonalButtonClicked();
    }

    @Override
    public boolean viewSupportsTwoWayAudio() {
        return mSingleMemberPresenter.viewSupportsTwoWayAudio();
    }

    @Override
    public boolean hasExternalTalkButton() {
        return mSingleMemberPresenter.hasExternalTalkButton();
    }

    @Override
    public void showExternalTalkButton(LiveVideoView holder, boolean showExternalTalkButton, TwoWayAudioType twoWayAudioType) {
        mSingleMemberPresenter.showExternalTalkButton(holder, showExternalTalkButton, twoWayAudioType);
    }

    /**
     * Attaches the view to the current delegate only; a delegate installed later by
     * onBindViewHolder does not get this call from here.
     */
    @Override
    public void attachView(LiveVideoView view) {
        mSingleMemberPresenter.attachView(view);
    }

    /**
     * onStop, detachView and onDestroy affect just the current delegate, because replacePresenter
     * already ran the same three calls on each delegate it discarded.
     */
    @Override
    public void onStop() {
        mSingleMemberPresenter.onStop();
    }

    /*
     * Detaches the mView
     */
    @Override
    public void detachView() {
        mSingleMemberPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        mSingleMemberPresenter.onDestroy();
    }

    @Override
    public boolean isHandlingCamera(CameraMemberModel clickedCamera) {
        return mSingleMemberPresenter.isHandlingCamera(clickedCamera);
    }

    /**
     * Returns null after logging; switchPresenterInstance therefore reads the listener and
     * application from the delegate, never from this wrapper.
     */
    @Override
    public LiveVideoPresenterListener getLiveVideoPresenterListener() {
        AlarmLogger.r("this class does have a listener");
        return null;
    }

    @Override
    public AlarmApplication getAlarmApplication() {
        AlarmLogger.r("this class does have access to AlarmApplication");
        return null;
    }

    @Override
    public void onGoogleSignInActivityResult(CameraMemberModel videoDataModel) {
        mSingleMemberPresenter.onGoogleSignInActivityResult(videoDataModel);
    }

    @Override
    public void hasAttemptedToStream(LiveVideoView liveVideoView, List<LiveVideoView> liveVideoViews, boolean play) {
        mSingleMemberPresenter.hasAttemptedToStream(liveVideoView, liveVideoViews, play);
    }

    @Override
    public void detachSurfaceView(LiveVideoView holder) {
        mSingleMemberPresenter.detachSurfaceView(holder);
    }

    @Override
    public void onPause() {
        mSingleMemberPresenter.onPause();
    }

    @Override
    public void onViewDetachedFromWindow() {
        mSingleMemberPresenter.onViewDetachedFromWindow();
    }

    @Override
    public void showNoStreamingPermissionsText(LiveVideoView holder) {
        mSingleMemberPresenter.showNoStreamingPermissionsText(holder);
    }

    @Override
    public boolean isVideoStreamerStreaming(CameraMemberModel videoDataModel) {
        return mSingleMemberPresenter.isVideoStreamerStreaming(videoDataModel);
    }

    @Override
    public void restartStream() {
        mSingleMemberPresenter.restartStream();
    }

    /**
     * Debounce callback for a scheduled value: updates the camera's controls on the current
     * delegate with cameraControlsShouldFade false, while onDebounced below passes true.
     */
    @Override
    public void onDebounceValueScheduled(CameraMemberModel values) {
        BaseLogger.d("onDebounceValueScheduled " + values);

        mSingleMemberPresenter.updateCameraControlsVisibility(values, false /* cameraControlsShouldFade */);
    }

    @Override
    public void onDebounced(CameraMemberModel values) {
        BaseLogger.d("onDebounce " + values);

        mSingleMemberPresenter.updateCameraControlsVisibility(values, true /* cameraControlsShouldFade */);
    }

    /**
     * Feeds the shared debouncer through debounce, whereas a player tap uses toggleDebounce.
     */
    @Override
    public void debounceCameraControls(CameraMemberModel values) {
        mControlsVisibilityTimer.debounce(values);
    }

    /**
     * Has no body here; visibility updates reach the delegate only through the two debounce
     * callbacks above.
     */
    @Override
    public void updateCameraControlsVisibility(CameraMemberModel values, boolean cameraControlsShouldFade) {
    }

    @Override
    public void registerActiveStream(StreamHandoffHelper streamHandoffHelper) {
        mSingleMemberPresenter.registerActiveStream(streamHandoffHelper);
    }

    @Override
    public void onPageSnappedFromStreamHandoff() {
        mSingleMemberPresenter.onPageSnappedFromStreamHandoff();
    }
}
