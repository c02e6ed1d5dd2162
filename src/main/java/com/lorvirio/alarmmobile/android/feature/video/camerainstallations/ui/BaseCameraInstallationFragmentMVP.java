/*
 * Base class for the camera-installation screens that use the MVP fragment stack, giving them
 * shared toolbar settings (back arrow, video menu title, fixed title, portrait lock, no history)
 * and an optional "Next" menu item. A subclass turns the item on by overriding hasNextButton and
 * reacts to taps by overriding onNextButtonClicked; presenters can then toggle it through
 * enableNextButton and disableNextButton. The keyboard is hidden whenever the screen pauses.
 * getSharedCameraHelper gives every screen in the flow the same per-customer installation state,
 * looked up from CameraInstallationFlowManager by the selected customer id.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.sectoralarm.sectoradc.R;

public abstract class BaseCameraInstallationFragmentMVP<C extends AlarmClient, V extends AlarmView<P>, P extends AlarmPresenter<V, C>> extends AlarmMvpFragment<C, V, P> {

    /**
     * Set only when hasNextButton returned true during menu setup; it stays null otherwise, so
     * every use of it is null-checked.
     */
    protected MenuItem mNextButton;

    @Override
    protected void initOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.initOptionsMenu(menu, menuInflater);

        if (hasNextButton()) {

            // Menu id 1 is the Next slot; the click listener goes on the action view because the
            // item is shown as a custom text view.
            mNextButton = addStringMenuItem(menu, 1, R.string.camera_installations_next);
            mNextButton.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onNextButtonClicked();
                }
            });
        }
    }

    /**
     * No-op hook; subclasses that enable the Next button override it to move forward in the flow.
     */
    protected void onNextButtonClicked(){}

    /**
     * Off by default, so initOptionsMenu adds no Next item unless a subclass opts in.
     */
    protected boolean hasNextButton() {
        return false;
    }

    public void enableNextButton() {
        // Safe to call before the menu exists or on screens without a Next button; the call then
        // does nothing.
        if (mNextButton != null) {
            ViewExtensionsKt.setEnabledAndAlpha(mNextButton.getActionView(), true);
        }
    }

    public void disableNextButton() {
        if (mNextButton != null) {
            ViewExtensionsKt.setEnabledAndAlpha(mNextButton.getActionView(), false);
        }
    }

    @Override
    public void hideKeyboard() {
        // The host activity can be null while the fragment is detached, so the call is skipped in
        // that case.
        if (getAlarmActivity()!=null) {
            getAlarmActivity().hideKeyboard();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_video;
    }

    @Override
    public boolean locksToPortrait() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.camera_installations_add_devices_title;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    /**
     * Returns the helper for the current customer, so switching customers switches to a separate
     * set of installing cameras.
     */
    public SharedInstallingCamerasHelper getSharedCameraHelper() {
        return CameraInstallationFlowManager.Companion.getSharedInstallingCamerasHelper(getSelectedCustomerId());
    }
}
