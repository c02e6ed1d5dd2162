package com.lorvirio.alarmmobile.android.feature.audio.presenter;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.client.AudioProvisioningClient;
import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioProvisioningView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the audio set up screen: finding and adding audio controllers, or (in settings
 * mode) listing the zones found.
 */
public interface AudioProvisioningPresenter extends AlarmPresenter<AudioProvisioningView, AudioProvisioningClient> {

    /**
     * @param isSettingsMode        true when opened from the audio settings
     * @param webViewAppResultCode  what the set up web view returned with, or null when the screen
     *                              was not returning from it
     */
    void onStartCalled(boolean isSettingsMode, WebViewAppCodeEnum webViewAppResultCode);

    void onStopCalled();

    void tryAgainButtonClicked();

    /**
     * The user picked the controller type at this position of the list shown.
     */
    void onControllerTypeSelected(int position);

    void openAppButtonClicked();

    void continueButtonClicked();

    /**
     * Starts adding a controller of the selected type.
     */
    void startProvisioning();
}
