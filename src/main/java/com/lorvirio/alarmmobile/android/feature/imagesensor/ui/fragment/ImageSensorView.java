package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

/**
 * The image sensor screen: tabs for the gallery and uploads, or a message when there are no image
 * sensors.
 */
public interface ImageSensorView extends AlarmView<ImageSensorPresenter> {

    void showProgressIndicator();

    void dismissProgressIndicator();

    void showTabsRootView();

    void showNoImageSensorsRootView();

    void showHistoryButton();

    void invalidateOptionsMenu();
}
