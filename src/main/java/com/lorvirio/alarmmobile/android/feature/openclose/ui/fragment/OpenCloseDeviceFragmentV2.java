/*
 * Abstract screen that lists open/close devices with checkboxes and enables command buttons to
 * match the current selection. Subclasses supply the device-type specifics: cached presentables,
 * requests, listeners, permission and dialog code. onStart draws the view from the cache and then
 * queues a list refresh unless polling is already running. doHandleUpdate redraws from the cache
 * when a matching response arrives. A command is sent either after a positive confirmation dialog
 * or from a pending launcher shortcut in the arguments, and the checked IDs are read before the
 * checkboxes are cleared. The selection survives recreation through the "SELECTED_DEVICES"
 * saved-state key.
 */
package com.lorvirio.alarmmobile.android.feature.openclose.ui.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.adapter.CheckBoxItemRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.OpenCloseDeviceShortcutDetails;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout;
import com.lorvirio.alarmmobile.android.view.BasicSingleMultiView;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * Holds a single or list of open/close devices, uses a checkbox and shows command buttons based on what is selected.
 */
public abstract class OpenCloseDeviceFragmentV2<P extends OpenCloseDevicePresentable, B extends ButtonsAdapter, D extends OpenCloseDeviceShortcutDetails>
        extends AlarmFragment
        implements CommandControlActionListener<CommandButton>, CheckBoxItemRecyclerViewAdapter.BasicSingleMultiViewClickListener {

    protected CommandButtonsView mCommandButtonsWidget;

    /**
     * Created lazily on the first non-empty data in updateViewFromPresentables. Until then it is
     * null, and every path that changes its buttons must check for that.
     */
    protected B mCommandButtonsWidgetAdapter;
    protected BasicSingleMultiView<P> mBasicSingleMultiView;
    private AlarmSwipeRefreshLayout mSwipeRefreshLayout;

    private ConstraintLayout mConstraintLayout;
    private TextView mNoDevicesText;

    /**
     * Becomes true only when a non-empty device list has no device that supports remote control.
     * shouldEnableButtons then turns the buttons off even if the user has write permission.
     */
    protected boolean mHasNoRemoteDevices = false;

    /**
     * IDs that were checked when the state was last saved. They are reapplied only on the cached
     * redraw in onStart, not on later server updates.
     */
    protected ArrayList<Integer> mSelectedDevicesIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View v = inflater.inflate(R.layout.open_close_device_fragment_v2, container, false);

        mNoDevicesText = (TextView) v.findViewById(R.id.no_device_found_text);
        mNoDevicesText.setText(getNoDeviceString());

        mSwipeRefreshLayout = (AlarmSwipeRefreshLayout) v.findViewById(R.id.main_refresh_view);
        mConstraintLayout = (ConstraintLayout) v.findViewById(R.id.open_close_contraint_layout);
        mBasicSingleMultiView = (BasicSingleMultiView<P>) v.findViewById(R.id.basic_single_multi_view);

        // This needs mConstraintLayout, so the layout must be looked up before this call.
        setBasicSingleMultiViewConstraints();

        mCommandButtonsWidget = (CommandButtonsView) v.findViewById(R.id.command_buttons);

        // Reset because the fragment may be recreating its view. Setting it to null makes the next
        // data update build a fresh adapter, and keeps the null checks elsewhere from updating
        // buttons too early.
        mCommandButtonsWidgetAdapter = null;

        mBasicSingleMultiView.disableTalkbackDescription();

        mSelectedDevicesIds = new ArrayList<>();
        if (savedInstanceState != null) {
            // Replaces the empty list with the IDs saved in onSaveInstanceState, so checks can be
            // restored once cached devices are drawn.
            mSelectedDevicesIds = (ArrayList<Integer>) savedInstanceState.getSerializable("SELECTED_DEVICES");
        }

        return v;
    }

    private void setBasicSingleMultiViewConstraints() {
        // A tablet counts as portrait here, so only a phone in landscape takes the wrap-content
        // branch.
        boolean isPortraitOrTablet = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || getContext().getResources().getBoolean(R.bool.isTablet);

        ConstraintSet set = new ConstraintSet();
        set.clone(mConstraintLayout);

        // The existing bottom constraint is cleared first, so neither branch inherits a stale
        // anchor from the inflated layout.
        set.clear(R.id.basic_single_multi_view, ConstraintSet.BOTTOM);

        if (isPortraitOrTablet) {
            // A height of 0 means match-constraint, so with its bottom tied to the top of the
            // command buttons, the list stretches to fill the space above the buttons.
            set.constrainHeight(R.id.basic_single_multi_view, 0);
            set.connect(R.id.basic_single_multi_view, ConstraintSet.BOTTOM, R.id.command_buttons, ConstraintSet.TOP, 0);
        } else {
            // In phone landscape the list keeps its match-constraint sizing but wraps its content,
            // because no bottom anchor is set.
            set.constrainDefaultHeight(R.id.basic_single_multi_view, ConstraintSet.MATCH_CONSTRAINT_WRAP);
        }

        set.applyTo(mConstraintLayout);
    }

    @Override
    public void onStart() {
        super.onStart();

        ArrayList<P> cachedModels = getCachedDevicePresentables();
        if (!CollectionUtils.isNullOrEmpty(cachedModels)) {
            // Update the view from the cached data.
            updateViewFromPresentables(cachedModels, true);
            // Runs only after the devices are drawn, because checking a shortcut needs the view to
            // know the device IDs.
            performShortcutAction();
        }

        if (!isPolling()) {
            doRefresh();
        } else {
            // While polling, no new request is queued; the refresh indicator is just stopped,
            // because polling will deliver updates.
            mSwipeRefreshLayout.setRefreshing(false);
            hideLoadingBar();
        }

    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        if (requestCode == getDialogRequestCode()) {
            if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                Bundle args = data.getBundleExtra("extra_args");
                // Falls back to 2 when the dialog arguments carry no desired state.
                int desiredState = args.getInt("DESIRED_STATE", 2);

                // clear the checked devices and issue command to controller
                ArrayList<Integer> checkedDeviceList = mBasicSingleMultiView.getSelectedDevicesIds();
                mBasicSingleMultiView.uncheckAllDevices();
                sendOpenCloseCommand(desiredState, checkedDeviceList);
            }
        }
    }

    @Override
    public void doRefresh() {
        final int customerId = getSelectedCustomerId();

        // -1 means no customer is selected, so nothing is queued and the refresh indicator is left
        // to the caller.
        if (customerId != -1) {
            final BaseTokenRequest request = getOpenCloseDeviceListRequest(customerId);
            request.setListener(new BaseModelRequestListener(request, getAlarmApplication()));
            getAlarmApplication().getRequestProcessor().queueRequest(request);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mBasicSingleMultiView != null) {
            // Copied into a new ArrayList, because putSerializable needs a Serializable value. The
            // copy is also kept in mSelectedDevicesIds so a later onStart can restore it without a
            // bundle.
            ArrayList<Integer> selectedIds = new ArrayList<Integer>(mBasicSingleMultiView.getSelectedDevicesIds());
            outState.putSerializable("SELECTED_DEVICES", selectedIds);
            mSelectedDevicesIds = selectedIds;
        }
    }

    /**
     * Perform a shortcut action on a particular device if one is held in the arguments.
     */
    protected void performShortcutAction() {

        // Intercept shortcut action.
        Bundle args = getArguments();
        if (args != null) {
            D shortcutDetails = args.getParcelable("SHORTCUT_DETAILS");
            if (shortcutDetails != null) {
                // The command is sent only if validation passes. Otherwise validateShortcutAction
                // has already asked the activity to drop the shortcut and show a dialog.
                if (validateShortcutAction(shortcutDetails)) {
                    // clear the checked devices and issue command to controller
                    ArrayList<Integer> checkedDeviceList = mBasicSingleMultiView.getSelectedDevicesIds();
                    mBasicSingleMultiView.uncheckAllDevices();
                    sendOpenCloseCommand(shortcutDetails.getOpenCloseDeviceDesiredState(), checkedDeviceList);
                }

            }
            // clear the arguments
            args.clear();
        }
    }

    protected boolean validateShortcutAction(D shortcutDetails) {
        // The && short-circuits, so the view checks the device ID only when the user has write
        // permission.
        boolean isValid = hasWritePermission(getWritePermissionEnum())
                && mBasicSingleMultiView.validateShortcutAction(shortcutDetails.getOpenCloseDeviceId());

        if (!isValid) {
            getAlarmActivity().removeInvalidShortcutAndShowDialog(shortcutDetails);
        }
        return isValid;
    }

    protected void checkForNoRemoteDevices(ArrayList<P> response) {
        // An empty or null list leaves the flag as it was, which is false unless an earlier
        // non-empty list set it to true.
        if (CollectionUtils.isNullOrEmpty(response)) {
            // if there are no devices then leave it up to the checkbox interactions
            // by default mHasNoRemoteDevices is false
            return;
        }

        mHasNoRemoteDevices = true;

        // Example: with three devices where only the second supports remote control, the flag is
        // set to true, then reset to false at the second device, and the loop stops.
        for (P presentable : response) {
            if (presentable.supportsRemoteControl()) {
                mHasNoRemoteDevices = false;
                break;
            }
        }

        // Skipped while no adapter exists yet. The flag is still read later, through
        // shouldEnableButtons, by code that uses it.
        if (mCommandButtonsWidgetAdapter != null) {
            mCommandButtonsWidgetAdapter.setWritePermission(shouldEnableButtons());
            updateCommandButtons();
        }
    }

    @Override
    public void doHandlePollingStarted(Bundle extraData) {
        // Redraws from the cache when polling starts, passing this fragment as the click listener
        // so checkbox changes reach onDeviceChecked.
        mBasicSingleMultiView.updateView(getCachedDevicePresentables(), this);
        if (mCommandButtonsWidgetAdapter != null) {
            updateCommandButtons();
        }
    }

    protected void updateCommandButtons() {
        // The adapter must already exist. Buttons are enabled to match the state of the selected
        // devices, and disabled ones are hidden if the view says so.
        mCommandButtonsWidgetAdapter.enableDisableButtons(mBasicSingleMultiView.getSelectedDeviceState(), shouldHideDisabledButtons());
    }

    protected boolean hasWritePermission() {
        return hasWritePermission(getWritePermissionEnum());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, Bundle extraData) {

        // Only this subclass's response type, and only one marked cacheable, triggers a redraw.
        // The view is rebuilt from the cache, not from the response object.
        if (instanceOfResponseType(response) && response.shouldCacheResponse()) {
            ArrayList<P> presentables = getCachedDevicePresentables();
            // false keeps the check states the presentables already carry, instead of reapplying
            // the saved IDs.
            updateViewFromPresentables(presentables, false);
            performShortcutAction();
        }

        // The refresh and loading indicators stop for every response, including ones that do not
        // match.
        mSwipeRefreshLayout.setRefreshing(false);
        hideLoadingBar();
    }

    private void updateViewFromPresentables(ArrayList<P> presentables, boolean useSavedSelectedIdsValue) {
        // A null or empty list skips the adapter and view updates, and only swaps the swipe layout
        // for the "no devices" text.
        if (!ListUtils.isNullOrEmpty(presentables)) {

            if (mCommandButtonsWidgetAdapter == null) {
                mCommandButtonsWidgetAdapter = getButtonAdapter();
            }

            // Saved checks are applied only when asked and when some were saved; otherwise each
            // presentable keeps its own checked state.
            if (useSavedSelectedIdsValue && !ListUtils.isNullOrEmpty(mSelectedDevicesIds)) {
                for (P presentable : presentables) {
                    // Each device is checked exactly when its ID appears in the saved list.
                    // Example: with saved IDs [4, 7] and devices 4, 5 and 7, only device 5 is
                    // unchecked.
                    presentable.setChecked(mSelectedDevicesIds.contains(presentable.getId()));
                }

            }
            mBasicSingleMultiView.updateView(presentables, this);
            // Safe to call here, because the adapter was created above if it was missing.
            updateCommandButtons();

            // Hide the no devices text.
            mNoDevicesText.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);

        } else {
            // Show the no devices text.
            mNoDevicesText.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean usesLoadingBar() {
        return true;
    }

    protected void sendOpenCloseCommand(int desiredState, ArrayList<Integer> checkedDevicesList) {

        // The request and its listener both receive the same device list and desired state, so the
        // listener can act on exactly the command that was sent.
        BaseTokenRequest request = getSendOpenCloseDevicesRequest(getSelectedCustomerId(), checkedDevicesList, desiredState);
        request.setListener(getSendOpenCloseDevicesRequestListener(request, checkedDevicesList, desiredState));

        getAlarmApplication().getRequestProcessor().queueRequest(request);

        // show the loading indicator
        showProgressIndicator(false);
    }

    @Override
    public void onDeviceChecked() {
        // Runs on every checkbox change, so the buttons always reflect the current selection.
        updateCommandButtons();
    }

    protected boolean shouldEnableButtons() {
        // Buttons are enabled only when the user may write and at least one device supports remote
        // control, or when no device list has been checked yet.
        return hasWritePermission() && !mHasNoRemoteDevices;
    }

    protected boolean shouldHideDisabledButtons() {
        return mBasicSingleMultiView.shouldHideDisabledButtons();
    }

    protected abstract <T extends BaseResponse> boolean instanceOfResponseType(T response);

    protected abstract B getButtonAdapter();

    protected abstract BaseTokenRequest getSendOpenCloseDevicesRequest(int customerId, ArrayList<Integer> checkedDevicesList, int desiredState);

    protected abstract ArrayList<P> getCachedDevicePresentables();

    protected abstract int getDialogRequestCode();

    protected abstract BaseModelRequestListener getSendOpenCloseDevicesRequestListener(BaseTokenRequest request, ArrayList<Integer> checkedDevicesList, int desiredState);

    protected abstract BaseTokenRequest getOpenCloseDeviceListRequest(int customerId);

    protected abstract PermissionEnum getWritePermissionEnum();

    protected abstract int getNoDeviceString();

}
