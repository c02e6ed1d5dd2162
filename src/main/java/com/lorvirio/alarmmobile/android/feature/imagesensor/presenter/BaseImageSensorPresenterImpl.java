/*
 * Holds the menu and peek-in behaviour shared by image sensor presenters, parameterised on the
 * view type V and client type C. When onUpdate receives a camera-list response, the response is
 * stored. The peek-in menu action later reads that stored response to give the dialog the
 * remaining upload count and the peekable cameras. Confirming the dialog sends a peek request for
 * the selected customer, and the peek response that comes back decides which toast appears.
 * Subclasses decide only whether the filter button shows.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.BaseImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.BaseImageSensorView;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorPeekResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * Shared menu and peek-in handling for image sensor screens.
 */
public abstract class BaseImageSensorPresenterImpl<V extends BaseImageSensorView, C extends BaseImageSensorClient>
        extends AlarmPresenterImpl<V, C>
        implements BaseImageSensorPresenter<V, C>
{
    /**
     * Null until the first camera-list response reaches onUpdate, and replaced whole by each later
     * one.
     */
    protected GetImageSensorCameraListResponse mLatestImageSensorCameraListResponse;

    public BaseImageSensorPresenterImpl(AlarmApplication application,
                                        IMultiSystemAccessManager msaManager)
    {
        super(application, msaManager);
    }

    @Override
    public void onCreateOptionsMenu()
    {
        // With no image sensors both buttons are hidden and the per-button checks are skipped, so
        // shouldShowFilterButton cannot show the filter on such a system.
        if (!hasImageSensors())
        {
            getView().hidePeekInButton();
            getView().hideFilterButton();

            return;
        }

        if (shouldShowPeekInButton())
        {
            getView().showPeekInButton();
        }
        else
        {
            getView().hidePeekInButton();
        }

        if (shouldShowFilterButton())
        {
            getView().showFilterButton();
        }
        else
        {
            getView().hideFilterButton();
        }
    }

    @Override
    public void peekInMenuItemClicked()
    {
        // A null list means no camera-list response has arrived yet, so the click is ignored; a
        // non-null list also implies the stored response is non-null for getRemainingTotalUploads.
        if (getImageSensorCameraList() != null)
        {
            getView().showPeekInDialog(ImageSensorUtils.getRemainingTotalUploads(
                mLatestImageSensorCameraListResponse), ImageSensorUtils.getPeekableCameras(getImageSensorCameraList()));
        }
    }

    @Override
    public void onPeekInConfirmationDialogSuccess(int deviceId, int type)
    {
        getClient().doImageSensorPeekRequest(getSelectedCustomerId(), deviceId, type);
    }

    /**
     * Calls straight through to super, narrowing the return type to the subclass's view type V;
     * getClient below does the same for client type C.
     */
    @Override
    public V getView()
    {
        return super.getView();
    }

    @Override
    public C getClient()
    {
        return super.getClient();
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData)
    {
        // Responses of any other type are ignored here; the gallery presenter calls this first and
        // then handles its own response type.
        if (response instanceof GetImageSensorCameraListResponse)
        {
            handleGetImageSensorCameraListResponse((GetImageSensorCameraListResponse) response);
        }
        else if (response instanceof ImageSensorPeekResponse)
        {
            handleImageSensorPeekResponse((ImageSensorPeekResponse) response);
        }
    }

    protected void handleGetImageSensorCameraListResponse(GetImageSensorCameraListResponse response)
    {
        mLatestImageSensorCameraListResponse = response;
    }

    protected void handleImageSensorPeekResponse(ImageSensorPeekResponse response)
    {
        int imageSensorPeekStatus = response.getImageSensorPeekStatus();

        // Status 0 shows the sent toast and status 2 the failed toast; any other status shows
        // nothing.
        if (imageSensorPeekStatus == 0)
        {
            getView().showPeekInCommandSentToast();
        }
        else if (imageSensorPeekStatus == 2)
        {
            getView().showPeekInCommandFailedToast();
        }
    }

    /**
     * Consulted only after hasImageSensors has returned true in onCreateOptionsMenu.
     */
    public abstract boolean shouldShowFilterButton();

    /**
     * Convenience method to retrieve camera list after null checks.
     */
    private ArrayList<ImageSensorCameraItem> getImageSensorCameraList()
    {
        if (mLatestImageSensorCameraListResponse == null)
        {
            return null;
        }

        return mLatestImageSensorCameraListResponse.getImageSensorCameraItems();
    }

    /**
     * Static, so it reads the customer id from the application instance rather than from presenter
     * state.
     */
    public static int getSelectedCustomerId()
    {
        return AlarmMobile.getApplicationInstance().getSelectedCustomerId();
    }

    public boolean hasImageSensors()
    {
        return ImageSensorUtils.hasImageSensors(mAlarmApplication);
    }

    public boolean shouldShowPeekInButton()
    {
        return ImageSensorUtils.showPeekInButton(mAlarmApplication);
    }
}
