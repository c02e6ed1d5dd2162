package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SearchUninstalledEthernetDevicesPresenter;
import java.util.ArrayList;

/**
 * View of the page that searches the local network for wired cameras not yet installed, or for one camera by its MAC address.
 */
public interface SearchUninstalledEthernetDevicesView extends SearchUninstalledDevicesView<SearchUninstalledEthernetDevicesPresenter>
{
    void launchBarCodeScanner();

    void launchSelectModelPage(ArrayList<Integer> videoDeviceTypes);

    void launchTroubleshootFragment();

    void setDesciptionFoundDeviceWithError(String error);

    void setDescriptionFoundMac(String mac);

    void setDescriptionFoundMacWrongModel();

    void setDescriptionFoundNoMac();

    void setDescriptionSearchingForMac(String mac);

    void setFooterCantFindDevice();

    void setFooterShowAllDevices();

    void setMacAddressText(String barcode);

    void setSearchingCardLabelMacAddress();

    void setTitleSearchingForMac();

    void showMacAddressEntered(boolean shouldShow);

    void trackInstallationApproach(String approach);
}
