/*
 * Drives the LED tutorial screen for the camera model given at construction. When the view is
 * created, it fills in the title, and it fills in the LED description and image from the model's
 * first enabled installation mode. The Next action routes to the Skybell location screen or the
 * camera naming screen, and each of those screens receives the same model. The help link records
 * an analytics event and then opens the LED reference guide for the model name.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallMethodsGroupProperties;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.LedTutorialView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class LedTutorialPresenterImpl extends AlarmPresenterImpl<LedTutorialView, AlarmNoClient> implements LedTutorialPresenter {

    /**
     * Set only in the constructor and dereferenced by every handler, so it must not be null.
     */
    private CameraModel mCameraModel;

    public LedTutorialPresenterImpl(AlarmApplication application, IMultiSystemAccessManager multiSystemAccessManager, CameraModel cameraModel) {
        super(application, multiSystemAccessManager);
        mCameraModel = cameraModel;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();

        // An empty properties list leaves the view without a title, description or image, and
        // nothing is logged.
        if (!mCameraModel.getInstallMethodsGroupPropertiesList().isEmpty()) {
            getView().setTitle();
            // This can be null even when the list is not empty. In that case the title is set, the
            // error is logged, and no description or image is shown.
            InstallMethodsGroupProperties installMethodsGroupProperty = mCameraModel.getFirstEnabledInstallationMode();
            if (installMethodsGroupProperty != null) {
                getView().setDescription(installMethodsGroupProperty.getLedDescription());
                getView().setImage(installMethodsGroupProperty.getLedInstructionImageUrl());
            } else {
                BaseLogger.e("No supported installation group properties found.");
            }
        }
    }

    @Override
    public void onNextClicked() {
        // Both conditions are required. A Skybell camera without internal beta permission, or any
        // other camera type, goes to the naming screen.
        if (getView().hasInternalBetaPermission() && mCameraModel.getCameraType() == CameraTypeEnum.SKYBELL) {
            getView().goToSkybellLocationFragment(mCameraModel);
        } else {
            getView().goToNameCameraFragment(mCameraModel);
        }
    }

    @Override
    public void onAdditionalLedInformationClicked() {
        // The tap is tracked before navigating, so the event is recorded even though the screen
        // changes.
        getView().trackLedTroubleClicked();
        getView().goToLedReferenceGuide(mCameraModel.getModelName());
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }
}
