/*
 * Declares the presenter for searching uninstalled wired cameras, built on the generic
 * SearchUninstalledDevicesPresenter with this page's view and client. Its callbacks cover typed or
 * scanned MAC addresses and bar codes, the can't-find-my-camera and show-all links, text edits,
 * and showing again the result of the most recent search request.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.SearchUninstalledDevicesClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SearchUninstalledEthernetDevicesView;

/**
 * Presenter of the page that searches the local network for wired cameras not yet installed.
 */
public interface SearchUninstalledEthernetDevicesPresenter extends SearchUninstalledDevicesPresenter<SearchUninstalledEthernetDevicesView, SearchUninstalledDevicesClient>
{
    void enterPressed(String macAddress);

    void onBarCodeScanCompleted(String barCode);

    void onBarCodeScannerClicked();

    void onCantFindMyCameraClicked();

    void onMacAddressEntered(String macAddress);

    void onShowAllDevicesClicked();

    void onTextChanged();

    void showUninstalledDevicesFromMostRecentRequest();
}
