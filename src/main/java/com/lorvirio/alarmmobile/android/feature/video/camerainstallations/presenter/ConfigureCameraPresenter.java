/*
 * Declares what the configure camera page asks of its presenter: refreshing the list of cameras
 * being installed, loading or clearing a model image in a given ImageView, and answering the
 * close, install another, next and status buttons.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.widget.ImageView;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.ConfigureCameraClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.ConfigureCameraView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the configure camera page: the cameras being installed, their progress, and the next step of each.
 */
public interface ConfigureCameraPresenter extends AlarmPresenter<ConfigureCameraView, ConfigureCameraClient>
{
    void clearImage(ImageView cameraModelImage);

    void doRefreshCalled();

    void loadUrl(ImageView cameraModelImage, String imageUrl);

    void onCloseClicked();

    void onInstallAnotherDeviceClicked();

    /**
     * cameraPosition is a position in the page's camera list, the same kind of value
     * onStatusIconClicked takes.
     */
    void onNextClicked(int cameraPosition);

    void onStatusIconClicked(int cameraPosition);

    void updateDeviceList(SharedInstallingCamera sharedInstallingCamera);

    void wantToCloseProgressPageClicked();
}
