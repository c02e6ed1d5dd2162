package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;

/**
 * View of the pages that search the local network for cameras not yet installed: the search state texts, the list of devices found, and the ways onward.
 */
public interface SearchUninstalledDevicesView<P> extends AlarmView<P>
{
    void hideSoftKeyboard();

    void setDescriptionFoundDevices();

    void setDescriptionNoDeviceFound();

    void setDescriptionSearchingForDevices();

    void setSearchingCardIconVideoFeature();

    void setSearchingCardLabel(String modelName);

    void setTitleFoundDevices(int numberOfDevicesFound);

    void setTitleNoDeviceFound();

    void setTitleSearchingForDevices();

    void showProgress(boolean showProgress);

    void showRecyclerView(boolean showRecyclerView);

    void showSearchingCard(boolean showSearchingCard);
}
