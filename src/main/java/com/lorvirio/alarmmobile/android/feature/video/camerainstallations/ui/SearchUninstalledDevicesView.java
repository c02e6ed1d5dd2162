package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;

/**
 * View of the pages that search the local network for cameras not yet installed: the search state
 * texts (title, description, searching card), the list of devices found, and the footer and header
 * actions.
 */
public interface SearchUninstalledDevicesView<P extends AlarmPresenter> extends AlarmView<P>
{
    void updateCamerasList(List<CameraOfSelectedModel> camerasOfSelectedModel);

    void showProgress(boolean showProgress);

    void setTitleSearchingForDevices();

    void setTitleNoDeviceFound();

    void setTitleFoundDevices(int numberOfDevicesFound);

    void setTitleFoundDevice();

    void setDescriptionSearchingForDevices();

    void setDescriptionNoDeviceFound();

    void setDescriptionFoundDevices();

    void showFooterButton(boolean showButton);

    void showRecyclerView(boolean showRecyclerView);

    void showSearchingCard(boolean showSearchingCard);

    void setSearchingCardLabel(String modelName);

    void setSearchingCardIconVideoFeature();

    void showHeaderEndText(boolean showHeaderEndText);

    void hideSoftKeyboard();

    SharedInstallingCamerasHelper getSharedCameraHelper();
}
