/*
 * Adapts the shared button adapter to locks. It supplies lock button resources, three control ids,
 * and a state-to-button-type mapping that treats two extra states specially. enableDisableButtons
 * uses that mapping to enable, disable, hide or swap the lock, unlock and third buttons for the
 * current selection.
 */
package com.lorvirio.alarmmobile.android.feature.locks.adapters;

import android.content.Context;
import android.view.View;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.locks.util.LockButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

import java.util.ArrayList;

public class LockButtonsAdapter extends ButtonsAdapter {

    public LockButtonsAdapter(final Context context, final CommandButtonsView buttonsWidget,
                              final CommandControlActionListener<CommandButton> buttonClickListener, final boolean hasWritePermission) {

        super(context, buttonsWidget, buttonClickListener, hasWritePermission);
    }

    @Override
    protected BaseResourcesCollection<CommandControlResTuple> getResourcesCollection(final Context context) {

        return new LockButtonResourcesCollection(context);
    }

    @Override
    protected int[] getControlIdsList() {

        // enableDisableButtons reads positions 0 to 2, so this array must keep at least three
        // entries in this order.
        return new int[]{0, 1, 2};
    }

    @Override
    protected int buttonTypeFromState(final int state) {
        // States 13 and 1000000 both map to button type 4
        return state == 13 || state == 1000000 ? 4
                : super.buttonTypeFromState(state);
    }

    public void enableDisableButtons(final int lockStateForSingleSelection, final boolean shouldHideButton,
                                     final ArrayList<Integer> selectedLocksIds) {

        // Positions 0, 1 and 2 follow the order in getControlIdsList.
        final CommandButton lockButton = getControlByPosition(0);
        final CommandButton unlockButton = getControlByPosition(1);
        final CommandButton unimplementedButton = getControlByPosition(2);

        final int buttonToKeepEnabled = this.buttonTypeFromState(lockStateForSingleSelection);
        // Without write permission, or when the state maps to -1, every button below is disabled
        // whatever its type.
        final boolean enableButtons = (mHasWritePermission && buttonToKeepEnabled != -1);
        // State 1000000 with exactly one lock selected swaps the lock button for the unlock button
        final boolean singleLockSelected = ((lockStateForSingleSelection == 1000000) && (selectedLocksIds
                .size() == 1));

        // Example: state 13 maps to type 4, so the lock button is disabled if its control type is
        // 4 and otherwise enabled when permitted and not in the single-lock case.
        lockButton.setEnabled(enableButtons && lockButton.getControlType() != buttonToKeepEnabled
                && !singleLockSelected);
        // The unlock button can only be enabled in the single-lock case, so with several locks
        // selected it stays disabled.
        unlockButton.setEnabled(enableButtons && singleLockSelected);
        unimplementedButton.setEnabled(enableButtons && unimplementedButton.getControlType() != buttonToKeepEnabled);

        // When hiding, the visibility swap below is skipped and hideDisabledControls decides what
        // is shown.
        if (shouldHideButton) {
            hideDisabledControls();
        } else {
            // Exactly one of the lock and unlock buttons is visible, so the single-lock case shows
            // unlock in place of lock.
            lockButton.setVisibility(singleLockSelected ? View.GONE : View.VISIBLE);
            unlockButton.setVisibility(singleLockSelected ? View.VISIBLE : View.GONE);
        }
    }

}
