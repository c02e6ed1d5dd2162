/*
 * Holds the pre-installation steps given at construction. It uses them only in onViewCreated,
 * after the base class's setup, to decide whether the view's page indicator stays.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PreInstallationStep;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PreInstallationView;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.List;

/**
 * Shows the camera model's steps before installation; the page indicator is hidden when there is
 * at most one step.
 */
public class PreInstallationPresenterImpl extends AlarmPresenterImpl<PreInstallationView, AlarmNoClient> implements PreInstallationPresenter {

    /**
     * Stored as given, not copied; may be null, which counts as having no steps.
     */
    private final List<PreInstallationStep> mPreInstallationSteps;

    public PreInstallationPresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaManager,
                                        List<PreInstallationStep> preInstallationSteps) {
        super(application, msaManager);
        mPreInstallationSteps = preInstallationSteps;
    }

    @Override
    protected AlarmNoClient createClient() {
        return new AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        PreInstallationView view = getView();
        // The indicator is hidden for a null list or a size of 0 or 1. With 1 step, hidePagerIcons
        // is called; with 3 steps it is not, and the indicator stays as the view has it. Nothing
        // happens without a view.
        if (view != null && (mPreInstallationSteps == null || mPreInstallationSteps.size() <= 1)) {
            view.hidePagerIcons();
        }
    }
}
