/*
 * View for the uploads page: besides the shared menu items, it shows progress, the event list or
 * one of several empty or no-access states, the remaining upload counts with one of three status
 * icons, toasts for the upload command's result, and the filter and upload dialogs.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorUploadsPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.UploadsAdapterItem;

import java.util.List;

public interface ImageSensorUploadsView extends BaseImageSensorView<ImageSensorUploadsPresenter> {

    void showProgressIndicator();

    void dismissProgressIndicator();

    void showUploadItemsContainer();

    void showNoUploadsFound();

    void showHasNoPermission();

    void showHasNoSupportForImageUpload();

    void showNoRemainingUploads();

    /**
     * Takes two counts, remaining and total, while the cellular variant below takes a single tier
     * count.
     */
    void showRemainingTotalUploads(int remainingUploads, int totalUploads);

    void showRemainingCellularUploads(int tierCellularUploads);

    void showRemainingUploadsWarningIcon();

    void showRemainingUploadsIssueIcon();

    void showRemainingUploadsCameraIcon();

    void showUploadCommandSentToast();

    void showUploadCommandFailedToast();

    void showFilterDialog();

    void showUploadImageDialog(UploadsAdapterItem adapterItem);

    void startImageDetailsView(UploadsAdapterItem adapterItem);

    void setUploadsAdapter(List<UploadsAdapterItem> uploads);

    /**
     * The chosen time frame, a TimeFrameFilterEnum value.
     */
    int getTimeFrameFilter();

    void doRefresh();
}
