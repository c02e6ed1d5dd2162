/*
 * View for the gallery page: the presenter switches it between a progress indicator, the picture
 * grid, a no-pictures message and a no-permission message, reads the chosen time frame from it,
 * fills the grid and opens a picture's details.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorGalleryPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageGalleryAdapterItem;

import java.util.List;

public interface ImageSensorGalleryView extends BaseImageSensorView<ImageSensorGalleryPresenter> {

    void showProgressIndicator();

    void dismissProgressIndicator();

    void showGalleryItemsContainer();

    void showNoImagesFound();

    void showHasNoPermission();

    void showFilterDialog();

    /**
     * The chosen time frame, a TimeFrameFilterEnum value.
     */
    int getTimeFrameFilter();

    void setGalleryImageAdapter(List<ImageGalleryAdapterItem> galleryImageItems);

    void startGalleryImageDetailsView(ImageGalleryAdapterItem galleryAdapterItem);
}
