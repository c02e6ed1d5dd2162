/*
 * Declares this post-installation step's presenter: the shared BasePostInstallationStepPresenter
 * contract plus one callback that passes on the new checked state, with the step's own view and
 * client types.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepCallOutClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepCallOutView;

/**
 * Presenter of the post-installation step that offers the camera's notifications.
 */
public interface PostInstallationStepCallOutPresenter extends BasePostInstallationStepPresenter<PostInstallationStepCallOutView, PostInstallationStepCallOutClient>
{
    void onCheckChanged(boolean isChecked);
}
