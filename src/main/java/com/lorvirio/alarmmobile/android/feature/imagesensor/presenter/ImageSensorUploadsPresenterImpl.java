/*
 * Loads and shows a customer's image sensor upload events and remaining upload quota for the
 * uploads screen. Start, refresh and filter calls go through getEventItems and
 * getCameraListAndRemainingUploads, which either reuse cached results or ask the client for new
 * ones. Responses arrive through onUpdate and handleGetImageSensorCameraListResponse and become
 * view calls. Event requests are made only when the user has view-uploads permission and a camera
 * supports image upload; otherwise an empty list is shown with a matching message. Both flags are
 * fixed at construction.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorUploadsClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorUploadsClientImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorUploadsView;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.UploadsAdapterItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorUploadRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorUploadResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.ImageSensorUploadEventHistoryResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ImageSensorUploadsPresenterImpl
        extends BaseImageSensorPresenterImpl<ImageSensorUploadsView, ImageSensorUploadsClient>
        implements ImageSensorUploadsPresenter
{
    /**
     * Event rows from the last history response. This stays null until a response arrives, and
     * non-forced loads reuse it until it is replaced.
     */
    protected List<UploadsAdapterItem> mUploadEventItems;

    protected boolean mHasViewUploadsPermission;
    protected boolean mHasCameraThatSupportsImageUpload;

    public ImageSensorUploadsPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager multiSystemAccessManager)
    {
        super(alarmApplication, multiSystemAccessManager);
        // In this class both flags are set only here, so shouldShowFilterButton, getEventItems and
        // updateEventsView all see the values from construction.
        mHasViewUploadsPermission = hasViewUploadsPermission();
        mHasCameraThatSupportsImageUpload = ImageSensorUtils.hasCameraThatSupportsImageUpload(alarmApplication);
    }

    @Override
    protected ImageSensorUploadsClient createClient()
    {
        return new ImageSensorUploadsClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void filterMenuItemClicked()
    {
        if (getView() != null)
        {
            getView().showFilterDialog();
        }
    }

    @Override
    public void eventItemClicked(UploadsAdapterItem uploadsAdapterItem)
    {
        if (getView() != null)
        {
            // Only item types 2 and 3 react to a click; any other type does nothing.
            if (uploadsAdapterItem.getType() == 2)
            {
                getView().startImageDetailsView(uploadsAdapterItem);
            }
            else if (uploadsAdapterItem.getType() == 3)
            {
                getView().showUploadImageDialog(uploadsAdapterItem);
            }
        }
    }

    @Override
    public void onStartCalled()
    {
        if (getView() != null)
        {
            getView().showProgressIndicator();
            // These are non-forced loads, so cached events and camera data are shown without a new
            // request when they exist. In this class the progress indicator is dismissed only in
            // updateEventsView.
            getEventItems(false);
            getCameraListAndRemainingUploads(false);
        }
    }

    @Override
    public void doRefreshCalled()
    {
        // This forces a reload of both events and quota. Unlike onStartCalled, it neither checks
        // for a view nor shows the progress indicator, and each helper does its own null checks.
        getEventItems(true);
        getCameraListAndRemainingUploads(true);
    }

    @Override
    public void filterDialogApplyClicked()
    {
        if (getView() != null)
        {
            getView().showProgressIndicator();
            // The reload is forced so the new time-frame filter reaches a request instead of the
            // cached list being redrawn. The camera list request takes no filter and is not
            // repeated.
            getEventItems(true);
        }
    }

    @Override
    public void onUploadImageDialogSuccess(long eventId)
    {
        if (getClient() != null)
        {
            getClient().doImageSensorUploadRequest(getSelectedCustomerId(), eventId);
        }
    }

    @Override
    public boolean shouldShowFilterButton()
    {
        return mHasCameraThatSupportsImageUpload && mHasViewUploadsPermission;
    }

    /**
     * Shows upload events from the cache when allowed, from a new history request otherwise, or as
     * an empty list when the permission or camera condition fails. A request's result is handled
     * later in onUpdate, not returned here.
     */
    private void getEventItems(boolean forceReload)
    {
        if (getView() == null || getClient() == null)
        {
            return;
        }

        // Has view uploads permission and camera that supports image upload. Let's try to get uploads for this customer
        if (mHasCameraThatSupportsImageUpload && mHasViewUploadsPermission)
        {
            if (!forceReload && mUploadEventItems != null)
            {
                // We've got the history items already. Just update the view with the items we have.
                updateEventsView(mUploadEventItems);
                return;
            }

            // The view's current time-frame filter value is wrapped in an ImageFilter for the
            // request.
            final int timeFrameEnumValue = getView().getTimeFrameFilter();
            getClient().doImageSensorEventHistoryRequest(getSelectedCustomerId(), new ImageFilter(timeFrameEnumValue));
        }
        else
        {
            // If it does not have permissions or has no camera that supports upload it shouldn't make any
            //    requests, just update the uploads with an empty list.
            updateEventsView(new ArrayList<UploadsAdapterItem>());
        }
    }

    /**
     * Shows quota from the base class's cached camera list response unless forceReload is set or
     * nothing is cached; in that case it requests the camera list instead. Unlike getEventItems,
     * it does not require a view.
     */
    private void getCameraListAndRemainingUploads(boolean forceReload)
    {
        if (getClient() == null)
        {
            return;
        }

        if (!forceReload && mLatestImageSensorCameraListResponse != null)
        {
            updateRemainingUploadsView(mLatestImageSensorCameraListResponse);
            return;
        }

        getClient().doImageSensorCameraListRequest(getSelectedCustomerId());
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras)
    {
        // Base handling runs before the two upload-specific response types are checked, and other
        // response types get only base handling.
        super.onUpdate(response, extras);

        if (response instanceof ImageSensorUploadEventHistoryResponse)
        {
            handleGetUploadsResponse((ImageSensorUploadEventHistoryResponse) response);
        }
        else if (response instanceof ImageSensorUploadResponse)
        {
            handleImageSensorUploadResponse((ImageSensorUploadResponse) response);
        }
    }

    @Override
    protected void handleGetImageSensorCameraListResponse(GetImageSensorCameraListResponse getImageSensorCameraListResponse)
    {
        super.handleGetImageSensorCameraListResponse(getImageSensorCameraListResponse);
        updateRemainingUploadsView(getImageSensorCameraListResponse);
    }

    private void handleGetUploadsResponse(ImageSensorUploadEventHistoryResponse response)
    {
        List<UploadsAdapterItem> items = buildUploadAdapterItems(response.getHistoryItems());
        // Keep the items in memory so a later non-forced load can reuse them
        mUploadEventItems = items;
        updateEventsView(mUploadEventItems);
    }

    private void handleImageSensorUploadResponse(ImageSensorUploadResponse response)
    {
        if (this.getView() == null)
        {
            return;
        }

        int eventStatus = response.getImageSensorEventStatus();
        // Only statuses 0 and 3 produce feedback; any other status is ignored, with no toast or
        // refresh.
        switch (eventStatus)
        {
            case 0:
                getView().showUploadCommandSentToast();
                getView().doRefresh();
                break;
            case 3:
                getView().showUploadCommandFailedToast();
                break;
        }
    }

    /**
     * Turns history events into adapter rows and inserts a header row before the first event of
     * each run of same-day events. For example, three events on two days, in order, give five
     * rows. Headers follow the order of the list, so an unsorted list can repeat a day's header.
     */
    private List<UploadsAdapterItem> buildUploadAdapterItems(List<EventHistoryItem> eventHistoryItems)
    {
        final List<UploadsAdapterItem> uploadsAdapterItems = new ArrayList<>();
        // -1 never matches any day, so the first event always gets a header.
        int lastUsedDayOfMonth = -1;
        int currentDayOfMonth = -1;
        Calendar eventTime = Calendar.getInstance();

        MultiSystemAccessManager msaManager = new MultiSystemAccessManager();
        // Both permission checks run once per build and are copied into every row instead of being
        // checked per event.
        boolean showLiveView = msaManager.hasSufficientPermissions(new ImageSensorPermissionsChecker());
        boolean showUploadImage = msaManager.execWithPermissionsManager(permissionsManager -> new ImageSensorPermissionsChecker().hasRequestUploadsPermission(permissionsManager));

        for (EventHistoryItem eventHistoryItem : eventHistoryItems)
        {
            eventTime.setTime(eventHistoryItem.getEventDateParsed());
            // The day key is year*1000 plus day of year. Day of year is at most 366, so different
            // days never share a key, and the same day of year in adjacent years differs by 1000.
            currentDayOfMonth = eventTime.get(Calendar.YEAR) * 1000 + eventTime.get(Calendar.DAY_OF_YEAR);
            if (lastUsedDayOfMonth != currentDayOfMonth)
            {
                // The header row carries the same event as the row added just below it, so a day's
                // first event feeds both its header and its own row.
                uploadsAdapterItems.add(new UploadsAdapterItem(eventHistoryItem, true, showLiveView, showUploadImage));
                lastUsedDayOfMonth = currentDayOfMonth;
            }
            uploadsAdapterItems.add(new UploadsAdapterItem(eventHistoryItem, false, showLiveView, showUploadImage));
        }
        return uploadsAdapterItems;
    }

    /**
     * Always dismisses progress and sets the adapter, even when a message replaces the list. The
     * message is chosen in priority order: missing permission, then missing camera support, then
     * an empty list, else the item container.
     */
    private void updateEventsView(List<UploadsAdapterItem> items)
    {
        if (getView() != null)
        {
            getView().dismissProgressIndicator();
            getView().setUploadsAdapter(items);
            if (!mHasViewUploadsPermission)
            {
                getView().showHasNoPermission();
            }
            else if (!mHasCameraThatSupportsImageUpload)
            {
                getView().showHasNoSupportForImageUpload();
            }
            else if (items.isEmpty())
            {
                getView().showNoUploadsFound();
            }
            else
            {
                getView().showUploadItemsContainer();
            }
        }
    }

    private void updateRemainingUploadsView(GetImageSensorCameraListResponse response)
    {
        if (getView() == null)
        {
            return;
        }

        int cellularUploadsUsedPercentage = ImageSensorUtils.getUploadPercentage(response.getNumberOfImageUploadsCell(), response.getTotalUploadsCell());
        int broadbandUploadsUsedPercentage = ImageSensorUtils.getUploadPercentage(response.getNumberOfImageUploadsBroadband(), response.getTotalUploadsBroadband());
        int totalUploadsUsedPercentage = ImageSensorUtils.getUploadPercentage(response.getNumberOfImageUploadsCell() + response.getNumberOfImageUploadsBroadband(), response.getTotalUploadsCell() + response.getTotalUploadsBroadband());

        // An upgraded package with cellular at 100 and broadband at 40, without firmware
        // enforcement, reaches the else branch. Changing any one of those four facts shows totals
        // instead.
        if (!response.customerHasUpgradedPackage() || response.panelFirmwareEnforcesQuota() || cellularUploadsUsedPercentage != 100 || broadbandUploadsUsedPercentage == 100)
        {
            // Show the total remaining uploads number unless the cellular uploads are used up on an upgraded package
            //    while broadband uploads remain and the firmware is not enforcing the quota
            getView().showRemainingTotalUploads(response.getNumberOfImageUploadsCell() + response.getNumberOfImageUploadsBroadband(), response.getTotalUploadsCell() + response.getTotalUploadsBroadband());

            if (response.customerHasUpgradedPackage() && response.lastUploadsUsedCell() && cellularUploadsUsedPercentage >= 75 && broadbandUploadsUsedPercentage != 100)
            {
                // if uses >=75% of cell num quota, broadband quota is not used up, and had last used cellular,
                // so show num of remaining uploads using cellular
                getView().showRemainingCellularUploads(response.getRemainingImageUploadsCell());
            }
        }
        else
        {
            getView().showNoRemainingUploads();
        }

        // The warning icon shows when the combined total reaches 100, or when cellular reaches 100
        // without firmware enforcement. Otherwise the issue icon shows from 75 up, counting
        // cellular only on an upgraded package; otherwise the camera icon shows. For example,
        // cellular at 80 on an upgraded package with the total at 50 shows the issue icon.
        if ((totalUploadsUsedPercentage == 100) || (!response.panelFirmwareEnforcesQuota() && cellularUploadsUsedPercentage == 100))
        {
            getView().showRemainingUploadsWarningIcon();
        }
        else if (totalUploadsUsedPercentage >= 75 || (response.customerHasUpgradedPackage() && cellularUploadsUsedPercentage >= 75))
        {
            getView().showRemainingUploadsIssueIcon();
        }
        else
        {
            getView().showRemainingUploadsCameraIcon();
        }
    }

    public boolean hasViewUploadsPermission()
    {
        MultiSystemAccessManager msaManager = new MultiSystemAccessManager();
        return msaManager.hasSufficientPermissions(new ImageSensorPermissionsChecker());
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request)
    {
        if (getView() == null)
        {
            return;
        }

        // Only an upload request that has already retried clears the list; updateEventsView then
        // dismisses progress and picks the state message as usual.
        if (request instanceof ImageSensorUploadRequest && request.hasRetried())
        {
            updateEventsView(new ArrayList<>());
        }

        // Base no-connection handling runs for every request type, but only when a view exists,
        // because of the early return above.
        super.onNoConnection(request);
    }
}
