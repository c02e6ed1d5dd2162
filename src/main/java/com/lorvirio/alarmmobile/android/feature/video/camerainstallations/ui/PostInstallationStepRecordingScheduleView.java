/*
 * Contract through which PostInstallationStepRecordingSchedulePresenter hides the page progress,
 * shows the camera's recording schedules as a list, and opens a web page chosen by id for a given
 * device.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepRecordingSchedulePresenter;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;
import java.util.List;

/**
 * View of the post-installation step that sets the camera's recording schedules.
 */
public interface PostInstallationStepRecordingScheduleView extends BasePostInstallationStepView<PostInstallationStepRecordingSchedulePresenter>
{
    void hidePageProgress();

    void launchWebView(int webViewId, String deviceId);

    void showRecordingScheduleLayout(List<RecordingsListItem> listItemList);
}
