/*
 * Builds the object detection step on the shared post-installation step base. The constructor
 * hands the camera and step position to the base and marks the step skippable. createClient
 * supplies a standard AlarmNoClientImpl built on the application's request processor. The
 * create-schedule click opens the rule creation web page for this camera.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepObjectDetectionView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Post-installation step that describes object detection. Creating a recording rule is optional,
 * so the step can be skipped.
 */
public class PostInstallationStepObjectDetectionPresenterImpl
        extends BasePostInstallationStepPresenterImpl<PostInstallationStepObjectDetectionView, AlarmNoClient>
        implements PostInstallationStepObjectDetectionPresenter {

    public PostInstallationStepObjectDetectionPresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaManager,
                                                            SharedInstallingCamera camera, int position) {
        super(application, msaManager, camera, position);
        // Assigned after the super call, so whatever value the base constructor leaves in
        // mCanSkipStep is replaced by true for this step.
        mCanSkipStep = true;
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onCreateRecordingScheduleClick() {
        PostInstallationStepObjectDetectionView view = getView();
        // Does nothing when the view is detached or no camera was given; otherwise the camera and
        // mPosition go along with the web view launch.
        if (view != null && mCamera != null) {
            view.launchWebView(WebViewItemEnum.ANALYTICS_RULE_CREATION, mCamera, mPosition);
        }
    }
}
