package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepObjectDetectionView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;

/**
 * Presenter of the post-installation step that describes object detection.
 */
public interface PostInstallationStepObjectDetectionPresenter
        extends BasePostInstallationStepPresenter<PostInstallationStepObjectDetectionView, AlarmNoClient> {

    /**
     * Opens the page where the camera's object detection recording rules are created.
     */
    void onCreateRecordingScheduleClick();
}
