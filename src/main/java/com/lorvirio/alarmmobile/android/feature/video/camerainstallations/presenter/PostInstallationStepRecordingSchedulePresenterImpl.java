/*
 * Runs a post-installation page that shows the recording schedules for the camera just installed.
 * When the view is created, it requests the schedules using the camera's MAC address and the
 * selected customer. When they arrive, it hides the page progress and shows the list. The
 * configuration button opens a web view for the given URL id, keyed by the camera's identifier.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepRecordingScheduleClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepRecordingScheduleClientImpl;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepRecordingScheduleView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetRecordingSchedulesResponse;

public class PostInstallationStepRecordingSchedulePresenterImpl extends BasePostInstallationStepPresenterImpl<PostInstallationStepRecordingScheduleView, PostInstallationStepRecordingScheduleClient> implements PostInstallationStepRecordingSchedulePresenter {


    public PostInstallationStepRecordingSchedulePresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager msaManager, SharedInstallingCamera installingCamera, int position) {
        super(alarmApplication, msaManager, installingCamera, position);
    }

    @Override
    protected PostInstallationStepRecordingScheduleClient createClient() {
        return new PostInstallationStepRecordingScheduleClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }


    @Override
    public void onViewCreated() {
        super.onViewCreated();

        // Sent each time the view is created, so recreating the view requests the schedules again.
        getClient().sendRecordingSchedulesRequest(mAlarmApplication.getSelectedCustomerId(), mCamera.getCamera().getCameraListItem().getMacAddress(), false);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle requestData) {
        // The base presenter handles every response first; this class acts only on the schedules
        // reply.
        super.onUpdate(response, requestData);

        if (response instanceof GetRecordingSchedulesResponse) {
            handleRecordingSchedulesResponse((GetRecordingSchedulesResponse) response);
        }
    }

    private void handleRecordingSchedulesResponse(GetRecordingSchedulesResponse response) {
        PostInstallationStepRecordingScheduleView view = getView();
        // A reply that arrives after the view is gone is dropped.
        if (view == null) {
            return;
        }
        // Progress is hidden before the layout is filled, whatever the list contains.
        view.hidePageProgress();
        view.showRecordingScheduleLayout(response.getRecordingsList());
    }

    @Override
    public void onConfigurationButtonClick(int url_id) {
        // The web view receives the camera's identifier, while the schedules request used its MAC
        // address.
        getView().launchWebView(url_id, mCamera.getCamera().getIdentifier());
    }
}
