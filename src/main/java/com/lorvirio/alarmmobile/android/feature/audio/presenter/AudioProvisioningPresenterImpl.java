/*
 * Drives the audio device setup screen: on start it decides whether to show held zones, fetch
 * controllers from the server or keep waiting on a provisioning run, and it routes server
 * responses and local discovery callbacks into view states. Legrand setup is a loop: discovery
 * calls back, a provisioning request goes to the server, each IN_PROGRESS answer relays an encoded
 * command to the local service, and that service's reply goes back to the server until SUCCESS
 * starts polling for initialized devices. Sonos setup records a start time and opens a web view,
 * and a return with the CLOSE code starts the same polling. The discovery time, the selected type
 * position and the supported type list are shared across these steps, and failure paths reset the
 * discovery time to null.
 */
package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClient;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClientImpl;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClientListener;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioProvisioningView;
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.InitializeAllAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.LegrandProvisioningResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Provides implementation of the {@link AudioProvisioningPresenter}.
 */
public class AudioProvisioningPresenterImpl extends AlarmPresenterImpl<AudioProvisioningView, AudioProvisioningClient> implements AudioProvisioningPresenter, AudioProvisioningClientListener {

    /**
     * Index into mControllerTypes chosen by the user; getControllerType reads it only when that
     * list is non-empty.
     */
    private int mSelectedControllerTypePosition;
    /**
     * Zones filled from the latest controllers response by AudioUtils.initResponse; while empty,
     * getAudioControllers always asks the server instead of rendering held data.
     */
    private List<AudioZoneItem> mAudioZones = new ArrayList<>();
    /**
     * Supported connection types from the response in server order with UNKNOWN removed; the
     * start-provisioning view lists these and the selected position indexes them.
     */
    private List<ConnectionTypeEnum> mControllerTypes = new ArrayList<>();
    /**
     * Time a provisioning attempt started (Legrand discovery or Sonos web view launch), passed to
     * the polling for initialized devices; failure paths set it back to null.
     */
    private Date mDiscoveryDateTime;
    /**
     * Last accepted controllers response, seeded from the cache; null means none has been
     * accepted, which handleGetAudioControllersResponse uses to jump straight to playback.
     */
    private GetAudioControllersResponse mLatestResponse;
    /**
     * Set on each onStartCalled; picks the troubleshooting view over the found view and decides
     * whether held zones may be used.
     */
    private boolean mIsSettingsMode;

    /**
     * Instantiates a new presenter implementation.
     */
    public AudioProvisioningPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager msaManager) {
        super(alarmApplication, msaManager);

        // Reading the cache here fills zones and types before any request is made.
        mLatestResponse = mAlarmApplication.getCachedResponse(GetAudioControllersResponse.class);
        initializeResponse(mLatestResponse);
    }

    @Override
    protected AudioProvisioningClient createClient() {
        // This presenter is the client listener, so Legrand discovery and local service callbacks
        // arrive at the on... methods below.
        return new AudioProvisioningClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras) {
        // Any other response type is ignored.
        if (response instanceof LegrandProvisioningResponse) {
            handleLegrandProvisioningResponse((LegrandProvisioningResponse) response);
        } else if (response instanceof GetAudioControllersResponse) {
            handleGetAudioControllersResponse((GetAudioControllersResponse) response);
        }
    }

    @Override
    public <T extends BaseResponse> void onUberPollingTimeout(T response, Bundle extras) {
        // Only a timeout of the initialize-all-controllers polling means no devices were found;
        // other request classes or a missing class extra do nothing.
        String requestClass = extras.getString("PROPERTY_REQUEST_CLASS");
        if (requestClass != null) {
            if (requestClass.equals(InitializeAllAudioControllersRequest.class.getCanonicalName())) {
                showNoDevicesFoundView();
            }
        }
    }

    @Override
    public void onStartCalled(boolean isSettingsMode, WebViewAppCodeEnum webViewAppResultCode) {
        BaseLogger.d("onStartCalled");

        mIsSettingsMode = isSettingsMode;

        // Checks run in this order: a CLOSE result means the Sonos web view just finished, so
        // polling starts with an empty zone id string; an ongoing provisioning keeps the finding
        // view; a background refresh shows the small progress bar and always asks the server; only
        // the last branch may use held zones.
        if (webViewAppResultCode == WebViewAppCodeEnum.CLOSE) {
            getView().showFindingDevicesView();
            getClient().beginUberPollingForInitializedDevices(mAlarmApplication.getSelectedCustomerId(),
                                                              mDiscoveryDateTime,
                                                              "",
                                                              getControllerType());
        } else if (isProvisioningInProgress()) {
            getView().showFindingDevicesView();
        } else if (AudioUtils.isRefreshingAudioControllers(mAlarmApplication)) {
            getView().showRefreshProgressBar();

            getAudioControllers(false, false);
        } else {
            getView().showMainProgressBar();

            // Outside of settings mode the cache is skipped.
            getAudioControllers(!mIsSettingsMode, false);
        }
    }

    /**
     * True while the polling manager is initializing controllers, or while a refresh runs and the
     * last response had no controllers at all.
     */
    private boolean isProvisioningInProgress() {
        return mAlarmApplication.getUberPollingManager().isInitializingAudioControllers()
                || (AudioUtils.isRefreshingAudioControllers(mAlarmApplication)
                    && mLatestResponse != null
                    && mLatestResponse.getAudioControllersList().isEmpty());
    }

    @Override
    public void onStopCalled() {
        BaseLogger.d("onStopCalled");

        // Discovery stops with the screen; onStartCalled does not restart it.
        getClient().stopLegrandServiceDiscovery();
    }

    @Override
    public void doRefreshCalled() {
        BaseLogger.d("doRefreshCalled");

        // Refresh always bypasses held zones and asks the server to force a refresh.
        getAudioControllers(true, true);
    }

    @Override
    public void tryAgainButtonClicked() {
        startProvisioning();
    }

    @Override
    public void onControllerTypeSelected(int position) {
        mSelectedControllerTypePosition = position;
    }

    @Override
    public void openAppButtonClicked() {
        getView().launchSecondaryApp(getControllerType());
    }

    @Override
    public void continueButtonClicked() {
        getView().launchAudioPlaybackFragment();
    }

    @Override
    public void onLegrandServiceDiscovered() {
        // The discovery time is taken here for Legrand, and the first provisioning request carries
        // an empty payload to open the exchange.
        mDiscoveryDateTime = new Date();
        BaseLogger.d("onLegrandServiceDiscovered at " + mDiscoveryDateTime.toString());

        getClient().doLegrandProvisioningRequest(mAlarmApplication.getSelectedCustomerId(), "");
    }

    @Override
    public void onLegrandServiceDiscoveryTimeout() {
        showNoDevicesFoundView();
    }

    @Override
    public void onResponseFromLegrandService(String encodedJsonResponse) {
        BaseLogger.d("onResponseFromLegrandService: " + encodedJsonResponse);

        // Each local reply goes back to the server, which answers with another
        // LegrandProvisioningResponse handled below.
        getClient().doLegrandProvisioningRequest(mAlarmApplication.getSelectedCustomerId(), encodedJsonResponse);
    }

    @Override
    public void onRequestToLegrandServiceFailure() {
        BaseLogger.d("onRequestToLegrandServiceFailure");

        showNoDevicesFoundView();
    }

    private void handleLegrandProvisioningResponse(LegrandProvisioningResponse legrandProvisioningResponse) {
        BaseLogger.d("handleLegrandProvisioningResponse " + legrandProvisioningResponse.getProvisioningOutcome());

        // IN_PROGRESS forwards the server's encoded command to the local service, whose reply
        // returns through onResponseFromLegrandService; SUCCESS passes the provisioned zone ids to
        // polling; a duplicate MAC shows the no-available-devices view with the dealer name; any
        // other outcome counts as no devices found.
        switch (legrandProvisioningResponse.getProvisioningOutcome()) {
            case IN_PROGRESS:
                getClient().sendProvisioningMessageToLegrand(legrandProvisioningResponse.getEncodedJsonCommand());
                break;
            case SUCCESS:
                getClient().beginUberPollingForInitializedDevices(mAlarmApplication.getSelectedCustomerId(),
                                                                  mDiscoveryDateTime,
                                                                  legrandProvisioningResponse.getZoneIdsList(),
                                                                  getControllerType());
                break;
            case FAIL_DUPLICATE_MAC:
                if (isViewAttached()) {
                    getView().showNoAvailableDevicesFoundView(mAlarmApplication.getBrandingManager().getDealerName(),
                            "");
                }

                // Like showNoDevicesFoundView, this failure clears the discovery time.
                mDiscoveryDateTime = null;

                break;
            default:
                showNoDevicesFoundView();
                break;
        }
    }

    private void initializeResponse(GetAudioControllersResponse response) {
        // Zones are always refilled, but the type list is rebuilt only for a non-null response, so
        // a null response keeps the previous types.
        AudioUtils.initResponse(response, null, mAudioZones, null);

        if (response != null) {
            mControllerTypes.clear();

            for (ConnectionTypeEnum connectionTypeEnum : response.getSupportedConnectionTypes()) {
                if (connectionTypeEnum != ConnectionTypeEnum.UNKNOWN) {
                    mControllerTypes.add(connectionTypeEnum);
                }
            }
        }
    }

    private void handleGetAudioControllersResponse(GetAudioControllersResponse response) {
        initializeResponse(response);

        // No earlier response and zones already known: go straight to playback.
        if (mLatestResponse == null && !mAudioZones.isEmpty()) {
            getView().launchAudioPlaybackFragment();
        } else {
            // Stored only on this branch, so a first response that launches playback leaves
            // mLatestResponse null.
            mLatestResponse = response;

            // During a background refresh the progress bar stays up.
            if (isViewAttached() && !AudioUtils.isRefreshingAudioControllers(mAlarmApplication)) {
                getView().dismissProgressBar();
            }

            // A null or empty controller list shows the start view only when no provisioning is
            // under way; otherwise the finding view set in onStartCalled remains.
            if (response == null || response.getAudioControllersList().isEmpty()) {
                if (isViewAttached() && !isProvisioningInProgress()) {
                    // If polling for controller provisioning hasn't started yet or is already complete and no devices were found, show the "start provisioning" view.
                    getView().showStartProvisioningView(mControllerTypes, mSelectedControllerTypePosition);
                }
            } else {
                updateAudioZones();
            }
        }
    }

    private void getAudioControllers(boolean skipCache, boolean forceRefresh) {
        // Example: a settings-mode start with zones held calls this with skipCache false and
        // renders locally with no request; outside settings mode skipCache is true, so a request
        // always goes out.
        if (skipCache || mAudioZones.isEmpty()) {
            getClient().doGetAudioControllersRequest(mAlarmApplication.getSelectedCustomerId(), forceRefresh);
        } else {
            updateAudioZones();
        }
    }

    /**
     * Chooses among three views: no zones configured, the troubleshooting list in settings mode,
     * or the zones-found view; nothing happens while the view is detached.
     */
    private void updateAudioZones() {
        if (isViewAttached()) {
            if (mAudioZones.isEmpty()) {
                getView().showNoAudioZonesConfiguredView(getControllerType());
            } else {
                if (mIsSettingsMode) {
                    getView().showAudioZonesTroubleshootingView(mAudioZones);
                } else {
                    getView().showAudioZonesFoundView();
                }
            }
        }
    }

    public void startProvisioning() {
        // Uses the currently selected type; UNKNOWN and unlisted types do nothing. Legrand starts
        // by resolving the local service, whose callbacks continue the flow; Sonos records the
        // start time before opening the web view, since polling after CLOSE passes that time on.
        switch (getControllerType()) {
            case LEGRAND:
                getView().showFindingDevicesView();
                getClient().resolveLegrandService();

                break;

            case SONOS:
            case SONOS_CLOUD:
                mDiscoveryDateTime = new Date();
                getView().launchSonosProvisioningWebView();

                break;
            default:
                break;
        }
    }

    private void showNoDevicesFoundView() {
        if (isViewAttached()) {
            getView().showNoDevicesFoundView(getControllerType());
        }

        // Cleared whether or not the view is attached.
        mDiscoveryDateTime = null;
    }

    private ConnectionTypeEnum getControllerType() {
        // With no supported types the result is UNKNOWN, for which startProvisioning does nothing.
        return mControllerTypes.isEmpty() ? ConnectionTypeEnum.UNKNOWN : mControllerTypes.get(mSelectedControllerTypePosition);
    }
}
