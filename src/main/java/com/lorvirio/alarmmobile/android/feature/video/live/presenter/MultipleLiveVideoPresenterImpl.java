/*
 * Presenter for a screen that pages through live camera streams, either one camera per page or as
 * camera grids. It asks the client for the camera list, filters it, and turns it into group models
 * held by CameraGroupModelManager. It then pushes those groups, the spinner descriptions and
 * scroll positions to MultipleLiveVideoView, and saves the user's choice through
 * LocalCameraSettingsManager. Server responses come in through onUpdate and only count when their
 * tag matches this screen's tag. Nest WebRTC calls run on a scheduled executor, and their
 * callbacks go to the presenter of the visible view that handles the camera. Before the screen
 * hands off to fullscreen or another screen, visible streams are registered in
 * StreamHandoffHelper.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.database.LocalCameraSettingsManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.view.SeasonalOverlayData;
import com.lorvirio.alarmmobile.android.feature.seasonaloverlay.webservice.response.GetSeasonalOverlayDataResponse;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.BoundedCameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModelManager;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.PersistentStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.live.model.StreamHandoffHelper;
import com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom;
import com.lorvirio.alarmmobile.android.feature.video.live.view.CameraEnhanceView;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.EnhanceCameraResponse;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.UnenhanceCameraResponse;
import com.lorvirio.alarmmobile.android.feature.video.sdm.NestApiClient;
import com.lorvirio.alarmmobile.android.feature.video.sdm.NestApiClientImpl;
import com.lorvirio.alarmmobile.android.feature.video.sdm.NestStreamApiClientListener;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse;
import com.lorvirio.alarmmobile.android.presenter.video.BaseVideoPresenterMvp;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPresetResponse;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom.CONTINUOUS_RECORDING_FRAGMENT;
import static com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom.GRID_TOGGLE;
import static com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom.SPINNER_POPUP;
import static com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom.SWIPE;
import static com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom.UPDATE;

/**
 * Implements NestStreamApiClientListener because mNestApiClient is built with this presenter as
 * its listener, so every stream callback arrives here first and is then passed to one per-camera
 * presenter.
 */
public class MultipleLiveVideoPresenterImpl extends
        BaseVideoPresenterMvp<MultipleLiveVideoView, MultipleLiveVideoClient> implements
        MultipleLiveVideoPresenter, NestStreamApiClientListener
{
    /**
     * Keeps active stream players and Nest media session ids keyed by Identifier. It is stored in
     * the mailbox under "LIVE_STREAM_HANDOFF" so another screen can take over running streams.
     */
    private final StreamHandoffHelper mStreamHandoffHelper;

    /**
     * Holds the single, grid and group lists; every spinner or recycler position in this class is
     * an index into one of its lists, chosen by mIsSingleViewMode.
     */
    private final CameraGroupModelManager mCameraGroupModelManager;
    /**
     * Camera list read from the application cache on each refresh; used to rebuild the models when
     * no new list request is sent.
     */
    private GetCameraListResponse mLastResponse;

    /**
     * Screen identity, compared with "Dashboard", "Fullscreen" and "Feature Screen" to pick
     * behaviour. It is also sent with requests and checked against "tag_from_view" in onUpdate, so
     * presenters on other screens ignore these responses.
     */
    private final String mTag;
    private final String mAllCamerasDescription;
    /**
     * Read once in the constructor; it keys every read and write of stored camera selections,
     * while most server requests read the customer id afresh.
     */
    private final int mSelectedCustomerId;

    /**
     * True when the recycler shows the single-camera list, false when it shows the grid list;
     * decides which list a recycler index points into.
     */
    private boolean mIsSingleViewMode;
    private boolean mIncludeDoorbellCameras;
    /**
     * Set by hasAttemptedToStream to whether the last attempt was started by the user; only the
     * "Dashboard" tag reads it.
     */
    private boolean mShouldAutoStartWhenSwiping;
    private boolean mReturningToAdtDashboard;
    /**
     * Camera remembered by startGoogleSignInActivity so onGoogleSignInActivityResult can find the
     * presenter that asked for the token.
     */
    private CameraMemberModel cameraThatWasPlayedAndRequestedGSIToken;

    private boolean mCameraSpinnerAnimationInitiated;
    private final int mEnhancedModeAnimColor;

    /**
     * Makes each holder get onVideoPageSwipe(true) once per drag; it is cleared when scrolling
     * goes idle.
     */
    private boolean mIsSwiping;

    /**
     * Records what caused the next recycler scroll. It is set before a scroll, read by
     * onPageSnappedHelper, and then reset to SWIPE, so a snap with no explicit origin counts as a
     * user swipe. It starts as UPDATE so the first snap after loading does not overwrite the
     * stored selection.
     */
    private CameraSelectionOriginatedFrom mRecyclerEventTracker;

    // Whether the Dashboard shows the play-all button
    private boolean mShowPlayAllButton;

    /**
     * Every Nest call goes through this client on mScheduledExecutor, not on the caller's thread;
     * results come back through the listener methods below.
     */
    private final NestApiClient mNestApiClient;
    /**
     * Four-thread pool for Nest requests and the delayed stream extensions; onDestroy shuts it
     * down with shutdownNow.
     */
    private final ScheduledExecutorService mScheduledExecutor;
    /**
     * Set to the current time by each nest properties request and sent with it; sameTimestamp
     * drops responses whose stamp differs, so only the latest request by this instance is acted
     * on.
     */
    private long mTimestamp = 1L;

    // Limits the list to one camera, identified by device id or else by MAC address
    private int mDeviceId = -1;
    private String mMacAddress;
    /**
     * Only when true do mDeviceId and mMacAddress filter the list; a device id other than -1 wins
     * over the MAC address.
     */
    private boolean mLimitToOneCamera;

    /**
     * Builds a new StreamHandoffHelper when none is passed in. The customer id and accent colour
     * are captured once and are not re-read.
     */
    public MultipleLiveVideoPresenterImpl(
        AlarmApplication alarmApplication,
        IMultiSystemAccessManager multiSystemAccessManager,
        String tag,
        boolean includeDoorbellCameras,
        boolean isReturningToADTDashboard,
        String allCamerasDescription,
        StreamHandoffHelper streamHandoffHelper) {

        super(alarmApplication, multiSystemAccessManager);

        // A null helper is replaced so the other methods never need to null-check
        // mStreamHandoffHelper.
        mStreamHandoffHelper = streamHandoffHelper == null ? new StreamHandoffHelper() : streamHandoffHelper;
        mCameraGroupModelManager = new CameraGroupModelManager();

        mTag = tag;
        mIncludeDoorbellCameras = includeDoorbellCameras;
        mReturningToAdtDashboard = isReturningToADTDashboard;
        mSelectedCustomerId = mAlarmApplication.getSelectedCustomerId();
        mAllCamerasDescription = allCamerasDescription;
        mEnhancedModeAnimColor = mAlarmApplication.getBrandingManager().getAccentColor();

        // UPDATE means the initial load is not a user selection; see userSelectedCamera.
        mRecyclerEventTracker = UPDATE;

        mNestApiClient = new NestApiClientImpl(this, alarmApplication);
        mScheduledExecutor = Executors.newScheduledThreadPool(4);
    }

    @Override
    protected MultipleLiveVideoClient createClient() {
        // The client is given this presenter along with the request processor; responses handled
        // here come through onUpdate.
        return new MultipleLiveVideoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * After the base stop, tells every bound holder about a non-user attempt. This clears
     * mShouldAutoStartWhenSwiping, so on "Dashboard" holders are told not to start on their own.
     */
    @Override
    public void onStop() {
        super.onStop();

        MultipleLiveVideoView view = getView();
        if (view == null) {
            return;
        }

        hasAttemptedToStream(view, false);
    }

    /**
     * Has a side effect: it reloads mLastResponse from the cache. It always answers true.
     */
    @Override
    public boolean shouldRefreshCard() {
        mLastResponse = mAlarmApplication.getCachedResponse(GetCameraListResponse.class);
        return true;
    }

    /**
     * Sends a fresh list request unless this is the "Dashboard" or a stream is active. In those
     * cases the models are rebuilt from the cached list so running streams are not replaced.
     * Example: tag "Feature Screen" with no active streams shows the progress bar and requests the
     * list. Tag "Dashboard" reuses the cache and updates the view only if the models are not
     * empty.
     */
    @Override
    public void doRefreshCalled(MultipleLiveVideoView view) {
        hasAttemptedToStream(view, false);

        mLastResponse = mAlarmApplication.getCachedResponse(GetCameraListResponse.class);

        // Active streams in the handoff helper also block a refetch, because a new list would
        // rebind the views that own them.
        boolean shouldDoCameraListRefresh = !mTag.equals("Dashboard") && !getStreamHandoffHelper().hasAnyActiveStreams();
        if (shouldDoCameraListRefresh) {
            if (getView() != null && getClient() != null) {
                getView().showProgressBar();
                // The last argument is false here and true in onTokenExpired; the client decides
                // what it does.
                getClient().doCameraListRequest(mAlarmApplication.getSelectedCustomerId(), mTag, false);
            }
        } else {
            List<CameraListItem> filteredCameraList = filterCameraListIfNeeded(mLastResponse.getCameraList());
            mCameraGroupModelManager.updateCameraList(
                filteredCameraList,
                mLastResponse.getCameraGroupItemList(),
                hasMobileCameraGroupsPermission(),
                mAllCamerasDescription);

            if (!mCameraGroupModelManager.isEmpty()) {
                updateView(view);
            }
        }
    }

    /**
     * Does nothing when no client exists; the same holds for sendEndFullDuplexRequest.
     */
    @Override
    public void sendStartFullDuplexRequest(int deviceId) {
        if (getClient() != null) {
            getClient().doStartFullDuplexRequest(mAlarmApplication.getSelectedCustomerId(), deviceId);
        }
    }

    @Override
    public void sendEndFullDuplexRequest(int deviceId) {
        if (getClient() != null) {
            getClient().doEndFullDuplexRequest(mAlarmApplication.getSelectedCustomerId(), deviceId);
        }
    }

    private void setShowPlayAllButton(boolean shouldShowPlayAllButton) {
        mShowPlayAllButton = shouldShowPlayAllButton;
    }

    /**
     * Only the "Dashboard" reports the stored flag, which updateView sets to true and a user play
     * or play-all sets to false; every other tag answers false.
     */
    @Override
    public boolean shouldShowPlayAllButton() {
        switch (mTag) {
            case "Dashboard":
                return mShowPlayAllButton;
            case "Fullscreen":
            case "Feature Screen":
            default:
                return false;
        }
    }

    @Override
    public boolean isSingleViewMode() {
        return mIsSingleViewMode;
    }

    @Override
    public boolean hasMobileCameraGroupsPermission(){
        return super.hasMobileCameraGroupsPermission();
    }

    /**
     * Returns {spinner position, recycler position}. For a grid sub-group the spinner points at
     * its camera group and the recycler at its grid page. Otherwise both are the same single-list
     * index; for example, a standalone camera at single index 3 gives {3, 3}.
     */
    private int[] getSpinnerRecyclerPositions(CameraGroupModel model) {
        int spinnerPosition = model.isGridViewSubGroup() ?
            mCameraGroupModelManager.getCameraGroupPosition(model.getGroupId()) :
            mCameraGroupModelManager.getSinglePosition(model);
        return new int[] {
            spinnerPosition,
            model.isGridViewSubGroup() ?
                mCameraGroupModelManager.getGridPosition(model) :
                spinnerPosition
        };
    }

    /**
     * Used when switching from single to grid view. It takes the camera shown at the given
     * single-list index and returns {position of its camera group, grid page that holds that
     * camera}. Callers reject the result if either value is below 0.
     */
    private int[] getSpinnerRecyclerPositionsForGrid(int recyclerPosition) {
        CameraGroupModel recyclerCameraGroup =
            mCameraGroupModelManager.getSingleCameraGroupModel(recyclerPosition);
        CameraMemberModel singleMember = recyclerCameraGroup.getSingleMember();

        // the grid position that should highlight
        int gridRecyclerPosition = mCameraGroupModelManager.getGridPosition(singleMember);
        int gridSpinnerPosition = mCameraGroupModelManager.getCameraGroupPosition(recyclerCameraGroup.getGroupId());

        return new int[] { gridSpinnerPosition, gridRecyclerPosition };
    }

    /**
     * A null list is treated as empty, and the input is copied so the cached response list is not
     * changed. Cached doorbell cameras are appended when doorbells are included, or when limiting
     * to one camera on any tag other than "Dashboard". If the one-camera filter finds nothing, the
     * whole combined list is returned. Example: a limit to device id 42 with no match returns
     * every camera.
     */
    private List<CameraListItem> filterCameraListIfNeeded(List<CameraListItem> items) {
        // filter for only single cameras if the screen only supports single video
        List<CameraListItem> cameraList = items == null ? new ArrayList<>() : items;
        List<CameraListItem> combinedList = new ArrayList<>(cameraList);

        if (mIncludeDoorbellCameras || (mLimitToOneCamera && !mTag.equals("Dashboard"))) {
            GetDoorbellCameraListResponse response = mAlarmApplication.getCachedResponse(GetDoorbellCameraListResponse.class);
            if(response != null)
                combinedList.addAll(response.getCameraList());
        }

        List<CameraListItem> filteredList = new ArrayList<>();

        if (mLimitToOneCamera) {
            if (mDeviceId != -1) {
                VideoUtils.filterCameraList(combinedList, filteredList, mDeviceId);
            } else if (!BaseStringUtils.isNullOrEmpty(mMacAddress)) {
                VideoUtils.filterCameraList(combinedList, filteredList, mMacAddress);
            }
        }

        // Falling back to the combined list means an unknown device id or MAC shows all cameras
        // instead of an empty screen.
        return filteredList.size() > 0 ? filteredList : combinedList;
    }

    @Override
    public boolean hasCameraItems() {
        return !mCameraGroupModelManager.isEmpty();
    }

    /**
     * Each handled response type except nest properties is only processed when the request's
     * "tag_from_view" equals mTag, because every presenter instance gets every response. Nest
     * properties are selected by the "FROM_LIVE" flag instead, and a null bundle counts as not
     * from live video.
     */
    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle requestData) {

        if (response instanceof GetCameraListResponse) {

            String tagFromView = requestData.getString("tag_from_view", "");
            if (mTag.equals(tagFromView)) {
                handleGetCameraListResponse((GetCameraListResponse) response);
            }
        } else if (response instanceof EnhanceCameraResponse) {

            String tagFromView = requestData.getString("tag_from_view", "");
            if (mTag.equals(tagFromView)) {
                handleEnhanceCameraResponse((EnhanceCameraResponse) response, requestData);
            }
        } else if (response instanceof UnenhanceCameraResponse) {

            String tagFromView = requestData.getString("tag_from_view", "");
            if (mTag.equals(tagFromView)) {
                handleUnenhanceCameraResponse((UnenhanceCameraResponse) response, requestData);
            }
        } else if (response instanceof PanTiltPresetResponse) {

            String tagFromView = requestData.getString("tag_from_view", "");
            if (mTag.equals(tagFromView)) {
                handlePanTiltPresetResponse((PanTiltPresetResponse) response, requestData);
            }
        } else if (response instanceof GetSeasonalOverlayDataResponse) {

            String tagFromView = requestData.getString("tag_from_view", "");
            if (mTag.equals(tagFromView)) {
                handleSeasonalDataOverlayResponse((GetSeasonalOverlayDataResponse) response, requestData);
            }
        } else if (response instanceof GetNestPropertiesResponse) {
            boolean isFromLiveVideo = requestData != null ? requestData.getBoolean("FROM_LIVE") : false;

            if (isFromLiveVideo)
                handleNestPropertiesResponse((GetNestPropertiesResponse) response, requestData);
        }
    }

    /**
     * A null bundle never matches. Otherwise the response's "TIMESTAMP" must equal the stamp of
     * this presenter's most recent getNestProperties call.
     */
    private boolean sameTimestamp(Bundle savedState){
        if (savedState == null)
            return false;

        long ts = savedState.getLong("TIMESTAMP");
        return mTimestamp == ts;
    }

    /**
     * Drops the response when the view is gone or the timestamp is stale. If "SKIP_GSI" is false,
     * the sign-in flow starts with the returned client id. Otherwise the camera is found by
     * "MAC_ADDRESS" and the properties are passed to the visible presenter for it.
     */
    private void handleNestPropertiesResponse(GetNestPropertiesResponse response, Bundle savedState) {
        if(getView() == null){
            BaseLogger.e("View is null in handleNestPropertiesResponse");
            return;
        }

        if(!sameTimestamp(savedState)){
            BaseLogger.d("handleNestPropertiesResponse - the timestamp of the presenter that requested the nest properties is different then the current presenter");
            return;
        }

        boolean skipGoogleSignIn = savedState.getBoolean("SKIP_GSI");
        if(!skipGoogleSignIn){
            getView().startGoogleSignInActivity(response.getClientId());
        } else {
            String mac = savedState.getString("MAC_ADDRESS","");
            CameraMemberModel camera = getCamera(mac);
            LiveVideoPresenter liveVideoPresenter = getPresenterForCamera(camera);
            if (liveVideoPresenter == null)
            {
                BaseLogger.e("presenter is null in handleNestPropertiesResponse");
                return;
            }

            liveVideoPresenter.onNestProperties(camera, response);
        }
    }

    /**
     * Returns the presenter of the first visible view that handles this camera, or null when the
     * view is gone, no list exists or no visible view handles it.
     */
    private LiveVideoGroupPresenter getPresenterForCamera(CameraMemberModel camera){
        MultipleLiveVideoView view = getView();
        if(view == null)
            return null;

        List<LiveVideoView> visibleViews = view.getVisibleViews();
        if(visibleViews == null)
            return null;

        for (LiveVideoView v : visibleViews) {
            LiveVideoGroupPresenter liveVideoPresenter = v.getPresenter();
            if (liveVideoPresenter.isHandlingCamera(camera))
                return liveVideoPresenter;
        }

        return null;
    }

    /**
     * The timestamp changes only when a client exists, so a skipped request does not invalidate a
     * response that is still pending.
     */
    @Override
    public void getNestProperties(CameraMemberModel cameraMemberModel, boolean skipGoogleSignIn){

        MultipleLiveVideoClient client = getClient();
        if(client != null) {
            mTimestamp = System.currentTimeMillis();
            client.doNestPropertiesRequest(cameraMemberModel.getMacAddress(), skipGoogleSignIn, mTimestamp);
        }
    }

    /**
     * Quietly ignores answers for a camera that is no longer visible. Otherwise it schedules the
     * first extension before passing the SDP answer to that camera's presenter.
     */
    @Override
    public void onGenerateWebRTCStreamResponse(CameraMemberModel cameraMemberModel, String sdpAnswer, String mediaSessionId, String expirationTimeString) {
        BaseLogger.d(String.format("Received generate webrtc stream response for mediaSessionId %s and expirationTime %s", mediaSessionId, expirationTimeString));

        LiveVideoPresenter liveVideoPresenter = getPresenterForCamera(cameraMemberModel);
        if (liveVideoPresenter == null)
            return;

        doExtendWebRTCStreamRequest(cameraMemberModel, expirationTimeString, mediaSessionId);
        liveVideoPresenter.onGenerateWebRTCStreamResponse(cameraMemberModel, sdpAnswer, mediaSessionId);
    }

    /**
     * Each extend response schedules the next extension, so a stream keeps renewing while its
     * camera stays visible and the executor is running.
     */
    @Override
    public void onExtendWebRTCStreamResponse(CameraMemberModel cameraMemberModel, String mediaSessionId, String expirationTimeString) {
        BaseLogger.d(String.format("Received extend webrtc stream response for mediaSessionId %s and expirationTime %s", mediaSessionId, expirationTimeString));

        LiveVideoPresenter liveVideoPresenter = getPresenterForCamera(cameraMemberModel);
        if(liveVideoPresenter == null){
            BaseLogger.e("Presenter is null in onExtendWebRTCStreamResponse");
            return;
        }

        doExtendWebRTCStreamRequest(cameraMemberModel, expirationTimeString, mediaSessionId);
        liveVideoPresenter.onExtendWebRTCStreamResponse(cameraMemberModel, mediaSessionId);
    }

    /**
     * Logs the camera model and returns when no visible presenter handles it.
     */
    @Override
    public void onNestErrorReceived(CameraMemberModel cameraMemberModel) {
        LiveVideoPresenter liveVideoPresenter = getPresenterForCamera(cameraMemberModel);
        if(liveVideoPresenter == null){
            AlarmLogger.r(String.format(Locale.US,"onNestErrorReceived - presenter for %s is null", cameraMemberModel));
            return;
        }

        liveVideoPresenter.onNestErrorReceived(cameraMemberModel);
    }

    @Override
    public void doGenerateWebRTCStreamRequest(CameraMemberModel cameraMemberModel, GetNestPropertiesResponse nestProperties, String videoSdpOffer) {
        BaseLogger.d("Sending GenerateWebRTCStream request");

        // Runs on the executor so the network call stays off the calling thread; the answer
        // returns through onGenerateWebRTCStreamResponse.
        mScheduledExecutor.execute(() -> mNestApiClient.doGenerateWebRTCStreamRequest(cameraMemberModel, nestProperties, videoSdpOffer));
    }

    private void doExtendWebRTCStreamRequest(CameraMemberModel cameraMemberModel, String expirationTimeString, String mediaSessionId){
        mScheduledExecutor.execute(() -> doExtendWebRTCStreamRequestHelper(cameraMemberModel, expirationTimeString, mediaSessionId));
    }

    /**
     * Runs on the executor thread. It parses the expiry time and reads the nest properties, giving
     * up on either failure. It then schedules the extend request five seconds before expiry.
     * Example: expiry at 12:00:30 with the time now at 12:00:00 gives a delay of 25000 ms; a time
     * already past gives a negative delay, which the executor runs at once.
     */
    private void doExtendWebRTCStreamRequestHelper(CameraMemberModel cameraMemberModel, String expirationTimeString, String mediaSessionId) {
        Date expirationDate;
        try {
            expirationDate = BaseStringUtils.parseGmtXmlDate(expirationTimeString);
        } catch (Exception e) {
            BaseLogger.e(String.format("Exception: %s parsing date string in doExtendWebRTCStreamRequest", e.toString()));
            return;
        }

        GetNestPropertiesResponse nestProperties = mAlarmApplication.getNestPropertiesManager().getNestPropertiesAsync();
        if(nestProperties == null){
            BaseLogger.e("The nest properties are not valid in doExtendWebRTCStreamRequest");
            return;
        }

        Date fiveSecondsBeforeExpiration = BaseDateUtils.addDate(expirationDate, Calendar.SECOND, -5);
        Date now = new Date();
        long timeDifferenceInMilliseconds;

        // schedule on a shut-down ScheduledExecutorService throws RejectedExecutionException, so
        // once onDestroy has run the extension chain stops here.
        if(mScheduledExecutor.isShutdown()){
            BaseLogger.e("Executor is shutdown already in doExtendWebRTCStreamRequest");
            return;
        }

        timeDifferenceInMilliseconds = fiveSecondsBeforeExpiration.getTime() - now.getTime();
        BaseLogger.d(String.format(Locale.US, "Sending ExtendWebRTCStream request in %d ms for mediaSessionId %s", timeDifferenceInMilliseconds, mediaSessionId));
        mScheduledExecutor.schedule(() -> mNestApiClient.doExtendWebRTCStreamRequest(cameraMemberModel, nestProperties, mediaSessionId), timeDifferenceInMilliseconds, TimeUnit.MILLISECONDS);
    }

    /**
     * After onDestroy the main executor cannot take tasks, so a one-off pool sends the stop
     * request. Calling shutdown on it right away still lets the task it was given finish.
     */
    @Override
    public void doStopWebRTCStreamRequest(CameraMemberModel cameraMemberModel, GetNestPropertiesResponse nestProperties, String mediaSessionId){
        if (mScheduledExecutor.isShutdown()) {
            ExecutorService newExecutor = Executors.newFixedThreadPool(4);
            newExecutor.execute(() -> mNestApiClient.doStopWebRTCStreamRequest(cameraMemberModel, nestProperties, mediaSessionId));
            newExecutor.shutdown();
        } else {
            mScheduledExecutor.execute(() -> mNestApiClient.doStopWebRTCStreamRequest(cameraMemberModel, nestProperties, mediaSessionId));
        }
    }

    /**
     * Both start and stop talk-back run on the executor; there is no shutdown check here.
     */
    @Override
    public void doNestTalkBackRequest(boolean enableTalkBack, CameraMemberModel cameraMemberModel, GetNestPropertiesResponse nestProperties, String mediaSessionId) {
        if(enableTalkBack){
            mScheduledExecutor.execute(() -> mNestApiClient.doStartTalkBackRequest(cameraMemberModel, nestProperties, mediaSessionId));
        } else {
            mScheduledExecutor.execute(() -> mNestApiClient.doStopTalkBackRequest(cameraMemberModel, nestProperties, mediaSessionId));
        }
    }

    /**
     * Returns null when no camera model has this MAC address; callers return early on null.
     */
    private CameraMemberModel getCamera(String mac) {
        return mCameraGroupModelManager.getCameraMemberByMac(mac);
    }

    /**
     * A status of 0 means the command was sent; any other status leaves the models unchanged. For
     * a camera with enhanced mode, the model's enhanced flag follows the chosen preset. The
     * enhance button then shows that state in the accent colour when enhanced and in black
     * otherwise.
     */
    private void handlePanTiltPresetResponse(PanTiltPresetResponse response, Bundle savedState) {
        String mac = savedState.getString("MAC_ADDRESS");

        PanTiltPreset preset = savedState.getParcelable("PANTILT_PRESET");

        // Only digest this response if it contains an OK response
        boolean panTiltCommandSent = response.getCameraRequestStatus() == 0;
        if (!panTiltCommandSent) {
            return;
        }

        CameraMemberModel camera = getCamera(mac);
        if (camera == null) {
            return;
        }

        if(!camera.supportsEnhancedMode()) {
            return;
        }

        // The model is updated before the view check so the state is kept even when no view is
        // attached.
        camera.setIsInEnhancedMode(preset.isEnhancedPreset());

        MultipleLiveVideoView view = getView();
        if (view == null) {
            return;
        }

        // Show or hide the enhance button in the UI depending on
        // whether the preset is an enhanced mode preset
        boolean isInEnhancedMode = camera.isIsInEnhancedMode();
        int color = isInEnhancedMode ? mEnhancedModeAnimColor : Color.BLACK;
        view.showEnhanceButton(
            camera,
            isInEnhancedMode,
            isInEnhancedMode,
            color);
    }

    /**
     * The MAC is removed from the bundle as it is read. Loading stops for the camera in every case
     * once a view and camera exist. The overlay is only built while a request is still in progress
     * and that camera is streaming in the view. Otherwise the response is a leftover from a
     * cancelled or moved-away request.
     */
    private void handleSeasonalDataOverlayResponse(GetSeasonalOverlayDataResponse response, Bundle savedState) {
        String mac = BundleUtils.getAndRemoveString(savedState, "MAC_ADDRESS");

        MultipleLiveVideoView view = getView();
        if(view == null)
            return;

        CameraMemberModel camera = getCamera(mac);
        if(camera == null)
            return;

        view.stopSeasonalDataLoading(camera);

        boolean shouldSkip = !isProcessingRequest() || !view.isVideoStreamingFor(camera);
        if(shouldSkip)
            return;

        // Tells holders about a non-user attempt before leaving for the overlay, which clears the
        // dashboard autostart flag.
        hasAttemptedToStream(view, false);

        // Cleared so a second response for the same request is skipped by the check above.
        setProcessingRequest(false);

        File picture = FileUtils.getFileForSeasonalOverlay(getView().getViewContext());
        if(picture == null)
            return;

        // The old file is removed before the new frame is saved into it.
        if(picture.exists()){
            //noinspection ResultOfMethodCallIgnored
            picture.delete();
        }

        Bitmap frame = response.getFrame();
        if(frame == null){
            BaseLogger.e("Could not open the SeasonalOverlayActivity because the frame is null");
            return;
        }

        FileUtils.saveBitmap(picture,frame);
        SeasonalOverlayData seasonalOverlayData = new SeasonalOverlayData(
                Uri.fromFile(picture),
                response.getSeasonalOverlayTitle(),
                response.getSeasonalOverlayBody(),
                response.getShareTitle(),
                response.getShareBody(),
                response.getSeasonalOverlayPaths(),
                new int[] { frame.getWidth(), frame.getHeight() });

        getView().showSeasonalOverlay(seasonalOverlayData);
    }

    /**
     * Public entry for the list response after the tag check in onUpdate. Without a view the
     * response is dropped and the models are not updated. With no cameras the empty view is shown
     * and updateView is not called.
     */
    public void handleGetCameraListResponse(GetCameraListResponse response) {
        MultipleLiveVideoView view = getView();
        if (view == null) {
            return;
        }

        view.dismissProgressBar();

        List<CameraListItem> filteredCameraList = filterCameraListIfNeeded(response.getCameraList());

        mCameraGroupModelManager.updateCameraList(
            filteredCameraList,
            response.getCameraGroupItemList(),
            hasMobileCameraGroupsPermission(),
            mAllCamerasDescription);

        if (mCameraGroupModelManager.isEmpty()) {
            view.showNoCameraItemsView();
        } else {
            view.hideNoCameraItemsView();
            updateView(view);
        }
    }

    /**
     * Needs at least one single camera group. It restores the last viewed group, or the "All
     * Cameras" group on "Feature Screen" or when limited to one camera. It marks that group as
     * current in the manager and checks both positions. Then it pushes the recycler list, the
     * spinner (origin UPDATE), the scroll position, the toggle icon and the play-all flag.
     */
    private void updateView(MultipleLiveVideoView view) {
        if (!mCameraGroupModelManager.hasSingleCameraGroups()) {
            return;
        }

        // Build model for this last group used
        CameraGroupModel gridCameraGroup = getLastCameraGroupSelected(mCameraGroupModelManager.getDefaultGridCameraGroupModel());

        // If we're in a feature entry point or a limit-to-one-camera entry point, we
        // want to default to showing the "All Cameras" entry in the camera selection
        // spinner
        boolean useAllCamerasEntry = mTag.equals("Feature Screen") || mLimitToOneCamera;
        // The "All Cameras" group is looked up around the restored group's single member so the
        // same camera stays selected.
        if(useAllCamerasEntry) {
            CameraMemberModel singleMember = gridCameraGroup.getSingleMember();
            gridCameraGroup = mCameraGroupModelManager.getAllCamerasCameraGroupModel(singleMember);
        }

        mCameraGroupModelManager.setSingleAndGridGroups(gridCameraGroup);

        int[] positions = getSpinnerRecyclerPositions(gridCameraGroup);
        // A negative index means the group is missing from the lists; the view is left unchanged.
        if (positions[0] < 0 || positions[1] < 0) {
            BaseLogger.e(String.format(Locale.US, "Spinner or recycler position can't be < 0 - spinner: %d recycler: %d", positions[0], positions[1]));
            return;
        }

        // getRecyclerCameraGroups sets mIsSingleViewMode, so it must run before getDescriptions
        // and isCameraSelectorEnabled, which both read it.
        view.notifyDataSetChanged(getRecyclerCameraGroups(gridCameraGroup));
        view.updateCameraSelector(getDescriptions(), isCameraSelectorEnabled());
        view.setCameraGroupSpinnerPosition(positions[0], UPDATE);
        view.scrollRecyclerToPosition(positions[1]);
        updateGridViewIcon(view);
        setShowPlayAllButton(true);
    }

    /**
     * The icon shows the mode the toggle would switch to: the grid icon while in single view and
     * the single icon while in grid view.
     */
    private void updateGridViewIcon(MultipleLiveVideoView view) {
        int resourceId = mIsSingleViewMode ? R.drawable.icn_grid_view : R.drawable.icn_single_view;

        view.updateGridToggleButtonIfCard(resourceId, showGridViewToggle());
    }

    private List<String> getDescriptions() {
        return mCameraGroupModelManager.getDescriptions(mIsSingleViewMode);
    }

    /**
     * Sets mIsSingleViewMode as a side effect and returns the matching list. "Feature Screen"
     * always uses the all-cameras single list. A standalone camera, or an account with no
     * multi-camera groups, uses the single list; anything else uses the grid list.
     */
    private List<CameraGroupModel> getRecyclerCameraGroups(CameraGroupModel groupModel) {
        if (mTag.equals("Feature Screen")) {
            mIsSingleViewMode = true;
            return mCameraGroupModelManager.getAllCamerasSingleGroup();
        }

        if ((groupModel.isSingleCameraGroup() && !groupModel.isGridViewSubGroup()) ||
                !mCameraGroupModelManager.getHasMultipleCameraGroups()) {

            // A standalone single camera, or no multiple camera groups, shows in single view
            mIsSingleViewMode = true;
            return mCameraGroupModelManager.getSingleCameraGroups();
        }

        mIsSingleViewMode = false;
        return mCameraGroupModelManager.getGridCameraGroups();
    }

    @Override
    public void onCreateOptionsMenu() {
        if(!hasViewChangeVideoSettingsPermission()) {
            getView().disableSettingsButton();
        }
    }

    /**
     * shutdownNow also drops queued extend requests; stop requests sent later go through the
     * one-off pool in doStopWebRTCStreamRequest.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mScheduledExecutor.shutdownNow();
    }

    @Override
    public void settingsMenuItemClicked() {
        getView().startCameraSettingsView();
    }

    /**
     * Swipe handling only matters when the current list has more than one page; for example, grid
     * mode with a single grid ignores drag and idle events.
     */
    private boolean shouldSwipe() {
        boolean shouldSwipe;
        if(mIsSingleViewMode){
            shouldSwipe = mCameraGroupModelManager.getSingleCount() > 1;
        } else {
            shouldSwipe = mCameraGroupModelManager.getGridCount() > 1;
        }
        return shouldSwipe;
    }

    /**
     * In single view the spinner lists cameras, so it needs two or more singles; in grid view it
     * lists groups, so it needs two or more groups.
     */
    private boolean isCameraSelectorEnabled() {
        boolean isEnabled;
        if(mIsSingleViewMode){
            isEnabled = mCameraGroupModelManager.getSingleCount() > 1;
        } else {
            isEnabled = mCameraGroupModelManager.getGroupCount() > 1;
        }
        return isEnabled;
    }

    /**
     * Asks for the list again with the last flag set to true.
     */
    @Override
    public void onTokenExpired() {
        getClient().doCameraListRequest(mAlarmApplication.getSelectedCustomerId(), mTag, true);
    }

    /**
     * This and the following view accessors forward to the view and fall back to doing nothing, or
     * to false, once the view is detached.
     */
    @Override
    public void keepScreenOn(boolean keepScreenOn){
        MultipleLiveVideoView v = getView();
        if(v == null)
            return;

        v.keepScreenOn(keepScreenOn);
    }

    @Override
    public boolean showOverlayedFullScreenButton() {
        MultipleLiveVideoView v = getView();
        if(v == null)
            return false;

        return v.showOverlayedFullScreenButton();
    }

    @Override
    public boolean isFullscreen() {
        MultipleLiveVideoView v = getView();
        if(v == null)
            return false;

        return v.isFullscreen();
    }

    @Override
    public boolean isTalkBackModeEnabled() {
        MultipleLiveVideoView v = getView();
        if (v == null)
            return false;

        return v.isTalkBackModeEnabled();
    }

    @Override
    public void showGeneralOverlay(boolean showOverlay) {
        MultipleLiveVideoView v = getView();
        if(v == null)
            return;

        // The grid-toggle visibility is recomputed on each call, because it depends on permission
        // and on the current groups.
        v.showGeneralOverlay(showOverlay, showGridViewToggle());
    }

    @Override
    public boolean shouldDisplayCameraNameOverlay() {
        MultipleLiveVideoView v = getView();
        if(v == null)
            return false;

        return v.shouldDisplayCameraNameOverlay();
    }

    @Override
    public boolean hasConnectivity() {
        MultipleLiveVideoView v = getView();
        if(v == null)
            return false;

        return v.hasConnectivity();
    }

    @Override
    public boolean viewSupportsTwoWayAudio() {
        MultipleLiveVideoView v = getView();
        if(v == null)
            return false;

        return v.viewSupportsTwoWayAudio();
    }

    @Override
    public void setFullDuplexAudio() {
        MultipleLiveVideoView v = getView();
        if(v == null)
            return;

        v.setFullDuplexAudio();
    }

    @Override
    public void resetAudio() {
        MultipleLiveVideoView v = getView();
        if(v == null)
            return;

        v.resetAudio();
    }

    @Override
    public boolean hasExternalTalkButton(){
        MultipleLiveVideoView v = getView();
        if(v == null)
            return false;

        return v.hasExternalTalkButton();
    }

    @Override
    public void showExternalTalkButton(LiveVideoView holder, boolean show, TwoWayAudioType type) {
        MultipleLiveVideoView v = getView();
        if(v == null)
            return;

        v.showExternalTalkButton(holder, show, type);
    }

    /**
     * A user-triggered attempt hides the play-all button and turns on dashboard autostart for
     * later swipes.
     */
    @Override
    public void playButtonClicked() {
        MultipleLiveVideoView v = getView();
        if(v == null)
            return;

        hasAttemptedToStream(v, true);
    }

    /**
     * Turning the speaker on takes audio focus for this camera and mutes the others. Turning it
     * off gives up focus only when no visible camera still has its speaker on. The speakerphone is
     * switched only on devices that support it.
     */
    @Override
    public void onSpeakerEnabled(boolean isSpeakerEnabled, CameraMemberModel camera) {
        BaseLogger.d(String.format("onSpeakerEnabled enabled: %b", isSpeakerEnabled));

        MultipleLiveVideoView view = getView();
        if (view == null) {
            return;
        }

        boolean deviceSupportsSpeakerPhone = view.shouldUseSpeakerphone();
        if(isSpeakerEnabled) {
            // when the user turns on the speaker option, it will also turn off speaker option for all other
            // visible cameras
            registerAudioFocus(camera);
            if(deviceSupportsSpeakerPhone) {
                view.setSpeakerphoneOn();
            }
        } else {
            unregisterAudioFocus();
            if(deviceSupportsSpeakerPhone) {
                view.setSpeakerphoneOff();
            }
        }
    }

    /**
     * Audio focus is requested before the loop, and every visible presenter not handling this
     * camera has its speaker turned off, so only one camera plays sound.
     */
    private void registerAudioFocus(CameraMemberModel camera) {
        MultipleLiveVideoView view = getView();
        if(view == null)
            return;

        view.requestAudioFocus(camera);

        List<LiveVideoView> visibleViews = view.getVisibleViews();
        if(visibleViews == null)
            return;

        for (LiveVideoView visibleView : visibleViews) {
            LiveVideoPresenter liveVideoPresenter = visibleView.getPresenter();
            if (!liveVideoPresenter.isHandlingCamera(camera))
                liveVideoPresenter.setSpeakerEnabled(false);
        }
    }

    /**
     * Returns without abandoning focus as soon as any visible presenter still has its speaker on.
     */
    @Override
    public void unregisterAudioFocus() {
        MultipleLiveVideoView view = getView();
        if(view == null)
            return;

        List<LiveVideoView> visibleViews = view.getVisibleViews();
        if(visibleViews == null)
            return;

        for (LiveVideoView visibleView : visibleViews) {
            LiveVideoPresenter liveVideoPresenter = visibleView.getPresenter();
            boolean isSpeakerEnabled = liveVideoPresenter.isSpeakerEnabled();
            if (isSpeakerEnabled)
                return;
        }

        view.abandonAudioFocus();
    }

    @Override
    public void requestRecordAudioPermission(LiveVideoView holder, int requestCode) {
        MultipleLiveVideoView view = getView();
        if(view == null)
            return;

        view.requestRecordAudioPermissions(holder, requestCode);
    }

    @Override
    public boolean hasRecordAudioPermission() {
        MultipleLiveVideoView view = getView();
        if(view == null)
            return false;

        return view.hasRecordAndAudioPermission();
    }

    /**
     * Answers 1 when no view is attached.
     */
    @Override
    public int determineResolutionForAutoMode() {
        MultipleLiveVideoView view = getView();
        if(view == null)
            return 1;

        return view.determineResolutionForAutoMode();
    }

    @Override
    public MultipleLiveVideoView getMultipleLiveVideoView(){
        return getView();
    }

    @Override
    public int getEnhancedModeAnimColor(){
        return mEnhancedModeAnimColor;
    }

    /**
     * Pauses each visible holder. Clearing the processing flag makes a seasonal overlay response
     * that arrives after the pause skip opening the overlay.
     */
    @Override
    public void onPause() {
        super.onPause();

        MultipleLiveVideoView view = getView();
        if(view == null) {
            return;
        }

        List<LiveVideoView> visibleViews = view.getVisibleViews();
        for (LiveVideoView holder : visibleViews) {
            holder.onPause();
        }

        setProcessingRequest(false);
    }

    /**
     * Reads the last viewed group id and the camera last shown in that group, falling back to the
     * default group's identifier. A MAC address given to this presenter overrides both. The group
     * is then looked up by identifier and group id, with a null third argument, unlike the false
     * and true used elsewhere.
     */
    private CameraGroupModel getLastCameraGroupSelected(CameraGroupModel defaultGroup) {
        long cameraGroupId = mAlarmApplication.getLocalCameraSettingsManager()
            .getLastViewedCameraGroupId(mSelectedCustomerId);

        Map<Long, String> lastViewCameraForEachGroup =  mAlarmApplication
            .getLocalCameraSettingsManager()
            .getLastViewCameraModelForEachGroup(mSelectedCustomerId);

        String cameraGroupIdentifierString = lastViewCameraForEachGroup.get(cameraGroupId);
        if (BaseStringUtils.isNullOrEmpty(cameraGroupIdentifierString)) {
            cameraGroupIdentifierString = defaultGroup.getIdentifier();
        }

        // a given MAC address takes precedence over the stored selection
        if(!BaseStringUtils.isNullOrEmpty(mMacAddress)){
            cameraGroupIdentifierString = BoundedCameraGroupModel.getIdentifierFromMacAddress(mMacAddress);
        }

        CameraGroupModel groupModel = mCameraGroupModelManager.getCameraGroupModel(cameraGroupIdentifierString, cameraGroupId, null);
        return groupModel;
    }

    /**
     * The current recycler index is read as a single-list or grid-list index depending on the
     * mode; a null model writes nothing.
     */
    private void setLastCameraGroupSelected() {
        // Stores most recent grid view and individual camera states
        MultipleLiveVideoView view = getView();
        if(view == null) {
            return;
        }

        int recyclerIndex = view.getCurrentRecyclerIndex();
        CameraGroupModel model = isSingleViewMode() ?
            mCameraGroupModelManager.getSingleCameraGroupModel(recyclerIndex) :
            mCameraGroupModelManager.getGridCameraGroupModel(recyclerIndex);

        setLastCameraGroupSelected(model);
    }

    /**
     * Single camera groups also store their identifier as the last MAC. Every group stores its
     * identifier with the grid flag and its group id. The per-group map is read, updated for this
     * group and written back, so other groups' entries are kept.
     */
    private void setLastCameraGroupSelected(CameraGroupModel cameraGroupModel) {
        if(cameraGroupModel == null){
            return;
        }

        LocalCameraSettingsManager cameraSettingsManager = mAlarmApplication.getLocalCameraSettingsManager();

        BaseLogger.d("setLastCameraGroupSelected: " + cameraGroupModel + " identifier: " + cameraGroupModel.getIdentifier());

        if (cameraGroupModel.isSingleCameraGroup()) {
            cameraSettingsManager.setLastLiveCameraSelectedMac(mSelectedCustomerId, cameraGroupModel.getIdentifier());
        }

        cameraSettingsManager.setLastLiveCameraGroupSelectedId(mSelectedCustomerId,
                cameraGroupModel.getIdentifier(), cameraGroupModel.isGridViewSubGroup());

        cameraSettingsManager.setLastViewedCameraGroupId(mSelectedCustomerId, cameraGroupModel.getGroupId());

        Map<Long, String> lastCameraViewedForEachGroup = cameraSettingsManager
            .getLastViewCameraModelForEachGroup(mSelectedCustomerId);
        lastCameraViewedForEachGroup.put(cameraGroupModel.getGroupId(), cameraGroupModel.getIdentifier());
        cameraSettingsManager.setLastViewCameraModelForEachGroup(mSelectedCustomerId, lastCameraViewedForEachGroup);
    }

    /**
     * Reads the stored MAC with the default group's identifier passed along, then looks it up in
     * the last viewed group with false as the third argument.
     */
    private CameraGroupModel getLastSingleCameraGroupSelected(CameraGroupModel defaultGroup) {
        String lastSelectedMac = mAlarmApplication.getLocalCameraSettingsManager()
            .getLastLiveCameraSelectedMac(mSelectedCustomerId, defaultGroup.getIdentifier());

        long cameraGroupId = mAlarmApplication.getLocalCameraSettingsManager()
            .getLastViewedCameraGroupId(mSelectedCustomerId);

        CameraGroupModel groupModel = mCameraGroupModelManager.getCameraGroupModel(lastSelectedMac, cameraGroupId, false);
        return groupModel;
    }

    /**
     * Returns -1 when there are no single groups. A restored grid sub-group is mapped to its
     * single group so the index always points into the single list.
     */
    @Override
    public int getLastSelectedSingleCameraPosition(){
        int pos = -1;

        if(mCameraGroupModelManager.hasSingleCameraGroups()){
            CameraGroupModel defaultCameraGroup = mCameraGroupModelManager.getDefaultSingleCameraGroupModel();
            CameraGroupModel lastSelectedCameraGroup = getLastSingleCameraGroupSelected(defaultCameraGroup);
            pos = mCameraGroupModelManager.getSinglePosition(lastSelectedCameraGroup.isGridViewSubGroup() ?
                lastSelectedCameraGroup.getSingleGroup() : lastSelectedCameraGroup);
        }

        return pos;
    }

    public void setShouldAutoStartWhenSwiping(boolean playbackIsActive) {
        mShouldAutoStartWhenSwiping = playbackIsActive;
    }

    /**
     * "Fullscreen" always autostarts, "Dashboard" only after a user-triggered attempt, and every
     * other tag never does.
     */
    @Override
    public boolean shouldAutoStartWhenSwiping() {
        switch (mTag) {
            case "Dashboard":
                return mShouldAutoStartWhenSwiping;
            case "Fullscreen":
                return true;
            case "Feature Screen":
            default:
                return false;
        }
    }

    /**
     * The header button passes null. In single view a non-null camera is ignored, so only the
     * header button leaves single view. In grid view a camera opens that camera's single page, and
     * null opens the single page of the current grid's camera.
     */
    @Override
    public void gridViewToggleButtonClicked(CameraMemberModel cameraMemberModel) {
        MultipleLiveVideoView view = getView();
        if(view == null) {
            return;
        }

        // in single view mode, only a toggle without a camera switches to the grid
        if(mIsSingleViewMode && cameraMemberModel != null) {
            return;
        }

        CameraGroupModel nextCameraGroup;
        int currentRecyclerIndex = view.getCurrentRecyclerIndex();
        if(currentRecyclerIndex < 0) {
            return;
        }
        // Positions are worked out in the current mode before the mode flips. Example: grid view
        // with the chosen camera at single index 5 gives {5, 5} and the single group at index 5.
        int[] positions;
        if (mIsSingleViewMode) {
            positions = getSpinnerRecyclerPositionsForGrid(currentRecyclerIndex);
            nextCameraGroup = mCameraGroupModelManager.getGridCameraGroupModel(positions[1]);
        }
        else {
            positions = new int[2];
            if (cameraMemberModel == null) {
                positions[1] = mCameraGroupModelManager.getSinglePosition(mCameraGroupModelManager.getGridCameraGroupModel(currentRecyclerIndex).getSingleGroup());
            } else {
                positions[1] = mCameraGroupModelManager.getSinglePosition(cameraMemberModel.toCameraGroup());
            }
            positions[0] = positions[1];

            nextCameraGroup = mCameraGroupModelManager.getSingleCameraGroupModel(positions[1]);
        }

        if (positions[0] < 0 || positions[1] < 0) {
            return;
        }

        // Flipped before updateCameraSelector so the descriptions and the enabled state match the
        // new mode.
        mIsSingleViewMode = !mIsSingleViewMode;

        view.updateCameraSelector(getDescriptions(), isCameraSelectorEnabled());
        view.setCameraGroupSpinnerPosition(positions[0], GRID_TOGGLE);

        // Streams are registered with the handoff helper before the list is replaced, so running
        // streams can move to the new views.
        registerActiveStreams(view);

        switchViewModeAndScrollRecyclerToPosition(view, nextCameraGroup, positions[1], GRID_TOGGLE);
    }


    /**
     * Needs a camera, the seasonal overlay read permission, single view, a tag other than
     * "Fullscreen", and a camera that supports seasonal content.
     */
    @Override
    public boolean shouldShowSeasonalOverlay(CameraMemberModel camera) {
        boolean shouldShowSeasonalOverlay = camera != null &&
                hasReadPermission(PermissionEnum.SEASONAL_OVERLAY) &&
                mIsSingleViewMode &&
                !"Fullscreen".equals(mTag) &&
                camera.supportsSeasonalContent();
        return shouldShowSeasonalOverlay;
    }

    /**
     * Analytics are logged even without a client. The processing flag set here is what
     * handleSeasonalDataOverlayResponse checks before building the overlay.
     */
    @Override
    public void doSeasonalOverlayDataRequest(String mac, int deviceId) {
        ADCAnalyticsUtilsActions.feature("Seasonal Overlay", mTag, "SantaIconClicked");

        final MultipleLiveVideoClient client = getClient();
        if (client != null) {
            setProcessingRequest(true);
            client.doGetSeasonalOverlayDataRequest(mAlarmApplication.getSelectedCustomerId(), mac, deviceId, mTag);
        }
    }

    /**
     * Removes and returns the player registered under the camera's Identifier.
     */
    @Override
    public PersistentStreamPlayer unregisterActiveStream(CameraMemberModel camera) {
        Identifier uniqueIdentifier = camera.toIdentifier();
        return mStreamHandoffHelper.unregisterActiveStream(uniqueIdentifier);
    }

    @Override
    public String unregisterNestMediaSessionId(Identifier identifier){
        return mStreamHandoffHelper.unregisterNestMediaSessionId(identifier);
    }

    @Override
    public StreamHandoffHelper getStreamHandoffHelper(){
        return mStreamHandoffHelper;
    }

    @Override
    public void showItemDecoration(boolean show){
        MultipleLiveVideoView v = getView();
        if(v == null)
            return;

        v.showItemDecoration(show);
    }

    @Override
    public void setDeviceId(int deviceId){
        mDeviceId = deviceId;
    }

    @Override
    public void setMacAddress(String mac){
        mMacAddress = mac;
    }

    @Override
    public void setLimitToOneCamera(boolean limitToOneCamera){
        mLimitToOneCamera = limitToOneCamera;
    }

    @Override
    public void presetDialogSelected(String mac, boolean isEnhancedMode, PanTiltPreset panTiltPreset) {
        // "DPTZ" is reported for enhanced-mode presets and "Physical" for the rest.
        String source = isEnhancedMode ? "DPTZ" : "Physical";
        ADCAnalyticsUtilsActions.trackPanTiltPresetFeature(source);
        getClient().doPanTiltPresetRequest(mAlarmApplication.getSelectedCustomerId(), mac, panTiltPreset, mTag);
    }

    /**
     * Uses the view's event source name, or mTag when it has none.
     */
    private void trackStreamStart() {
        MultipleLiveVideoView view = getView();
        if(view == null)
            return;

        String passedName = view.getEventSource();
        String streamName = BaseStringUtils.isNullOrEmpty(passedName) ? mTag : passedName;
        ADCAnalyticsUtilsActions.trackStreamStart("Video", streamName);
    }

    @Override
    public boolean hasStreamingPermission() {
        return super.hasStreamingPermission();
    }

    @Override
    public boolean hasDirectStreamingPermissions() {
        return super.hasDirectStreamingPermissions();
    }

    @Override
    public void onBindViewHolder(LiveVideoView holder, CameraGroupModel cameraGroupModel) {
        holder.onBindViewHolder(cameraGroupModel);
    }

    @Override
    public void onViewDetachedFromWindow(LiveVideoView holder) {
        holder.onViewDetachedFromWindow();
    }

    /**
     * Each visible presenter is told about the focus loss; the view must not be null here.
     */
    @Override
    public void audioFocusLoss(MultipleLiveVideoView view) {
        List<LiveVideoView> visibleViews = view.getVisibleViews();
        for (LiveVideoView holder : visibleViews) {
            LiveVideoGroupPresenter liveVideoPresenter = holder.getPresenter();
            liveVideoPresenter.audioFocusChangedAudioFocusLoss();
        }
    }

    /**
     * Only SPINNER_POPUP is handled, so spinner updates made in code cause no scroll. In single
     * view the spinner index is the recycler index. In grid view the chosen group becomes current,
     * and the recycler scrolls to the grid page with that group's last viewed camera.
     */
    @Override
    public void onSpinnerItemSelected(MultipleLiveVideoView view, int position, CameraSelectionOriginatedFrom itemInteractionType) {

        if (itemInteractionType != SPINNER_POPUP) return;  // handle item clicks only

        int currentRecyclerIndex = view.getCurrentRecyclerIndex();
        if(currentRecyclerIndex < 0) {
            return;
        }

        int recyclerPos;

        if (mIsSingleViewMode) {
            recyclerPos = position;
        }
        else {
            // Must run before getGroupIdAtPosition and getGridPosition so the grid list reflects
            // the selected group.
            mCameraGroupModelManager.setSingleAndGridGroups(position);

            // scroll to the camera last viewed in the selected group
            Map<Long, String> lastViewCameraForEachGroup = mAlarmApplication
                .getLocalCameraSettingsManager()
                .getLastViewCameraModelForEachGroup(mSelectedCustomerId);
            long groupId = mCameraGroupModelManager.getGroupIdAtPosition(position);
            String lastIdentifier = lastViewCameraForEachGroup.get(groupId);
            CameraGroupModel lastCameraGroup = mCameraGroupModelManager.getCameraGroupModel(lastIdentifier, groupId, true);
            recyclerPos = mCameraGroupModelManager.getGridPosition(lastCameraGroup);
        }

        CameraGroupModel nextCameraGroup = mIsSingleViewMode ?
            mCameraGroupModelManager.getSingleCameraGroupModel(recyclerPos) :
            mCameraGroupModelManager.getGridCameraGroupModel(recyclerPos);

        registerActiveStreams(view);

        switchViewModeAndScrollRecyclerToPosition(view, nextCameraGroup, recyclerPos, itemInteractionType);
        updateGridViewIcon(view);
    }

    /**
     * Rejects a negative index or a null group and saves the selection. It then swaps in the
     * single or grid list based on the group and sets the mode and header icon to match. A spinner
     * choice counts as a user play. The tracker is set just before scrolling so the coming snap is
     * attributed to this origin.
     */
    private void switchViewModeAndScrollRecyclerToPosition(
        MultipleLiveVideoView view,
        CameraGroupModel selectedGroupModel,
        int nextPosition,
        CameraSelectionOriginatedFrom itemInteractionType) {

        if(nextPosition < 0) {
            AlarmLogger.r("Recycler view position for selected camera group is < 0");
            return;
        }

        if (selectedGroupModel == null) {
            AlarmLogger.r(String.format(Locale.ENGLISH,
                "Selected camera group is null. This should not happen. currentRecyclerIndex = %d, CameraSelectionOriginatedFrom = %s",
                nextPosition, itemInteractionType.name()));
            return;
        }

        // Stores most recent grid view and individual camera states
        setLastCameraGroupSelected(selectedGroupModel);

        // A grid sub-group is a single camera inside a grid, so it stays in the grid list.
        if (selectedGroupModel.isSingleCameraGroup() && !selectedGroupModel.isGridViewSubGroup()) {
            view.notifyDataSetChanged(mCameraGroupModelManager.getSingleCameraGroups());
            mIsSingleViewMode = true;
            view.setCardHeaderInnerButtonIcon(R.drawable.icn_grid_view);
        }
        else {
            view.notifyDataSetChanged(mCameraGroupModelManager.getGridCameraGroups());
            mIsSingleViewMode = false;
            view.setCardHeaderInnerButtonIcon(R.drawable.icn_single_view);
        }

        if (itemInteractionType == SPINNER_POPUP) {
            hasAttemptedToStream(view, true);
        }

        mRecyclerEventTracker = itemInteractionType;
        view.scrollRecyclerToPosition(nextPosition);
    }

    @Override
    public void scrollStateChangedStateIdle(MultipleLiveVideoView view) {
        // With one page or fewer, scroll events are ignored and mIsSwiping is not touched.
        if(!shouldSwipe()){
            return;
        }

        mIsSwiping = false;
        List<LiveVideoView> visibleViews = view.getVisibleViews();
        for(LiveVideoView holder : visibleViews){
            holder.onVideoPageSwipe(false);
        }
    }

    @Override
    public void scrollStateChangedStateDragging(MultipleLiveVideoView view) {
        if(!shouldSwipe()){
            return;
        }

        // Dragging can be reported more than once per gesture; holders are notified only on the
        // first.
        if (mIsSwiping) {
            return;
        }

        mIsSwiping = true;
        List<LiveVideoView> visibleViews = view.getVisibleViews();
        for(LiveVideoView holder : visibleViews){
            holder.onVideoPageSwipe(true);
        }
    }

    /**
     * Cancels the timed hiding of controls on each visible holder.
     */
    @Override
    public void onDisplayList(MultipleLiveVideoView view) {
        final List<LiveVideoView> visibleViews = view.getVisibleViews();

        for(LiveVideoView holder : visibleViews){
            holder.cancelHideControls();
        }
    }

    /**
     * Only SWIPE and SPINNER_POPUP are counted; other origins log nothing.
     */
    private void logAdcAnalytics(CameraSelectionOriginatedFrom itemInteractionType) {
        if (itemInteractionType == SWIPE) {
            ADCAnalyticsUtilsActions.feature("Video", mTag, "Swipe Video");
        } else if (itemInteractionType == SPINNER_POPUP) {
            ADCAnalyticsUtilsActions.feature("Video", mTag, "Select Camera");
        }
    }

    @Override
    public void onPageSnapped(MultipleLiveVideoView view, int recyclerPosition) {
        onPageSnappedHelper(view, recyclerPosition);
    }

    /**
     * Reads the origin of this snap and logs it. It resolves the snapped group in the current mode
     * and saves it only for user-driven origins. In single view it moves the spinner along with
     * origin SWIPE. Streaming autostarts when the tag allows it or the snap came from the spinner
     * or continuous recording. Afterwards the tracker falls back to SWIPE.
     */
    private void onPageSnappedHelper(MultipleLiveVideoView view, int recyclerPosition) {
        BaseLogger.d("onPageSnappedHelper");

        CameraSelectionOriginatedFrom recyclerEventTracker = mRecyclerEventTracker;

        logAdcAnalytics(recyclerEventTracker);

        CameraGroupModel selectedCameraGroup = mIsSingleViewMode
            ? mCameraGroupModelManager.getSingleCameraGroupModel(recyclerPosition)
            : mCameraGroupModelManager.getGridCameraGroupModel(recyclerPosition);

        // Returning here also skips the reset, so the tracker keeps its origin for the next snap.
        if(selectedCameraGroup == null){
            BaseLogger.e(String.format(Locale.US, "Selected camera group is null at recycler position %d", recyclerPosition));
            return;
        }

        // Update cache if required
        if (userSelectedCamera(recyclerEventTracker)) {
            setLastCameraGroupSelected(selectedCameraGroup);

            // in single view mode, keep the spinner in step with the shown camera
            if (mIsSingleViewMode) {
                view.setCameraGroupSpinnerPosition(recyclerPosition, SWIPE);
            }
        }

        boolean shouldAutoStart = recyclerEventTracker == SPINNER_POPUP
            || recyclerEventTracker == CONTINUOUS_RECORDING_FRAGMENT;
        view.cameraGroupChanged(selectedCameraGroup, shouldAutoStartWhenSwiping() || shouldAutoStart);

        mRecyclerEventTracker = SWIPE;
    }

    /**
     * UPDATE and CONTINUOUS_RECORDING_FRAGMENT are excluded, so the initial load and snaps driven
     * by continuous recording do not overwrite the stored selection.
     */
    private boolean userSelectedCamera(CameraSelectionOriginatedFrom recyclerEventTracker) {
        return
            recyclerEventTracker == SWIPE ||
            recyclerEventTracker == GRID_TOGGLE ||
            recyclerEventTracker == SPINNER_POPUP;
    }

    /**
     * Sets the origin before calling the shared handler so it autostarts but does not save the
     * selection.
     */
    private void onPageSnappedFromContinuousRecordingView(MultipleLiveVideoView view, int recyclerPosition) {
        mRecyclerEventTracker = CONTINUOUS_RECORDING_FRAGMENT;
        onPageSnappedHelper(view, recyclerPosition);
    }

    @Override
    public boolean initFullscreenButtonInsideVideoFrame(){
        return mTag.equals("Feature Screen");
    }

    /**
     * Registers only the first visible single-camera stream, then stores the helper in the mailbox
     * and saves the current selection.
     */
    @Override
    public void cardHeaderOuterButtonClicked(MultipleLiveVideoView view) {
        for(LiveVideoView holder : view.getVisibleViews()) {
            LiveVideoGroupPresenter presenter = holder.getPresenter();
            CameraGroupModel selectedCameraGroup = presenter.getSelectedCameraGroup();
            if(selectedCameraGroup.isSingleCameraGroup()){
                presenter.registerActiveStream(mStreamHandoffHelper);
                break;
            }
        }

        createMailboxDelegate("LIVE_STREAM_HANDOFF", mStreamHandoffHelper);
        setLastCameraGroupSelected();
    }

    @Override
    public void cardHeaderInnerButtonClicked() {
        gridViewToggleButtonClicked(null);
    }

    @Override
    public void startDoorbellStream(int deviceId) {
        if(getView() != null)
            getView().startDoorbellStream(deviceId);
    }

    /**
     * Needs the mobile camera groups permission and more than one camera group.
     */
    public boolean showGridViewToggle() {
        return hasMobileCameraGroupsPermission() && mCameraGroupModelManager.getHasMultipleCameraGroups();
    }

    /**
     * Hides play-all on every bound holder, not only the visible ones, so recycled pages do not
     * show it again.
     */
    @Override
    public void playAllButtonClicked() {
        MultipleLiveVideoView view = getView();
        if(view == null)
            return;

        setShowPlayAllButton(false);

        for(LiveVideoView holder : view.getBoundViewHolders()) {
            holder.showPlayAllButton(false);
        }
    }

    /**
     * Skipped when there are no single groups; the manager finds the camera by MAC.
     */
    private void setIsInEnhancedMode(String macAddress, boolean isInEnhancedMode){
        if (mCameraGroupModelManager.hasSingleCameraGroups()) {
            mCameraGroupModelManager.setIsInEnhancedMode(macAddress, isInEnhancedMode);
        }
    }

    /**
     * A status of 0 counts as success and marks the camera enhanced; any other status clears the
     * flag. The model is updated before the view check. The view is cast to CameraEnhanceView, so
     * the attached view must implement it.
     */
    private void handleEnhanceCameraResponse(EnhanceCameraResponse response, Bundle savedState){
        String macAddress = BundleUtils.getAndRemoveString(savedState, "ENHANCE_MAC_ADDRESS");
        boolean enhanceSuccess = response.getCameraRequestStatus() == 0;
        setIsInEnhancedMode(macAddress, enhanceSuccess);

        CameraEnhanceView view = (CameraEnhanceView) getView();
        if(view == null)
            return;

        CameraMemberModel camera = getCamera(macAddress);
        if(camera == null)
            return;

        view.updateEnhancedModeView(camera, enhanceSuccess, mEnhancedModeAnimColor);
    }

    /**
     * The flag is set to the opposite of success: a status of 0 leaves the camera unenhanced,
     * while a failure keeps it marked enhanced.
     */
    private void handleUnenhanceCameraResponse(UnenhanceCameraResponse response, Bundle savedState){
        String macAddress = BundleUtils.getAndRemoveString(savedState, "UNENHANCE_MAC_ADDRESS");
        boolean unenhanceSuccess = response.getCameraRequestStatus() == 0;
        setIsInEnhancedMode(macAddress, !unenhanceSuccess);

        CameraEnhanceView view = (CameraEnhanceView) getView();
        if(view == null)
            return;

        CameraMemberModel camera = getCamera(macAddress);
        if(camera == null)
            return;

        view.updateUnenhancedModeView(camera, unenhanceSuccess);
    }

    /**
     * Sends the record request and shows the toast right away, without waiting for a response.
     */
    @Override
    public void recordNowOkDialogButtonClicked(MultipleLiveVideoView view, String mac) {
        int customerId = mAlarmApplication.getSelectedCustomerId();
        getClient().doRecordNowRequest(customerId, mac);
        view.showVideoRecordingToast();
    }

    /**
     * Vibrates as feedback, then asks the camera to center on the pressed point, given as
     * percentages of the frame.
     */
    @Override
    public void onLongPressed(CameraMemberModel camera, int xPercent, int yPercent) {
        MultipleLiveVideoView view = getView();
        if (view == null) {
            return;
        }

        view.vibrate();

        int customerId = mAlarmApplication.getSelectedCustomerId();
        getClient().doCenterCameraRequest(customerId, camera.getMacAddress(), xPercent, yPercent);
    }

    @Override
    public void doCameraResolutionRequest(SetCameraResolutionRequest setCameraResolutionRequest) {
        getClient().doCameraResolutionRequest(setCameraResolutionRequest);
    }

    /**
     * Shows at most one instruction dialog per connection, in order: seasonal overlay (first time
     * only), then double-tap-to-expand for a camera in a multi-camera grid, then pan-tilt for
     * cameras that can pan-tilt and center. It saves the selection when a view exists and tracks
     * the stream start in every case.
     */
    @Override
    public void streamConnected(CameraMemberModel camera) {
        MultipleLiveVideoView view = getView();
        if (view != null) {

            LocalCameraSettingsManager cameraSettingsManager = mAlarmApplication.getLocalCameraSettingsManager();

            boolean isSingleCameraGroupInGrid = mCameraGroupModelManager.isSingleCameraGroupInGrid(camera);
            // Only the seasonal dialog is checked here; the other two helpers check their own
            // shown flags, so a dialog already shown means none appears on that connection.
            boolean shouldShowSeasonalOverlayInstruction = !cameraSettingsManager.hasShownSeasonalOverlayInstructionDialog();
            if (shouldShowSeasonalOverlayInstruction && shouldShowSeasonalOverlay(camera)) {
                showSeasonalOverlayInstructionDialog(view, cameraSettingsManager);
            } else if (!mIsSingleViewMode && !isSingleCameraGroupInGrid) {
                showDoubleTapToExpandInstructionDialogIfNeeded(view, cameraSettingsManager);
            } else if (cameraSupportsPantTiltAndCenter(camera)) {
                showPantiltInstructionDialogIfNeeded(view, cameraSettingsManager);
            }

            // Store the last camera selected
            setLastCameraGroupSelected();
        }

        trackStreamStart();
    }

    /**
     * Records that the dialog was shown right after showing it, so it appears once per stored
     * settings.
     */
    private void showPantiltInstructionDialogIfNeeded(
        MultipleLiveVideoView view,
        LocalCameraSettingsManager cameraSettingsManager) {

        if (!cameraSettingsManager.hasShownPantiltInstructionDialog()) {
            view.showPanTiltInstructionDialog();
            cameraSettingsManager.showedPantiltInstructionDialog();
        }
    }

    private void showDoubleTapToExpandInstructionDialogIfNeeded(
        MultipleLiveVideoView view,
        LocalCameraSettingsManager cameraSettingsManager) {

        if (!cameraSettingsManager.hasShownDoubleTapToExpandInstructionDialog()) {
            view.showDoubleTapToExpandInstructionDialog();
            cameraSettingsManager.showedDoubleTapToExpandInstructionDialog();
        }
    }

    private void showSeasonalOverlayInstructionDialog(
        MultipleLiveVideoView view,
        LocalCameraSettingsManager cameraSettingsManager){

        view.showSeasonalOverlayInstructionDialog();
        cameraSettingsManager.showedSeasonalOverlayInstructionDialog();
    }

    @Override
    public void onTroubleshootClicked(CameraMemberModel camera) {
        MultipleLiveVideoView view = getView();
        if(view == null)
            return;

        view.startTroubleshootView(camera.getDeviceId());
    }

    @Override
    public void doUnenhanceCameraRequest(String macAddress, int deviceId) {
        ADCAnalyticsUtilsActions.trackEnhanceUnenhanceFeature("Unenhance");
        getClient().doUnenhanceCameraRequest(mAlarmApplication.getSelectedCustomerId(), macAddress, deviceId, mTag);
    }

    @Override
    public void doEnhanceCameraRequest(String macAddress, int deviceId, FloatTriplet enhancedModeParams) {
        ADCAnalyticsUtilsActions.trackEnhanceUnenhanceFeature("Enhance");
        getClient().doEnhanceCameraRequest(mAlarmApplication.getSelectedCustomerId(), macAddress, deviceId, enhancedModeParams, mTag);
    }

    @Override
    public void pttButtonPushed(boolean pushed){
        MultipleLiveVideoView view = getView();
        if(view == null)
            return;

        view.lockMenus(pushed);
    }

    @Override
    public int getNumberOfCameras() {
        return mCameraGroupModelManager.getGroupCount();
    }

    @Override
    public void fullscreenButtonClicked(CameraMemberModel camera) {
        MultipleLiveVideoView view = getView();
        if(view == null)
            return;

        startFullscreenLiveVideoView(view, camera);
    }

    @Override
    public void recordNowButtonClicked(CameraMemberModel camera) {
        MultipleLiveVideoView view = getView();
        if(view == null)
            return;

        view.showRecordNowDialog(camera);
    }

    @Override
    public void presetsButtonClicked(CameraMemberModel camera) {
        if(!camera.getSupportsPanTilt())
            return;

        MultipleLiveVideoView view = getView();
        if(view == null)
            return;

        view.showPresetsDialog(camera);
    }

    private boolean cameraSupportsPantTiltAndCenter(CameraMemberModel camera) {
        boolean canPantiltCenter = camera != null && camera.getSupportsPanTilt() && camera.getSupportsCenterCamera();
        return canPantiltCenter;
    }

    /**
     * Without streaming permission each bound holder shows the no-permission text, and the flags
     * stay unchanged. Otherwise the autostart flag is set to userTriggered and each bound holder
     * gets the visible list and the start decision. On "Fullscreen" that decision is true even
     * when not user-triggered.
     */
    private void hasAttemptedToStream(MultipleLiveVideoView view, boolean userTriggered) {
        if (!hasStreamingPermission()) {
            for (LiveVideoView holder : view.getBoundViewHolders()) {
                LiveVideoGroupPresenter liveVideoPresenter = holder.getPresenter();
                liveVideoPresenter.showNoStreamingPermissionsText(holder);
            }
            return;
        }

        if(userTriggered){
            setShowPlayAllButton(false);
        }

        setShouldAutoStartWhenSwiping(userTriggered);

        boolean shouldStart = shouldAutoStartWhenSwiping();
        List<LiveVideoView> visibleViews = view.getVisibleViews();

        for(LiveVideoView holder : view.getBoundViewHolders()){
            holder.hasAttemptedToStream(visibleViews, shouldStart);
        }
    }

    /**
     * Applies the progress and restart layout state to every member of each visible holder's
     * group.
     */
    @Override
    public void updateRestartLayoutState(MultipleLiveVideoView view, boolean showProgressBar, boolean showRestartLayout) {
        for(LiveVideoView holder : view.getVisibleViews()) {
            LiveVideoGroupPresenter presenter = holder.getPresenter();
            CameraGroupModel selectedCameraGroup = presenter.getSelectedCameraGroup();
            for(CameraMemberModel camera : selectedCameraGroup.getAllMembers()){
                presenter.updateRestartLayoutState(camera, showProgressBar, showRestartLayout);
            }
        }
    }

    /**
     * Returns null when there are no single groups or the last index does not resolve to a group.
     */
    @Override
    public CameraMemberModel getLastCameraMemberModel(){
        CameraMemberModel camera = null;

        if(mCameraGroupModelManager.hasSingleCameraGroups()) {
            int lastPos = getLastSelectedSingleCameraPosition();
            CameraGroupModel group = mCameraGroupModelManager.getSingleCameraGroupModel(lastPos);
            if(group != null) {
                camera = group.getSingleMember();
            }
        }

        return camera;
    }

    @Override
    public boolean getCameraSpinnerAnimationState(){
        return mCameraSpinnerAnimationInitiated;
    }

    @Override
    public void setCameraSpinnerAnimationState(boolean cameraSpinnerAnimationInitiated){
        mCameraSpinnerAnimationInitiated = cameraSpinnerAnimationInitiated;
    }

    @Override
    public boolean returningToAdtDashboard() {
        return mReturningToAdtDashboard;
    }

    /**
     * Outside single view no presenter is read, so the doorbell flag stays false, the device id
     * stays 0, and fullscreen opens with a null camera.
     */
    @Override
    public void cardFullScreenButtonClicked(MultipleLiveVideoView view) {
        LiveVideoGroupPresenter presenter = null;
        int deviceId = 0;
        boolean isDoorbellGroupPresenter = false;

        if(view.isSingleLiveVideoView()) {
            presenter = view.getSingleLiveVideoView().getPresenter();
            isDoorbellGroupPresenter = presenter.isDoorbellGroupPresenter();
            deviceId = getDeviceIdForPresenter(presenter);
        }

        startFullscreenLiveVideoView(view, null, isDoorbellGroupPresenter, deviceId);
    }

    private void onPageSnappedFromStreamHandoff(MultipleLiveVideoView view){
        for(LiveVideoView holder : view.getVisibleViews()) {
            LiveVideoGroupPresenter presenter = holder.getPresenter();
            presenter.onPageSnappedFromStreamHandoff();
        }
    }

    /**
     * Only snaps from continuous recording and from UPDATE are handled here; other origins go
     * through onPageSnapped.
     */
    @Override
    public void onPageSwipeEnded(MultipleLiveVideoView view,
                                 int recyclerIndex,
                                 CameraSelectionOriginatedFrom snappedFrom){

        if (snappedFrom == CONTINUOUS_RECORDING_FRAGMENT) {
            onPageSnappedFromContinuousRecordingView(view, recyclerIndex);
        } else if (snappedFrom == UPDATE) {
            onPageSnappedFromStreamHandoff(view);
        }
    }

    private void startFullscreenLiveVideoView(MultipleLiveVideoView view, CameraMemberModel camera){
        startFullscreenLiveVideoView(view, camera, false, 0);
    }

    /**
     * Streams are registered and the selection saved before leaving, so the next screen can take
     * over. The doorbell path is taken only with a non-zero device id.
     */
    public void startFullscreenLiveVideoView(
        MultipleLiveVideoView view,
        CameraMemberModel camera,
        boolean isDoorbell,
        int deviceId) {

        registerActiveStreams(view);
        setLastCameraGroupSelected();

        if (isDoorbell && deviceId !=0) {
            view.startDoorbellStream(deviceId);
        } else {
            view.startFullscreenLiveVideoView(camera);
        }
    }

    /**
     * Each visible presenter adds its stream to the helper before the helper is stored in the
     * mailbox.
     */
    private void registerActiveStreams(MultipleLiveVideoView view){
        for (LiveVideoView liveVideoView : view.getVisibleViews()) {
            liveVideoView.getPresenter().registerActiveStream(mStreamHandoffHelper);
        }
        cacheStreamHandoffHelper();
    }

    private void cacheStreamHandoffHelper(){
        super.createMailboxDelegate("LIVE_STREAM_HANDOFF", mStreamHandoffHelper);
    }

    /**
     * Assumes the presenter's selected group has a single member.
     */
    private int getDeviceIdForPresenter(LiveVideoGroupPresenter presenter) {
        CameraGroupModel selectedCameraGroup = presenter.getSelectedCameraGroup();
        CameraMemberModel singleMember = selectedCameraGroup.getSingleMember();
        int deviceId = singleMember.getDeviceId();
        return deviceId;
    }

    /**
     * Remembers the camera first so the result callback can find it. A cached response with an
     * unexpired token and a client id starts sign-in at once. Otherwise properties are requested
     * with skip false, so handleNestPropertiesResponse starts sign-in.
     */
    @Override
    public void startGoogleSignInActivity(CameraMemberModel camera){
        if(getView() == null){
            BaseLogger.e("The view is null in startGoogleSignInActivity");
            return;
        }

        cameraThatWasPlayedAndRequestedGSIToken = camera;

        GetNestPropertiesResponse nestProperties = mAlarmApplication.getCachedResponse(GetNestPropertiesResponse.class);
        if(nestProperties != null && !nestProperties.hasAccessTokenExpired() && !nestProperties.getClientId().isEmpty()){
            getView().startGoogleSignInActivity(nestProperties.getClientId());
            return;
        }

        getNestProperties(camera, false);
    }

    /**
     * Goes to the presenter of the remembered camera only while that camera is still visible.
     */
    @Override
    public void onGoogleSignInActivityResult(){
        LiveVideoPresenter presenter = getPresenterForCamera(cameraThatWasPlayedAndRequestedGSIToken);
        if (presenter == null)
            return;

        presenter.onGoogleSignInActivityResult(cameraThatWasPlayedAndRequestedGSIToken);
    }
}
