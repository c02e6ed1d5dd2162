/*
 * Drives the camera installation progress screen. When the view is created, the camera set up in
 * earlier steps is added to the view's shared list of installing cameras. A poller, built with
 * this presenter as its behavior, runs from onResume to onPause. performBehavior sends the
 * progress request, onUpdate applies each reply to the shared cameras in place, and
 * getPollingStateFromResponse tells the poller how far the installation has gone. That polling
 * state decides whether closing the screen exits at once or asks first. The helper is fetched from
 * the view, so most methods need an attached view.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.ConfigureCameraClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.ConfigureCameraClientImpl;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.ConfigureCameraView;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAllUninstalledDevicesInCurrentNetworkResponse;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.AlarmClientPoller;
import com.lorvirio.alarmmobile.android.util.AlarmClientPoller.ClientPollerBehavior;
import com.lorvirio.alarmmobile.android.util.AlarmClientPoller.PollingState;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConfigureCameraPresenterImpl extends AlarmPresenterImpl<ConfigureCameraView, ConfigureCameraClient>
        implements ConfigureCameraPresenter, ClientPollerBehavior {

    /**
     * Created in createClient rather than in the constructor; its old and current states feed both
     * the view updates and the close handling.
     */
    private AlarmClientPoller mPoller;


    /**
     * Progress response from the previous update, handed to the view beside the new one. It is
     * reset on each resume, so the first update after resuming compares against null.
     */
    private GetCameraInstallationProgressResponse mCachedResponse;

    public ConfigureCameraPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager msaManager, Handler handler)
    {
        super(alarmApplication, msaManager);

        // mPoller is assigned only in createClient, so that method must already have run by the
        // time this line executes.
        mPoller.setHandler(handler);
    }

    @Override
    protected ConfigureCameraClient createClient() {
        // The poller gets this presenter twice, as its owner and as its behavior. It is then
        // handed to the client so that requests are sent through it.
        mPoller = new AlarmClientPoller(this, this);
        mPoller.setPollingInterval(5000);
        return new ConfigureCameraClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), mPoller);
    }



    @Override
    public void onViewCreated() {
        super.onViewCreated();

        // Moves the camera chosen in earlier steps into the installing list with zero progress and
        // a start time of now, then clears the current slot. An invalid camera is left untouched
        // and nothing is added.
        SharedInstallingCamera currentInstallingCamera = getHelper().getCurrentInstallingCamera();
        if (currentInstallingCamera.isValid()) {
            currentInstallingCamera.setProgress(0);
            currentInstallingCamera.setProvisionStartTime(System.currentTimeMillis());

            getHelper().addCurrentInstallingCamera();
            getHelper().clearCurrentInstallingCamera();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the cache before polling restarts means the view sees null as the previous
        // response on the first update after a resume.
        mCachedResponse = null;
        mPoller.startPolling();
    }


    @Override
    public void onPause() {
        super.onPause();

        mPoller.stopPolling();
    }


    @Override
    public void doRefreshCalled() {
        performBehavior();
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras) {
       if (response instanceof GetCameraInstallationProgressResponse) {
           handleGetCameraInstallationProgressResponse((GetCameraInstallationProgressResponse) response, extras);
       } else if (response instanceof GetAllUninstalledDevicesInCurrentNetworkResponse) {
           handleGetAllUninstalledDevicesInCurrentNetworkResponse((GetAllUninstalledDevicesInCurrentNetworkResponse) response, extras);
       }
    }

    private void handleGetCameraInstallationProgressResponse(GetCameraInstallationProgressResponse response, Bundle extras) {
        ConfigureCameraView view = getView();
        if (view == null) {
            return;
        }

        // Copies of each camera are taken before it is updated, so the view can compare old and
        // new values. Cameras whose identifier is missing from the response keep their old values.
        List<SharedInstallingCamera> oldInstallingCameras = new ArrayList<>(getHelper().getInstallingCameras().size());

        // Both the poller's old state and its current state go to the view, so it can react to
        // transitions between them.
        PollingState oldState = mPoller.getOldState();

        for (SharedInstallingCamera curInstallingCamera : getHelper().getInstallingCameras()) {
            oldInstallingCameras.add(new SharedInstallingCamera(curInstallingCamera));

            InstallingCamera newInstallingCamera = response.getInstallingCameras().get(curInstallingCamera.getIdentifier());

            if (newInstallingCamera != null) {
                curInstallingCamera.update(newInstallingCamera);
            }
        }

        view.notifyOfUpdate(getHelper(), oldInstallingCameras, oldState, getCurrentPollingState(), mCachedResponse, response);

        // Kept so the next update can pass this response as the previous one.
        mCachedResponse = response;
    }


    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        ConfigureCameraView view = getView();
        if (view == null) {
            return;
        }

        // With no connection the view only clears its polling refresh; polling itself keeps
        // running.
        view.clearPollingRefresh();
    }



    private void handleGetAllUninstalledDevicesInCurrentNetworkResponse(GetAllUninstalledDevicesInCurrentNetworkResponse response, Bundle extras) {
        ConfigureCameraView view = getView();
        if (view == null) {
            return;
        }

        // Any uninstalled camera found on the current network leads to the Ethernet search step;
        // an empty list leads to model selection.
        if (response.getCameraList().size() > 0) {
            view.goToSearchEthernet();
        } else {
            view.goToSelectModel();
        }
    }

    @Override
    public void performBehavior() {
        // Sends the helper's XML for all installing cameras; the progress reply is handled in
        // onUpdate.
        getClient().sendGetInstallationProgressRequest(getHelper().buildXml());
    }

    @Override
    public <T extends BaseResponse> PollingState getPollingStateFromResponse(T response) {

        // Responses of any other type leave the current state unchanged.
        PollingState pollingState = getCurrentPollingState();

        if (response instanceof GetCameraInstallationProgressResponse) {
            Collection<InstallingCamera> installingCameras = ((GetCameraInstallationProgressResponse) response).getInstallingCameras().values();

            int countFinished = 0;
            int countErrors = 0;

            for(InstallingCamera curCamera : installingCameras) {
                countFinished += curCamera.isInstalledFinished() ? 1 : 0;
                countErrors += curCamera.isErrorState() ? 1 : 0;
            }

            // For example, three cameras that are all finished with one in error give
            // FINISHED_WITH_ERRORS, while two finished of three with no errors give ONGOING. An
            // empty camera map gives 0 >= 0 and so FINISHED.
            if (countFinished >= installingCameras.size()) {
                pollingState = countErrors == 0 ?
                        PollingState.FINISHED : PollingState.FINISHED_WITH_ERRORS;
            } else {
                pollingState = countErrors == 0 ?
                        PollingState.ONGOING : PollingState.ONGOING_WITH_ERRORS;
            }
        }

        return pollingState;
    }

    @Override
    public <T extends BaseTokenRequest> void onMaxRetriesReached(T request) {
        AlarmView view = getView();
        if (view == null) {
            return;
        }

        // The request is marked as retried before it is handed to the view's no-connection
        // handling.
        request.setHasRetried(true);
        view.onNoConnection(request);
    }

    private PollingState getCurrentPollingState() {
        return mPoller.getCurrentState();
    }

    @Override
    public void onCloseClicked() {

        PollingState state = getCurrentPollingState();

        getView().trackConfigureScreenCloseClicked(state);

        // Only the two finished states let the user leave directly; any other state shows a
        // confirmation message first.
        boolean isFinished = state == PollingState.FINISHED ||
                state == PollingState.FINISHED_WITH_ERRORS;

        if (isFinished){
            getView().exitInstallation();
        } else {
            getView().showExitInstallationMessage();
        }
    }

    /**
     * Needs an attached view, because the helper is fetched from it on every call.
     */
    public SharedInstallingCamerasHelper getHelper() {
        return getView().getSharedCameraHelper();
    }

    @Override
    public void onInstallAnotherDeviceClicked() {
        getView().trackInstallAnotherDeviceClicked(getCurrentPollingState());
        getClient().sendGetAllUninstalledDevicesInCurrentNetworkRequest();
    }

    @Override
    public void onNextClicked(int cameraPosition) {
        SharedInstallingCamera sharedInstallingCamera = getHelper().getInstallingCamera(cameraPosition);
        getView().launchNextSteps(sharedInstallingCamera);
    }

    @Override
    public void onStatusIconClicked(int cameraPosition) {

        SharedInstallingCamera sharedInstallingCamera = getHelper().getInstallingCamera(cameraPosition);

        if (!sharedInstallingCamera.isInstallSuccess()) {
            // we only care about tapping on the error messages
            ConfigureCameraView view = getView();
            view.trackTroubleshooting();
            view.launchErrorPage(cameraPosition);
        }
    }

    @Override
    public void clearImage(ImageView cameraModelImage) {
        ConfigureCameraView view = getView();
        if (view == null) {
            return;
        }

        view.clearImage(cameraModelImage);
    }

    @Override
    public void loadUrl(ImageView cameraModelImage, String imageUrl) {
        ConfigureCameraView view = getView();
        if (view == null) {
            return;
        }

        view.loadUrl(cameraModelImage, imageUrl);
    }

    @Override
    public void wantToCloseProgressPageClicked() {
        ConfigureCameraView view = getView();
        if (view == null) {
            return;
        }

        view.exitInstallation();
    }

    @Override
    public void updateDeviceList(SharedInstallingCamera sharedInstallingCamera) {
        // Doorbells refresh the doorbell list; every other device type refreshes the camera list,
        // passing false.
        switch(sharedInstallingCamera.getCameraModel().getVideoDeviceTypeEnum()) {
            case DOORBELL:
                getClient().updateDoorbellList();
                break;
            default:
                getClient().updateCameraList(false);
                break;
        }
    }
}
