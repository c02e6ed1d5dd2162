/*
 * Runs the camera naming step of installation. It shows an identifier that is already known, and
 * it enables Next only while the name field is not empty. On Next, it saves the name and model
 * into the shared installing camera and asks the server to validate the name. After a successful
 * validation, the installation mode decides the next step. VPN mode starts an ethernet install. AP
 * and BLE modes request installation info, and BLE is switched to AP first. When the info response
 * arrives, the Wi-Fi screen opens. Next stays disabled while a request is in flight. It is
 * re-enabled on a validation error, on no connection, or when the info response arrives.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallationModeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.NameCameraClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.NameCameraClientImpl;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.NameCameraView;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationInfoResponse;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.ValidateCameraNameResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class NameCameraPresenterImpl extends AlarmPresenterImpl<NameCameraView, NameCameraClient> implements NameCameraPresenter {

    /**
     * Fixed at construction and forwarded unchanged into the installation-info request.
     */
    private boolean mPointToStaging;
    /**
     * Not set by the constructor. setCameraModel must run before onStart, before Next is pressed
     * and before any response arrives, because each of these reads it.
     */
    private CameraModel mCameraModel;

    public NameCameraPresenterImpl(AlarmApplication application, IMultiSystemAccessManager multiSystemAccessManager, boolean pointToStaging) {
        super(application, multiSystemAccessManager);
        mPointToStaging = pointToStaging;
    }

    @Override
    public void onStart() {
        // Builds the name card from mCameraModel, so it depends on setCameraModel having already
        // run.
        getView().setupCameraNameCard(mCameraModel);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        // If we already have the identifier of the device, show it to the user.
        SharedInstallingCamera sharedInstallingCamera = getView().getSharedCameraHelper().getCurrentInstallingCamera();
        String macOrEsn = sharedInstallingCamera.getIdentifier();

        // The identifier section appears only for a non-null, non-empty value. An empty string
        // leaves it hidden.
        if (!BaseStringUtils.isNullOrEmpty(macOrEsn)) {
            getView().showMacAddressLayout();
            getView().setMacAddressText(macOrEsn);
            getView().setDeviceIdentifierLabelToMacAddress();
        }
    }

    @Override
    protected NameCameraClient createClient() {
        return new NameCameraClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * Wi-Fi details are sent only when a recovery is in progress and recovery info exists. An
     * ordinary install, or a recovery without info, sends null for wifiInfo.
     */
    private void sendGetCameraInstallationInfoCommand(String cameraName, int installMode, String model, boolean pointToStaging, SharedInstallingCamera sharedInstallingCamera) {

        Triplet<String, String, String> wifiInfo = null;
        boolean isRecovery = sharedInstallingCamera.isAttemptingToRecover();
        DoorbellRecoveryInfo recoveryInfo = sharedInstallingCamera.getRecoveryInfo();
        if (isRecovery && recoveryInfo != null) {
            wifiInfo = recoveryInfo.getWifiInfo();
        }

        // The request is tied to the customer currently selected in the application, and it
        // carries the recovery flag even when wifiInfo is null.
        getClient().doSendGetCameraInstallationInfo(mAlarmApplication.getSelectedCustomerId(), cameraName, installMode, model, pointToStaging, isRecovery, wifiInfo);
    }

    @Override
    public void onNameTextChanged() {
        updateNextButton(getView().getEditTextValue());
    }

    private void updateNextButton(String cameraName) {
        // Only the length is checked, so a name of a single space (length 1) still enables Next.
        if (cameraName.length() > 0) {
            getView().enableNextButton();
        } else {
            getView().disableNextButton();
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle requestData) {
        if (response instanceof ValidateCameraNameResponse) {
            handleValidateCameraNameResponse((ValidateCameraNameResponse) response);
        } else if (response instanceof GetCameraInstallationInfoResponse && getView() != null) {
            getView().enableNextButton();
            getView().hideContentLoadingSpinner();

            // Reads the copy that the application cached rather than the response passed in, then
            // passes its default Wi-Fi name format to the next screen.
            GetCameraInstallationInfoResponse getCameraInstallationInfoResponse = mAlarmApplication.getCachedResponse(GetCameraInstallationInfoResponse.class);
            getView().launchCameraWifiScreen(mCameraModel, getCameraInstallationInfoResponse.getDefaultWifiNameFormat());
        }
    }

    private void handleValidateCameraNameResponse(ValidateCameraNameResponse response) {

        final NameCameraView view = getView();

        // Responses can arrive after the view is detached. Returning early avoids touching a
        // missing view.
        if (view == null) {
            return;
        }

        view.hideContentLoadingSpinner();

        if (response.isSuccess()) {
            SharedInstallingCamera sharedInstallingCamera = view.getSharedCameraHelper().getCurrentInstallingCamera();
            // Only three modes are handled. Any other value does nothing, which leaves the spinner
            // hidden and Next disabled.
            switch (sharedInstallingCamera.getInstallationModeEnum()) {
                case VPN_MODE:
                    getView().startEthernetDeviceInstallation();
                    break;
                case AP_MODE:
                    getWirelessInfo(sharedInstallingCamera);
                    break;
                case BLE_MODE:
                    // The stored mode is switched to AP before the request, so both the shared
                    // camera and the installMode value sent to the server say AP.
                    sharedInstallingCamera.setInstallationModeEnum(InstallationModeEnum.AP_MODE);
                    getWirelessInfo(sharedInstallingCamera);
                    break;
            }

        } else {
            // Re-enables Next, which was disabled when it was pressed, so the user can correct the
            // name and retry.
            view.enableNextButton();
            view.showCameraNameError(response.getErrorMessage());
        }

    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        // After the base handling, restores the Next button that was disabled while the request
        // was pending.
        super.onNoConnection(request);
        NameCameraView view = getView();

        if (view == null) {
            return;
        }

        view.enableNextButton();
    }

    @Override
    public void onNextButtonClicked() {
        // The name and model are saved before validation because the later steps read them from
        // the shared installing camera.
        SharedInstallingCamera sharedInstallingCamera = getView().getSharedCameraHelper().getCurrentInstallingCamera();

        // Save device name.
        sharedInstallingCamera.setDeviceName(getView().getEditTextValue());

        // Save Camera model
        sharedInstallingCamera.setCameraModel(mCameraModel);

        // Reset data after making changes
        getView().showCameraNameError(null);

        // Blocks repeated taps until a response, an error or a lost connection re-enables the
        // button.
        getView().disableNextButton();
        getView().hideInputKeyboard();

        validateCameraName();
    }

    private void validateCameraName() {
        getClient().sendValidateCameraNameRequest(mAlarmApplication.getSelectedCustomerId(), mCameraModel.getModelName(), getView().getEditTextValue());
    }

    private void getWirelessInfo(SharedInstallingCamera sharedInstallingCamera) {
        // The name is read again from the field, and the mode is sent as its numeric getValue(),
        // which is AP for both AP and BLE installs.
        sendGetCameraInstallationInfoCommand(getView().getEditTextValue(), sharedInstallingCamera.getInstallationModeEnum().getValue(), mCameraModel.getModelName(), mPointToStaging, sharedInstallingCamera);
        // Stays disabled until the installation-info response re-enables it.
        getView().disableNextButton();
        getView().showWaitingForCommandUi();
    }

    @Override
    public void setCameraModel(CameraModel cameraModel) {
        mCameraModel = cameraModel;
    }

    @Override
    public void initOptionsMenu() {
        // Brings the button state in line with the current text when the options menu is built.
        updateNextButton(getView().getEditTextValue());
    }
}
