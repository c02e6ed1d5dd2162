/*
 * Contract for the picture details presenter: the view passes the event's data in onStartCalled
 * and then reports each user action and the outcome of each save, share and delete step. Share and
 * download each have three result callbacks, for success, failure and full storage, and download
 * is told whether storage access was granted.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorDetailsClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

import java.io.File;
import java.util.ArrayList;

/**
 * The picture details screen: paging through an event's pictures, and saving, sharing and deleting
 * them.
 */
public interface ImageSensorDetailsPresenter extends AlarmPresenter<ImageSensorDetailsView, ImageSensorDetailsClient> {

    void onStartCalled(long eventId, long timeStamp, int[] uploadedFrames, String sensorName, String timeFormatted);

    void onResume();

    void saveImage();

    void onShareClicked();

    void onShareSuccess(ArrayList<File> readyToShare, File imageFile);

    void onShareFailed();

    void onShareStorageFull();

    void onDownloadClicked(boolean storageAccessPermissionGranted);

    void onDownloadSuccess(File savedLocation);

    void onDownloadFailed();

    void onDownloadStorageFull();

    void onCustomViewPagerFrameChanged(int selectedFrame);

    void onCustomViewPagerClicked(boolean shouldGoFullScreen);

    void onCloseButtonClicked();

    void onRequestPermissionDenied();

    void onPermissionPositiveClicked();

    void onDeleteClicked();

    /**
     * This overload takes the event id explicitly, unlike the no-argument one above it.
     */
    void onDeleteClicked(long eventId);
}
