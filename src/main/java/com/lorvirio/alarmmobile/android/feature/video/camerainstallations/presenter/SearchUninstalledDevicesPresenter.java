/*
 * Declares the presenter contract for the uninstalled-camera search screen, binding a search view
 * to a search client through AlarmPresenter; the view forwards user actions (help text, back,
 * barcode scan, typed MAC address, show-all) and reads the searched model name back.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.SearchUninstalledDevicesClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SearchUninstalledDevicesView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface SearchUninstalledDevicesPresenter<V extends SearchUninstalledDevicesView,
        C extends SearchUninstalledDevicesClient> extends AlarmPresenter<V, C> {

    void onCantFindMyCameraClicked();

    void onShowAllDevicesClicked();

    void onHeaderEndTextClicked();

    void onBackPressed();

    String getModelName();

    void showUninstalledDevicesFromMostRecentRequest();

    void onBarCodeScannerClicked();

    void onMacAddressEntered(String macAddress);
}
