/*
 * Drives the search screen for wired cameras: it either lists the uninstalled devices on the
 * current network, by model name or by video device types, or looks up one camera by a typed or
 * scanned MAC address. Each request clears the list, goes out through the client and shows a
 * searching state; onUpdate then filters the response against devices already being installed,
 * stores it in mCameras and picks the found, none or error state. Failed connections and finished
 * MAC requests with no camera fall back to not-found states, and each MAC outcome sets the footer
 * to show all devices.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.SearchUninstalledDevicesClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.SearchUninstalledDevicesClientImpl;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SearchUninstalledEthernetDevicesView;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetAllUninstalledDevicesInCurrentNetworkRequest;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request.GetCamerasByMacAddressRequest;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAllUninstalledDevicesInCurrentNetworkResponse;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCamerasByMacAddressResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

public class SearchUninstalledEthernetDevicesPresenterImpl extends SearchUninstalledDevicesPresenterImpl<SearchUninstalledEthernetDevicesView, SearchUninstalledDevicesClient>
        implements SearchUninstalledEthernetDevicesPresenter {

    /**
     * Device types sent by the generic search and handed to the model-selection page when the user
     * cannot find a camera.
     */
    private ArrayList<Integer> mVideoDeviceTypes;
    private boolean mSkippedTutorial;
    /**
     * True only between a completed barcode scan and the next text edit; enterPressed reads it to
     * label the search for analytics.
     */
    private boolean mFromBarcodeScanner;

    public SearchUninstalledEthernetDevicesPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager multiSystemAccessManager,
                                                         String modelName, boolean skippedTutorial, ArrayList<Integer> videoDeviceTypes) {
        super(alarmApplication, multiSystemAccessManager, modelName);
        mSkippedTutorial = skippedTutorial;
        mVideoDeviceTypes = videoDeviceTypes;
    }

    @Override
    protected SearchUninstalledDevicesClient createClient() {
        return new SearchUninstalledDevicesClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras) {

        // Results that arrive with no view attached are ignored, leaving mCameras unchanged.
        if (getView() == null) {
            return;
        }

        if (response instanceof GetAllUninstalledDevicesInCurrentNetworkResponse) {

            GetAllUninstalledDevicesInCurrentNetworkResponse getDevicesResponse = (GetAllUninstalledDevicesInCurrentNetworkResponse) response;
            // The response is filtered with the identifiers of devices already being installed,
            // taken from the view's shared camera helper.
            mCameras = getDevicesResponse.getFilteredCameraList(getView().getSharedCameraHelper().getIdentifiersOfInstallingDevices());
            if (mCameras.isEmpty()) {
                setFoundNoDevices();
            } else {
                setFoundDevices(mCameras.size());
            }

        } else if (response instanceof GetCamerasByMacAddressResponse) {

            GetCamerasByMacAddressResponse getCamerasResponse = (GetCamerasByMacAddressResponse) response;
            mCameras = getCamerasResponse.getFilteredCameraList(getView().getSharedCameraHelper().getIdentifiersOfInstallingDevices());
            if (!mCameras.isEmpty()) {

                // Only the first camera of a MAC lookup decides the screen state.
                CameraOfSelectedModel camera = mCameras.get(0);

                if (!BaseStringUtils.isNullOrEmpty(camera.getErrorMessage())) {
                    // Clearing the list keeps the errored camera out of the rows while its message
                    // is shown.
                    mCameras.clear();
                    setMacAddressFoundWithError(camera.getErrorMessage());
                } else {
                    setMacAddressFound(camera.getMacAddress());
                    if (!BaseStringUtils.isNullOrEmpty(mModelName) && !mModelName.equals(camera.getModelName())) {
                        // The MAC matched a camera of another model than the one searched for, so
                        // the found description is replaced with a wrong-model one; an empty model
                        // name skips this check.
                        getView().setDescriptionFoundMacWrongModel();
                    }
                }
            }
        }

        // Runs for every response type, including an empty MAC result, which leaves the searching
        // state in place for onRequestFinished to resolve.
        getView().updateCamerasList(mCameras);
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {

        if (getView() == null) {
            return;
        }

        // clear any existing cameras from display
        mCameras.clear();

        // we show either nothing found or nothing found for mac address
        if (request instanceof GetAllUninstalledDevicesInCurrentNetworkRequest) {
            setFoundNoDevices();
        } else if (request instanceof GetCamerasByMacAddressRequest) {
            setMacAddressNotFound();
        }

        // refresh recycler view
        getView().updateCamerasList(mCameras);
        // The base handling runs only after the list and state have been reset.
        super.onNoConnection(request);
    }

    @Override
    public void onRequestFinished(Bundle extras) {
        super.onRequestFinished(extras);
        // The request is identified by the canonical class name stored under REQUEST_CLASS in the
        // extras.
        String requestName = extras.getString("REQUEST_CLASS");

        // special handling for mac address when no camera was received
        if (GetCamerasByMacAddressRequest.class.getCanonicalName().equals(requestName)) {
            // onUpdate does not change the state when a MAC lookup returns no camera, so the
            // not-found state is set here once the request finishes.
            if (mCameras.isEmpty()) {
                setMacAddressNotFound();
            }
        }
    }

    @Override
    public void onCantFindMyCameraClicked() {
        // Passes the same device types used by the generic search on to the model-selection page.
        getView().launchSelectModelPage(mVideoDeviceTypes);
    }

    @Override
    public void onShowAllDevicesClicked() {
        clearRecyclerView();
        // Searches the network for the stored model name, unlike sendGenericGetDevicesRequest,
        // which searches by device types.
        getClient().sendGetDevicesRequest(getModelName());
        setSearchingForDevices();
    }

    @Override
    public void onHeaderEndTextClicked() {
        // The help analytics label differs depending on whether the tutorial was skipped.
        CameraInstallationsAnalyticsLogger.trackStepsHelp(mSkippedTutorial ?
                "Skip_NeedHelp" : "NeedHelp");
        getView().launchTroubleshootFragment();
    }

    /**
     * Clears the list, asks for the uninstalled devices of the configured video device types, then
     * shows the searching state.
     */
    private void sendGenericGetDevicesRequest() {
        clearRecyclerView();
        getClient().sendGetDevicesRequest(mVideoDeviceTypes);
        setSearchingForDevices();
    }

    @Override
    public void onBarCodeScannerClicked() {
        getView().launchBarCodeScanner();
    }

    @Override
    public void showUninstalledDevicesFromMostRecentRequest() {
        // A cached network response is replayed through onUpdate with null extras, which onUpdate
        // does not read; with no cache, a new generic request is sent.
        GetAllUninstalledDevicesInCurrentNetworkResponse response = mAlarmApplication.getCachedResponse(GetAllUninstalledDevicesInCurrentNetworkResponse.class);
        if (response == null) {
            sendGenericGetDevicesRequest();
        } else {
            onUpdate(response, null);
        }
    }

    @Override
    public void onMacAddressEntered(String macAddress) {

        // Null or empty input is ignored without clearing the list or changing the state.
        if (BaseStringUtils.isNullOrEmpty(macAddress)) {
            return;
        }

        clearRecyclerView();
        getClient().sendGetCamerasByMacAddress(macAddress);
        // The searching state is set after the request is sent, and it uses the entered MAC in its
        // description.
        setSearchingForMac(macAddress);
    }

    @Override
    protected void setSearchingForDevices() {

        super.setSearchingForDevices();

        // hide all ethernet specific views
        getView().showHeaderEndText(false);
        getView().showMacAddressEntered(false);
        getView().showFooterButton(false);
    }

    @Override
    protected void setFoundDevices(int numberOfFoundDevices) {

        super.setFoundDevices(numberOfFoundDevices);

        // Example: with an empty model name the header end text is hidden and the footer shows the
        // can't-find action; with a model name it is the other way round.
        getView().showHeaderEndText(!BaseStringUtils.isNullOrEmpty(mModelName));

        // these actions are only relevant when searching all device types
        // when doing a camera specific find devices request, we know the users camera model
        getView().showMacAddressEntered(true);
        setCantFindDevice(BaseStringUtils.isNullOrEmpty(mModelName));
    }

    @Override
    protected void setFoundNoDevices() {

        super.setFoundNoDevices();

        // With no devices found, the header end text is shown whether or not a model name is
        // known.
        getView().showHeaderEndText(true);

        // these actions are only relevant when searching all device types
        // when doing a camera specific find devices request, we know the users camera model
        getView().showMacAddressEntered(true);
        setCantFindDevice(BaseStringUtils.isNullOrEmpty(mModelName));
    }

    /**
     * MAC searching state: every optional view is hidden and the searching card is labelled for a
     * MAC address.
     */
    protected void setSearchingForMac(String macAddress) {

        getView().hideSoftKeyboard();
        getView().setTitleSearchingForMac();
        getView().setDescriptionSearchingForMac(macAddress);
        getView().showProgress(true);

        getView().showHeaderEndText(false);
        getView().setSearchingCardLabelMacAddress();
        getView().showSearchingCard(true);
        getView().showMacAddressEntered(false);
        getView().showRecyclerView(false);
        getView().showFooterButton(false);
    }

    /**
     * MAC found state: the card gives way to the list, and the footer switches to the
     * show-all-devices action.
     */
    protected void setMacAddressFound(String macAddress) {

        getView().setTitleFoundDevice();
        getView().setDescriptionFoundMac(macAddress);
        getView().showProgress(false);

        getView().showHeaderEndText(!BaseStringUtils.isNullOrEmpty(mModelName));
        getView().setSearchingCardLabelMacAddress();
        getView().showSearchingCard(false);
        getView().showMacAddressEntered(true);
        getView().showRecyclerView(true);
        setShowAllDevices();
    }

    /**
     * Unlike the found state, the searching card and header end text stay visible; the footer
     * again offers show-all-devices.
     */
    protected void setMacAddressNotFound() {

        getView().setTitleNoDeviceFound();
        getView().setDescriptionFoundNoMac();
        getView().showProgress(false);

        getView().showHeaderEndText(true);
        getView().setSearchingCardLabelMacAddress();
        getView().showSearchingCard(true);
        getView().showMacAddressEntered(true);
        getView().showRecyclerView(true);
        setShowAllDevices();
    }

    /**
     * Same layout as the not-found state, but titled as found and described with the camera's
     * error message.
     */
    protected void setMacAddressFoundWithError(String errorMessage) {

        getView().setTitleFoundDevice();
        getView().setDesciptionFoundDeviceWithError(errorMessage);
        getView().showProgress(false);
        getView().showHeaderEndText(true);
        getView().setSearchingCardLabelMacAddress();
        getView().showSearchingCard(true);
        getView().showMacAddressEntered(true);
        getView().showRecyclerView(true);
        setShowAllDevices();
    }

    /**
     * The footer text is always set to can't-find; only its visibility follows the flag.
     */
    private void setCantFindDevice(boolean showCantFindButton) {
        getView().showFooterButton(showCantFindButton);
        getView().setFooterCantFindDevice();
    }

    private void setShowAllDevices() {
        getView().showFooterButton(true);
        getView().setFooterShowAllDevices();
    }

    /**
     * Empties the shared list in place and pushes it to the view, so stale rows vanish before a
     * new request.
     */
    private void clearRecyclerView() {
        mCameras.clear();
        getView().updateCamerasList(mCameras);
    }

    @Override
    public void onBarCodeScanCompleted(String barCode) {
        // Puts the scanned code in the MAC field and marks the input as scanned until the next
        // text change.
        getView().setMacAddressText(barCode);
        mFromBarcodeScanner = true;
    }

    @Override
    public void onTextChanged() {
        mFromBarcodeScanner = false;
    }

    @Override
    public void enterPressed(String macAddress) {
        // Example: scanning and then pressing enter gives BarcodeScanComplete; scanning, editing
        // and then pressing enter gives MAC Search.
        String label = mFromBarcodeScanner ? "BarcodeScanComplete" : "MAC Search";
        getView().trackInstallationApproach(label);
        onMacAddressEntered(macAddress);
    }
}
