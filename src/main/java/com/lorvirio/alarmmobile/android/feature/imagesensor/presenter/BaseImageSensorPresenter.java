package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import com.lorvirio.alarmmobile.android.feature.imagesensor.client.BaseImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.BaseImageSensorView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * What the image sensor pages share: the peek-in and filter menu items.
 */
public interface BaseImageSensorPresenter<V extends BaseImageSensorView, C extends BaseImageSensorClient> extends AlarmPresenter<V, C> {

    void onCreateOptionsMenu();

    void peekInMenuItemClicked();

    void filterMenuItemClicked();

    /**
     * @param type 1 takes the picture now, 0 at the next motion
     */
    void onPeekInConfirmationDialogSuccess(int deviceId, int type);
}
