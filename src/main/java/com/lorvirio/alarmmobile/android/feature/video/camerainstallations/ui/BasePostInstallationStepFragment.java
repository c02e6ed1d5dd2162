/*
 * Base for the steps shown after a camera is installed, where the presenter decides which menu
 * actions (Next, Done, Skip) appear and handles them. Menu setup is passed to the presenter, which
 * calls back into addNextMenuItem, addDoneMenuItem or addSkipMenuItem; each routes clicks to the
 * matching presenter method. Moving between steps goes through goToStep or goBackToConfigurePage,
 * and both run only while a fragment transaction is allowed. Back presses are reported to the
 * presenter before the usual back handling runs.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.BasePostInstallationStepPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.sectoralarm.sectoradc.R;

public abstract class BasePostInstallationStepFragment<C extends AlarmClient, V extends BasePostInstallationStepView<P>,
        P extends BasePostInstallationStepPresenter<V, C>> extends BaseCameraInstallationFragmentMVP<C, V, P> implements BasePostInstallationStepView<P> {

    /**
     * Holds the most recently added action item, so enableMenuButton and disableMenuButton act on
     * whichever of Next, Done or Skip was added last.
     */
    protected MenuItem mMenuItem;


    @Override
    protected void initOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.initOptionsMenu(menu, menuInflater);
        // Runs after the base menu setup, letting the presenter choose which add*MenuItem
        // callbacks to make for this step.
        this.getPresenter().initOptionsMenu(this, menu);
    }

    @Override
    public final void addNextMenuItem (Menu menu) {
        // Ids 1, 2 and 3 keep Next, Done and Skip apart when several are added to the same menu.
        addStringMenuItem(menu, 1, R.string.camera_installations_next, view -> getPresenter().onNextClicked());
    }

    @Override
    public final void addDoneMenuItem (Menu menu) {
        addStringMenuItem(menu, 2, R.string.camera_installations_done, view -> getPresenter().onDoneClicked());
    }

    @Override
    public final void addSkipMenuItem (Menu menu) {
        addStringMenuItem(menu, 3, R.string.camera_installations_skip, view -> getPresenter().onSkipClicked());
    }

    private void addStringMenuItem (Menu menu, int menuId, int menuText, View.OnClickListener onClickListener) {
        mMenuItem = addStringMenuItem(menu, menuId, menuText);
        mMenuItem.getActionView().setOnClickListener(onClickListener);
    }

    /**
     * Go to a specific post installation step
     * @param sharedCamera Shared Camera
     * @param position Current shared camera's step
     */
    @Override
    public void goToStep(SharedInstallingCamera sharedCamera, int position) {

        // Fragment transactions after the state is saved would throw, so the new step is started
        // only while the fragment is active and its manager has not saved state.
        final FragmentManager fm = getFragmentManager();

        if (isActiveFragment() && fm != null && !fm.isStateSaved()) {
            // Position indexes the camera's list of post-installation steps, and the same position
            // is handed to the new fragment so it knows which step it represents.
            startNewFragment(sharedCamera.getPostInstallationSteps().get(position)
                    .getPostInstallationFragment(sharedCamera, position), true);
        }
    }

    @Override
    public boolean isSafeToDoFragmentTransaction() {
        final FragmentManager fm = getFragmentManager();
        return isActiveFragment() && fm != null && !fm.isStateSaved();
    }

    @Override
    public void goBackToConfigurePage() {
        final FragmentManager fm = getFragmentManager();
        if (isActiveFragment() && fm != null && !fm.isStateSaved()) {
            // Flag 0 pops entries above the one named after ConfigureCameraFragment but leaves
            // that screen itself on top.
            fm.popBackStack(ConfigureCameraFragment.class.getCanonicalName(), 0);
        }
    }

    @Override
    public void disableMenuButton() {
        View menuView = mMenuItem.getActionView();
        if (menuView != null) {
            ViewExtensionsKt.setEnabledAndAlpha(menuView, false);
        }
    }

    @Override
    public void enableMenuButton() {
        View menuView = mMenuItem.getActionView();
        if (menuView != null) {
            ViewExtensionsKt.setEnabledAndAlpha(menuView, true);
        }
    }

    @Override
    public boolean handleBackArrow() {
        // The presenter is told first, then the base class decides whether the press was consumed.
        this.getPresenter().onBackPressed();
        return super.handleBackArrow();
    }

    @Override
    public boolean handleBackButton() {
        this.getPresenter().onBackPressed();
        return super.handleBackButton();
    }

    @Override
    public int getTitleResource() {
        return R.string.camera_installations_additional_set_up;
    }
}
