/*
 * onViewCreated fills in the view, and onNextButtonClicked starts the check by building an
 * InstallationCommandQueueManager with this presenter as both its listener and its provisioner.
 * The result comes back through canPingCamera, which stops that connection and picks the page to
 * open. Each Next tap builds a new queue manager. mIsCheckingConnection blocks a second check
 * while one is running, and it tells onStop whether the camera's Wi-Fi is still set as the default
 * network. The check needs the installation info to be cached before Next is tapped.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.DeviceAccessPointView;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * Shows the name of the camera's temporary Wi-Fi and, once the user has joined it, checks that the
 * camera answers over one of its possible connections before going on to the command page. When
 * no connection answers, the command page is opened with its own check, which offers the retry.
 */
public class DeviceAccessPointPresenterImpl extends AlarmPresenterImpl<DeviceAccessPointView, AlarmNoClient>
        implements DeviceAccessPointPresenter, BaseCommandManager.CommandListener, BaseCommandManager.WifiProvisioner {

    private final CameraModel mCameraModel;
    /**
     * Handed to the view unchanged as the network name.
     */
    private final String mWifiNameFormat;
    private final String mGivenCameraName;
    private final InstallationCommandManagerFactory mCommandManagerFactory;

    /**
     * Kept so that canPingCamera can read the connection that answered and onStop can cancel the
     * check.
     */
    private InstallationCommandQueueManager mQueueManager;
    /**
     * True from the start of a ping until its answer arrives or onStop runs.
     */
    private boolean mIsCheckingConnection;

    public DeviceAccessPointPresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaManager,
                                          CameraModel cameraModel, String wifiNameFormat, String givenCameraName,
                                          InstallationCommandManagerFactory commandManagerFactory) {
        super(application, msaManager);
        mCameraModel = cameraModel;
        mWifiNameFormat = wifiNameFormat;
        mGivenCameraName = givenCameraName;
        mCommandManagerFactory = commandManagerFactory;
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        DeviceAccessPointView view = getView();
        if (view == null) {
            return;
        }
        view.setWifiName(mWifiNameFormat);
        // SkyBell doorbells get their own wording for this step.
        if (mCameraModel.getCameraType() == CameraTypeEnum.SKYBELL) {
            view.updateWifiStepDescForSkybell();
        }
    }

    @Override
    public void onWifiSettingsButtonClicked() {
        DeviceAccessPointView view = getView();
        if (view == null) {
            return;
        }
        if (VersionUtils.versionSupportsSettingsPanel()) {
            view.showWifiSettingsPanel();
        } else {
            view.gotoDeviceWifiSettingsScreen();
        }
    }

    @Override
    public void onNextButtonClicked() {
        DeviceAccessPointView view = getView();
        // A tap during a running check does nothing, so only one queue manager pings at a time.
        if (view == null || mIsCheckingConnection) {
            return;
        }

        GetCameraInstallationInfoResponse installationInfo = mAlarmApplication.getCachedResponse(GetCameraInstallationInfoResponse.class);
        if (installationInfo == null) {
            // The command page shows its restart page when the installation info is missing.
            BaseLogger.w("No camera installation info cached; the command page checks the connection itself");
            view.launchConnectingCameraScreen(mCameraModel, mGivenCameraName, true);
            return;
        }

        // Raised before anything else so that a quick second tap is ignored.
        mIsCheckingConnection = true;
        // Traffic must go over the camera's Wi-Fi, which has no internet, for the check to reach it.
        view.setWifiAsDefaultNetwork();
        // The null connection makes the queue manager use the installation info's connections,
        // tried in ascending priority; for example, with HTTP at priority 1 and CoAP at priority
        // 2, HTTP is tried first in each round.
        mQueueManager = mCommandManagerFactory.makeInstallationCommandQueueManager(installationInfo, this, this,
                mCameraModel.getCameraType(), null);
        // The answer comes back on the main thread through canPingCamera.
        mQueueManager.pingCamera();
    }

    @Override
    public void canPingCamera(Boolean canPing) {
        mIsCheckingConnection = false;
        if (mQueueManager != null) {
            // stopConnection also raises the queue manager's generation, so any later answer from
            // this check is dropped.
            mQueueManager.stopConnection();
        }
        DeviceAccessPointView view = getView();
        if (view == null) {
            return;
        }
        // Only a ping that succeeded with a known connection passes that connection on; for
        // example, if only the CoAP connection answered, its info goes to the command page, and
        // any other outcome falls back to the command page's own check.
        if (Boolean.TRUE.equals(canPing) && mQueueManager != null && mQueueManager.getConnectionInfoToUse() != null) {
            view.launchConnectingCameraScreenWithConnectionInfo(mCameraModel, mGivenCameraName, false,
                    mQueueManager.getConnectionInfoToUse());
        } else {
            view.launchConnectingCameraScreen(mCameraModel, mGivenCameraName, true);
        }
    }

    /**
     * No command is sent from this step, only the connection check.
     */
    @Override
    public void handleCommandResponse(BaseCommandManager.ActionToTake action) {
    }

    /**
     * Nothing is provisioned from this step.
     */
    @Override
    public WifiProvisionItem getWifiProvisionItem() {
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the page cancels a running ping, and its answer is dropped, so canPingCamera is
        // not called for it.
        if (mQueueManager != null) {
            mQueueManager.stopConnection();
        }
        // A check that is still flagged never got its answer, so the camera's Wi-Fi that
        // onNextButtonClicked set as the default network is released here.
        if (mIsCheckingConnection) {
            mIsCheckingConnection = false;
            DeviceAccessPointView view = getView();
            if (view != null) {
                view.removeWifiAsDefaultNetwork();
            }
        }
    }
}
