package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * The image sensor screen that hosts the gallery and uploads pages.
 */
public interface ImageSensorPresenter extends AlarmPresenter<ImageSensorView, ImageSensorClient> {

    void onCreateOptionsMenu();

    void getImageSensorCameraList(int customerId, boolean skipCache);
}
