/*
 * Enables, disables and hides three reader command buttons, indexed 0, 1 and 2, for the readers
 * currently selected. updateCommandButtons is the entry point: it picks a path by account type
 * from AccessControlUtils. Each path ends in the base class's enableDisableControls, with a map
 * from button index to enabled flag, or in disableAllControls. For full-access and buzz-open-only
 * accounts, any selected reader with a pending buzz open in the UberPollingManager disables every
 * button.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.feature.security.util.ReaderButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

import java.util.ArrayList;

public class ReaderButtonsAdapter extends ButtonsAdapter
{
    private UberPollingManager mUberPollingManager;
    private boolean mAlwaysHideDisabledControls;

    public ReaderButtonsAdapter(@NonNull Context context, @NonNull CommandButtonsView buttonsWidget, @NonNull UberPollingManager uberPollingManager, @Nullable CommandControlActionListener<CommandButton> clickListener)
    {
        super(context, buttonsWidget, clickListener);
        mUberPollingManager = uberPollingManager;
    }

    @Override
    protected BaseResourcesCollection getResourcesCollection(Context context)
    {
        return new ReaderButtonResourcesCollection(context);
    }

    /**
     * Maps a reader state to button availability. With no readers selected, every button is
     * enabled whatever the state. State 2 uses buildOpenMap, state 3 uses buildCloseMap, and 0 or
     * any other state disables all buttons.
     */
    private void updateAllButtonsAllAccessAccount(int deviceState, int checkedDevices)
    {
        if (checkedDevices == 0)
        {
            enableAllControls();
        }
        else if (deviceState == 0)
        {
            disableAllControls();
        }
        else if (deviceState == 2)
        {
            SparseBooleanArray enableMap = buildOpenMap(checkedDevices);
            enableDisableControls(enableMap, mAlwaysHideDisabledControls);
        }
        else if (deviceState == 3)
        {
            SparseBooleanArray enableMap = buildCloseMap();
            enableDisableControls(enableMap, mAlwaysHideDisabledControls);
        }
        else
        {
            disableAllControls();
        }
    }

    public void updateCommandButtons(@NonNull ArrayList<Integer> deviceIds, int deviceState, boolean allClosedOrOpen, boolean allowHidden)
    {
        boolean didMatchAccountType = true;

        // The three account checks cover three of the four permission combinations. Door write
        // permission without access-control write permission falls through to the final else and
        // disables everything.
        if (AccessControlUtils.isFullAccessAccount())
        {
            updateAllCommandButtons(deviceIds, deviceState, allClosedOrOpen);
        }
        else if (AccessControlUtils.isBuzzOpenOnlyAccount())
        {
            updateCommandButtonsBuzzOnly(deviceIds, deviceState);
        }
        else if (AccessControlUtils.isReadOnlyAccount())
        {
            // When hiding is allowed, buttons are first computed as for a full account so that
            // hideDisabledControls hides those that would not apply. Then disableAllControls greys
            // out the rest. Clearing didMatchAccountType keeps the final hide step from running
            // after everything is disabled.
            if (mAlwaysHideDisabledControls || allowHidden)
            {
                updateAllCommandButtons(deviceIds, deviceState, allClosedOrOpen);
                hideDisabledControls();
                didMatchAccountType = false;
            }

            disableAllControls();
        }
        else
        {
            disableAllControls();
        }

        if ((mAlwaysHideDisabledControls || allowHidden) && didMatchAccountType)
        {
            hideDisabledControls();
        }
    }

    private void updateAllCommandButtons(@NonNull ArrayList<Integer> readerIds, int deviceState, boolean allClosedOrOpen)
    {
        // A single selected reader with a pending buzz open is enough to disable every button.
        for (int readerId : readerIds)
        {
            if (AccessControlUtils.isPollingForBuzzOpen(mUberPollingManager, readerId))
            {
                disableAllControls();
                return;
            }
        }

        // Example: one reader in state 2 enables buttons 0 and 1; three readers in state 2 enable
        // only 0; any number in state 3 enable only 2.
        if (deviceState == 2 || deviceState == 3)
        {
            updateAllButtonsAllAccessAccount(deviceState, readerIds.size());
        }
        else if (readerIds.size() > 1 && allClosedOrOpen)
        {
            enableAllButBuzzOpenButtons();
        }
        else
        {
            // State 0 is passed, so an empty selection enables all buttons and any selection
            // disables them.
            updateAllButtonsAllAccessAccount(0, readerIds.size());
        }
    }

    private void updateCommandButtonsBuzzOnly(@NonNull ArrayList<Integer> readerIds, int deviceState)
    {
        // Buzz open is offered for exactly one reader. An empty list skips the polling loop and,
        // unless the state is 3, enables button 1.
        if (readerIds.size() > 1)
        {
            disableAllControls();
        }
        else
        {
            for (int readerId : readerIds)
            {
                if (AccessControlUtils.isPollingForBuzzOpen(mUberPollingManager, readerId))
                {
                    disableAllControls();
                    return;
                }
            }

            if (deviceState == 3)
            {
                disableAllControls();
            }
            else
            {
                enableBuzzOpenOnlyButton();
            }
        }
    }

    private void enableAllButBuzzOpenButtons()
    {
        SparseBooleanArray enableMap = new SparseBooleanArray();
        // getControlIdsList returns a fresh three-element array on each call, so the map always
        // gets keys 0 to 2.
        for (int i = 0; i < getControlIdsList().length; i++)
        {
            enableMap.put(i, i != 1);
        }

        super.enableDisableControls(enableMap, mAlwaysHideDisabledControls);
    }

    private void enableBuzzOpenOnlyButton()
    {
        SparseBooleanArray enableMap = new SparseBooleanArray();
        for (int i = 0; i < getControlIdsList().length; i++)
        {
            enableMap.put(i, i == 1);
        }

        super.enableDisableControls(enableMap, mAlwaysHideDisabledControls);
    }

    @NonNull
    private SparseBooleanArray buildOpenMap(int checkedDevices)
    {
        SparseBooleanArray enableMap = new SparseBooleanArray();
        for (int i = 0; i < getControlIdsList().length; i++)
        {
            boolean enable;
            // Example: checkedDevices 1 gives {0:true, 1:true, 2:false}; checkedDevices 2 gives
            // {0:true, 1:false, 2:false}.
            if (checkedDevices == 1)
            {
                if (i == 0 || i == 1)
                {
                    enable = true;
                }
                else
                {
                    enable = false;
                }
            }
            else
            {
                if (i == 0)
                {
                    enable = true;
                }
                else
                {
                    enable = false;
                }
            }

            enableMap.put(i, enable);
        }
        return enableMap;
    }

    @NonNull
    private SparseBooleanArray buildCloseMap()
    {
        SparseBooleanArray enableMap = new SparseBooleanArray();
        for (int i = 0; i < getControlIdsList().length; i++)
        {
            boolean enable = i == 2;

            enableMap.put(i, enable);
        }
        return enableMap;
    }

    @Override
    protected int[] getControlIdsList()
    {
        // These indices are the keys used in every enable map above.
        return new int[]{0, 1, 2};
    }

    @Override
    public void disableAllControls()
    {
        super.disableAllControls();
        if (mAlwaysHideDisabledControls)
        {
            hideDisabledControls();
        }
    }
}
