/*
 * Shows troubleshooting for one installing camera, picked by its position in the view's shared
 * helper. onViewCreated caches that camera and fills the view with its name, its status and error
 * texts, and whether retry and restart are offered. Retry resets the cached camera's installation.
 * Restart copies its installation mode into the helper's current camera and opens the matching
 * tutorial. Both buttons use the camera cached in onViewCreated, so they must be used only after
 * it has run.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.ConfigureCameraTroubleshootingView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class ConfigureCameraTroubleshootingPresenterImpl
        extends AlarmPresenterImpl<ConfigureCameraTroubleshootingView, AlarmNoClient>
        implements ConfigureCameraTroubleshootingPresenter {

    private SharedInstallingCamera mSharedInstallingCamera;
    private int mCameraPosition;

    public ConfigureCameraTroubleshootingPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager msaManager, int cameraPosition) {
        super(alarmApplication, msaManager);
        mCameraPosition = cameraPosition;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        mSharedInstallingCamera = getView().getSharedCameraHelper().getInstallingCamera(mCameraPosition);

        getView().setCameraName(mSharedInstallingCamera.getDeviceName());
        getView().setErrorText(mSharedInstallingCamera.getStatusMessage());
        getView().setErrorHandlingText(mSharedInstallingCamera.getErrorHandlingMessage());
        // Whether the retry and restart buttons are shown comes from the camera's own flags.
        getView().setRetryVisibility(mSharedInstallingCamera.getCamera().getCanRetryInstallation());
        getView().setRestartVisibility(mSharedInstallingCamera.getCamera().getCanRestartInstallation());
    }

    public void onRetryButtonClicked() {
        getView().trackTroubleshooting("Retry");
        mSharedInstallingCamera.resetInstallation();
    }

    public void onRestartButtonClicked() {

        getView().trackTroubleshooting("Restart");

        // set the starting point for the next tutorial
        getView().getSharedCameraHelper().getCurrentInstallingCamera()
                .setInstallationModeEnum(mSharedInstallingCamera.getInstallationModeEnum());

        // go to the correct tutorial based on installation mode
        switch (mSharedInstallingCamera.getInstallationModeEnum()) {
            // BLE_MODE and AP_MODE both open the Wi-Fi tutorial with the full camera model, and
            // VPN_MODE opens the Ethernet tutorial with only the model name. Any other mode
            // navigates nowhere.
            case BLE_MODE:
            case AP_MODE:
                getView().goToWifiTutorial(mSharedInstallingCamera.getCameraModel());
                break;
            case VPN_MODE:
                getView().goToEthernetTutorial(mSharedInstallingCamera.getModelName());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Capture analytics event
        getView().trackTroubleshooting("Back");
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }
}
