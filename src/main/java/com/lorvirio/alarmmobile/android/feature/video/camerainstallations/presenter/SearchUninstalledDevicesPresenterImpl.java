/*
 * Abstract base presenter for the uninstalled-device search that keeps the searched model name and
 * the current camera list, and offers three view-state helpers: searching, some found and none
 * found. Subclasses send the requests, fill mCameras from responses and call these helpers,
 * overriding them to adjust extra views; onBackPressed drops the cached network search response.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraOfSelectedModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.SearchUninstalledDevicesClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SearchUninstalledDevicesView;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetAllUninstalledDevicesInCurrentNetworkResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchUninstalledDevicesPresenterImpl<V extends SearchUninstalledDevicesView,
        C extends SearchUninstalledDevicesClient> extends AlarmPresenterImpl<V, C> implements SearchUninstalledDevicesPresenter<V, C> {

    /**
     * Starts empty so subclasses can call isEmpty or clear before any response arrives; subclasses
     * replace it with each filtered response list.
     */
    protected List<CameraOfSelectedModel> mCameras = new ArrayList<>();
    protected String mModelName;

    public SearchUninstalledDevicesPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager multiSystemAccessManager, String modelName) {
        super(alarmApplication, multiSystemAccessManager);
        mModelName = modelName;
    }

    @Override
    public String getModelName() {
        return mModelName;
    }

    /**
     * Searching state: keyboard hidden, spinner on, searching card shown and device list hidden
     * until a result arrives.
     */
    protected void setSearchingForDevices() {

        getView().hideSoftKeyboard();
        getView().setTitleSearchingForDevices();
        getView().setDescriptionSearchingForDevices();
        getView().showProgress(true);

        getView().setSearchingCardLabel(mModelName);
        getView().setSearchingCardIconVideoFeature();
        getView().showSearchingCard(true);
        getView().showRecyclerView(false);
    }

    /**
     * Found state: the count goes into the title, and the searching card is swapped out for the
     * list.
     */
    protected void setFoundDevices(int numberOfFoundDevices) {

        getView().setTitleFoundDevices(numberOfFoundDevices);
        getView().setDescriptionFoundDevices();
        getView().showProgress(false);

        getView().setSearchingCardLabel(mModelName);
        getView().setSearchingCardIconVideoFeature();
        getView().showSearchingCard(false);
        getView().showRecyclerView(true);
    }

    /**
     * Unlike the found state, both the searching card and the (empty) list stay visible.
     */
    protected void setFoundNoDevices() {

        getView().setTitleNoDeviceFound();
        getView().setDescriptionNoDeviceFound();
        getView().showProgress(false);

        getView().setSearchingCardLabel(mModelName);
        getView().setSearchingCardIconVideoFeature();
        getView().showSearchingCard(true);
        getView().showRecyclerView(true);
    }

    /**
     * Drops the cached network search response, so the next
     * showUninstalledDevicesFromMostRecentRequest sends a fresh request instead of replaying the
     * old result.
     */
    @Override
    public void onBackPressed() {
        mAlarmApplication.clearCachedResponse(GetAllUninstalledDevicesInCurrentNetworkResponse.class);
    }
}
