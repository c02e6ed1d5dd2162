package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.adapter.CheckBoxItemRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Smart single/multi view for devices
 */
public class BasicSingleMultiView<P extends DevicePresentable> extends LinearLayout
{
    /**
     * Container for the current device view.
     */
    private FrameLayout mViewPlaceholder;

    /**
     * Adapter view for single device.
     */
    private SimpleDeviceView mSimpleDeviceView;
    /**
     * Typed with Integer values, unlike the multi adapter, which takes the list of P directly.
     */
    private DevicePresentableStateAdapter<SimpleDeviceView, DevicePresentable<Integer>, Integer>
            mSingleDeviceStateAdapter;

    /**
     * MultiDeviceView for multiple devices.
     */
    private MultiDeviceView mMultiDeviceView;
    private CheckBoxItemRecyclerViewAdapter mMultiDeviceStateAdapter;

    /**
     * Mode of this view. If TRUE, the view displays a single device.
     * If FALSE, the view displays a list of multiple devices.
     */
    private Boolean mSingleViewMode; // NPE if not set!

    /**
     * Flag to specify if talkback descriptions should be set.
     */
    private Boolean readTalkbackDescription = true;

    /**
     * Until the first non-empty updateView, the view shows nothing and every query returns its
     * "not updated" default.
     */
    public BasicSingleMultiView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    /**
     * Calling this method will disable setting description for talkback.
     */
    public void disableTalkbackDescription()
    {
        readTalkbackDescription = false;
    }

    /**
     * Initiate layout
     * @param context Context of this BasicSingleMultiView.
     */
    private void init(Context context)
    {
        View inflatedLayout = inflate(context, R.layout.basic_single_multi_view, this);
        mViewPlaceholder = inflatedLayout.findViewById(R.id.view_placeholder);
        // Null means no mode chosen yet. Every public query checks this through viewNotUpdated.
        mSingleViewMode = null;
    }

    /**
     * Entry point to the update of this BasicSingleMultiView. This makes sure that the
     * view is initialized with an underlying view.
     */
    public void updateView(ArrayList<P> deviceData, CheckBoxItemRecyclerViewAdapter
            .BasicSingleMultiViewClickListener listener)
    {
        // There is no view to update - thus no point in getting config.
        if (ListUtils.isNullOrEmpty(deviceData))
        {
            // A null or empty list leaves the current mode and view unchanged.
            return;
        }

        // If is null, then this the first time this updateView is called
        if (mSingleViewMode == null)
        {
            if (deviceData.size() == 1)
            {
                initSingleDeviceView(deviceData);
            }
            else
            {
                initMultiDeviceView(deviceData, listener);
            }
        }
        // Else, we check if to switch view or to just update contents
        // If there is only one device we switch to single mode only if we are not in single view mode
        else if (deviceData.size() == 1 && !mSingleViewMode)
        {
            // A mode switch rebuilds the view and its adapter from scratch, while a list in the
            // same mode only updates contents. For list sizes 1, 3, 3, 1: single, new multi, same
            // multi, new single.
            initSingleDeviceView(deviceData);
        }
        // If there is more than one device being displayed, we switch to multi view
        else if (deviceData.size() > 1 && mSingleViewMode)
        {
            initMultiDeviceView(deviceData, listener);
        }

        // Sets flag for content description if needed
        if (!readTalkbackDescription && mSimpleDeviceView != null)
        {
            mSimpleDeviceView.disableTalkbackDescription();
        }

        // Runs after any rebuild so the active adapter receives this same list.
        updateViewWithData(deviceData);
    }

    /**
     * Initiate singleDeviceStateAdapter and SimpleDeviceView
     *
     * @param deviceData Data to populate view with
     */
    private void initSingleDeviceView(ArrayList<P> deviceData)
    {
        // Removes the previous view from the placeholder. The other mode's adapter stays
        // referenced but is no longer used.
        mSingleViewMode = true;
        mSimpleDeviceView = new SimpleDeviceView(getContext(), SimpleDeviceView.ViewStyle.FEATURE_SCREEN);
        mViewPlaceholder.removeAllViews();
        mViewPlaceholder.addView(mSimpleDeviceView);
        mSingleDeviceStateAdapter
                = new DevicePresentableStateAdapter<>(mSimpleDeviceView,
                deviceData.get(0));
    }

    /**
     * Initiate multiDeviceStateAdapter and MulitDeviceView
     *
     * @param deviceData Data to populate view with
     */
    private void initMultiDeviceView(ArrayList<P> deviceData,
            CheckBoxItemRecyclerViewAdapter.BasicSingleMultiViewClickListener listener)
    {
        mSingleViewMode = false;
        mMultiDeviceView = new MultiDeviceView(getContext());
        mViewPlaceholder.removeAllViews();
        mViewPlaceholder.addView(mMultiDeviceView);
        mMultiDeviceStateAdapter = new CheckBoxItemRecyclerViewAdapter(mMultiDeviceView, deviceData, listener);
    }

    /**
     * Update view with data
     *
     * @param deviceData Data to be shown in view
     */
    public void updateViewWithData(ArrayList<P> deviceData)
    {
        // If not updated yet, no data should be set
        if (viewNotUpdated())
        {
            return;
        }

        if (mSingleViewMode)
        {
            // Single mode shows only the first item.
            mSingleDeviceStateAdapter.setItemAndUpdate(deviceData.get(0));
        }
        else
        {
            mMultiDeviceStateAdapter.setDevicesList(deviceData);
            mMultiDeviceStateAdapter.updateView();
        }
    }

    /**
     * Validate that the triggered shortcut action can be applied in the given activity.
     *
     * @param deviceId triggered Device ID
     *
     * @return true if view configured to manage the deviceId or view not updated yet, false otherwise.
     */
    public boolean validateShortcutAction(int deviceId)
    {
        // If not updated yet, anything can happen
        if (viewNotUpdated())
        {
            // Before the first update, any device is accepted.
            return true;
        }

        if (mSingleViewMode)
        {
            return mSingleDeviceStateAdapter.getDeviceId() == deviceId;
        }
        else
        {
            // Not execute if this device isn't managed by this view
            return mMultiDeviceStateAdapter.validateShortcut(deviceId);
        }
    }

    /**
     * Returns a list of selected device IDs
     *
     * @return List containing selected device IDs
     */
    public ArrayList<Integer> getSelectedDevicesIds()
    {
        // If not updated yet, anything can happen
        if (viewNotUpdated())
        {
            return new ArrayList<>();
        }

        if (mSingleViewMode)
        {
            // In single mode the one device always counts as selected.
            return new ArrayList<>(Collections.singletonList(mSingleDeviceStateAdapter
                    .getDeviceId()));
        }
        else
        {
            return mMultiDeviceStateAdapter.getSelectedDevicesIds();
        }
    }

    /**
     * Set every checkBox "checked" to be "unchecked".
     */
    public void uncheckAllDevices()
    {
        // If not updated yet, no data should be set
        if (viewNotUpdated())
        {
            return;
        }

        // Single mode has no checkboxes, so there is nothing to uncheck.
        if (!mSingleViewMode)
        {
            mMultiDeviceStateAdapter.uncheckAllDevices();
        }
    }

    /**
     * Returns state of selected devices
     *
     * @return CommandControl state for current selected devices
     */
    public int getSelectedDeviceState()
    {
        // If not updated yet, anything can happen
        if (viewNotUpdated())
        {
            // Returns 0 before the first update.
            return 0;
        }

        if (mSingleViewMode)
        {
            return mSingleDeviceStateAdapter.getState();
        }
        else
        {
            return mMultiDeviceStateAdapter.getState();
        }
    }

    /**
     * Returns whether all selected devices are open or closed
     *
     * @return True if all devices in selection are either open or closed.
     */
    public boolean isSelectedDeviceStateAllOpenOrClosed()
    {
        // If not updated yet, anything can happen
        if (viewNotUpdated())
        {
            return false;
        }

        if (mSingleViewMode)
        {
            switch (mSingleDeviceStateAdapter.getState())
            {
                // Only states 3 and 2 count as all open or closed. Any other state returns false.
                case 3:
                case 2:
                {
                    return true;
                }
                default:
                {
                    return false;
                }
            }
        }
        else
        {
            return mMultiDeviceStateAdapter.getSelectedDeviceStateAllOpenOrClosed();
        }
    }


    /**
     * @return TRUE if view not updated, FALSE if one of its mods is set
     */
    private boolean viewNotUpdated()
    {
        return mSingleViewMode == null;
    }

    /**
     * Subclasses may override to identify whether or not shortcut CommandControlViewHolders should
     * be hidden if the feature is disabled or the devices are not being read.
     *
     * @return False unless overridden.
     */
    public boolean shouldHideDisabledButtons()
    {
        return false;
    }
}
