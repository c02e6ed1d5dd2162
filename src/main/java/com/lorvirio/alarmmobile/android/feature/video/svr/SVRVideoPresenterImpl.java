/*
 * Drives the recorded-video (SVR) playback screen. It loads the camera list through the client and
 * keeps all playback data in the SVRPlayerState held by a PersistentSvrStreamPlayer. User actions
 * such as play, camera, speed and date set the streamer state to CONNECTING and call init. The
 * connection itself is made in connectToSvr once the view reports its surface ready. Stream
 * callbacks are re-posted through mAlarmApplication.post before they touch state or view.
 * Switching to or from full screen persists the player into a mailbox under
 * SVR_STREAM_MAILBOX_TAG, and onStart takes it back out of PresenterCache.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.live.util.ForcedDelayStreamAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.PersistentSvrStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRPlayerState;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.presenter.video.BaseVideoPresenterMvp;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.videostreamer.GStreamerError;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.MainThreadHandler;
import com.lorvirio.alarmmobile.android.videostreamer.Stream;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProxyVpnForcedDelay;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.Date;
import java.util.Locale;

public class SVRVideoPresenterImpl extends BaseVideoPresenterMvp<SVRVideoView, SVRClient> implements SVRVideoPresenter, MainThreadHandler {
    /**
     * Position of the last camera passed to cameraSelected. It starts at -1 so the first
     * selection, including position 0, is never treated as a repeat.
     */
    private int mLastCameraSelected = -1;

    /**
     * Initial selection, set via {@link #setSVRAndCamera(int, int)} and {@link #setSvrPlayDate(Date)}
     */
    private int mSVRId, mCameraId;
    /**
     * Start date for playback. It only reaches the state when updateInitialView runs with at least
     * one camera present.
     */
    private Date mSVRPlayDate;

    /**
     * A single runnable is reused for every progress callback. Each callback overwrites its value
     * before posting, so any queued runs all apply the latest progress.
     */
    private ProgressRunnable mProgressRunnable = new ProgressRunnable();

    /**
     * Intermediary between view and stream player. Keeps the stream and state when it is handed off
     */
    private final PersistentSvrStreamPlayer mSvrPlayer;

    /**
     * A handed-off player is not reused directly. A new PersistentSvrStreamPlayer is built from
     * its stream source and player state.
     */
    public SVRVideoPresenterImpl(AlarmApplication application, PersistentSvrStreamPlayer handedOffSvrPlayer) {
        super(application, new MultiSystemAccessManager());

        // restore handed off state, or start with a new player
        mSvrPlayer = (handedOffSvrPlayer == null)?
            new PersistentSvrStreamPlayer():
            new PersistentSvrStreamPlayer(handedOffSvrPlayer.getStreamSource(), handedOffSvrPlayer.getSvrPlayerState());
    }

    @Override
    protected SVRClient createClient() {
        // The presenter is passed as the client's listener, so responses come back through
        // onUpdate.
        return new SVRClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated() {
        SVRVideoView view = getView();
        // Loading is only requested while a view exists. updateInitialView then shows loading, no
        // cameras or the player, depending on what list data the state already holds.
        if (view != null) {
            getCameraList();
            updateInitialView();
        }
    }

    private void getCameraList() {
        if (getClient() != null) {
            getClient().getCameraList(hasSvrReadPermission());
        }
    }

    @Override
    public void onControlsVisibilityChanged(boolean isVisible) {
        if (getView() != null) {
            getView().changeFullScreenButtonVisibility(isVisible);
        }
    }

    @Override
    public void fullScreenClicked() {
        SVRVideoView view = getView();
        if (view == null) {
            return;
        }

        // create post with tag
        PresenterMailboxDelegate delegate = super.createMailboxDelegate(SVR_STREAM_MAILBOX_TAG, mSvrPlayer.persist(mAlarmApplication.getContext()));

        // DISCONNECTING is set before switching views because onStop and fragmentVisibilityChanged
        // only stop CONNECTING or PLAYING streams. This leaves the handed-off stream running, and
        // showVideoOverlay also reacts to this state.
        getSvrPlayerState().setStreamerState(SVRState.DISCONNECTING);
        // The same button works in both directions: a full-screen view minimizes and a normal view
        // opens full screen, and each receives the delegate.
        if (view.isFullscreen()) {
            view.minimizeView(delegate);
        } else {
            view.startFullScreenVideoView(delegate);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSvrPlayer.stop();
    }

    @Override
    public void onCreateOptionsMenu() {
        updateCameraList();
    }

    /**
     * State is always read through mSvrPlayer, so after mSvrPlayer.init swaps in a handed-off
     * state, every caller sees the new one.
     */
    SVRPlayerState getSvrPlayerState() {
        return mSvrPlayer.getSvrPlayerState();
    }

    private void updateCameraList() {
        // The camera spinner is only filled once the state holds cameras.
        if (getSvrPlayerState().hasCameras() &&
                getView() != null) {
            getView().setCameraList(getSvrPlayerState().getCamerasList(), getSvrPlayerState().getSelectedCameraPosition());
        }
    }

    @Override
    public void onStart() {
        // get id of current camera before taking handed off svr player and its old state
        Identifier identifier = getSvrPlayerState().getIdentifier();
        // takeMailboxItem returns null when nothing was posted under the tag, in which case the
        // current state is kept unchanged.
        PersistentSvrStreamPlayer player = (PersistentSvrStreamPlayer) new PresenterMailboxDelegate<>(SVR_STREAM_MAILBOX_TAG)
                .takeMailboxItem(PresenterCache.getInstance());
        if (player != null) {
            handleHandedOffSvrPlayer(player, identifier);
        }
        // The camera list is refreshed whether or not a handoff took place.
        updateCameraList();
    }

    // if the player handed off was the selected camera, update our state to reflect the new state and start streaming
    // if not, keep the original svr state
    private void handleHandedOffSvrPlayer(PersistentSvrStreamPlayer handedOffSvrPlayer, Identifier currentSvrStreamId) {
        // A matching identifier means the handed-off stream belongs to the selected camera. Its
        // source and state are adopted, and if it is still streaming, CONNECTING plus init lead
        // into connectToSvr's handoff branch once the surface is ready.
        if (handedOffSvrPlayer.getIdentifier().equals(currentSvrStreamId)) {
            mSvrPlayer.init(handedOffSvrPlayer.getStreamSource(), handedOffSvrPlayer.getSvrPlayerState());
            updateView();
            if (handedOffSvrPlayer.isStreaming()) {
                // CONNECTING is set on the handed-off state object that was passed to
                // mSvrPlayer.init just above.
                handedOffSvrPlayer.getSvrPlayerState().setStreamerState(SVRState.CONNECTING);
                init();
            }
        } else if (handedOffSvrPlayer.isStreaming()) {

            // the handed off stream can't be used here, so cancel the handoff
            BaseLogger.w("Failed to match previously selected SVR camera");
            // A stream from a different camera cannot be shown here, so its handoff is cancelled
            // instead of being left running.
            handedOffSvrPlayer.cancelHandoff();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The overlay returns on resume only when the user stopped playback or a disconnect is
        // under way.
        showVideoOverlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only active streams are stopped. DISCONNECTING is set first so that stopSvr, when there
        // is no player, can move the state straight to STOPPED.
        if (getStreamerState() == SVRState.CONNECTING || getStreamerState() == SVRState.PLAYING) {
            getSvrPlayerState().setStreamerState(SVRState.DISCONNECTING);
            stopSvr();
        }
    }

    @Override
    public void setSvrPlayDate(Date svrPlayDate) {
        // Stored only; it takes effect on the next updateInitialView.
        mSVRPlayDate = svrPlayDate;
    }

    @Override
    public void setSVRAndCamera(int svrId, int cameraId) {
        // Stored only; updateInitialView reapplies this selection each time it runs with cameras
        // present.
        mSVRId = svrId;
        mCameraId = cameraId;
    }

    @Override
    public void settingsMenuButtonClicked() {
        if (getView() != null) {
            getView().showCameraSettings();
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(final T response, final Bundle extraData) {
        // Only camera-list responses whose extras carry FROM_SVR set to true are handled; every
        // other response is ignored.
        if (response instanceof GetCameraListResponse && extraData.getBoolean("FROM_SVR")) {
            handleGetCameraListResponse((GetCameraListResponse) response);
        }
    }

    private void handleGetCameraListResponse(GetCameraListResponse response) {
        // The state is refreshed from the SVR list, then the initial date and camera selection are
        // applied again through updateInitialView.
        getSvrPlayerState().update(response.getSvrList());
        updateInitialView();
    }

    private void updateInitialView() {
        SVRPlayerState svrPlayerState = getSvrPlayerState();

        // There are three outcomes: with no list model yet, a loading view; with a list but zero
        // cameras, the no-cameras view; otherwise the initial selection is applied and shown.
        if (svrPlayerState.hasListModel()) {
            if (svrPlayerState.getTotalNumberOfCameras() > 0) {
                svrPlayerState.setSelectedPlayDate(mSVRPlayDate);
                svrPlayerState.setSelectedSVRAndCamera(mSVRId, mCameraId);
                // READY is only assigned when the stream is not connecting or playing, so a later
                // camera-list response does not interrupt an active stream.
                if (getStreamerState() != SVRState.CONNECTING && getStreamerState() != SVRState.PLAYING) {
                    svrPlayerState.setStreamerState(SVRState.READY);
                }

                if (getView() != null) {
                    updateView();
                    getView().setCameraList(svrPlayerState.getCamerasList(), svrPlayerState.getSelectedCameraPosition());
                }
            } else if (getView() != null) {
                getView().showNoCamerasView();
            }
        } else if (getView() != null) {
            getView().showLoadingView();
        }
    }

    @Override
    public void playButtonClicked() {
        SVRVideoView view = getView();

        if (view != null) {
            // Without write permission the play button does nothing.
            if (hasSvrWritePermission()) {
                SVRState streamerState = getStreamerState();
                // The play button toggles. Any idle state (STOPPED, USER_STOPPED, DISCONNECTING,
                // READY) starts connecting, while PLAYING or CONNECTING stops with USER_STOPPED.
                // Any other state, such as INITIALIZING, is ignored.
                if (streamerState == SVRState.STOPPED || streamerState == SVRState.USER_STOPPED || streamerState == SVRState.DISCONNECTING || streamerState == SVRState.READY) {
                    getSvrPlayerState().setStreamerState(SVRState.CONNECTING);
                    init();
                } else if (streamerState == SVRState.PLAYING || streamerState == SVRState.CONNECTING) {
                    getSvrPlayerState().setStreamerState(SVRState.USER_STOPPED);
                    stopSvr();
                    updateView();
                }
            }
        }
    }

    @Override
    public void surfaceReady() {
        SVRVideoView view = getView();
        // Surface readiness only leads to a connection when one was requested by setting
        // CONNECTING. Otherwise a surface that becomes ready is left idle.
        if (view != null && getStreamerState() == SVRState.CONNECTING) {
            connectToSvr(view, getSvrPlayerState());  // will call back with states
        }
    }

    @Override
    public void cameraSelected(int position) {
        // already selected
        if (position == mLastCameraSelected) {
            return;
        }
        mLastCameraSelected = position;
        SVRPlayerState svrPlayerState = getSvrPlayerState();
        svrPlayerState.selectCamera(position);

        // if connecting, or playing, then try to go forward with new camera
        if ((getStreamerState() == SVRState.PLAYING || getStreamerState() == SVRState.CONNECTING) &&
            svrPlayerState.isResponding()) {
            svrPlayerState.setStreamerState(SVRState.CONNECTING);
            init();
        }

        Date firstRecordDate = svrPlayerState.getFirstRecordDate();
        Date lastRecordDate = svrPlayerState.getLastRecordDate();

        // keep our date in bounds
        if (svrPlayerState.getCurrentProgressDate().before(firstRecordDate) ||
            svrPlayerState.getCurrentProgressDate().after(lastRecordDate)) {
            svrPlayerState.setSelectedPlayDate(
                (!svrPlayerState.getCurrentProgressDate().before(firstRecordDate))? lastRecordDate: firstRecordDate
            );
        }
        updateView();
    }

    @Override
    public void playbackSpeedSelected(int speed) {
        getSvrPlayerState().setCurrentPlaybackSpeed(speed);

        // A speed change restarts an active stream so the new speed is used; an idle stream just
        // keeps the speed for its next start.
        if (getStreamerState() == SVRState.PLAYING || getStreamerState() == SVRState.CONNECTING) {
            getSvrPlayerState().setStreamerState(SVRState.CONNECTING);
            init();
        }
        updateView();
    }

    @Override
    public void playbackScaleSelected(SVRScale scale) {
        // The timeline scale only changes the display, so no restart is needed.
        getSvrPlayerState().setCurrentTimelineScale(scale);
        updateView();
    }

    @Override
    public void dateSelected(Date selectedDate) {
        getSvrPlayerState().setSelectedPlayDate(selectedDate);
        // As with speed, a new date restarts an active stream from that date.
        if (getStreamerState() == SVRState.PLAYING || getStreamerState() == SVRState.CONNECTING) {
            getSvrPlayerState().setStreamerState(SVRState.CONNECTING);

            init();
        }
        updateView();
    }

    @Override
    public boolean shouldShowSpinner() {
        // The camera spinner only appears when there is more than one camera to choose from.
        return getSvrPlayerState().getTotalNumberOfCameras() > 1;
    }

    @Override
    public void onSurfaceDestroyed() {
        // The state is not changed first. With no player, the state only moves on if it was
        // already DISCONNECTING.
        stopSvr();
    }

    @Override
    public void fragmentVisibilityChanged(boolean isVisibleToUser) {
        if (!isVisibleToUser) {
            // While a handoff is in progress, hiding the fragment must not stop the stream or
            // detach the surface that the other screen is taking over.
            if (mSvrPlayer.isBeingHandedOff()) {
                // sanity check
                return;
            }

            // if were playing, stop
            if (getStreamerState() == SVRState.CONNECTING || getStreamerState() == SVRState.PLAYING) {
                getSvrPlayerState().setStreamerState(SVRState.DISCONNECTING);
                stopSvr();
            }
            SVRVideoView view = getView();
            if (view != null) {
                // The surface is detached whether or not a stream was stopped.
                view.detachSurfaceView();
            }
        } else {
            showVideoOverlay();
        }
    }

    @Override
    public void onSingleTapConfirmed() {
        SVRVideoView view = getView();
        if (view != null && getSvrPlayerState().isResponding()) {
            view.showControls();
        }
    }

    private void updateView() {
        SVRVideoView view = getView();
        if (view != null) {
            SVRPlayerState svrPlayerState = getSvrPlayerState();

            // Checks run in order of precedence: missing permission, then an SVR that is not
            // responding, then the normal player view. The first two also force STOPPED.
            if (!hasSvrWritePermission()) {
                view.showNoStreamPermissionsView();
                svrPlayerState.setStreamerState(SVRState.STOPPED);
                showStreamTypeDebug(view, false);
            } else if (!svrPlayerState.isResponding()) {
                view.showCameraNotRespondingView(getSvrPlayerState().currentSVRId());
                svrPlayerState.setStreamerState(SVRState.STOPPED);
                showStreamTypeDebug(view, false);
            } else {
                view.updateView(
                    getStreamerState(),
                    svrPlayerState.getCurrentPlaybackSpeed(),
                    svrPlayerState.getCurrentTimelineScale(),
                    svrPlayerState.getSelectedPlayDate(),
                    svrPlayerState.getFirstRecordDate(),
                    svrPlayerState.getLastRecordDate(),
                    svrPlayerState.getCurrentProgressDate(),
                    svrPlayerState.getSupportedPlaybackSpeeds()
                );
                // The calendar is only pushed while not playing, so during playback the calendar
                // selection is left as it is.
                if (getStreamerState() == SVRState.CONNECTING ||
                        getStreamerState() == SVRState.INITIALIZING ||
                        getStreamerState() == SVRState.READY) {
                    view.updateSelectedCalendarDate(
                        svrPlayerState.getSelectedPlayDate(),
                        svrPlayerState.getFirstRecordDate(),
                        svrPlayerState.getLastRecordDate(),
                        svrPlayerState.getTruncateTimelineInSeconds()
                    );
                }
                showStreamTypeDebug(view, getStreamerState() == SVRState.PLAYING);
            }
        }
    }

    public void showVideoOverlay() {
        if (getView() != null &&
            (getStreamerState() == SVRState.USER_STOPPED || getStreamerState() == SVRState.DISCONNECTING)) {
            getView().showVideoOverlay();
        }
    }

    private void stopSvr() {
        // if null, should be in disconnected state. move up to stopped
        if (!mSvrPlayer.isNull()) {
            getSvrPlayerState().setSelectedPlayDate(getSvrPlayerState().getCurrentProgressDate());
            mSvrPlayer.stop();
        } else if (getStreamerState() == SVRState.DISCONNECTING) {
            getSvrPlayerState().setStreamerState(SVRState.STOPPED);
            updateView();
        }
    }

    public static final String SVR_STREAM_MAILBOX_TAG = "SVR_STREAM_HANDOFF";
    private void connectToSvr(SVRVideoView view, SVRPlayerState svrPlayerState) {
        // Handoff branch: the already running stream is kept, its output is pointed at this view's
        // surface and its events at this presenter, and the state is marked PLAYING straight away.
        if (mSvrPlayer.isStreamingDuringHandoff()) {
            BaseLogger.d("svr stream handoff succeeded " + mSvrPlayer.getIdentifier());
            mSvrPlayer.setIsBeingHandedOff(false);
            mSvrPlayer.setOutputSurface(view.getSurfaceForVideoStream());
            // we're connected!
            mSvrPlayer.setStreamListener(this);
            updateUiStreamConnected(mSvrPlayer.getStreamType());
        } else {
            BaseLogger.d("initializing svr stream " + mSvrPlayer.getIdentifier());

            // The stream properties depend on whether the selected SVR uses an OpenEye stream or
            // RTSP.
            StreamProperties p = (svrPlayerState.isSelectedSVROpenEyeStream())?
                svrPlayerState.toOpenEyeStreamProperties():
                svrPlayerState.toRtspProperties();

            //svr always give forced delay stream
            Stream stream = StreamProxyVpnForcedDelay.createDirectStreamVpnForcedDelay(
                    mAlarmApplication.getContext(),
                    p,
                    this,
                    view,
                    this,
                    new ForcedDelayStreamAnalyticsLogger()
            );

            mSvrPlayer.init(stream, svrPlayerState);
            // The outcome arrives through the stream callbacks below, onStreamStart or
            // onStreamFailedToConnect.
            mSvrPlayer.play();     // continue to callback
        }
    }

    /**
     * Update UI indicators that stream is connected and playing and display stream type
     * @param streamType stream type that was chosen for this connection based on device connection
     */
    private void updateUiStreamConnected(StreamEndpointEnum streamType) {
        final SVRVideoView view = getView();
        if (view != null) {
            setStreamTypeDebug(view, streamType.toString());
            // PLAYING is only set while a view exists. Without one, the state stays as it was.
            getSvrPlayerState().setStreamerState(SVRState.PLAYING);
            updateView();
        }
    }

    @Override
    public void onStreamStart(final StreamSource stream) {
        // The start callback is posted so the state and view change through mAlarmApplication.post
        // rather than on the calling thread.
        mAlarmApplication.post(new Runnable() {
            @Override
            public void run() {
                updateUiStreamConnected(stream.getStreamType());
            }
        });
    }

    @Override
    public void onStreamStop(StreamSource stream) {
        mAlarmApplication.post(new Runnable() {
            @Override
            public void run() {
                BaseLogger.d("onStreamStop - svrState: " + getSvrPlayerState().getStreamerState());
                // Only DISCONNECTING and PLAYING become STOPPED. USER_STOPPED is kept so the
                // overlay still applies, and CONNECTING is kept so an old stream stopping during a
                // restart does not cancel the new connection.
                if (getStreamerState() == SVRState.DISCONNECTING || getStreamerState() == SVRState.PLAYING) {
                    getSvrPlayerState().setStreamerState(SVRState.STOPPED);
                    updateView();
                }
            }
        });
    }

    @Override
    public void onStreamError(StreamSource stream, GStreamerError error) {
        BaseLogger.w(String.format(Locale.US, "onStreamError Identifier: %s Error: %s", stream.getIdentifier(), error.toString()));
    }

    protected void init() {
        // With a valid token, the view is asked to prepare the player. Otherwise the camera list
        // is fetched again, and its response passes through updateInitialView, which leaves
        // CONNECTING in place.
        if (getSvrPlayerState().isTokenValid()) {
            if (getView() != null) {
                getView().initSvr();
                updateView();
            }
        } else {
            getCameraList();
        }
    }

    @Override
    public void onStreamFailedToConnect(final StreamSource stream) {
        mAlarmApplication.post(() -> {
            // STOPPED is set even when no view exists, so the next updateView starts from a
            // stopped state.
            getSvrPlayerState().setStreamerState(SVRState.STOPPED);
            if (getView() == null)
                return;

            updateView();
            getView().showErrorConnecting();
        });
    }

    @Override
    public void onStreamEnd(StreamSource stream) {
        BaseLogger.d("onStreamEnd");
        mAlarmApplication.post(() -> {
            // Skips the redraw when the state is already STOPPED.
            if (getSvrPlayerState().getStreamerState() != SVRState.STOPPED) {
                getSvrPlayerState().setStreamerState(SVRState.STOPPED);
                updateView();
            }
        });
    }

    @Override
    public void onStreamProgress(StreamSource stream, final long progress) {
        // update svr state and timeline progress on the main thread
        mAlarmApplication.post(mProgressRunnable.setProgress(progress));
    }

    @Override
    public void onException(StreamSource stream, Exception e) {
        BaseLogger.w(e, "Exception caught when attempting to stop stream decoder");
    }

    @Override
    public void onStreamAspectRatioChanged(StreamSource stream, float aspectRatio) {}   // we don't care about this

    @Override
    public void onStreamStabilityChanged(StreamSource stream, boolean stableEnough) {
    }

    /**
     * Logs an invalid NAL unit value
     * @param rawNaluValue nalu value
     */
    @Override
    public void onDidReceiveInvalidNalu(int rawNaluValue) {
        BaseLogger.w("Received invalid Nalu value: " + rawNaluValue);
    }

    /**
     * Stream-side requests to post are dropped. Only postDelayed is forwarded, and the presenter's
     * own callbacks post through mAlarmApplication directly.
     */
    @Override
    public void post(Runnable runnable) {
        // intentionally does nothing
    }

    @Override
    public void postDelayed(Runnable runnable, int milliseconds) {
        mAlarmApplication.postDelayed(runnable, milliseconds);
    }

    /**
     * Convenience method to get current SVRState
     * @return SVRPlayer stream state
     */
    private SVRState getStreamerState(){
        return getSvrPlayerState().getStreamerState();
    }

    private class ProgressRunnable implements Runnable {
        /**
         * volatile so that a value written by the progress callback is seen when run executes on
         * the thread the runnable was posted to.
         */
        private volatile long mmProgress;
        public Runnable setProgress(long progress) {
            mmProgress = progress;
            return this;
        }

        @Override
        public void run() {
            // Each progress tick advances the state and then redraws the whole view through
            // updateView.
            getSvrPlayerState().streamProgressChanged(mmProgress);
            updateView();
        }
    }

    /**
     * No-op hook for setting the stream type text while debugging
     *
     * @param svrVideoView view to debug stream type
     * @param streamType stream type
     */
    @SuppressWarnings({"EmptyMethod", "UnusedParameters"})
    private void setStreamTypeDebug(SVRVideoView svrVideoView, String streamType) {
    }

    /**
     * No-op hook for showing the stream type text while debugging
     *
     * @param svrVideoView view to debug stream type
     * @param visible boolean where true sets it visible and false sets it gone
     */
    @SuppressWarnings({"UnusedParameters", "EmptyMethod"})
    private void showStreamTypeDebug(SVRVideoView svrVideoView, boolean visible) {
    }
}
