/*
 * Loads and shows the image sensor event gallery on top of the shared image sensor presenter.
 * View-image permission is read once at construction and gates everything. Without it, the gallery
 * gets an empty list and the no-permission state, and the filter button stays hidden. With it, an
 * event history request is sent using the view's time-frame filter; the response's history items
 * are wrapped as adapter items, cached, and updateView picks the no-images or items state. Start
 * reuses the cache when present, while refresh and applying a filter always request again.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorGalleryClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorGalleryClientImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorGalleryView;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageGalleryAdapterItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorGalleryRequest;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.ImageSensorGalleryResponse;

import java.util.ArrayList;
import java.util.List;

public class ImageSensorGalleryPresenterImpl
        extends BaseImageSensorPresenterImpl<ImageSensorGalleryView, ImageSensorGalleryClient>
        implements ImageSensorGalleryPresenter
{
    /**
     * Computed once in the constructor, so a permission change is not seen until a new presenter
     * is built.
     */
    public boolean mHasViewImagePermission;
    /**
     * Null until the first gallery response; after that, onStartCalled serves this cache instead
     * of sending a request.
     */
    public List<ImageGalleryAdapterItem> mLatestGalleryImageItems;

    public ImageSensorGalleryPresenterImpl(AlarmApplication application)
    {
        // Builds its own MultiSystemAccessManager rather than taking one from the caller.
        super(application, new MultiSystemAccessManager());
        mHasViewImagePermission = hasViewImagesPermission();
    }

    @Override
    protected ImageSensorGalleryClient createClient()
    {
        return new ImageSensorGalleryClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void filterMenuItemClicked()
    {
        getView().showFilterDialog();
    }

    @Override
    public void galleryImageItemClicked(ImageGalleryAdapterItem imageGalleryAdapterItem)
    {
        getView().startGalleryImageDetailsView(imageGalleryAdapterItem);
    }

    @Override
    public void onStartCalled()
    {
        // The progress indicator shows here and in filterDialogApplyClicked but not in
        // doRefreshCalled; updateView dismisses it.
        getView().showProgressIndicator();
        getGalleryImages(false);
    }

    @Override
    public void doRefreshCalled()
    {
        getGalleryImages(true);
    }

    @Override
    public void filterDialogApplyClicked()
    {
        getView().showProgressIndicator();
        getGalleryImages(true);
    }

    @Override
    public boolean shouldShowFilterButton()
    {
        return mHasViewImagePermission;
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData)
    {
        // Super runs first so camera-list and peek responses still reach the base class handlers.
        super.onUpdate(response, extraData);

        if (response instanceof ImageSensorGalleryResponse)
        {
            handleGetImagesResponse((ImageSensorGalleryResponse) response);
        }
    }

    private void getGalleryImages(boolean shouldSkipCache)
    {
        if (!mHasViewImagePermission)
        {
            updateView(new ArrayList<>());
        }
        else
        {
            // Example: onStartCalled after an earlier response finds the cache non-null and
            // redraws it with no request, while doRefreshCalled passes true and always requests.
            if (shouldSkipCache || mLatestGalleryImageItems == null)
            {
                int timeFrameFilter = getView().getTimeFrameFilter();

                // The filter is rebuilt from the view's current time-frame value on every request.
                getClient().doImageSensorEventHistoryRequest(getSelectedCustomerId(), new ImageFilter(timeFrameFilter));
            }
            else
            {
                updateView(mLatestGalleryImageItems);
            }
        }
    }

    private void handleGetImagesResponse(ImageSensorGalleryResponse response)
    {
        // A fresh list replaces the cache, so items from an earlier filter are not kept.
        mLatestGalleryImageItems = new ArrayList<>();

        // Convert EventHistoryItem to ImageGalleryAdapterItem before passing them to the View.
        for (EventHistoryItem item : response.getHistoryItems())
        {
            mLatestGalleryImageItems.add(new ImageGalleryAdapterItem(item));
        }

        updateView(mLatestGalleryImageItems);
    }

    private void updateView(List<ImageGalleryAdapterItem> galleryImageAdapterItems)
    {
        getView().dismissProgressIndicator();

        getView().setGalleryImageAdapter(galleryImageAdapterItems);

        // Permission is checked before emptiness, so a user without permission sees the
        // no-permission state rather than the no-images one.
        if (!mHasViewImagePermission)
        {
            getView().showHasNoPermission();
        }
        else if (galleryImageAdapterItems.isEmpty())
        {
            getView().showNoImagesFound();
        }
        else
        {
            getView().showGalleryItemsContainer();
        }
    }

    public static boolean hasViewImagesPermission()
    {
        // Creates a new manager on each call and asks the checker, which requires read access to
        // view sensor images.
        return new MultiSystemAccessManager().hasSufficientPermissions(new ImageSensorPermissionsChecker());
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request)
    {
        // With no view attached it returns without calling super.
        if (getView() == null)
        {
            return;
        }

        // Only a gallery request that has already retried shows the empty state, which also
        // dismisses the progress indicator; other requests go straight to super.
        if (request instanceof ImageSensorGalleryRequest && request.hasRetried())
        {
            updateView(new ArrayList<>());
        }

        super.onNoConnection(request);
    }
}
