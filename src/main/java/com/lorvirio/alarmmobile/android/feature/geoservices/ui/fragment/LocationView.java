/*
 * Lists the calls a LocationPresenter makes on the geo services screen: enabling the switch and
 * buttons, showing dialogs, rows, progress and result toasts, opening sub-screens, starting or
 * stopping the location service, and storing the geo fence password.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.core.util.AndroidServiceManager;

public interface LocationView extends AlarmView<LocationPresenter>, LocationRequestView {
    void enableGeoServicesButtons();

    void disableGeoServicesButtons();

    /**
     * Sets the switch to the given position without a user tap.
     */
    void toggleGeoServicesSwitch(boolean newSwitchPosition);

    void showDisableTrackingButton();

    void hideDisableTrackingButton();

    void showDisableGeoServicesDialog();

    void showStartTrackingSuccessToast();

    void showPauseTrackingSuccessToast();

    void showUnpauseTrackingSuccessToast();

    void showPauseTrackingAuthenticationFailureToast();

    void showPauseTrackingHttpFailureToast();

    void showUnpauseTrackingAuthenticationFailureToast();

    void showUnpauseTrackingHttpFailureToast();

    void showLocationIssuesRow(boolean showRow);

    void startManageFencesFragment();

    void startLocationIssuesFragment();

    void startLocationService();

    void stopLocationService();

    void saveGeoFencePassword(String password);

    String getGeoFencePassword();

    /**
     * Exposes the device settings helper that the view holds.
     */
    AndroidServiceManager getAndroidServiceManager();

    void showProgressBar(boolean showProgressBar);
}
