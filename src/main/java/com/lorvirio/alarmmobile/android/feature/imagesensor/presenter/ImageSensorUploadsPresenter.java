/*
 * Presenter for the uploads page: besides the shared menu calls, it is told when the page starts,
 * when the filter is applied, which event was tapped and which event id the upload dialog
 * confirmed.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorUploadsClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorUploadsView;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.UploadsAdapterItem;

public interface ImageSensorUploadsPresenter extends BaseImageSensorPresenter<ImageSensorUploadsView, ImageSensorUploadsClient> {

    void onStartCalled();

    void filterDialogApplyClicked();

    void eventItemClicked(UploadsAdapterItem uploadsAdapterItem);

    void onUploadImageDialogSuccess(long eventId);
}
