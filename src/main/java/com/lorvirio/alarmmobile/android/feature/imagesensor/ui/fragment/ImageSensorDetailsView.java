/*
 * Contract through which the presenter drives the image sensor detail screen. It covers switching
 * the action buttons on and off, setting text, showing dialogs and snackbar outcomes, starting
 * downloads and shares, requesting storage permission and building the image adapters. The
 * download and share methods report their results back to the presenter once the file has been
 * written.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorDetailsPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.ImageUrl;

import java.io.File;
import java.util.ArrayList;

public interface ImageSensorDetailsView extends AlarmView<ImageSensorDetailsPresenter> {

    void enableDownloadButton();

    void disableDownloadButton();

    void enableShareButton();

    void disableShareButton();

    void enableDeleteButton();

    void disableDeleteButton();

    void finishingFragment();

    void showCloseButton();

    void setSensorName(String sensorName);

    void setTimeText(String time);

    void launchApplicationSettings();

    void showImageDeleteDialog(long eventId);

    void showShareSuccess(ArrayList<File> readyToShare);

    void showShareStorageFull();

    void showShareFailed();

    void showDownloadSuccess(File downloaded);

    void showDownloadStorageFull();

    void showDownloadFailed();

    void dismissSnackbar();

    /**
     * The implementation writes the image from url into output and reports success, full storage
     * or failure to the presenter.
     */
    void downloadImage(File output, ImageUrl url);

    void shareImage(final File output, final ImageUrl url, final ArrayList<File> readyToShare);

    void showDownloadStarted();

    void requestPermissionForDownload();

    void showPermissionDeniedDialog();

    void onImageDeleted();

    /**
     * startingImage selects both the first page shown and the first thumbnail highlighted.
     */
    void setImageAdapter(int startingImage, long eventId, int[] uploadedFrames);

    void updateSelectedImageThumbnail(int position);
}
