package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;

/**
 * Told which issue of a car was picked.
 */
public interface CarTroubleAdapterInterface {

    void showIssueDetails(CarIssueItem item);
}
