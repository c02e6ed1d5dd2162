/*
 * Holds the camera model given at construction. When the user picks a server, it hands the model
 * and the choice to the view, which opens the naming page. installLocationClicked sends no
 * request; createClient only supplies the standard AlarmNoClientImpl.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.SkybellLocationView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

/**
 * Passes the picked installation server on to the naming page, with the camera model.
 */
public class SkybellLocationPresenterImpl extends AlarmPresenterImpl<SkybellLocationView, AlarmNoClient> implements SkybellLocationPresenter {

    private final CameraModel mCameraModel;

    public SkybellLocationPresenterImpl(AlarmApplication application, CameraModel cameraModel) {
        // Creates its own MultiSystemAccessManager here rather than taking one as a parameter,
        // unlike the step presenters' constructors.
        super(application, new MultiSystemAccessManager());
        mCameraModel = cameraModel;
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void installLocationClicked(boolean isStaging) {
        SkybellLocationView view = getView();
        if (view != null) {
            // Without a view the click is dropped; isStaging is forwarded unchanged.
            view.launchNamingPage(mCameraModel, isStaging);
        }
    }
}
