/*
 * Shared presenter for one step of a camera's post-installation sequence. mPosition indexes the
 * camera's post-installation step list; from it the menu shows Skip, Done or Next. Next moves to
 * the following step. Done marks the camera's post-installation complete and returns to the
 * configure page. If the view is missing or not safe for a fragment transaction, navigation is put
 * off through a flag, and onResume retries it.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter;

import android.view.Menu;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.BasePostInstallationStepView;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public abstract class BasePostInstallationStepPresenterImpl<V extends BasePostInstallationStepView, C extends AlarmClient> extends AlarmPresenterImpl<V, C> implements BasePostInstallationStepPresenter<V, C> {
    protected SharedInstallingCamera mCamera;
    protected int mPosition;
    /**
     * Subclasses set this to show Skip in place of Next or Done. Skip still moves on through the
     * same paths.
     */
    protected boolean mCanSkipStep = false;

    /**
     * Pending-navigation flags. Each is set when its navigation is put off and cleared once it
     * runs.
     */
    private boolean mRemoveInOnResume = false;
    private boolean mGoToNextStepInOnResume = false;

    public BasePostInstallationStepPresenterImpl(AlarmApplication application, IMultiSystemAccessManager msaManager, SharedInstallingCamera camera, int position) {
        super(application, msaManager);
        mCamera = camera;
        mPosition = position;
    }

    @Override
    public void onResume() {
        super.onResume();

        // If both flags are set, returning to the configure page wins and the next-step flag stays
        // set.
        if (mRemoveInOnResume) {
            attemptNavigationToConfigurePage();
        } else if (mGoToNextStepInOnResume) {
            attemptNavigationToNextStep();
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void initOptionsMenu(BasePostInstallationStepView view, Menu menu) {
        // Skip takes precedence over Done and Next. Example with 3 steps: position 2 shows Done,
        // position 0 shows Next.
        if (mCanSkipStep) {
            view.addSkipMenuItem(menu);
        } else if (isLastPostInstallationStep()) {
            view.addDoneMenuItem(menu);
        } else {
            view.addNextMenuItem(menu);
        }
    }

    protected boolean isLastPostInstallationStep() {
        // Example: 3 steps, position 2 gives 2 >= 2, which is true. With an empty list the bound
        // is -1, so any position from 0 up counts as last.
        return mPosition >= (mCamera.getPostInstallationSteps().size() - 1);
    }

    /*
        Triggered by the skip menu item if the current step can be skipped.
     */
    @Override
    public void onSkipClicked() {
        if (isLastPostInstallationStep()) {
            onDoneClicked();
        } else {
            onNextClicked();
        }
    }

    /*
        Triggered by action bar if the current step cannot be skipped and
        there is another step to go to.
     */
    @Override
    public void onNextClicked() {
        attemptNavigationToNextStep();
    }

    private void attemptNavigationToNextStep() {
        BasePostInstallationStepView view = getView();
        // Navigation is put off rather than dropped; onResume calls this method again.
        if (view == null || !view.isSafeToDoFragmentTransaction()) {
            mGoToNextStepInOnResume = true;
            return;
        }

        mGoToNextStepInOnResume = false;
        // The menu button is disabled before goToStep is issued.
        view.disableMenuButton();

        int posToGoTo = mPosition + 1;
        //This should never happen.  If we're at the last position now, we shouldn't have a next button.
        if (posToGoTo >= mCamera.getPostInstallationSteps().size()) {
            // Example: 3 steps at position 2 gives posToGoTo 3, which is not less than 3, so this
            // throws instead of navigating.
            throw new IllegalStateException("We should not have a next button here if we are at or passed the last post installation step.");
        }
        view.goToStep(mCamera, posToGoTo);
    }

    /*
        Triggered by action bar if the current step cannot be skipped and
        it is the final step.
     */
    @Override
    public void onDoneClicked() {
        // The completion flag is set at once, even if the return to the configure page is put off
        // until onResume.
        mCamera.setPostInstallationComplete(true);
        BasePostInstallationStepView view = getView();
        view.disableMenuButton();

        attemptNavigationToConfigurePage();
    }


    /**
     * Reached from Done and from onResume. It sets or clears mRemoveInOnResume by the same check
     * as the next-step path.
     */
    private void attemptNavigationToConfigurePage() {
        BasePostInstallationStepView view = getView();
        if (view == null || !view.isSafeToDoFragmentTransaction()) {
            mRemoveInOnResume = true;
            return;
        }

        mRemoveInOnResume = false;
        view.goBackToConfigurePage();
    }
}
