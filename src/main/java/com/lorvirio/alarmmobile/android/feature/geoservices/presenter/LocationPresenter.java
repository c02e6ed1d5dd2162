package com.lorvirio.alarmmobile.android.feature.geoservices.presenter;

import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationClient;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * The geo services settings screen's presenter: the geo services switch, tracking of this device,
 * and the ways to the fences and issues screens, besides the location permission flow.
 */
public interface LocationPresenter extends AlarmPresenter<LocationView, LocationClient>, LocationRequestPresenter, BaseLocationPresenter {

    void geoServicesToggleButtonChecked();

    void geoServicesToggleButtonUnchecked();

    void disableGeoServicesDialogConfirmClicked();

    void disableGeoServicesDialogCancelClicked();

    void disableTrackingForDeviceButtonClicked();

    void manageFencesButtonClicked();

    void issuesRowClicked();
}
