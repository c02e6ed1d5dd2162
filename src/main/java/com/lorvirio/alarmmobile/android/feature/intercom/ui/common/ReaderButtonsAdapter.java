package com.lorvirio.alarmmobile.android.feature.intercom.ui.common;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.security.util.ReaderButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

import java.util.List;

/**
 * Reader command buttons in the reader order: unlock (0), buzz open (1), lock (2). Only the first
 * visibleControlCount of them are ever shown.
 */
public class ReaderButtonsAdapter extends ButtonsAdapter {

    /** Position of the buzz open button. */
    public static final int BUZZ_OPEN_POSITION = 1;

    private final int mVisibleControlCount;

    public ReaderButtonsAdapter(Context context, CommandButtonsView buttonsWidget,
                                CommandControlActionListener<CommandButton> clickListener, int visibleControlCount) {
        super(context, buttonsWidget, clickListener);
        mVisibleControlCount = visibleControlCount;
        hideControlsBeyondVisibleCount();
    }

    @Override
    protected BaseResourcesCollection<CommandControlResTuple> getResourcesCollection(Context context) {
        return new ReaderButtonResourcesCollection(context);
    }

    @Override
    protected int[] getControlIdsList() {
        return new int[]{0, 1, 2};
    }

    /**
     * Enables the buttons that fit the selection: unlock unless the selection is unlocked (3),
     * lock unless it is locked (2), and buzz open unless a buzz open is pending for it. Nothing is
     * enabled without a selection.
     *
     * @param selectedDeviceIds         the selected readers
     * @param selectedDeviceState       the state the selection shares, or another value when mixed
     * @param allSelectedOpenOrClosed   whether all selected readers share a state
     * @param shouldHideDisabledButtons hide the disabled buttons instead of greying them out
     * @param pollingForBuzzOpenIds     the readers a buzz open is pending for
     */
    public void updateCommandButtons(List<Integer> selectedDeviceIds, int selectedDeviceState, boolean allSelectedOpenOrClosed,
                                     boolean shouldHideDisabledButtons, List<Integer> pollingForBuzzOpenIds) {
        boolean hasSelection = !selectedDeviceIds.isEmpty();
        boolean buzzOpenPending = false;
        for (Integer id : selectedDeviceIds) {
            if (pollingForBuzzOpenIds.contains(id)) {
                buzzOpenPending = true;
                break;
            }
        }
        boolean knownState = allSelectedOpenOrClosed && (selectedDeviceState == 2 || selectedDeviceState == 3);

        SparseBooleanArray enableMap = new SparseBooleanArray();
        enableMap.put(0, hasSelection && (!knownState || selectedDeviceState != 3));
        enableMap.put(BUZZ_OPEN_POSITION, hasSelection && !buzzOpenPending);
        enableMap.put(2, hasSelection && (!knownState || selectedDeviceState != 2));
        enableDisableControls(enableMap, shouldHideDisabledButtons);
        hideControlsBeyondVisibleCount();
    }

    /**
     * Disables and hides the buttons past the visible count.
     */
    protected void hideControlsBeyondVisibleCount() {
        for (int position = mVisibleControlCount; position < getControlIdsList().length; position++) {
            CommandButton control = getControlByPosition(position);
            if (control != null) {
                control.setEnabled(false);
                control.setVisibility(View.GONE);
            }
        }
    }
}
