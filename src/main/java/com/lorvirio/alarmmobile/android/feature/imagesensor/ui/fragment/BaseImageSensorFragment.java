/*
 * Base class for image sensor pages that puts the peek-in and filter buttons in the toolbar menu,
 * hands their clicks to the presenter, and runs the two-step peek-in dialog flow.
 * onCreateOptionsMenu finds or creates both menu items and only then tells the presenter, which
 * later drives the show/hide methods and showPeekInDialog. The selection dialog's result comes
 * back through onDialogFinished as request code 0 and opens the confirmation dialog under code 1,
 * carrying the selection in a Bundle. A positive confirmation sends one presenter call per
 * selected peekable camera.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.BaseImageSensorClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.BaseImageSensorPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public abstract class BaseImageSensorFragment<C extends BaseImageSensorClient, V extends BaseImageSensorView<P>, P extends BaseImageSensorPresenter<V, C>>
        extends AlarmMvpFragment<C, V, P>  implements
        BaseImageSensorView<P> {

    /**
     * Assigned in onCreateOptionsMenu; the show/hide methods below use them with no null check, so
     * they must be called after the menu exists.
     */
    public MenuItem mPeekInButton;
    public MenuItem mFilterButton;

    public Menu mMenu;


    @Override
    public boolean isPageFragment() {
        return true;
    }


    @Override
    public String getTitleString() {
        // The title comes from the parent fragment, so the parent must be an AlarmFragment or the
        // cast throws.
        return ((AlarmFragment) getParentFragment()).getTitleString();
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }

    @Override
    public boolean shouldUpdateForProperties() {
        return false;
    }

    @Override
    public void showFilterButton() {
        mFilterButton.setVisible(true);
    }

    @Override
    public void hideFilterButton() {
        mFilterButton.setVisible(false);
    }

    @Override
    public void showPeekInButton() {
        mPeekInButton.setVisible(true);
    }

    @Override
    public void hidePeekInButton() {
        mPeekInButton.setVisible(false);
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    /**
     * Asks the host activity to rebuild its options menu.
     */
    public void invalidateOptionsMenu() {
        getAlarmActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        mMenu = menu;

        // Reuses an item that is already in the menu, so a rebuilt menu does not get a second
        // button. Otherwise it creates a glyph button gated by the peek-in permission whose click
        // goes to the presenter.
        mPeekInButton = mMenu.findItem(R.id.peek_in_menu_item) != null ? mMenu.findItem(R.id.peek_in_menu_item)
                : initializeMenuGlyphButton(menu, R.id.peek_in_menu_item, R.string.peek_in, R.string.image_sensor_gallery_peek_in, R.drawable.icn_camera,
                PermissionEnum.REQUEST_IMAGE_SENSOR_PEEK_IN, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        getPresenter().peekInMenuItemClicked();
                    }
                });

        // Built the same way as the peek-in button, but with no permission argument.
        mFilterButton = mMenu.findItem(R.id.filter_menu_item) != null ? mMenu.findItem(R.id.filter_menu_item)
                : initializeMenuGlyphButton(menu, R.id.filter_menu_item, R.string.filter, R.string.image_sensor_gallery_filters, R.drawable.icn_filter, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getPresenter().filterMenuItemClicked();
            }
        });

        // Called last so that any show/hide call the presenter makes in response finds both fields
        // already set.
        getPresenter().onCreateOptionsMenu();
    }

    @Override
    public void showPeekInCommandSentToast() {
        showToastFromBackground(R.string.peek_in_command_was_sent);
    }

    @Override
    public void showPeekInCommandFailedToast() {
        showToastFromBackground(R.string.peek_in_command_failed_over_upload_limit);
    }

    @Override
    public void showPeekInDialog(final int remainingUploads, final ArrayList<ImageSensorCameraItem> peekableCameras) {
        // onDialogFinished treats request code 0 as this dialog's result.
        showFragmentDialog(DialogFactory.buildImageSensorPeekInDialog(this, getResources(), peekableCameras, remainingUploads));
    }


    /**
     * sensorsToPeek holds one flag per peekable camera, in list order. An all-false selection
     * shows an error dialog instead of asking for confirmation.
     */
    public void showPeekInConfirmationDialog(final boolean[] sensorsToPeek, final boolean isPeekInNow) {
        if (Utils.areAllFalse(sensorsToPeek)) {
            showGenericFragmentDialog(R.string.peek_in_select_at_least_one_camera);
        } else {
            final Bundle argsBundle = new Bundle();

            // These keys are read back from the "extra_args" bundle in
            // onPeekInConfirmationDialogFinished, and request code 1 routes the result there.
            argsBundle.putBooleanArray("peek_in_cameras", sensorsToPeek);
            argsBundle.putBoolean("peek_in_now", isPeekInNow);

            showFragmentDialog(DialogFactory.buildPeekInConfirmationDialog(this, getString(isPeekInNow ? R.string.peek_in_now_confirmation : R.string.peek_in_next_motion_confirmation),
                    argsBundle, 1));
        }
    }

    @Override
    public void onDialogFinished(final int requestCode, final int result, final Intent extraData) {
        // Any other request code is ignored.
        switch (requestCode) {
            case 0:
                onPeekInDialogFinished(result, extraData);
                break;
            case 1:
                onPeekInConfirmationDialogFinished(result, extraData);
                break;
        }
    }


    private void onPeekInDialogFinished(final int result, final Intent extraData) {
        // Positive means "peek in now" and negative means "next motion". Any other result, such as
        // a dismissal, does nothing.
        if (result == BaseAlarmDialogFragment.RESULT_POSITIVE || result == BaseAlarmDialogFragment.RESULT_NEGATIVE) {

            ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", result == BaseAlarmDialogFragment.RESULT_POSITIVE ? "Peek-In Now" : "Peek-In Next Motion");

            showPeekInConfirmationDialog(extraData.getBooleanArrayExtra("selected_multi_choice_items"), result == BaseAlarmDialogFragment.RESULT_POSITIVE);
        }
    }

    private void onPeekInConfirmationDialogFinished(final int result, final Intent extraData) {
        if (result == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            // The peekable list is derived again from the cached camera list, so index i in
            // sensorsToPeek refers to the i-th peekable camera. For example, with cameras [A, B,
            // C] and flags [false, true, true], there are two presenter calls, for B and C, each
            // with command 1 if now and 0 otherwise.
            final ArrayList<ImageSensorCameraItem> peekableCameras = ImageSensorUtils.getPeekableCameras(getCachedResponse(GetImageSensorCameraListResponse.class).getImageSensorCameraItems());
            final boolean[] sensorsToPeek = extraData.getBundleExtra("extra_args").getBooleanArray("peek_in_cameras");
            final boolean isPeekInNow = extraData.getBundleExtra("extra_args").getBoolean("peek_in_now");

            for (int i = 0; i < peekableCameras.size(); i++) {
                if (sensorsToPeek[i]) {
                    getPresenter().onPeekInConfirmationDialogSuccess(peekableCameras.get(i).getDeviceId(), isPeekInNow ? 1 : 0);
                }
            }
        } else if (result == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
            ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "Close Peek-In");
        }
    }

    @Override
    public P getPresenter() {
        return super.getPresenter();
    }
}
