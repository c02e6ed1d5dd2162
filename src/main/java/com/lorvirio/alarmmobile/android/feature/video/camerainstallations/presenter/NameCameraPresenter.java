/*
 * Declares the naming page's presenter, paired with NameCameraView and NameCameraClient: the view
 * reports name edits, Next clicks and options menu setup, and the camera model being named is
 * handed in through setCameraModel.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.NameCameraClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.NameCameraView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

/**
 * Presenter of the page where a newly installed camera is named.
 */
public interface NameCameraPresenter extends AlarmPresenter<NameCameraView, NameCameraClient>
{
    void initOptionsMenu();

    void onNameTextChanged();

    void onNextButtonClicked();

    void setCameraModel(CameraModel cameraModel);
}
