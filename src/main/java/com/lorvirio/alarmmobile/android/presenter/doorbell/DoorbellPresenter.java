/*
 * Declares what the doorbell screen asks of its presenter: starting the stream, building the
 * options menu, the install, notification, settings and camera recovery actions, choosing a camera
 * by position or device id, the recovery and Wi-Fi confirmation dialogs, and whether scrolling is
 * enabled.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.fragment.DoorbellFragment;
import com.lorvirio.alarmmobile.android.fragment.DoorbellView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;

public interface DoorbellPresenter extends AlarmPresenter<DoorbellView, DoorbellClient> {

    void startDoorbellStream();

    void onCreateOptionsMenu();

    void installButtonClicked();

    void notificationLayoutClicked(boolean showPushNotificationPage);

    void setSelectedPosition(DoorbellView view, int position);

    void setDeviceId(int deviceId);

    void cameraRecoveryButtonClicked();

    void recoveryDialogOkButtonClicked(DoorbellRecoveryInfo doorbellRecoveryInfo);

    void confirmWifiDialogOkClicked(DoorbellFragment doorbellFragment, DoorbellRecoveryInfo doorbellRecoveryInfo);

    void settingsButtonClicked();

    boolean isScrollEnabled();
}
