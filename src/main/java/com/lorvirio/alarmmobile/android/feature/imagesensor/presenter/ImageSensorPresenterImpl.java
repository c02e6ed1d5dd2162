/*
 * Presents the top-level image sensor screen, choosing between a no-image-sensors view and the
 * tabs view. getImageSensorCameraList shows progress and sends a camera-list request. When the
 * response arrives, its camera items decide which root view appears, and the options menu is
 * invalidated so it is rebuilt for the new state. A menu build only ever shows the history button,
 * and only when the application reports no image sensors.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorClientImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorView;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class ImageSensorPresenterImpl
        extends AlarmPresenterImpl<ImageSensorView, ImageSensorClient>
        implements ImageSensorPresenter
{
    public ImageSensorPresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaManager)
    {
        super(application, msaManager);
    }

    @Override
    protected ImageSensorClient createClient()
    {
        return new ImageSensorClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onCreateOptionsMenu()
    {
        // Nothing is hidden here; with sensors present the menu is left as it is.
        if (!ImageSensorUtils.hasImageSensors(mAlarmApplication))
        {
            getView().showHistoryButton();
        }
    }

    @Override
    public void getImageSensorCameraList(int customerId, boolean skipCache)
    {
        // The progress indicator stays up until updateView dismisses it when the camera-list
        // response arrives.
        getView().showProgressIndicator();
        getClient()
            .doImageSensorCameraListRequest(customerId);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData)
    {
        // Only camera-list responses are handled; other response types are ignored.
        if (response instanceof GetImageSensorCameraListResponse)
        {
            handleGetImageSensorCameraListResponse((GetImageSensorCameraListResponse) response);
        }
    }

    /**
     * Update the view to switch between showing the no image sensors view or the tabs view.
     *
     * @param hasImageSensors whether the system has any image sensors
     */
    private void updateView(boolean hasImageSensors)
    {
        // Returns early when no view is attached, leaving the indicator and root view untouched.
        if (getView() == null)
        {
            return;
        }

        getView().dismissProgressIndicator();

        // Invalidate the options menu so its buttons reflect the new state.
        getView().invalidateOptionsMenu();

        if (!hasImageSensors)
        {
            getView().showNoImageSensorsRootView();
        }
        else
        {
            getView().showTabsRootView();
        }
    }

    private void handleGetImageSensorCameraListResponse(GetImageSensorCameraListResponse response)
    {
        // An empty camera list shows the no-image-sensors view; one or more cameras show the tabs.
        updateView(!response.getImageSensorCameraItems().isEmpty());
    }
}
