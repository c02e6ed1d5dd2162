/*
 * Fills the peek-in step's view once it exists, reading everything from the shared installing
 * camera passed to the constructor. The base class's onViewCreated runs first, then the name, the
 * picture and the live video card are set in that order.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepPeekInView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

/**
 * Post-installation step that shows the new camera's live video so it can be aimed: its name, its
 * model's picture and a live video card of the camera itself.
 */
public class PostInstallationStepPeekInPresenterImpl
        extends BasePostInstallationStepPresenterImpl<PostInstallationStepPeekInView, AlarmNoClient> {

    public PostInstallationStepPeekInPresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaManager,
                                                   SharedInstallingCamera camera, int position) {
        super(application, msaManager, camera, position);
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        PostInstallationStepPeekInView view = getView();
        // With a detached view or a missing camera, nothing on the page is set.
        if (view == null || mCamera == null) {
            return;
        }
        // A null device name is shown as empty text rather than passed on as null.
        view.setCameraName(mCamera.getDeviceName() == null ? "" : mCamera.getDeviceName());
        if (!BaseStringUtils.isNullOrEmpty(mCamera.getImageUrl())) {
            view.showCameraImage(mCamera.getImageUrl());
        }
        // The live video card needs an address. The camera list item's MAC address is used, and
        // when it is null or empty the camera's identifier takes its place; if both are empty, no
        // card is created.
        String macAddress = mCamera.getCamera().getCameraListItem().getMacAddress();
        if (BaseStringUtils.isNullOrEmpty(macAddress)) {
            macAddress = mCamera.getIdentifier();
        }
        if (!BaseStringUtils.isNullOrEmpty(macAddress)) {
            view.createLiveVideoCard(macAddress);
        }
    }
}
