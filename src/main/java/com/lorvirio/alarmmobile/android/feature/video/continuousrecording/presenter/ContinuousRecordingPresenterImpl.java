/*
 * Runs the continuous-recording playback screen. It turns view events (camera picks, play taps,
 * scrubbing, jumps, calendar dates, playback type and speed changes) into client requests and
 * player commands. Client replies for device lists, recording events and cloud stream endpoints
 * come back through onUpdate. They are filtered by bundle flags, device id, playback type and
 * request timestamp before they touch the shared ContinuousRecorderState. That state and the
 * device manager are both read through the single player object, so handing the player between the
 * embedded and fullscreen screens carries the session with it. Stream callbacks are re-posted to
 * the UI handler before they change state, and seeks and speed changes pass through two 500 ms
 * debouncers.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousRecordingEventType;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecorderState;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingDeviceManager;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingDeviceModel;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingStateEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.PersistentContinuousStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.TimelineScaleEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.ui.fragment.ContinuousRecordingView;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingDevice;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.EndCloudRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingDeviceListResponse;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingEventsResponse;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.live.util.ContinuousStreamAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.VideoStreamEndpoint;
import com.lorvirio.alarmmobile.android.presenter.video.BaseVideoPresenterMvp;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.Debouncer;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.videostreamer.GStreamerError;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.MainThreadHandler;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.Stream;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProxyVpnForcedDelay;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Implementation of the ContinuousRecordingPresenter.
 */

public class ContinuousRecordingPresenterImpl
    extends BaseVideoPresenterMvp<ContinuousRecordingView, ContinuousRecordingClient>
    implements ContinuousRecordingPresenter, MainThreadHandler
{
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. A cloud stream reply only starts
     * playback while this is true; a reply arriving without a surface is still queued for ending
     * but is not played.
     */
    private boolean mSurfaceAvailable;
    /**
     * Written by startWithArguments and read by the first matching recording-events reply with
     * available video, which calls dateSelected with it and then sets it back to null so later
     * replies skip it.
     */
    private Date mStartWithSelectedPlayDate;
    /**
     * Written by startWithArguments and read by each matching events reply while it is non-null;
     * it is not reset after use, and newPlaybackTypeSelected returns at once when the type already
     * equals the current one.
     */
    private ContinuousVideoDeviceEnum mStartWithPlaybackType;

    /**
     * Holds the stream plus the recorder state and device manager; getContinuousRecorderState and
     * getContinuousRecordingDeviceManager return its objects, so every read of state in this
     * presenter goes through this field.
     */
    private final PersistentContinuousStreamPlayer mContinuousPlayer;
    /**
     * FIFO of device id and stream reply pairs, appended for each accepted cloud stream reply and
     * polled one entry per cloud onStreamStop, which sends the end-stream request with that
     * reply's token and app id.
     */
    private final Queue<AbstractMap.SimpleEntry<Integer, GetContinuousRecordingStreamResponse>> mEndStreamResponseQueue;

    /**
     * UI-thread handler used to post stream callbacks before they touch state or the view, and
     * given to both debouncers as their scheduler.
     */
    private final MVPHandler mUiThreadHandler;
    /**
     * Carries stream positions in seconds, measured from the current stream's start date; rapid
     * seeks collapse into the last value once 500 ms pass without a new one.
     */
    private final Debouncer<Long> mSeekCommandDebouncer;
    /**
     * Carries playback speed values; only the last value within a 500 ms window reaches the
     * player.
     */
    private final Debouncer<Long> mPlaybackRateCommandDebouncer;

    /**
     * Wall-clock millis of the newest cloud stream request, also sent with the request; onUpdate
     * accepts a stream reply only when its TIME_GET_CLOUD_STREAM_REQUEST_SENT value equals this
     * field, so replies to superseded requests are dropped.
     */
    private long mTimeGetCloudStreamRequestSent;
    /**
     * Spinner position of the camera last handled by cameraSelected; -1 means none yet, which
     * wasSelectedThroughSpinner reports as false.
     */
    private int mLastCameraSelected = -1;
    /**
     * Kept in sync by the view through setBottomSheetsAreFadedOut; starting at true means the
     * first landscape frame tap asks to fade the sheets in.
     */
    private boolean mBottomSheetsAreFadedOut = true;

    public ContinuousRecordingPresenterImpl(AlarmApplication alarmApplication,
                                            MVPHandler uiThreadHandler,
                                            IMultiSystemAccessManager msaManager,
                                            PersistentContinuousStreamPlayer handedOffContinuousPlayer)
    {
        super(alarmApplication, msaManager);

        // No handed-off player, so a new player is created with its own stream source, state and
        // device manager.
        if (handedOffContinuousPlayer == null)
        {
            mContinuousPlayer = new PersistentContinuousStreamPlayer();
        }
        else
        {
            // The new player is built from the handed-off player's stream source, recorder state
            // and device manager, so the timeline position, selected device and playback type come
            // along with it.
            mContinuousPlayer = new PersistentContinuousStreamPlayer(handedOffContinuousPlayer.getStreamSource(),
                handedOffContinuousPlayer.getContinuousRecorderState(),
                handedOffContinuousPlayer.getContinuousRecordingDeviceManager());
        }

        mEndStreamResponseQueue = new LinkedList<>();
        mUiThreadHandler = uiThreadHandler;
        // Listener for the seek debouncer; it marks seeking while a value waits and sends the seek
        // once the value settles.
        Debouncer.DebouncerListener<Long> listener = new Debouncer.DebouncerListener<Long>()
        {
            // Raising the seeking flag as soon as a seek is queued makes onStreamProgress skip its
            // updates, so the stream's own progress does not drag the scrubber back during the 500
            // ms wait.
            @Override
            public void onDebounceValueScheduled(Long value) {
                final ContinuousRecorderState recorderState = getContinuousRecorderState();
                if (recorderState != null)
                {
                    recorderState.setIsUserSeeking(true);
                }
            }

            @Override
            public void onDebounced(Long streamPositionInSeconds) {
                final ContinuousRecorderState recorderState = getContinuousRecorderState();
                if (recorderState != null)
                {
                    // The flag is cleared before any early return, so progress updates resume even
                    // when this seek is dropped.
                    recorderState.setIsUserSeeking(false);

                    if (recorderState.isUserScrubbingTimeline())
                    {
                        // Do not perform seek if user is still scrubbing.
                        return;
                    }

                    // Seeks reach the player only in PLAYING or PAUSED with a player present; in
                    // other states the progress date already set by performSeek is applied when
                    // onStreamStart seeks to it.
                    if ((recorderState.getState() == ContinuousRecordingStateEnum.PLAYING
                        || recorderState.getState() == ContinuousRecordingStateEnum.PAUSED)
                        && !mContinuousPlayer.isNull())
                    {
                        // If the stream was requested before the earliest recording date, shift the position
                        // by the difference between the requested start and the earliest recording date.
                        Long adjustedStreamPositionInSeconds = streamPositionInSeconds;
                        // The offset is BaseDateUtils.getDeltaSeconds(earliest recording date,
                        // requested stream start) and is subtracted from the debounced position;
                        // if that delta is 30, a debounced 45 s becomes 15 s.
                        if (recorderState.isBeforeEarliestRecordingDate(recorderState.getCurrentStreamStartDate()))
                        {
                            Date streamStartDate = recorderState.getParsedEarliestRecordingDateUtc();
                            Date requestDate = recorderState.getCurrentStreamStartDate();

                            final long timeToSpecifyForStreamPosition = BaseDateUtils.getDeltaSeconds(streamStartDate, requestDate);
                            adjustedStreamPositionInSeconds = streamPositionInSeconds - timeToSpecifyForStreamPosition;
                        }

                        // A seek is sent as setPlaybackRate with the current speed plus a
                        // position, so one command both moves the stream and keeps the chosen
                        // speed.
                        final long desiredPlaybackSpeed = recorderState.getCurrentPlaybackSpeed().getValue();
                        mContinuousPlayer.setPlaybackRate(desiredPlaybackSpeed, adjustedStreamPositionInSeconds);
                    }
                }
            }
        };

        mSeekCommandDebouncer = new Debouncer<>(uiThreadHandler, listener, 500L);


        // Listener for the speed debouncer; it takes no action when a value is scheduled, so the
        // seeking flag is not touched by speed changes.
        Debouncer.DebouncerListener<Long> playbackRateCommandDebouncerListener = new Debouncer.DebouncerListener<Long>()
        {
            @Override
            public void onDebounceValueScheduled(Long value)
            {

            }

            @Override
            public void onDebounced(Long desiredPlaybackSpeed)
            {
                final ContinuousRecorderState recorderState = getContinuousRecorderState();

                // Only a PLAYING stream gets a rate command; when not playing,
                // playbackSpeedSelected goes through the seek debouncer instead, which applies the
                // stored speed together with the position.
                if (mContinuousPlayer.isNull() || (recorderState.getState() != ContinuousRecordingStateEnum.PLAYING))
                {
                    return;
                }

                // Keeps the picture where it is: with the stream started at 12:00:00 and progress
                // at 12:02:10 the position is 130 s, so only the speed changes.
                long currentStreamPositionSeconds = BaseDateUtils.getDeltaSeconds(recorderState.getCurrentStreamStartDate(),
                    recorderState.getCurrentProgressDate());

                mContinuousPlayer.setPlaybackRate(desiredPlaybackSpeed, currentStreamPositionSeconds);
            }
        };

        mPlaybackRateCommandDebouncer = new Debouncer<>(uiThreadHandler, playbackRateCommandDebouncerListener,
            500L);
    }

    @Override
    protected ContinuousRecordingClient createClient()
    {
        // The client is given this presenter as its listener, so every reply comes back through
        // onUpdate.
        return new ContinuousRecordingClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated()
    {
        final ContinuousRecordingView view = getView();

        if (view == null)
        {
            return;
        }

        final ContinuousRecordingDeviceManager continuousDeviceManager = getContinuousRecordingDeviceManager();

        // Landscape fullscreen fills the camera overlay spinner only when the device list is
        // loaded and has more than one device, then restores state and starts playback; the
        // embedded layout refreshes the selector only once the list is loaded, otherwise
        // fragmentVisibilityChanged requests it.
        if (view.isLandscapeFullscreen())
        {
            if (continuousDeviceManager.isContinuousRecordingDeviceListUpdated()
                && shouldShowFullscreenSpinner(view))
            {
                view.updateCameraSpinnerOverlayOnVideo(continuousDeviceManager.getCameraDescriptionList());
                // The overlay selection comes from the MAC saved by the view, mapped to its index
                // in the device manager's MAC list.
                view.setCameraSpinnerOverlayOnVideoSelection(getLastSelectedCameraPosition(view));
            }

            restoreStateForLandscapeFullscreen(view);
        }
        else if (continuousDeviceManager.isContinuousRecordingDeviceListUpdated())
        {
            updateCameraSelectorView();
        }
    }

    /**
     * Stores an initial date and/or playback type to be processed once recording events are received.
     */
    @Override
    public void startWithArguments(Date selectDate, ContinuousVideoDeviceEnum playbackType)
    {
        // Only stores the values; nothing changes until a matching recording-events reply with
        // available video arrives in handleGetContinuousRecordingEventsResponse.
        mStartWithSelectedPlayDate = selectDate;
        mStartWithPlaybackType = playbackType;
    }

    /**
     * Restores the recorder state for the landscape fullscreen view and starts playback.
     */
    private void restoreStateForLandscapeFullscreen(final ContinuousRecordingView view)
    {
        ContinuousRecorderState recorderState = getContinuousRecorderState();

        // Forcing READY makes the following handlePlayButtonClick take its connect branch whatever
        // state the player was in before.
        recorderState.setState(ContinuousRecordingStateEnum.READY);
        setTimelineScrubberInitialState(view);
        // False keeps the playback type options hidden on the fullscreen screen.
        updateTimelineScrubberPlaybackTypeOptions(view, recorderState.getSupportedPlaybackTypes(),
            recorderState.getCurrentPlaybackType(), false);
        view.showBottomSpacer();

        // Acts as a play tap: READY moves to CONNECTING and the view is asked to set up its
        // surface, whose creation then starts the stream.
        handlePlayButtonClick(view);
    }

    private void setTimelineScrubberInitialState(final ContinuousRecordingView view)
    {
        // Timeline events are drawn first, then the scrubber's initial state, then the full view
        // refresh, which also syncs the calendar in idle states.
        updateTimelineEvents(view);
        updateTimelineScrubberInitialState(view);
        updateView();
    }

    private void getDeviceListAsync()
    {
        final ContinuousRecordingClient client = getClient();

        if (client != null)
        {
            // Passes true plus whether each of the cloud and SD card permissions is missing; the
            // reply is handled in onUpdate only when its bundle has FROM_CONTINUOUS_RECORDING set.
            client.doGetContinuousRecordingDeviceListRequest(true, !hasCloudRecordingDevicesPermission(), !hasSDCardRecordingDevicesPermission());
        }
    }

    private void getRecordingEventsAsync(final boolean shouldAutoPlay)
    {
        final ContinuousRecordingClient client = getClient();

        if (client != null)
        {
            final ContinuousRecorderState recorderState = getContinuousRecorderState();
            // A selected device model is required here; its device id goes into the request and is
            // compared against the reply's CONTINUOUS_RECORDING_DEVICE_ID later.
            final ContinuousRecordingDeviceModel selectedContinuousRecordingDeviceModel = recorderState.getSelectedContinuousRecordingDeviceModel();

            final boolean shouldGetCloudEvents;
            final boolean shouldGetSDCardEvents;

            // Cloud asks only for cloud events, SD card only for SD card events, and any other
            // playback type asks for both.
            switch (recorderState.getCurrentPlaybackType())
            {
                case CLOUD_RECORDING:
                    shouldGetCloudEvents = true;
                    shouldGetSDCardEvents = false;
                    break;
                case SD_CARD_RECORDING:
                    shouldGetCloudEvents = false;
                    shouldGetSDCardEvents = true;
                    break;
                default:
                    shouldGetCloudEvents = true;
                    shouldGetSDCardEvents = true;
            }

            // The window is the state's earliest to latest recording date; the handler reads the
            // reply's SHOULD_AUTO_PLAY flag to decide whether to start the stream itself.
            client.doGetContinuousRecordingEventsRequest(
                selectedContinuousRecordingDeviceModel.getDeviceId(),
                recorderState.getEarliestRecordingDateUtc(),
                recorderState.getLatestRecordingDateUtc(),
                recorderState.getCurrentPlaybackType(),
                shouldGetSDCardEvents,
                shouldGetCloudEvents,
                shouldAutoPlay);
        }
    }

    /**
     * Starts a stream for either SD card or 24/7 cloud recording, unless a handed off stream
     * is already playing.
     *
     * @param currentPlaybackType the decided on playback type that we are going to use to start
     *                            our new stream with.
     */
    private void startStream(ContinuousRecordingPlaybackType currentPlaybackType)
    {
        final ContinuousRecordingView view = getView();
        if (view == null)
        {
            return;
        }

        // A handed-off stream that is still running is reattached instead, so no new SD stream or
        // cloud endpoint request is made.
        if(streamHandOffSucceeded(view)) return;

        // Playback types other than SD card and cloud start nothing here.
        switch (currentPlaybackType)
        {
            case SD_CARD_RECORDING:
                startSDCardStream();
                break;
            case CLOUD_RECORDING:
                BaseLogger.d("requesting 24/7 stream " + mContinuousPlayer.getIdentifier());
                requestCloudStreamEndpointAsync();
                break;
        }
    }

    private boolean streamHandOffSucceeded(final ContinuousRecordingView view)
    {
        // Runs only while the player reports it is streaming during a handoff; otherwise it
        // returns false and startStream starts a new stream.
        if (mContinuousPlayer.isStreamingDuringHandoff())
        {
            // Attach the handed off stream to this view and continue playback.
            final ContinuousRecorderState recorderState = mContinuousPlayer.getContinuousRecorderState();
            BaseLogger.d("gdebug continuous stream handoff succeeded " + mContinuousPlayer.getIdentifier());
            // Clearing the handoff flag first lets fragmentVisibilityChanged and
            // handlePlayButtonClick treat this as an ordinary stream from here on.
            mContinuousPlayer.setIsBeingHandedOff(false);
            // The running stream is redirected to this view's surface and its callbacks to this
            // presenter, so progress and stop events now reach this screen.
            mContinuousPlayer.setOutputSurface(view.getSurfaceForVideoStream());
            mContinuousPlayer.setStreamListener(this);

            // The stream never stopped, so the state goes straight to PLAYING without passing
            // through CONNECTING.
            recorderState.setState(ContinuousRecordingStateEnum.PLAYING);

            setTimelineScrubberInitialState(view);

            updateTimelineScrubberPlaybackTypeOptions(view, recorderState.getSupportedPlaybackTypes(),
                recorderState.getCurrentPlaybackType(), view.timelineBottomSheetIsExpanded());

            return true;
        }
        return false;
    }

    private void requestCloudStreamEndpointAsync()
    {
        final ContinuousRecordingClient client = getClient();

        if (client != null)
        {
            final ContinuousRecorderState recorderState = getContinuousRecorderState();

            final String startTime = recorderState.getFormattedStreamStartTimeUtc();
            final String endTime = recorderState.getFormattedStreamEndTimeUtc();

            // Equal formatted start and end times mean an empty window, so no endpoint is
            // requested; the stream is stopped and the state becomes STOPPED.
            if (startTime.equals(endTime))
            {
                stopStream();
                recorderState.setState(ContinuousRecordingStateEnum.STOPPED);
                updateView();
            }
            else
            {
                // The same timestamp is stored here and sent with the request; onUpdate compares
                // the two to accept only the newest reply.
                mTimeGetCloudStreamRequestSent = System.currentTimeMillis();
                // The current video segment travels with the request; the reply handler reads it
                // back from CLOUD_RECORDING_VIDEO_CLIP_SEGMENT and checks it still equals the
                // state's current segment.
                client.doGetCloudRecordingStreamRequest(
                    recorderState.getSelectedContinuousRecordingDeviceModel().getDeviceId(),
                    recorderState.getFormattedStreamStartTimeUtc(),
                    recorderState.getFormattedStreamEndTimeUtc(),
                    null,
                    null,
                    ContinuousVideoDeviceEnum.CLOUD_RECORDING,
                    recorderState.getCurrentVideoSegment(),
                    mTimeGetCloudStreamRequestSent);
            }
        }
    }

    private void startSDCardStream()
    {
        BaseLogger.d("initializing SD card stream " + mContinuousPlayer.getIdentifier());
        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        final String cameraMacAddress = recorderState.getSelectedContinuousRecordingDeviceModel().getMacAddress();
        final ContinuousRecordingDevice cloudRecordingDevice =
            getContinuousRecordingDeviceManager().getContinuousRecordingDeviceByMac(cameraMacAddress);

        // The camera must be in the device manager and carry SD card properties; otherwise the
        // state becomes STOPPED, the view refreshes and no stream is built.
        if (cloudRecordingDevice == null || cloudRecordingDevice.getSDCardRecordingProperties() == null)
        {
            recorderState.setState(ContinuousRecordingStateEnum.STOPPED);
            updateView();
            BaseLogger.e("ContinuousRecordingDevice: " + cloudRecordingDevice + " doesn't support SD Card playback type");
            return;
        }

        // The RTSP properties take the current stream start date, playback speed and state
        // identifier, so the card stream begins at the scrubber's stream start and at the chosen
        // speed; callbacks and delayed posts come back to this presenter.
        final Stream sdCardStream = StreamProxyVpnForcedDelay.createDirectStreamVpnForcedDelay(
            mAlarmApplication.getContext(),
            cloudRecordingDevice.getSDCardRecordingProperties().buildRtspStreamProperties(
                recorderState.getCurrentStreamStartDate(),
                recorderState.getCurrentPlaybackSpeed(),
                recorderState.getIdentifier()),
            this,
            getView(),
            this,
            new ContinuousStreamAnalyticsLogger(mAlarmApplication.getContext()));
        // init must come before play so the player has a stream to start.
        mContinuousPlayer.init(sdCardStream);
        mContinuousPlayer.play();
    }

    private void endCloudStreamAsync()
    {
        // With an empty queue no end request is sent.
        if (!mEndStreamResponseQueue.isEmpty())
        {
            final ContinuousRecordingClient client = getClient();

            if (client != null)
            {
                // Polls the oldest entry, so stops are paired with stream replies in the order
                // those replies were accepted; with no client the entry stays queued.
                final AbstractMap.SimpleEntry<Integer, GetContinuousRecordingStreamResponse> responseMapEntry =
                    mEndStreamResponseQueue.poll();

                final int deviceId = responseMapEntry.getKey();
                final String token = responseMapEntry.getValue().getToken();
                final String appId = responseMapEntry.getValue().getAppId();

                client.doEndCloudRecordingStreamRequest(deviceId, ContinuousVideoDeviceEnum.CLOUD_RECORDING, token, appId);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(ContinuousRecordingView view)
    {
        updateCameraList(view);

        // Without the change-video-settings permission the settings button is disabled.
        if (!hasViewChangeVideoSettingsPermission())
        {
            view.disableSettingsButton();
        }
    }

    @Override
    public void settingsMenuItemClicked(ContinuousRecordingView view)
    {
        view.startCameraSettingsView();
    }

    private void updateCameraList(final ContinuousRecordingView view)
    {
        final ContinuousRecordingDeviceManager deviceManager = getContinuousRecordingDeviceManager();
        if (deviceManager.hasDevices())
        {
            // Fade in without animation; fadeBottomSheetsInOrOut still skips it when streaming is
            // not permitted for the current playback type.
            fadeBottomSheetsInOrOut(view, true, false);
            // Fullscreen uses the overlay spinner filled in onViewCreated instead of this list.
            if (!view.isLandscapeFullscreen())
            {
                view.setCameraList(deviceManager.getCameraDescriptionList(), getLastSelectedCameraPosition(view));
            }
        }
    }

    private int getLastSelectedCameraPosition(final ContinuousRecordingView view)
    {
        // Position of the last selected camera within the list of continuous recording cameras,
        // defaulting to the first camera's MAC address.
        final List<String> cameraMacList = getContinuousRecordingDeviceManager().getCameraMacList();
        // Precondition: the MAC list is not empty, since its first entry is the default; the view
        // returns that default when no camera was saved.
        final String lastSelectedCameraMac = view.getLastSelectedContinuousCameraMac(cameraMacList.get(0));
        // A saved MAC missing from the list yields -1, which cameraSelected treats as no
        // selection; with MACs A, B, C and B saved the result is 1.
        return cameraMacList.indexOf(lastSelectedCameraMac);
    }

    @Override
    public void onStartCalled(ContinuousRecordingView view)
    {
        // The identifier is read before any re-init, so the handed-off player is compared with
        // this presenter's own session.
        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        final Identifier currentIdentifier = recorderState.getIdentifier();

        // Uses the same CONTINUOUS_STREAM_HANDOFF key that maximizeMinimizeScreenButtonClicked
        // stores the persisted player under.
        final PresenterMailboxDelegate<PersistentContinuousStreamPlayer> delegate =
            new PresenterMailboxDelegate<>("CONTINUOUS_STREAM_HANDOFF");

        final PersistentContinuousStreamPlayer continuousStreamPlayer =
            delegate.takeMailboxItem(PresenterCache.getInstance());

        if (continuousStreamPlayer != null)
        {
            // Only a player for the same session is adopted; its stream source, state and device
            // manager replace this player's.
            if (continuousStreamPlayer.getIdentifier().equals(currentIdentifier))
            {
                mContinuousPlayer.init(continuousStreamPlayer.getStreamSource(),
                    continuousStreamPlayer.getContinuousRecorderState(),
                    continuousStreamPlayer.getContinuousRecordingDeviceManager());

                if (continuousStreamPlayer.isStreaming())
                {
                    // CONNECTING makes surfaceCreated call startStream once the view's surface
                    // exists, and startStream then reattaches the still-running stream through
                    // streamHandOffSucceeded.
                    continuousStreamPlayer.getContinuousRecorderState().setState(ContinuousRecordingStateEnum.CONNECTING);

                    view.initContinuousRecording();
                }
            }
            else if (continuousStreamPlayer.isStreaming())
            {
                // A running stream from another session is not adopted; cancelHandoff is called on
                // it and this screen keeps its own player.
                BaseLogger.w("Failed to match previously selected continuous camera");
                continuousStreamPlayer.cancelHandoff();
            }
        }

        updateCameraList(view);

        // The timeline and playback type options are redrawn only once the state is initialized.
        if (getContinuousRecorderState().isInitialized())
        {
            setTimelineScrubberInitialState(view);

            updateTimelineScrubberPlaybackTypeOptions(view, recorderState.getSupportedPlaybackTypes(),
                recorderState.getCurrentPlaybackType(), view.timelineBottomSheetIsExpanded());
        }
    }

    @Override
    public void gapFound(ContinuousRecordingView view, final ContinuousRecordingEvent eventGap)
    {
        BaseLogger.d("gapFound " + eventGap);

        // Three cases: a gap at the earliest recording seeks to its end, a gap at the latest
        // recording pauses or repositions, and any other gap is skipped by seeking one second past
        // its stop unless that lies beyond the clip end.
        if (eventGap.getEventType() == ContinuousRecordingEventType.EARLIEST_RECORDING_VIDEO_UNAVAILABLE)
        {
            // No footage at the start of the recordings; seek to the found gap's stop time.
            performSeek(view, eventGap.getParsedStopTimeUtc());
            return;
        }
        else if (eventGap.getEventType() == ContinuousRecordingEventType.LATEST_RECORDING_VIDEO_UNAVAILABLE)
        {
            final ContinuousRecorderState recorderState = getContinuousRecorderState();

            // Playing into the final gap pauses the stream and then overrides PAUSED with
            // REACHED_END_OF_LATEST_RECORDING, which makes onStreamProgress ignore updates and the
            // next play tap restart from the clip start.
            if (recorderState.getState() == ContinuousRecordingStateEnum.PLAYING)
            {
                pauseStream();
                recorderState.setState(ContinuousRecordingStateEnum.REACHED_END_OF_LATEST_RECORDING);
                updateView();
            }
            else
            {
                Date gapStartDate = eventGap.getParsedStartTimeUtc();
                // When not playing, a gap starting before the clip start moves the clip window
                // instead of seeking; otherwise the scrubber seeks to the gap start, the last
                // moment with video.
                if (gapStartDate.before(recorderState.getClipStartDate()))
                {
                    // The gap starts before the current clip; move the clip timeline to the gap start.
                    recorderState.setClipTimeline(gapStartDate, true);
                    updateView();
                }
                else
                {
                    performSeek(view, gapStartDate);
                }
            }
            return;
        }

        // Don't seek past the clip end date.
        if (eventGap.getParsedStopTimeUtc().after(getContinuousRecorderState().getClipEndDate()))
        {
            // Otherwise, for a gap from 10:05:00 to 10:07:30 the seek target is 10:07:31.
            return;
        }

        // Seek one second past the stop time of the gap.
        performSeek(view, DateUtils.addSeconds(eventGap.getParsedStopTimeUtc(), 1));
    }

    @Override
    public void playbackSpeedButtonClicked(ContinuousRecordingView view)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        // The state picks the speed that follows the current one among the supported speeds.
        final SupportedPlaybackSpeed supportedPlaybackSpeed = recorderState.getNextSupportedPlaybackSpeed();

        playbackSpeedSelected(view, supportedPlaybackSpeed);
    }

    private void playbackSpeedSelected(ContinuousRecordingView view, SupportedPlaybackSpeed supportedPlaybackSpeed)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        // The speed is stored before any command, because both debouncer listeners read it back
        // from the state.
        recorderState.setCurrentPlaybackSpeed(supportedPlaybackSpeed);
        view.setSpeedButtonState(supportedPlaybackSpeed);

        // Without a player only the stored value and button change; the speed is used when the
        // next SD stream is built.
        if (!mContinuousPlayer.isNull())
        {
            if (recorderState.getState() == ContinuousRecordingStateEnum.PLAYING)
            {
                // Alter the playback rate of the playing stream.
                performPlaybackRateUpdate(supportedPlaybackSpeed.getValue());
            }
            else
            {
                // Not playing: perform a seek to the current progress date.
                final long seekTime = BaseDateUtils.getDeltaSeconds(recorderState.getCurrentStreamStartDate(), recorderState.getCurrentProgressDate());
                // The position is seconds from the stream start to the progress date; the seek
                // debouncer then issues setPlaybackRate with the new speed at that position if the
                // state is PLAYING or PAUSED.
                performSeek(seekTime);
            }
        }
    }

    @Override
    public void goLiveButtonClicked(ContinuousRecordingView view)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        // Logged under the onboard label for SD card or the continuous-cloud label for cloud;
        // other types log nothing.
        logCloudOrSDFlurryEvent(recorderState.getCurrentPlaybackType(),  "Pressed Go Live");

        final String selectedCameraMac = recorderState.getSelectedContinuousRecordingDeviceModel().getMacAddress();
        // Saves the camera's MAC and camera group id so the live screen can open on the same
        // camera.
        view.setLastLiveCameraSelected(selectedCameraMac,
            recorderState.getSelectedContinuousRecordingDeviceModel().getAssociatedCameraGroupId(), false);

        if (view.isLandscapeFullscreen())
        {
            view.goToLiveLandscapeFullscreen();
        }
        else
        {
            view.goToLiveTab();
        }
    }

    @Override
    public void restartStreamButtonClicked(ContinuousRecordingView view)
    {
        handlePlayButtonClick(view);
    }

    @Override
    public void maximizeMinimizeScreenButtonClicked(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        final ContinuousRecordingStateEnum state = recorderState.getState();

        // A paused or connecting stream is stopped before persisting; a PLAYING stream keeps
        // running so the fullscreen screen can take it over through onStartCalled and
        // streamHandOffSucceeded.
        if (state == ContinuousRecordingStateEnum.PAUSED || state == ContinuousRecordingStateEnum.CONNECTING)
        {
            stopStream();
        }

        // The persisted player is stored under CONTINUOUS_STREAM_HANDOFF, the key onStartCalled
        // reads on the receiving screen.
        final PresenterMailboxDelegate delegate =
            super.createMailboxDelegate("CONTINUOUS_STREAM_HANDOFF",
                mContinuousPlayer.persist(mAlarmApplication.getContext()));

        // STOPPED is set only after persist has been called.
        recorderState.setState(ContinuousRecordingStateEnum.STOPPED);

        if (view.isLandscapeFullscreen())
        {
            view.minimizeView();
        }
        else
        {
            logCloudOrSDFlurryEvent(recorderState.getCurrentPlaybackType(), "Pressed Fullscreen");
            view.startFullscreenView(delegate);
        }
    }

    @Override
    public void videoFrameTouched(ContinuousRecordingView view)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        final ContinuousRecordingStateEnum state = recorderState.getState();

        // Overlay buttons appear only once the state is initialized and a stream is connecting or
        // playing.
        if (recorderState.isInitialized() && ((state == ContinuousRecordingStateEnum.CONNECTING) || (state == ContinuousRecordingStateEnum.PLAYING)))
        {
            // Show the overlay buttons; the spinner visibility is evaluated each time.
            view.showVideoOverlayButtons(false, shouldShowFullscreenSpinner(view));
        }

        // In landscape each tap toggles the sheets: faded out means fade in, and visible means
        // fade out, with animation.
        if (view.isLandscape())
        {
            fadeBottomSheetsInOrOut(view, mBottomSheetsAreFadedOut, true);
        }
    }

    private void fadeBottomSheetsInOrOut(final ContinuousRecordingView view, boolean shouldFadeIn, boolean animateBottomSheetsTransition)
    {
        // Fade-in needs at least one camera and streaming permission for the current playback
        // type; fade-out always goes through.
        if (shouldFadeIn)
        {
            // Only fade in when there are cameras and streaming is permitted.
            final ContinuousRecordingDeviceManager deviceManager = getContinuousRecordingDeviceManager();
            final ContinuousRecorderState recorderState = getContinuousRecorderState();
            final boolean hasStreamingPermission = hasStreamingPermissionForPlaybackType(recorderState.getCurrentPlaybackType());
            final boolean hasCameras = deviceManager.hasDevices();

            if (hasCameras && hasStreamingPermission)
            {
                view.fadeBottomSheetsInOrOut(true, animateBottomSheetsTransition);
            }
        }
        else
        {
            view.fadeBottomSheetsInOrOut(false, animateBottomSheetsTransition);
        }
    }

    @Override
    public void setBottomSheetsAreFadedOut(boolean faded)
    {
        mBottomSheetsAreFadedOut = faded;
    }

    @Override
    public void userSwipedOnTimelineScrubberBottomSheet(ContinuousRecordingView view)
    {
        final boolean timelineBottomSheetIsExpanded = view.timelineBottomSheetIsExpanded();

        // Zoomed in, or an expanded sheet in landscape, collapses; otherwise an unzoomed video
        // expands. At scale 1.0 in landscape an expanded sheet collapses, while in portrait the
        // sheet is told to expand.
        if ((view.getVideoZoomScaleFactor() > 1.0f) || (timelineBottomSheetIsExpanded && view.isLandscape()))
        {
            view.collapseTimelineScrubberBottomSheet();
        }
        else if (view.getVideoZoomScaleFactor() <= 1.0f)
        {
            view.expandTimelineScrubberBottomSheet();
        }
    }

    @Override
    public void onScaleChanged(ContinuousRecordingView view,
                               boolean timelineScrubberBottomSheetStateIsCollapsed,
                               float newScaleFactor)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        final String cameraMacAddress = recorderState.getSelectedContinuousRecordingDeviceModel().getMacAddress();
        final ContinuousRecordingDeviceManager deviceManager = getContinuousRecordingDeviceManager();
        final boolean bottomSheetsAreVisible = !mBottomSheetsAreFadedOut;

        // Nothing happens when the selected camera is unknown to the device manager or the sheets
        // are faded out.
        if (deviceManager.getContinuousRecordingDeviceByMac(cameraMacAddress) != null
            && bottomSheetsAreVisible)
        {
            // Zooming past 1.0 collapses an expanded sheet and returning to 1.0 or below expands a
            // collapsed one; resetVideoZoom calls this with collapsed set to true and scale 1.0,
            // so it re-expands the sheet.
            if (newScaleFactor > 1.0f && !timelineScrubberBottomSheetStateIsCollapsed)
            {
                view.collapseTimelineScrubberBottomSheet();
            }
            else if (newScaleFactor <= 1.0f && timelineScrubberBottomSheetStateIsCollapsed)
            {
                view.expandTimelineScrubberBottomSheet();
            }
        }
    }

    @Override
    public void timelineScaleSelected(TimelineScaleEnum timelineScaleEnum)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        // Only stored; the jump buttons and the previous and next clip buttons read it to size
        // their steps.
        recorderState.setCurrentTimelineScale(timelineScaleEnum);
    }

    @Override
    public void onTabClicked(ContinuousRecordingView view)
    {
        // Only in landscape with the sheets visible does a tab tap toggle the timeline sheet.
        if (view.isLandscape() && !mBottomSheetsAreFadedOut)
        {
            if (view.timelineBottomSheetIsExpanded())
            {
                view.collapseTimelineScrubberBottomSheet();
            }
            else
            {
                view.expandTimelineScrubberBottomSheet();
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        ContinuousRecordingStateEnum state = recorderState.getState();

        // Only a connecting or playing stream is torn down; DISCONNECTING is set first so that,
        // when no player exists, stopStream finishes the move to STOPPED itself.
        if (state == ContinuousRecordingStateEnum.CONNECTING || state == ContinuousRecordingStateEnum.PLAYING)
        {
            recorderState.setState(ContinuousRecordingStateEnum.DISCONNECTING);
            stopStream();
        }
    }

    @Override
    public boolean hasMoreThanOneDevice()
    {
        return getContinuousRecordingDeviceManager().hasMoreThanOneDevice();
    }

    @Override
    public boolean shouldShowFullscreenSpinner(final ContinuousRecordingView view)
    {
        // The fullscreen camera spinner is shown only in landscape fullscreen with two or more
        // devices.
        return view.isLandscapeFullscreen() && hasMoreThanOneDevice();
    }

    /**
     * Sets the state to INITIALIZING to prevent onClick events from occurring before video loads,
     * and hides the overlay buttons and timeline. The state is moved to READY once recording
     * events are received.
     */
    private void cameraStopped(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        // INITIALIZING blocks play taps from starting a stream until the recording-events reply
        // moves the state to READY.
        recorderState.setState(ContinuousRecordingStateEnum.INITIALIZING);
        view.hideVideoOverlayButtons(false);
        view.disableTimelineView();
    }

    @Override
    public void cameraSelected(final ContinuousRecordingView view, final int position, final boolean forceSelect)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        // A negative position or a repeat of the last position is a re-selection; if the camera
        // has no video the no-video views are shown again, and without forceSelect the method
        // returns here.
        if (position < 0 || mLastCameraSelected == position)
        {
            if (!recorderState.hasAvailableVideo())
            {
                cameraStopped(view);
                cameraHasNoVideo(recorderState);
            }

            // Same camera: only continue when forced, e.g. after a playback type change.
            if (!forceSelect)
            {
                return;
            }
        }

        // Computed from the previous selection before it is updated: the first selection ever sees
        // -1 and does not auto-play, while later ones auto-play.
        final boolean wasSelectedThroughSpinner = wasSelectedThroughSpinner(mLastCameraSelected);
        // The auto-playing flag stops surfaceCreated from starting a stream, so for a spinner pick
        // the stream is started from the events reply instead.
        recorderState.setIsAutoPlaying(wasSelectedThroughSpinner);
        final ContinuousRecordingStateEnum currentState = recorderState.getState();

        view.collapseCalendarBottomSheet();

        // INITIALIZING stays and only disables the timeline; idle states go through cameraStopped;
        // an active stream is moved to INITIALIZING and stopped. PAUSED, INVALID and
        // REACHED_END_OF_LATEST_RECORDING match no case and keep their state here.
        switch (currentState)
        {
            case INITIALIZING:
                view.disableTimelineView();
                break;
            case DISCONNECTING:
            case READY:
            case STOPPED:
                cameraStopped(view);
                break;
            case CONNECTING:
            case PLAYING:
                recorderState.setState(ContinuousRecordingStateEnum.INITIALIZING);
                view.hideVideoOverlayButtons(false);
                stopStream();
                break;
        }

        // With no device at this position the method returns before mLastCameraSelected is
        // updated.
        ContinuousRecordingDevice continuousRecordingDevice =
            getContinuousRecordingDeviceManager().getContinuousRecordingDeviceByPosition(position);
        if (continuousRecordingDevice == null)
        {
            return;
        }

        // The new camera's MAC is saved before the checks below, so getLastSelectedCameraPosition
        // finds it even if playback is refused.
        view.setLastContinuousCameraSelected(continuousRecordingDevice.getAssociatedCamera().getMacAddress());
        recorderState.setSelectedRecordingDeviceModel(continuousRecordingDevice);
        fadeBottomSheetsInOrOut(getView(), true, false);

        // Options come from this device's supported types, with the current playback type moved
        // first.
        updateTimelineScrubberPlaybackTypeOptions(view, continuousRecordingDevice.getSupportedPlaybackTypes(),
            recorderState.getCurrentPlaybackType(), view.timelineBottomSheetIsExpanded());

        // Reapplies the current speed to the button and, when a player exists, to the stream.
        playbackSpeedSelected(view, recorderState.getCurrentPlaybackSpeed());

        // Both refusals still store the position, so a later tap on the same camera is handled as
        // a re-selection.
        if (!hasStreamingPermissionForPlaybackType(recorderState.getCurrentPlaybackType()))
        {
            logEventIfSD(recorderState, "No Permission");
            showNoStreamPermissionsView(view);
            mLastCameraSelected = position;
            return;
        }
        if (!isPlaybackTokenValid(continuousRecordingDevice))
        {
            showInvalidSessionTokenView(view);
            mLastCameraSelected = position;
            return;
        }

        // Loading is shown while the recording events are fetched; the reply later fills the
        // timeline and may start playback.
        if (recorderState.hasAvailableVideo())
        {
            view.showLoadingView();

            // Populate list of unavailable recording events to show on timeline.
            getRecordingEventsAsync(recorderState.isAutoPlaying());

            // A spinner pick sets READY and presses play at once, moving to CONNECTING; the events
            // request runs alongside it with auto-play on.
            if (wasSelectedThroughSpinner)
            {
                recorderState.setState(ContinuousRecordingStateEnum.READY);
                handlePlayButtonClick(view);
            }
        }
        else
        {
            // Without available video the whole recording range is marked unavailable and the
            // state becomes INVALID.
            cameraHasNoVideo(recorderState);
        }

        // Stored last, after all checks, so a position that returned early above is not recorded.
        mLastCameraSelected = position;
    }

    /**
     *  Update which options are shown to the user in the timelinescrubber bottomsheet.
     *  The selected playback type is always moved to the first position.
     */
    private void updateTimelineScrubberPlaybackTypeOptions(final ContinuousRecordingView view,
                                                           List<ContinuousRecordingPlaybackType> playbackTypeOptions,
                                                           ContinuousRecordingPlaybackType playbackTypeSelected,
                                                           boolean showPlaybackTypeOptions)
    {
        // Re-order the playback options passed to the view so that the selected
        // playback type is always at the 0 index
        final int INDEX_TO_SWAP_TO = 0;
        // Works on a copy, so the caller's list keeps its order.
        final ArrayList<ContinuousRecordingPlaybackType> newOptions = new ArrayList<>(playbackTypeOptions);
        // Precondition: the selected type is in the list; otherwise indexOf gives -1 and
        // Collections.swap throws IndexOutOfBoundsException.
        final int indexToSwapFrom = newOptions.indexOf(playbackTypeSelected);
        // With options cloud and SD card and SD card selected, index 1 swaps with 0, giving SD
        // card then cloud; a selection already at index 0 leaves the order unchanged.
        Collections.swap(newOptions, INDEX_TO_SWAP_TO, indexToSwapFrom);

        view.updateTimelineScrubberPlaybackTypeOptions(newOptions, showPlaybackTypeOptions);
    }

    /**
     * Selects a new playback type: updates the current playback type and re-selects the
     * current camera so events and streams are requested for the new type.
     */
    @Override
    public void newPlaybackTypeSelected(final ContinuousRecordingView view,
                                        final ContinuousRecordingPlaybackType newPlaybackTypeSelected)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        final ContinuousRecordingPlaybackType currentPlaybackType = recorderState.getCurrentPlaybackType();

        // Choosing the current type again does nothing.
        if (newPlaybackTypeSelected == currentPlaybackType)
        {
            return;
        }

        // Update the current playback type before re-selecting the camera.
        recorderState.setCurrentPlaybackType(newPlaybackTypeSelected);

        // Records whether playback was active before cameraSelected stops it; the events reply
        // then takes the pending branch and presses play to resume.
        recorderState.setPendingPlayback(wasPlayingOrConnecting());

        final int currentCameraSelected = getLastSelectedCameraPosition(view);
        // A forced re-selection of the same camera passes cameraSelected's same-position check, so
        // events are fetched for the new type.
        cameraSelected(view, currentCameraSelected, true);
    }

    /**
     * Handles a camera spinner selection. Before any camera has been selected, only the
     * position is stored.
     *
     * @param view - reference to view that a user has taken some interaction with
     * @param position - the current selected camera spinner position to get the appropriate camera
     */
    @Override
    public void onSpinnerItemSelected(final ContinuousRecordingView view, final int position)
    {
        // Until a camera has been selected the spinner's position is only recorded, so the initial
        // spinner callback does not trigger a selection.
        if (!wasSelectedThroughSpinner(mLastCameraSelected))
        {
            // Camera hasn't been selected yet.  Just sync up the last selected camera position.
            mLastCameraSelected = position;
            return;
        }

        cameraSelected(view, position, false);
        // A new camera also resets zoom and the view's scale and position.
        onResetScaleAndPositionCalled();
    }

    /**
     * Logs the play event for SD card streams, then handles the play button click.
     */
    @Override
    public void playButtonClicked(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        // Analytics are logged only for SD card streams with permission, and only from states
        // where a tap starts or resumes playback.
        if (hasStreamingPermissionForPlaybackType(recorderState.getCurrentPlaybackType())
            && getContinuousRecorderState().isSDCardStream())
        {
            // Log play button Flurry event for analytics.
            ContinuousRecordingStateEnum state = recorderState.getState();

            switch (state)
            {
                case READY:
                case DISCONNECTING:
                case STOPPED:
                case INVALID:
                case PAUSED:
                case REACHED_END_OF_LATEST_RECORDING:
                    ContinuousStreamAnalyticsLogger.logSDEventAndSpeed(
                        recorderState.getCurrentPlaybackSpeed().getValue(),
                        "Playback Pressed Play");
                    break;
            }
        }

        handlePlayButtonClick(view);
    }

    /**
     * Moves the recorder to its next state for a play button click.
     */
    private void handlePlayButtonClick(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        // Without permission for the current type a tap does nothing.
        if (!hasStreamingPermissionForPlaybackType(recorderState.getCurrentPlaybackType()))
        {
            return;
        }

        // Any tap clears pending playback, so a later events reply will not press play again.
        recorderState.setPendingPlayback(false);

        final ContinuousRecordingStateEnum state = recorderState.getState();

        // Idle states connect, CONNECTING cancels, PLAYING pauses, PAUSED resumes, and the end of
        // the latest recording resumes and jumps back to the clip start; INITIALIZING and any
        // other state are ignored.
        switch (state)
        {
            case DISCONNECTING:
            case INVALID:
            case READY:
            case STOPPED:
                recorderState.setState(ContinuousRecordingStateEnum.CONNECTING);
                // The scrubber is placed at the stream start only when the timeline scale is
                // longer than one stream can cover and the stream is not being handed off.
                final boolean positionScrubberAtStartTime = recorderState.isTimelineScaleLongerThanStreamLimit()
                    && !mContinuousPlayer.isBeingHandedOff();
                recorderState.setCurrentProgressDate(recorderState.getCurrentProgressDate(), positionScrubberAtStartTime);
                // init re-checks the device and its token before asking the view to set up the
                // stream surface; the stream itself starts from surfaceCreated or from the events
                // reply.
                init(view);
                view.showVideoOverlayButtons(false, shouldShowFullscreenSpinner(view));
                break;
            // A tap while connecting cancels: DISCONNECTING is set before stopStream so a missing
            // player still ends in STOPPED.
            case CONNECTING:
                recorderState.setState(ContinuousRecordingStateEnum.DISCONNECTING);
                stopStream();
                break;
            case PLAYING:
                recorderState.setState(ContinuousRecordingStateEnum.PAUSED);
                pauseStream();
                updateView();
                break;
            case PAUSED:
                recorderState.setState(ContinuousRecordingStateEnum.PLAYING);
                resumeStream();
                updateView();
                break;
            // resumeStream runs before setting the new progress date, and PLAYING is set first so
            // performSeek sends the seek to the clip start instead of re-centering.
            case REACHED_END_OF_LATEST_RECORDING:
                recorderState.setState(ContinuousRecordingStateEnum.PLAYING);
                resumeStream();
                updateView();
                performSeek(view, recorderState.getClipStartDate());
                break;
            default:
                // no-op
        }
    }

    /**
     * Searches the unavailable recording ranges for one containing the selected date.
     */
    @Override
    public ImmutablePair<Date, Date> findAnyRecordingGapIntersection(Date dateSelected)
    {
        // Scans the selected device's events in order and returns the first unavailable range that
        // contains the date, or null when none does.
        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        final ContinuousRecordingDeviceModel recordingDeviceModel = recorderState.getSelectedContinuousRecordingDeviceModel();
        final List<ContinuousRecordingEvent> recordingEvents = recordingDeviceModel.getContinuousRecordingEvents();

        for (ContinuousRecordingEvent event : recordingEvents)
        {
            if (!event.getEventType().isUnavailable())
            {
                continue;
            }

            // Both ends are inclusive: with a gap from 09:00:00 to 09:10:00, a selected date of
            // exactly 09:10:00 matches.
            if (dateSelected.getTime() >= event.getParsedStartTimeUtc().getTime()
                && dateSelected.getTime() <= event.getParsedStopTimeUtc().getTime())
            {
                return new ImmutablePair<>(event.getParsedStartTimeUtc(), event.getParsedStopTimeUtc());
            }
        }

        return null;
    }

    /**
     * Handles the date chosen in the calendar.
     */
    @Override
    public void dateDoneClicked(final ContinuousRecordingView view, final Date dateSelected)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        // Only SD card streams log the calendar action, using the non-localized timeline scale
        // name.
        if (recorderState.isSDCardStream())
        {
            ContinuousStreamAnalyticsLogger.logCalendarDoneClicked(recorderState.getTimelineScaleNonLocalizedString());
        }

        dateSelected(view, dateSelected);
    }

    private void dateSelected(final ContinuousRecordingView view, final Date dateSelected)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        // The clip window is rebuilt around the chosen date, then the scrubber, the events and a
        // move out of any gap follow, in that order, before the state is handled.
        recorderState.setClipTimeline(dateSelected, false);
        updateTimelineScrubberInitialState(view);
        updateTimelineEvents(view);
        seekScrubberOutsideOfGap(view);

        ContinuousRecordingStateEnum state = recorderState.getState();

        // Idle states only refresh the view; active states restart a stream at the new window
        // through CONNECTING and init; PAUSED drops to READY and redraws the timeline.
        // INITIALIZING matches no case and is left as is.
        switch (state)
        {
            case INVALID:
            case READY:
            case DISCONNECTING:
            case STOPPED:
                updateView();
                break;
            case CONNECTING:
            case PLAYING:
            case REACHED_END_OF_LATEST_RECORDING:
                recorderState.setState(ContinuousRecordingStateEnum.CONNECTING);
                init(view);
                break;
            case PAUSED:
                recorderState.setState(ContinuousRecordingStateEnum.READY);
                setTimelineScrubberInitialState(view);
                break;
        }
    }

    @Override
    public void timelineScrubberStartTrackingTouch()
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        // While this flag is set, onStreamProgress ignores updates and the seek debouncer drops
        // settled seeks.
        recorderState.setIsUserScrubbingTimeline(true);

        logSDInteractionEvent("Scrubber Dragged");
    }

    @Override
    public void timelineScrubberDateSelected(final ContinuousRecordingView view, final Date date)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        // Cleared first, so the seek below is not dropped by the debouncer's scrubbing check.
        recorderState.setIsUserScrubbingTimeline(false);

        BaseLogger.d("timelineScrubberDateSelected date: " + date);

        // Check to make sure scrubbed date doesn't go before or beyond available recording bounds
        if (recorderState.isBeforeEarliestRecordingDate(date))
        {
            // A date before the earliest recording, or after the latest, only pins the progress to
            // that bound and redraws it; no seek is sent.
            recorderState.setCurrentProgressDate(recorderState.getParsedEarliestRecordingDateUtc(), false);
            view.updatePlaybackProgress(recorderState);
        }
        else if (recorderState.isAfterLatestRecordingDate(date))
        {
            recorderState.setCurrentProgressDate(recorderState.getParsedLatestRecordingDateUtc(), false);
            view.updatePlaybackProgress(recorderState);
        }
        else
        {
            // In range, the progress is set and performSeek moves the stream, re-centering the
            // clip window if the date falls outside it.
            recorderState.setCurrentProgressDate(date, false);

            performSeek(view, date);
        }
    }

    @Override
    public void fragmentVisibilityChanged(ContinuousRecordingView view, boolean isVisibleToUser)
    {
        if (!isVisibleToUser)
        {
            final ContinuousRecorderState recorderState = getContinuousRecorderState();

            // A screen handing its stream off keeps playing while it is hidden, so nothing is torn
            // down.
            if (mContinuousPlayer.isBeingHandedOff())
            {
                return;
            }

            final ContinuousRecordingStateEnum state = recorderState.getState();
            onResetScaleAndPositionCalled();

            // Every state with a live or paused stream goes through DISCONNECTING so stopStream
            // can complete to STOPPED, then the surface is detached from the view.
            if (state == ContinuousRecordingStateEnum.CONNECTING || state == ContinuousRecordingStateEnum.PLAYING
                || state == ContinuousRecordingStateEnum.PAUSED || state == ContinuousRecordingStateEnum.REACHED_END_OF_LATEST_RECORDING)
            {
                recorderState.setState(ContinuousRecordingStateEnum.DISCONNECTING);
                stopStream();
            }

            view.detachSurfaceView();
        }
        else if (!getContinuousRecordingDeviceManager().isContinuousRecordingDeviceListUpdated())
        {
            // Once device list is updated async, the update will be handled in onUpdate.
            getDeviceListAsync();
        }
    }

    /**
     * Calculates the backwards jump date based on the currently selected progress date and timeline scale.
     *
     */
    @Override
    public void jumpBackwardClicked(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        logSDInteractionEvent("Seek Back");

        final Date currentProgressDate = recorderState.getCurrentProgressDate();
        final TimelineScaleEnum timelineScaleEnum = recorderState.getCurrentTimelineScale();
        // The step comes from the current timeline scale, applied to the progress date.
        final Date backwardsJumpDate = TimelineScaleEnum.getBackwardJumpDate(timelineScaleEnum, currentProgressDate);

        BaseLogger.d("jumpBackwardClicked date: " + backwardsJumpDate);

        performSeek(view, backwardsJumpDate);
    }

    /**
     * Calculate the forwards jump date based on the currently selected progress date and timeline scale.
     *
     */
    @Override
    public void jumpForwardClicked(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        logSDInteractionEvent("Seek Forward");

        final Date currentProgressDate = recorderState.getCurrentProgressDate();
        final TimelineScaleEnum timelineScaleEnum = recorderState.getCurrentTimelineScale();
        final Date forwardsJumpDate = TimelineScaleEnum.getForwardJumpDate(timelineScaleEnum, currentProgressDate);

        BaseLogger.d("jumpForwardClicked date: " + forwardsJumpDate);

        performSeek(view, forwardsJumpDate);
    }

    private void performSeek(final ContinuousRecordingView view, final Date dateToSeek)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        // The progress date is set and drawn first, so the scrubber moves at once even though the
        // stream seek is debounced.
        recorderState.setCurrentProgressDate(dateToSeek, false);
        updateView();

        // A date outside the clip window re-centers the window through dateSelected; for an active
        // stream that restarts it through CONNECTING, and the PLAYING or PAUSED check below then
        // skips the seek.
        if (dateToSeek.before(recorderState.getClipStartDate())
            || dateToSeek.after(recorderState.getClipEndDate()))
        {
            dateSelected(view, dateToSeek);
        }

        // A stream that reached the end of the latest recording is treated as paused.
        if (recorderState.getState() == ContinuousRecordingStateEnum.REACHED_END_OF_LATEST_RECORDING)
        {
            // The end of the latest recording is treated as paused so the seek below applies.
            recorderState.setState(ContinuousRecordingStateEnum.PAUSED);
        }

        if (recorderState.getState() == ContinuousRecordingStateEnum.PLAYING
            || recorderState.getState() == ContinuousRecordingStateEnum.PAUSED)
        {
            final long desiredStreamPositionSeconds;
            // When the timeline scale spans more than one stream and the date lies outside the
            // current stream, the stream is restarted with its start moved to the date instead of
            // seeking.
            if (recorderState.isTimelineScaleLongerThanStreamLimit()
                && !recorderState.isDateBetweenCurrentStreamTime(recorderState.getCurrentProgressDate()))
            {
                // The date is outside of the current stream; restart the stream at the new date.
                stopStream();
                recorderState.setCurrentProgressDate(recorderState.getCurrentProgressDate(), true);
                recorderState.setState(ContinuousRecordingStateEnum.CONNECTING);
                updateView();
                startStream(recorderState.getCurrentPlaybackType());
            }
            else
            {
                // The position is the millisecond gap from stream start to the progress date
                // divided by 1000; 95,400 ms becomes 95 s, the fraction dropped.
                final long delta = BaseDateUtils.getMilliSecondsDiff(
                    recorderState.getCurrentStreamStartDate(),
                    recorderState.getCurrentProgressDate());
                desiredStreamPositionSeconds = delta / 1000L;

                performSeek(desiredStreamPositionSeconds);
            }
        }
    }

    @Override
    public void previousVideoClipButtonClicked(final ContinuousRecordingView view)
    {
        logSDInteractionEvent("Previous Section");

        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        final long clipLengthMs = recorderState.getCurrentTimelineScale().getClipLengthInMilliSec();
        // Negating the clip length steps the window back by exactly one clip; the next button uses
        // the positive length.
        final long reversedClipLengthMs = -clipLengthMs;
        newVideoClipRangeDateSelected(view, reversedClipLengthMs);
    }

    @Override
    public void nextVideoClipButtonClicked(final ContinuousRecordingView view)
    {
        logSDInteractionEvent("Next Section");

        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        final long clipLengthMs = recorderState.getCurrentTimelineScale().getClipLengthInMilliSec();
        newVideoClipRangeDateSelected(view, clipLengthMs);
    }

    private void newVideoClipRangeDateSelected(final ContinuousRecordingView view, long offsetInMilliSeconds)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        final Date currentProgressDate = recorderState.getCurrentProgressDate();

        // Steps from the progress date, not from the clip start.
        final Date newProgressDate = BaseDateUtils.getPastOrFutureDate(currentProgressDate, offsetInMilliSeconds);

        // Without this, dateSelected's PAUSED branch would set READY instead of only refreshing.
        if (recorderState.getState() == ContinuousRecordingStateEnum.PAUSED)
        {
            // Map a paused stream to INVALID so dateSelected only updates the view.
            recorderState.setState(ContinuousRecordingStateEnum.INVALID);
        }

        // Use dateSelected instead of performSeek so the calendar position is updated as well.
        dateSelected(view, newProgressDate);
    }

    @Override
    public void surfaceCreated()
    {
        mSurfaceAvailable = true;

        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        // A connecting state starts the stream now, unless it is auto-playing, in which case the
        // events reply starts it.
        final boolean shouldResumeConnecting =
            recorderState.getState() == ContinuousRecordingStateEnum.CONNECTING && !recorderState.isAutoPlaying();

        if (shouldResumeConnecting)
        {
            startStream(recorderState.getCurrentPlaybackType());
        }

        // Each new surface starts unzoomed.
        resetVideoZoom();
    }

    @Override
    public void surfaceDestroyed()
    {
        mSurfaceAvailable = false;
        // Without a surface the stream cannot render, so it is stopped; its completion arrives
        // through onStreamStop.
        stopStream();

        resetVideoZoom();
    }

    @Override
    public void onResetScaleAndPositionCalled()
    {
        resetVideoZoom();

        final ContinuousRecordingView view = getView();
        if (view != null)
        {
            view.resetFixedAspectRatioScaleAndPosition();
        }
    }

    /**
     * Resets the continuous video to its original scale when it is zoomed in.
     */
    private void resetVideoZoom()
    {
        final ContinuousRecordingView view = getView();
        // Nothing is reset while the view is absent or showing its loading view.
        if (view == null || view.isOnLoadingView())
        {
            return;
        }

        if (view.getVideoZoomScaleFactor() > 1.0f)
        {
            // Passing collapsed as true with scale 1.0 makes onScaleChanged expand the timeline
            // sheet when the sheets are visible.
            onScaleChanged(view, true, 1.0f);
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(final T response, final Bundle data)
    {
        // Each reply type is handled only when its bundle carries FROM_CONTINUOUS_RECORDING.
        if (response instanceof GetContinuousRecordingDeviceListResponse)
        {
            if (data.getBoolean("FROM_CONTINUOUS_RECORDING"))
            {
                final GetContinuousRecordingDeviceListResponse getDeviceListResponse = (GetContinuousRecordingDeviceListResponse) response;
                handleGetContinuousRecordingDeviceListResponse(getDeviceListResponse);
            }
        }
        else if (response instanceof GetContinuousRecordingEventsResponse)
        {
            if (data.getBoolean("FROM_CONTINUOUS_RECORDING"))
            {
                final GetContinuousRecordingEventsResponse getEventsResponse = (GetContinuousRecordingEventsResponse) response;
                handleGetContinuousRecordingEventsResponse(getEventsResponse, data);
            }
        }
        else if (response instanceof GetContinuousRecordingStreamResponse)
        {
            final long delta = data.getLong("TIME_GET_CLOUD_STREAM_REQUEST_SENT");
            final ContinuousRecordingPlaybackType playbackTypeSelected = getContinuousRecorderState().getCurrentPlaybackType();
            // A stream reply also needs cloud playback and a matching request timestamp: after
            // requests tagged 1000 and then 2000, a late reply tagged 1000 is dropped and never
            // queued for ending.
            if (playbackTypeSelected == ContinuousRecordingPlaybackType.CLOUD_RECORDING
                && data.getBoolean("FROM_CONTINUOUS_RECORDING")
                && mTimeGetCloudStreamRequestSent == delta)
            {
                final GetContinuousRecordingStreamResponse getStreamResponse = (GetContinuousRecordingStreamResponse) response;
                handleGetContinuousRecordingStreamResponse(getStreamResponse, data);
            }
        }
        else if (response instanceof EndCloudRecordingStreamResponse)
        {
            if (data.getBoolean("FROM_CONTINUOUS_RECORDING"))
            {
                final EndCloudRecordingStreamResponse endStreamResponse = (EndCloudRecordingStreamResponse) response;
                handleEndContinuousRecordingStreamResponse(endStreamResponse);
            }
        }
    }

    private void handleEndContinuousRecordingStreamResponse(final EndCloudRecordingStreamResponse endStreamResponse)
    {
        // An end-stream error is logged only; state and view are left unchanged.
        if (endStreamResponse.hasError())
        {
            // Only log the error; playback is not affected.
            BaseLogger.e("EndCloudRecordingStreamResponse error message:  " + endStreamResponse.getError());
        }
    }

    private void updateTimelineEvents(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        view.updateTimelineEvents(recorderState);
    }

    private long[] getVideoClipSegmentFromBundle(final Bundle data)
    {
        // Without a bundle there is no segment, and the stream reply handler then stops.
        if (data == null)
        {
            return null;
        }

        return data.getLongArray("CLOUD_RECORDING_VIDEO_CLIP_SEGMENT");
    }

    private void handleGetContinuousRecordingStreamResponse(
        final GetContinuousRecordingStreamResponse getStreamResponse, final Bundle requestData)
    {
        final ContinuousRecordingView view = getView();

        // On error the state becomes STOPPED and the backend message is shown, but only when a
        // view is attached.
        if (getStreamResponse.hasError())
        {
            if (view != null)
            {
                final ContinuousRecorderState recorderState = getContinuousRecorderState();
                recorderState.setState(ContinuousRecordingStateEnum.STOPPED);
                updateView();
                view.showErrorFromBackend(getStreamResponse.getError());
            }
            return;
        }

        final long[] videoClipSegment = getVideoClipSegmentFromBundle(requestData);

        // The segment must have exactly three values; otherwise the reply is ignored and not
        // queued for ending.
        if (videoClipSegment == null || videoClipSegment.length != 3)
        {
            return;
        }

        // The first segment value is the device id used for the later end request.
        final int deviceId = (int) videoClipSegment[0];
        final AbstractMap.SimpleEntry<Integer, GetContinuousRecordingStreamResponse> endRequestResponseEntry =
            new AbstractMap.SimpleEntry<>(deviceId, getStreamResponse);
        // Queued before the segment and surface checks, so a reply that is not played is still
        // ended on a later cloud stream stop.
        mEndStreamResponseQueue.offer(endRequestResponseEntry);

        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        final boolean checkIfThisIsStillTheSameVideoClipSegment =
            recorderState.equalsCurrentVideoSegment(videoClipSegment);

        // Plays only with a view and surface present and while the reply's segment still equals
        // the state's current segment; a reply for an older segment is not started.
        if (view != null && mSurfaceAvailable && checkIfThisIsStillTheSameVideoClipSegment)
        {
            final VideoStreamEndpoint streamEndpoint = getStreamResponse.getVideoStreamEndpoint();

            // Only RTSP endpoints are played; other protocols are left unplayed.
            if (streamEndpoint.getStreamType() == StreamProtocolEnum.RTSP)
            {
                startCloudRecordingStream(streamEndpoint.getRtspProperties()
                    .toContinuousRecordingStreamProperties(recorderState.getIdentifier()));
            }
        }
    }

    private void handleGetContinuousRecordingEventsResponse(GetContinuousRecordingEventsResponse getEventsResponse, final Bundle requestData)
    {
        final ContinuousRecordingView view = getView();

        // On error the message is logged and shown, and the timeline and state stay as they were.
        if (getEventsResponse.hasError())
        {
            BaseLogger.e("GetContinuousRecordingEventsResponse error message:  " + getEventsResponse.getError());
            if (view != null)
            {
                view.showErrorFromBackend(getEventsResponse.getError());
            }
            return;
        }

        if (view == null || requestData == null)
        {
            return;
        }

        // A missing id reads as -1.
        final int deviceId = requestData.getInt(
            "CONTINUOUS_RECORDING_DEVICE_ID", -1);
        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        final ContinuousRecordingDeviceModel selectedContinuousRecordingDeviceModel =
            recorderState.getSelectedContinuousRecordingDeviceModel();

        // The reply is used only for the device and playback type still selected when it arrives;
        // anything else is ignored.
        final ContinuousRecordingPlaybackType asyncPlaybackTypeRequest =
            (ContinuousRecordingPlaybackType) requestData.getSerializable("ARG_PLAYBACK_TYPE_REQUESTED");

        // Ignore responses for a device or playback type that is no longer selected.
        if (selectedContinuousRecordingDeviceModel != null
            && selectedContinuousRecordingDeviceModel.getDeviceId() == deviceId
            && recorderState.getCurrentPlaybackType() == asyncPlaybackTypeRequest)
        {
            // Without available video nothing from the reply is applied.
            if (recorderState.hasAvailableVideo())
            {
                // Playback types other than SD card and cloud keep this empty list.
                ArrayList<ContinuousRecordingEvent> recordingEvents = new ArrayList<>();

                // Use the events for the current playback type.
                switch (recorderState.getCurrentPlaybackType())
                {
                    case SD_CARD_RECORDING:
                        recordingEvents = getEventsResponse.getSDCardVideoEvents();
                        break;

                    case CLOUD_RECORDING:
                        recordingEvents = getEventsResponse.getCloudVideoEvents();
                        break;
                }

                selectedContinuousRecordingDeviceModel.setContinuousRecordingEvents(recordingEvents);

                // The first events reply frees a camera from INITIALIZING, so play taps take
                // effect from here on.
                if (recorderState.getState() == ContinuousRecordingStateEnum.INITIALIZING)
                {
                    recorderState.setState(ContinuousRecordingStateEnum.READY);
                }

                // If a start date or playback type was requested, apply it.
                if (mStartWithSelectedPlayDate != null || mStartWithPlaybackType != null)
                {
                    // Start arguments take priority over pending playback and the default path:
                    // the date re-centers the clip window, then a supported playback type is
                    // switched to.
                    if (mStartWithSelectedPlayDate != null)
                    {
                        dateSelected(getView(), mStartWithSelectedPlayDate);
                        mStartWithSelectedPlayDate = null;
                    }

                    if (mStartWithPlaybackType != null)
                    {
                        // Unsupported types are skipped and playback stays on the current type.
                        ContinuousRecordingPlaybackType playbackTypeToWatch =
                            ContinuousRecordingPlaybackType.fromContinuousVideoDeviceEnum(mStartWithPlaybackType);
                        // Only select the new type if it is supported.
                        if (getContinuousRecorderState().getSupportedPlaybackTypes().contains(playbackTypeToWatch))
                        {
                            newPlaybackTypeSelected(getView(), playbackTypeToWatch);
                        }
                    }
                }
                else if (recorderState.isPendingPlayback())
                {
                    // Resume active playback.
                    recorderState.setClipTimeline(recorderState.getClipStartDate(), recorderState.getCurrentProgressDate());
                    // Pending playback keeps the progress date by rebuilding the clip window from
                    // its current start to that date, then presses play to reconnect.
                    setTimelineScrubberInitialState(view);
                    handlePlayButtonClick(view);
                }
                else
                {
                    // The default path calibrates the clip window, redraws the timeline and moves
                    // the scrubber out of any gap.
                    recorderState.calibrateAndSetClipTimeline();
                    setTimelineScrubberInitialState(view);
                    seekScrubberOutsideOfGap(view);

                    // With auto-play on the stream is started here, from the type named in the
                    // request, and auto-play is then cleared so surfaceCreated handles later
                    // connects.
                    if (requestData.getBoolean("SHOULD_AUTO_PLAY"))
                    {
                        startStream(asyncPlaybackTypeRequest);
                        getContinuousRecorderState().setIsAutoPlaying(false);
                    }
                }
            }

            BaseLogger.d("updateTimelineEvents device id: " + deviceId);
            BaseLogger.d("selectedContinuousRecordingDevice: " + selectedContinuousRecordingDeviceModel);
        }
    }

    public void cameraHasNoVideo(final ContinuousRecorderState recorderState)
    {
        // Without a view nothing is changed, not even the events.
        final ContinuousRecordingView view = getView();
        if (view == null)
        {
            return;
        }

        BaseLogger.d(String.format(Locale.US, "No video is available for playback type: %s",
            recorderState.getCurrentPlaybackType()));

        logEventIfSD(recorderState, "No Video Available");


        // Mark the whole recording range as unavailable with a single event.
        final Date earliestRecordingDate = recorderState.getParsedEarliestRecordingDateUtc();
        final Date latestRecordingDate = recorderState.getParsedLatestRecordingDateUtc();
        final ArrayList<ContinuousRecordingEvent> events = new ArrayList<>();
        // One VIDEO_UNAVAILABLE event spans the whole range from earliest to latest recording
        // date, so the timeline shows it all as missing.
        final ContinuousRecordingEvent videoUnavailableEvent = new ContinuousRecordingEvent(
            earliestRecordingDate,
            latestRecordingDate,
            ContinuousRecordingEventType.VIDEO_UNAVAILABLE);
        events.add(videoUnavailableEvent);

        final ContinuousRecordingDeviceModel selectedContinuousRecordingDevice =
            recorderState.getSelectedContinuousRecordingDeviceModel();

        // The event is stored only when a device is selected; the timeline is redrawn either way.
        if (selectedContinuousRecordingDevice != null)
        {
            selectedContinuousRecordingDevice.setContinuousRecordingEvents(events);
        }

        setTimelineScrubberInitialState(view);
        // INVALID lets a later play tap try to connect again.
        recorderState.setState(ContinuousRecordingStateEnum.INVALID);
        view.showCameraNotRespondingView(recorderState);
    }

    private void handleGetContinuousRecordingDeviceListResponse(
        final GetContinuousRecordingDeviceListResponse getDeviceListResponse)
    {
        final ContinuousRecordingDeviceManager deviceManager = getContinuousRecordingDeviceManager();
        // The manager is updated before the error check, with whatever list the reply holds.
        deviceManager.updateContinuousRecordingDevices(getDeviceListResponse.getContinuousRecordingDeviceList());

        if (getDeviceListResponse.hasError())
        {
            ContinuousRecordingView view = getView();
            if (view != null)
            {
                view.showNoCamerasView();
            }
        }
        else
        {
            updateCameraSelectorView();
        }
    }

    private void updateCameraSelectorView()
    {
        final ContinuousRecordingView view = getView();

        final ContinuousRecordingDeviceManager deviceManager = getContinuousRecordingDeviceManager();

        if (view == null)
        {
            return;
        }

        // Fullscreen fills its camera overlay in onViewCreated, so this path only serves the
        // embedded layout.
        if (!view.isLandscapeFullscreen())
        {
            // Until the device list arrives the loading view is shown.
            if (!deviceManager.isContinuousRecordingDeviceListUpdated())
            {
                view.showLoadingView();
            }
            else
            {
                updateCameraList(view);

                // Exactly one device is selected automatically at position 0 without forcing; with
                // several the user picks from the spinner, and with none the no-cameras view is
                // shown.
                if (deviceManager.hasDevices() && !deviceManager.hasMoreThanOneDevice())
                {
                    int primaryCameraPosition = 0;
                    cameraSelected(view, primaryCameraPosition, false);
                }
                else if (!deviceManager.hasDevices())
                {
                    view.showNoCamerasView();
                }
            }
        }
    }

    private void updateTimelineScrubberInitialState(final ContinuousRecordingView view)
    {
        view.updateTimelineScrubberInitialState(getContinuousRecorderState());
    }

    private void updateView()
    {
        final ContinuousRecordingView view = getView();

        if (view == null)
        {
            return;
        }

        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        final ContinuousRecordingPlaybackType playbackTypeSelected = recorderState.getCurrentPlaybackType();

        // Without permission the permission view replaces the normal update and the state is set
        // to INVALID.
        if (!hasStreamingPermissionForPlaybackType(playbackTypeSelected))
        {
            showNoStreamPermissionsView(view);
            return;
        }

        view.updateView(recorderState);

        final ContinuousRecordingStateEnum state = recorderState.getState();

        // The calendar follows the progress only in CONNECTING, INITIALIZING, READY and STOPPED,
        // so it is not moved while playing or paused.
        final boolean shouldUpdateCalendarPeekNowView = (
            (state == ContinuousRecordingStateEnum.CONNECTING)
                || (state == ContinuousRecordingStateEnum.INITIALIZING)
                || (state == ContinuousRecordingStateEnum.READY)
                || (state == ContinuousRecordingStateEnum.STOPPED));

        if (shouldUpdateCalendarPeekNowView)
        {
            view.setSelectedCalendarDate(recorderState);
        }
    }

    private void showNoStreamPermissionsView(final ContinuousRecordingView view)
    {
        view.showNoStreamPermissionsView();

        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        // INVALID is one of the states handlePlayButtonClick connects from, once permission
        // exists.
        recorderState.setState(ContinuousRecordingStateEnum.INVALID);
    }

    private void seekScrubberOutsideOfGap(final ContinuousRecordingView view)
    {
        view.seekScrubberOutsideOfGap(getContinuousRecorderState());
    }

    private void performSeek(final long desiredStreamPositionInSeconds)
    {
        // Only the last position within 500 ms is sent; the listener applies it in PLAYING or
        // PAUSED.
        mSeekCommandDebouncer.debounce(desiredStreamPositionInSeconds);
    }

    private void performPlaybackRateUpdate(final long desiredPlaybackRateValue)
    {
        // Only the last speed within 500 ms is sent, and only to a PLAYING stream.
        mPlaybackRateCommandDebouncer.debounce(desiredPlaybackRateValue);
    }

    /**
     * Pause PLAYING stream.
     */
    private void pauseStream()
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        // Without a player the state is left as it is.
        if (!mContinuousPlayer.isNull())
        {
            mContinuousPlayer.pause();
            recorderState.setState(ContinuousRecordingStateEnum.PAUSED);
        }
    }

    private void resumeStream()
    {
        if (!mContinuousPlayer.isNull())
        {
            mContinuousPlayer.resume();
        }
    }

    /**
     * Stop PLAYING or CONNECTING stream.
     */
    private void stopStream()
    {
        // With a player its stop is requested and the state change comes through onStreamStop;
        // without one the state is settled here.
        if (!mContinuousPlayer.isNull())
        {
            mContinuousPlayer.stop();
        }
        else
        {
            final ContinuousRecorderState recorderState = getContinuousRecorderState();
            final ContinuousRecordingStateEnum state = recorderState.getState();

            // DISCONNECTING finishes as STOPPED and INITIALIZING only refreshes; other states are
            // left as they are.
            if (state == ContinuousRecordingStateEnum.DISCONNECTING)
            {
                // No player exists yet; finish disconnecting directly.
                recorderState.setState(ContinuousRecordingStateEnum.STOPPED);
                updateView();
            }
            else if (state == ContinuousRecordingStateEnum.INITIALIZING)
            {
                // No player exists yet; refresh the view for the initializing state.
                updateView();
            }
        }
    }

    private void startCloudRecordingStream(final RtspStreamProperties rtspProperties)
    {
        // Cloud streams are created directly from the endpoint's RTSP properties, without the
        // forced-delay proxy or the analytics logger that SD card streams use.
        final Stream stream = Stream.createStream(mAlarmApplication.getContext(), rtspProperties, this, getView(), null, null);
        mContinuousPlayer.init(stream);
        mContinuousPlayer.play();
    }

    @Override
    public void onStreamStart(final StreamSource stream)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        // Analytics run on the calling thread; state and view changes are posted to the UI
        // handler.
        if (recorderState.isSDCardStream())
        {
            String streamType = stream.getStreamType().getStr();
            ADCAnalyticsUtilsActions.trackContinuousOnboardVideoSuccess(recorderState.getCurrentPlaybackSpeed().getValue(),
                streamType);
        }

        mUiThreadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                final ContinuousRecordingView view = getView();

                if (view == null)
                {
                    return;
                }

                final ContinuousRecorderState recorderState = getContinuousRecorderState();
                // PLAYING is set before the seek so performSeek sends the position: a stream that
                // started at the clip start while the progress date is later jumps to the
                // scrubber's date.
                recorderState.setState(ContinuousRecordingStateEnum.PLAYING);

                Date currentProgressDate = recorderState.getCurrentProgressDate();
                performSeek(view, currentProgressDate);
            }
        });
    }

    @Override
    public void onStreamStop(final StreamSource stream)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        if (recorderState.isSDCardStream())
        {
            ContinuousStreamAnalyticsLogger.logSDEventAndSpeed(
                recorderState.getCurrentPlaybackSpeed().getValue(),
                "Video Ended");
        }

        mUiThreadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ContinuousRecorderState recorderState = getContinuousRecorderState();
                ContinuousRecordingStateEnum state = recorderState.getState();

                BaseLogger.d("onStreamStop - ContinuousRecorderState: " + state);

                // A paused stream, or one stopped at the end of the latest recording, whose player
                // is no longer streaming is marked STOPPED and the method returns before any
                // end-stream request or view update.
                if (state == ContinuousRecordingStateEnum.REACHED_END_OF_LATEST_RECORDING || state == ContinuousRecordingStateEnum.PAUSED)
                {
                    final boolean tearingDownStreamHasCompleted = !mContinuousPlayer.isNull() && !mContinuousPlayer.isStreaming();

                    if (tearingDownStreamHasCompleted)
                    {
                        // The stream has stopped while paused or at the end of the latest recording.
                        recorderState.setState(ContinuousRecordingStateEnum.STOPPED);
                        return;
                    }
                }

                // At the end of the latest recording with the player still streaming, the state is
                // kept so the next play tap can restart from the clip start.
                if (state == ContinuousRecordingStateEnum.REACHED_END_OF_LATEST_RECORDING)
                {
                    return;
                }

                // Each cloud stop ends the oldest accepted stream reply through the queue.
                if (recorderState.getCurrentPlaybackType() == ContinuousRecordingPlaybackType.CLOUD_RECORDING)
                {
                    endCloudStreamAsync();
                }

                // Only a stop from this player's own stream changes state: DISCONNECTING and
                // PLAYING end as STOPPED, INITIALIZING and READY only refresh.
                if (mContinuousPlayer.contains(stream))
                {
                    if (state == ContinuousRecordingStateEnum.DISCONNECTING || state == ContinuousRecordingStateEnum.PLAYING)
                    {
                        recorderState.setState(ContinuousRecordingStateEnum.STOPPED);
                        updateView();
                    }
                    else if (state == ContinuousRecordingStateEnum.INITIALIZING || state == ContinuousRecordingStateEnum.READY)
                    {
                        updateView();
                    }
                }
            }
        });
    }

    @Override
    public void onStreamError(final StreamSource stream, final GStreamerError error)
    {
        // Errors are only logged, plus SD card analytics; the state is left to the stop and
        // failure callbacks.
        BaseLogger.w(String.format(Locale.US, "onStreamError Identifier: %s Error: %s", stream.getIdentifier(), error.toString()));

        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        if (recorderState.isSDCardStream())
        {
            ContinuousStreamAnalyticsLogger.logSDStreamError(error, recorderState.getCurrentPlaybackSpeed().getValue());
        }
    }

    private void init(final ContinuousRecordingView view)
    {
        final String cameraMacAddress = getContinuousRecorderState().getSelectedContinuousRecordingDeviceModel().getMacAddress();
        final ContinuousRecordingDevice continuousRecordingDevice =
            getContinuousRecordingDeviceManager().getContinuousRecordingDeviceByMac(cameraMacAddress);

        // The device must still be in the manager and, for SD card playback, have a valid session
        // token; otherwise the state becomes STOPPED and the token view is shown.
        if (continuousRecordingDevice == null || !isPlaybackTokenValid(continuousRecordingDevice))
        {
            showInvalidSessionTokenView(view);
            return;
        }

        // The view prepares the stream surface; the stream starts from surfaceCreated or from the
        // events reply.
        view.initContinuousRecording();
        updateView();
    }

    public ContinuousRecordingDeviceManager getContinuousRecordingDeviceManager()
    {
        return mContinuousPlayer.getContinuousRecordingDeviceManager();
    }

    public ContinuousRecorderState getContinuousRecorderState()
    {
        return mContinuousPlayer.getContinuousRecorderState();
    }

    private boolean isPlaybackTokenValid(final ContinuousRecordingDevice continuousRecordingDevice)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();
        // Only SD card playback needs a session token; for other types this always returns true.
        final boolean sessionTokenRequired = recorderState.isSDCardStream();
        boolean tokenIsValid = true;

        if (sessionTokenRequired)
        {
            // The device's token expiration time must be present and still valid according to
            // VideoUtils.isTokenValid.
            String sessionToken = continuousRecordingDevice.getSessionTokenExpirationTimeUtc();

            // The session token is valid only if its expiration time is present and not expired.
            tokenIsValid = !BaseStringUtils.isNullOrEmpty(sessionToken) && VideoUtils.isTokenValid(sessionToken);
        }
        return tokenIsValid;
    }

    private void showInvalidSessionTokenView(final ContinuousRecordingView view)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        // STOPPED is set before the view refresh so the token view appears over an idle player.
        recorderState.setState(ContinuousRecordingStateEnum.STOPPED);
        updateView();
        view.showInvalidSessionTokenView(recorderState);
    }

    @Override
    public void onStreamFailedToConnect(final StreamSource streamSource)
    {
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        if (recorderState.isSDCardStream())
        {
            ADCAnalyticsUtilsActions.trackContinuousOnboardVideoError(recorderState.getCurrentPlaybackSpeed().getValue(),
                "Connection Error");
        }

        // Handled on the UI thread: the state becomes STOPPED even when no view is attached; with
        // a view the RTSP error is shown and the view refreshed.
        mUiThreadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ContinuousRecorderState recorderState = getContinuousRecorderState();
                recorderState.setState(ContinuousRecordingStateEnum.STOPPED);
                final ContinuousRecordingView view = getView();

                if (view == null)
                {
                    return;
                }

                view.showRtspError();
                updateView();
            }
        });
    }

    @Override
    public void onStreamEnd(final StreamSource stream)
    {
        // Only logged; the state changes come from onStreamStop.
        final ContinuousRecorderState recorderState = getContinuousRecorderState();

        BaseLogger.d(String.format(Locale.US, "onStreamEnded - ContinuousRecorderState: %s",
            recorderState.getState()));
    }

    @Override
    public void onStreamAspectRatioChanged(final StreamSource stream, float aspectRatio)
    {
        // No-op.
    }

    @Override
    public void onStreamProgress(final StreamSource stream, final long progress)
    {
        // Progress is applied on the UI thread, where the scrubbing and seeking flags are also
        // changed.
        mUiThreadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ContinuousRecorderState recorderState = getContinuousRecorderState();
                ContinuousRecordingStateEnum state = recorderState.getState();

                // Progress is ignored at the end of the latest recording and while the user scrubs
                // or a debounced seek is waiting.
                if (state == ContinuousRecordingStateEnum.REACHED_END_OF_LATEST_RECORDING
                    || recorderState.isUserScrubbingTimeline()
                    || recorderState.isUserSeeking())
                {
                    // Prevent the user's scrubbing on the seek bar from being overwritten when the video stream progress updates
                    return;
                }

                // Progress from any stream other than this player's own is ignored.
                if (mContinuousPlayer.contains(stream))
                {
                    recorderState.streamProgressChanged(progress);
                    final ContinuousRecordingView view = getView();

                    // Only SD card playback checks for the clip end, and only on an exact date
                    // match, where the timeline moves to the next clip while keeping the progress
                    // date unchanged.
                    boolean currentProgressDateHasReachedClipEndDate =
                        getContinuousRecorderState().isSDCardStream()
                            && recorderState.getCurrentProgressDate().equals(recorderState.getClipEndDate());

                    if (currentProgressDateHasReachedClipEndDate && view != null)
                    {
                        recorderState.setClipTimelineWithoutAdjustCurrentProgress(recorderState.getCurrentProgressDate());

                        // Move the timeline to the next clip and refresh its events.
                        updateTimelineScrubberInitialState(view);
                        updateTimelineEvents(view);
                        seekScrubberOutsideOfGap(view);
                    }

                    // The view is refreshed on each accepted progress update, clip end or not.
                    updateView();
                }
            }
        });
    }

    @Override
    public void onStreamStabilityChanged(final StreamSource stream, final boolean isStable)
    {
        // No-op.
    }

    /**
     * Decoder exceptions are logged only; the stream state is left unchanged.
     */
    @Override
    public void onException(final StreamSource stream, Exception e)
    {
        BaseLogger.w(e, "Exception caught when attempting to stop stream decoder");
    }

    /**
     * Logs a warning when an invalid Nalu value is received.
     */
    @Override
    public void onDidReceiveInvalidNalu(final int naluValue)
    {
        BaseLogger.w("Received invalid Nalu value: " + naluValue);
    }

    @Override
    public void postDelayed(final Runnable runnable, final int delayMs)
    {
        // Delayed work from the stream layer is forwarded to the application's handler.
        mAlarmApplication.postDelayed(runnable, delayMs);
    }

    /**
     * The runnable is not run or queued; only postDelayed forwards work.
     */
    @Override
    public void post(Runnable runnable)
    {
        // No-op.
    }

    /**
     * Read by newPlaybackTypeSelected before cameraSelected stops the stream, to decide whether
     * playback should resume.
     */
    private boolean wasPlayingOrConnecting()
    {
        return ((getContinuousRecorderState().getState() == ContinuousRecordingStateEnum.PLAYING)
            || (getContinuousRecorderState().getState() == ContinuousRecordingStateEnum.CONNECTING));
    }

    /**
     * True when the state lists two or more playback types.
     */
    @Override
    public boolean hasMoreThanOnePlaybackTypeOption()
    {
        // If more than one playback type is supported.
        return (getContinuousRecorderState().getSupportedPlaybackTypes().size() > 1);
    }

    private void logEventIfSD(final ContinuousRecorderState recorderState, final String eventDescription)
    {
        if (recorderState.isSDCardStream())
        {
            ContinuousStreamAnalyticsLogger.logEventForLocation("Onboard", eventDescription);
        }
    }

    private void logCloudOrSDFlurryEvent(final ContinuousRecordingPlaybackType playbackTypeSelected, final String eventDescription)
    {
        // Other playback types log nothing.
        switch (playbackTypeSelected)
        {
            case SD_CARD_RECORDING:
                ContinuousStreamAnalyticsLogger.logEventForLocation(
                    "Onboard", eventDescription);
                break;
            case CLOUD_RECORDING:
                ContinuousStreamAnalyticsLogger.logEventForLocation(
                    "Continuous Cloud", eventDescription);
                break;
        }
    }

    /**
     * Only SD card streams log interactions, together with the current speed.
     */
    private void logSDInteractionEvent(final String interactionEvent)
    {
        if (getContinuousRecorderState().isSDCardStream())
        {
            ContinuousStreamAnalyticsLogger.logInteraction(
                getContinuousRecorderState().getCurrentPlaybackSpeed().getValue(),
                interactionEvent);
        }
    }

    /**
     * Checks if a camera was already selected.
     * @param position last selected camera position, -1 if none.
     */
    private boolean wasSelectedThroughSpinner(int position) {
        // Any value other than -1, including other negatives, counts as a previous selection.
        return position != -1;
    }
}
