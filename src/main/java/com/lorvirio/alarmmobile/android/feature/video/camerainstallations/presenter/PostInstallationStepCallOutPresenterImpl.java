/*
 * Runs a post-installation page whose toggle decides whether to create a call-out notification for
 * the new camera. The toggle state is only stored until Next or Done is pressed. Pressing either
 * one records an analytics event for that state. With the toggle off, the page advances at once
 * through the base presenter. With it on, a create request is sent and the page waits. Success
 * leaves the page. One kind of failure re-enables the menu; any other failure opens
 * push-notification setup. When a push-settings response arrives later, the create request is sent
 * again.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationStepNotificationPageItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepCallOutClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepCallOutClientImpl;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepCallOutView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CreateDefaultNotificationResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class PostInstallationStepCallOutPresenterImpl extends BasePostInstallationStepPresenterImpl<PostInstallationStepCallOutView, PostInstallationStepCallOutClient>
        implements PostInstallationStepCallOutPresenter {

    /**
     * Supplies the toggle text, the on and off analytics strings, and the notification type sent
     * to the server.
     */
    private PostInstallationStepNotificationPageItem mNotificationItem;
    /**
     * Defaults to false, so a page whose toggle was never changed sends no request.
     */
    private boolean mEnableNotifications;

    public PostInstallationStepCallOutPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager msaManager,
                                                    SharedInstallingCamera installingCamera, int position, PostInstallationStepNotificationPageItem notificationItem) {
        super(alarmApplication, msaManager, installingCamera, position);
        mNotificationItem = notificationItem;
    }

    @Override
    protected PostInstallationStepCallOutClient createClient() {
        return new PostInstallationStepCallOutClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        getView().setToggleText(mNotificationItem.getToggleResId());
    }

    @Override
    public void onNextClicked() {
        // Disabled to stop a second tap. Only the failure branch for a subscribed, unpaused
        // account turns the menu back on.
        getView().disableMenuButton();
        // true means nothing was sent, so the page advances now. false means leavePage runs once
        // the response succeeds.
        boolean needToPerformRequest = createNotificationIfNecessary();
        if (needToPerformRequest) {
            super.onNextClicked();
        }
    }

    @Override
    public void onDoneClicked() {
        getView().disableMenuButton();
        boolean needToPerformRequest = createNotificationIfNecessary();
        if (needToPerformRequest) {
            super.onDoneClicked();
        }
    }

    /**
     * Will send an update request to our service if we turn notifications on.
     *
     * @return true if no request was sent
     */
    private boolean createNotificationIfNecessary() {
        // For example, with the toggle on, this tracks the turned-on string, sends the request and
        // returns false.
        if (mEnableNotifications) {
            getView().trackCallOut(mNotificationItem.getTurnedOnAnalyticsString());
            createNotification();
        } else {
            getView().trackCallOut(mNotificationItem.getTurnedOffAnalyticsString());
        }

        return !mEnableNotifications;
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle requestData) {
        // The base presenter sees every response before this class checks for its own types.
        super.onUpdate(response, requestData);

        if (response instanceof CreateDefaultNotificationResponse) {
            handleCreateDefaultNotificationResponse((CreateDefaultNotificationResponse) response);
        } else if (response instanceof GetPushNotificationSettingsResponse) {
            // The settings response content is not read; its arrival alone triggers another create
            // request.
            handlePushNotificationSettingsResponse();
        }
    }

    private void handleCreateDefaultNotificationResponse(CreateDefaultNotificationResponse response) {
        PostInstallationStepCallOutView view = getView();
        if (view == null) {
            return;
        }

        // Success leaves the page. A failure while subscribed and not paused logs and re-enables
        // the menu. Any other failure falls through to push-notification setup.
        if (response.isSuccess()) {
            // go to next screen
            leavePage();
        } else if (response.isSubscribed() && !response.isPaused()) {
            BaseLogger.i("Error here, subscribed to push, and not paused, and failed");
            getView().enableMenuButton();
        } else {
            // show generic expandable push notification screen
            getView().turnOnPushNotifications();
        }
    }

    private void handlePushNotificationSettingsResponse() {
        // Push notification settings received; retry the call out.
        createNotification();
    }

    @Override
    public void onCheckChanged(boolean isChecked) {
        // Only records the state; nothing is tracked or sent until Next or Done is pressed.
        mEnableNotifications = isChecked;
    }

    @Override
    public void onBackPressed() {
        // Send the back analytic that will get sent unconditionally.
        getView().trackCallOut("Back");
    }

    private void createNotification() {
        // The device id comes from the installing camera's list item, so that camera must already
        // be in the camera list.
        getClient().sendCreateCallOutNotification(
                mCamera.getCamera().getCameraListItem().getDeviceId(),
                mNotificationItem.getNotificationType()
        );
    }

    private void leavePage() {
        // The response does not record which button was pressed, so the exit is chosen from the
        // page position: Done behaviour on the last step and Next behaviour otherwise.
        if (isLastPostInstallationStep()) {
            super.onDoneClicked();
        } else {
            super.onNextClicked();
        }
    }
}
