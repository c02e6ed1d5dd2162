package com.lorvirio.alarmmobile.android.feature.audio.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.presenter.AudioProvisioningPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.List;

/**
 * The audio set up screen, one state at a time.
 */
public interface AudioProvisioningView extends AlarmView<AudioProvisioningPresenter> {

    void showMainProgressBar();

    void showRefreshProgressBar();

    void dismissProgressBar();

    /**
     * Lets the user pick the type of controller to add, starting at the one at selectedPosition.
     */
    void showStartProvisioningView(List<ConnectionTypeEnum> controllerTypes, int selectedPosition);

    void showFindingDevicesView();

    void showNoDevicesFoundView(ConnectionTypeEnum controllerType);

    /**
     * The devices found are already added to another system.
     */
    void showNoAvailableDevicesFoundView(String dealerName, String message);

    void showAudioZonesFoundView();

    void showNoAudioZonesConfiguredView(ConnectionTypeEnum controllerType);

    /**
     * Settings mode: the zones found, marking those in malfunction.
     */
    void showAudioZonesTroubleshootingView(List<AudioZoneItem> audioZones);

    void launchAudioPlaybackFragment();

    /**
     * Opens the controller maker's app, where zones are set up.
     */
    void launchSecondaryApp(ConnectionTypeEnum controllerType);

    void launchSonosProvisioningWebView();
}
