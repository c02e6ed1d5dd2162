/*
 * Contract through which PostInstallationStepCallOutPresenter sets the toggle's label from a
 * string resource, turns on push notifications and tracks which call-out text was shown.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import androidx.annotation.StringRes;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepCallOutPresenter;

/**
 * View of the post-installation step that offers the camera's notifications.
 */
public interface PostInstallationStepCallOutView extends BasePostInstallationStepView<PostInstallationStepCallOutPresenter>
{
    void setToggleText(@StringRes int resId);

    void trackCallOut(String callOutText);

    void turnOnPushNotifications();
}
