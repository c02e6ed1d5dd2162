/*
 * Presenter for the gallery page: besides the shared peek-in and filter menu calls, it is told
 * when the page starts, when the filter dialog is applied and which picture was tapped.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorGalleryClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorGalleryView;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageGalleryAdapterItem;

public interface ImageSensorGalleryPresenter extends BaseImageSensorPresenter<ImageSensorGalleryView, ImageSensorGalleryClient> {

    void onStartCalled();

    void filterDialogApplyClicked();

    void galleryImageItemClicked(ImageGalleryAdapterItem imageGalleryAdapterItem);
}
