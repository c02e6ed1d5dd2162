package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepObjectDetectionPresenter;

/**
 * View of the post-installation step that describes object detection.
 */
public interface PostInstallationStepObjectDetectionView extends BasePostInstallationStepView<PostInstallationStepObjectDetectionPresenter> {

    /**
     * Opens the given web page for the camera; position is this step's place in the camera's
     * steps.
     */
    void launchWebView(WebViewItemEnum webViewType, SharedInstallingCamera camera, int position);
}
