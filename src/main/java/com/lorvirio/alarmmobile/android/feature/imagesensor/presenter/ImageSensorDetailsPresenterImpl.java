/*
 * Drives the details screen for one image sensor event: its frames, sensor name and time, plus
 * download, share and delete actions. onStartCalled stores the event data and caches the view in
 * mView, which nearly every other method dereferences, so it has to run first. It then hands a
 * permission callback to the multi-system access manager and binds the frames to the view.
 * Download and share each issue one request per uploaded frame, and the view reports each outcome
 * back through the onDownload and onShare callbacks. Deleting goes through a confirmation dialog
 * and then a client request whose response tells the view the image is gone.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorDetailsClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorDetailsClientImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorDetailsView;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteImageSensorEventResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageSensorDetailsPresenterImpl
        extends AlarmPresenterImpl<ImageSensorDetailsView, ImageSensorDetailsClient>
        implements ImageSensorDetailsPresenter
{
    private long mEventId;
    /**
     * One entry per uploaded frame number; download and share each issue one request per entry,
     * and share completion compares against its length.
     */
    private int[] mUploadedFrames;
    private long mTimestamp;
    /**
     * Cached from getView in onStartCalled and stays null if no view was attached at that moment.
     */
    private ImageSensorDetailsView mView;
    private String mSensorName;
    private String mTimeFormatted;
    /**
     * Set when the storage permission request is denied and consumed on the next onResume, so the
     * denied dialog appears once per denial.
     */
    private boolean mShowPermissionsDeniedDialog;

    public ImageSensorDetailsPresenterImpl(AlarmApplication application,
                                           IMultiSystemAccessManager msaManager)
    {
        super(application, msaManager);
    }

    @Override
    public void saveImage()
    {
        // Kick off the download process.
        for (int frame : mUploadedFrames)
        {
            // Each frame gets its own file from the event timestamp and frame number; for example,
            // frames {1, 2} produce two files and two downloadImage calls, and each result returns
            // through onDownloadSuccess, onDownloadStorageFull or onDownloadFailed.
            File imageFile = FileUtils.getFileForImageSensorSave(mTimestamp, frame);
            ImageUrl imageUrl = mAlarmApplication.getUrlBuilder()
                    .getImageSensorEventUrl(getSelectedCustomerId(), mEventId, frame, false);

            mView.downloadImage(imageFile, imageUrl);
        }
    }

    @Override
    public void onShareClicked()
    {
        // Keyed by image URL, so each distinct URL is shared once, and iteration order over the
        // HashMap is unspecified.
        Map<ImageUrl, File> fileMap = new HashMap<>();
        for (int frame : mUploadedFrames)
        {
            File imageFile = FileUtils.getFileForImageSensorShare(mView.getViewContext(), mTimestamp, frame);
            ImageUrl imageUrl = mAlarmApplication.getUrlBuilder()
                    .getImageSensorEventUrl(getSelectedCustomerId(), mEventId, frame, false);
            fileMap.put(imageUrl, imageFile);
        }

        // One list is shared by every shareImage call; onShareSuccess appends each finished file
        // and opens the share only when the list holds one file per uploaded frame.
        ArrayList<File> readyForShare = new ArrayList<>();

        for (ImageUrl url : fileMap.keySet())
        {
            // We save the images to a private folder and then allow the user to pick their App of choice and share
            // directly from the local folder.
            mView.shareImage(fileMap.get(url), url, readyForShare);
        }
    }

    @Override
    public void onDownloadSuccess(File savedLocation)
    {
        mView.dismissSnackbar();
        mView.showDownloadSuccess(savedLocation);
    }

    @Override
    public void onDownloadStorageFull()
    {
        mView.dismissSnackbar();
        mView.showDownloadStorageFull();
    }

    @Override
    public void onDownloadClicked(boolean storageAccessPermissionGranted)
    {
        // Without storage permission nothing downloads; a denial comes back through
        // onRequestPermissionDenied.
        if (storageAccessPermissionGranted)
        {
            mView.showDownloadStarted();
            saveImage();
        }
        else
        {
            mView.requestPermissionForDownload();
        }
    }

    @Override
    public void onStartCalled(long eventId, long timeStamp, int[] uploadedFrames, String sensorName,
                              String timeFormatted)
    {
        BaseLogger.d("onStartCalled");
        mEventId = eventId;
        mTimestamp = timeStamp;
        mUploadedFrames = uploadedFrames;
        mSensorName = sensorName;
        mTimeFormatted = timeFormatted;

        if (getView() != null)
        {
            mView = getView();
        }

        // Passes this presenter inside the lambda wrapper to the access manager, and binds the
        // frames right after through doRefreshCalled.
        mMsaManager.execWithPermissionsManager(new ImageSensorDetailsPresenterStartCalledLambda(this));

        doRefreshCalled();
    }

    /**
     * Package-private. Sets button state from the given permissions: read access to view images
     * enables download and share, and write access to delete images enables delete; lacking either
     * disables the matching buttons.
     */
    void onStartCalledWithPermissions(PermissionsManager permissionsManager)
    {
        if (permissionsManager.hasReadPermissions(PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES))
        {
            mView.enableDownloadButton();
            mView.enableShareButton();
        }
        else
        {
            mView.disableDownloadButton();
            mView.disableShareButton();
        }

        if (permissionsManager.hasWritePermissions(PermissionEnum.DELETE_IMAGE_SENSOR_IMAGES))
        {
            mView.enableDeleteButton();
        }
        else
        {
            mView.disableDeleteButton();
        }
    }

    @Override
    public void onCustomViewPagerFrameChanged(int selectedFrame)
    {
        mView.updateSelectedImageThumbnail(selectedFrame);
    }

    @Override
    public void onDownloadFailed()
    {
        mView.dismissSnackbar();
        mView.showDownloadFailed();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // On each resume, shows the permission-denied dialog if a denial was recorded since the
        // last time it appeared.
        showPermissionDeniedDialog();
    }

    @Override
    public void onCustomViewPagerClicked(boolean shouldGoFullScreen)
    {
        // Only entering full screen shows the close button; false leaves the view unchanged.
        if (shouldGoFullScreen)
        {
            mView.showCloseButton();
        }
    }

    private void showPermissionDeniedDialog()
    {
        if (mShowPermissionsDeniedDialog)
        {
            mShowPermissionsDeniedDialog = false;
            mView.showPermissionDeniedDialog();
        }
    }

    @Override
    public void onCloseButtonClicked()
    {
        mView.finishingFragment();
    }

    @Override
    public void onRequestPermissionDenied()
    {
        mShowPermissionsDeniedDialog = true;
    }

    @Override
    public void onShareSuccess(ArrayList<File> readyToShare, File imageFile)
    {
        mView.dismissSnackbar();
        readyToShare.add(imageFile);

        // Example: with three uploaded frames, the first two successes only collect files and the
        // third opens the share.
        if (readyToShare.size() == mUploadedFrames.length)
        {
            mView.showShareSuccess(readyToShare);
        }
    }

    @Override
    public void onShareFailed()
    {
        mView.dismissSnackbar();
        mView.showShareFailed();
    }

    @Override
    public void onShareStorageFull()
    {
        mView.dismissSnackbar();
        mView.showShareStorageFull();
    }

    @Override
    public void onDeleteClicked()
    {
        // Shows the confirmation dialog for the current event; the answer comes back through the
        // overload that takes an event id.
        mView.showImageDeleteDialog(mEventId);
    }

    @Override
    public void onDeleteClicked(long eventId)
    {
        // The deletion result arrives later in onUpdate.
        getClient().doDeleteImageSensorEventRequest(getSelectedCustomerId(), eventId);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData)
    {
        // Only delete responses are handled; any other response type reaching onUpdate is ignored.
        if (response instanceof DeleteImageSensorEventResponse)
        {
            mView.onImageDeleted();
        }
    }

    @Override
    protected ImageSensorDetailsClientImpl createClient()
    {
        return new ImageSensorDetailsClientImpl(mAlarmApplication,
                mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void doRefreshCalled()
    {
        // Rebinds from stored fields only, with no network request, so a refresh redraws the same
        // frames; 0 is passed as the adapter's first argument.
        mView.setImageAdapter(0, mEventId, mUploadedFrames);

        mView.setSensorName(mSensorName);
        mView.setTimeText(mTimeFormatted);
    }

    @Override
    public void onPermissionPositiveClicked()
    {
        // Positive button of the permission-denied dialog opens the application settings screen.
        mView.launchApplicationSettings();
    }

    public static int getSelectedCustomerId()
    {
        return AlarmMobile.getApplicationInstance().getSelectedCustomerId();
    }
}
