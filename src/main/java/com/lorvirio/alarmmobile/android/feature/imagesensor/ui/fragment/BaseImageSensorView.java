package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.BaseImageSensorPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

/**
 * What the image sensor pages share: the peek-in and filter menu items and the peek-in dialog.
 */
public interface BaseImageSensorView<P extends BaseImageSensorPresenter> extends AlarmView<P> {

    void showFilterButton();

    void hideFilterButton();

    void showPeekInButton();

    void hidePeekInButton();

    void showPeekInDialog(int remainingUploads, ArrayList<ImageSensorCameraItem> peekableCameras);

    void showPeekInCommandSentToast();

    void showPeekInCommandFailedToast();
}
