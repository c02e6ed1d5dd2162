/*
 * Declares the recording schedule step's presenter: the shared step contract plus one click
 * callback that receives an integer url_id, paired with this step's own view and client types.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepRecordingScheduleClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepRecordingScheduleView;

/**
 * Presenter of the post-installation step that sets the camera's recording schedules.
 */
public interface PostInstallationStepRecordingSchedulePresenter extends BasePostInstallationStepPresenter<PostInstallationStepRecordingScheduleView, PostInstallationStepRecordingScheduleClient>
{
    void onConfigurationButtonClick(int url_id);
}
