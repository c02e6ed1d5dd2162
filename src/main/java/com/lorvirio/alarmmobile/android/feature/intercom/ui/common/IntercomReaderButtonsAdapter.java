package com.lorvirio.alarmmobile.android.feature.intercom.ui.common;

import android.content.Context;
import android.util.SparseBooleanArray;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

import java.util.List;

/**
 * The intercom screen's buttons. Intercom readers can only be buzzed open, so buzz open is the one
 * button that can be enabled: with a reader selected and no buzz open pending for the selection.
 */
public class IntercomReaderButtonsAdapter extends ReaderButtonsAdapter {

    public IntercomReaderButtonsAdapter(Context context, CommandButtonsView buttonsWidget,
                                        CommandControlActionListener<CommandButton> clickListener, int visibleControlCount) {
        super(context, buttonsWidget, clickListener, visibleControlCount);
    }

    /**
     * @param selectedDeviceIds         the selected readers
     * @param selectedDeviceState       the state of a single selection (unused: buzz open works in any state)
     * @param allSelectedOpenOrClosed   whether all selected readers share a state (unused)
     * @param shouldHideDisabledButtons hide the disabled buttons instead of greying them out
     * @param pollingForBuzzOpenIds     the readers a buzz open is pending for
     */
    @Override
    public void updateCommandButtons(List<Integer> selectedDeviceIds, int selectedDeviceState, boolean allSelectedOpenOrClosed,
                                     boolean shouldHideDisabledButtons, List<Integer> pollingForBuzzOpenIds) {
        boolean buzzOpenPending = false;
        for (Integer id : selectedDeviceIds) {
            if (pollingForBuzzOpenIds.contains(id)) {
                buzzOpenPending = true;
                break;
            }
        }
        boolean enableBuzzOpen = !selectedDeviceIds.isEmpty() && !buzzOpenPending;

        SparseBooleanArray enableMap = new SparseBooleanArray();
        for (int position = 0; position < getControlIdsList().length; position++) {
            enableMap.put(position, position == BUZZ_OPEN_POSITION && enableBuzzOpen);
        }
        enableDisableControls(enableMap, shouldHideDisabledButtons);
        hideControlsBeyondVisibleCount();
    }
}
