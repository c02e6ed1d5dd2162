package com.lorvirio.alarmmobile.android.adapter;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.BaseCommandControl;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

/**
 * Adapter for the command buttons view
 */
public abstract class ButtonsAdapter extends BaseControlsAdapter<CommandButtonsView, CommandButton, CommandControlActionListener<CommandButton>, CommandControlResTuple,
        BaseResourcesCollection<CommandControlResTuple>> {

    /**
     * Defaults to false, so every button stays disabled until permission is granted.
     */
    protected boolean mHasWritePermission = false;

    public ButtonsAdapter(final Context pContext, final CommandButtonsView pView, final CommandControlActionListener<CommandButton> pListener) {
        super(pContext, pView, pListener);
    }

    public ButtonsAdapter(final Context pContext, final CommandButtonsView pView, final CommandControlActionListener<CommandButton> pListener, boolean pWritePermission) {
        // The super constructor builds the controls before this field is assigned, so the
        // permission only takes effect on later enableDisableButtons calls.
        super(pContext, pView, pListener);
        mHasWritePermission = pWritePermission;
    }

    @Override
    protected CommandButton createIndividualControl(final CommandControlResTuple pResTuple, final int pPosition, final float pWeight) {
        return new CommandButton(pResTuple.getStr(), pResTuple.getColor(), pResTuple.getColorDisabled(), pResTuple.getTextColor(),
                pResTuple.getTextColorDisabled(), pResTuple.getIcon(), pResTuple.getType(), pPosition, pWeight);
    }

    /**
     * Enables and disables buttons based on the device current state
     *
     * @param pCurrentState               - The device state to calculate which button should be disabled
     * @param pHasWritePermissions        - If this user has permissions to send commands to this device
     * @param pShouldHideDisabledControls - If we should hide the disabled buttons or not
     */
    public final void enableDisableButtons(int pCurrentState, boolean pHasWritePermissions, boolean pShouldHideDisabledControls) {
        // This method is final, so subclasses change only the internal step, and hiding always
        // runs after it.
        enableDisableButtonsInternal(pCurrentState, pHasWritePermissions);

        if (pShouldHideDisabledControls) {
            hideDisabledControls();
        }
    }

    /**
     * Call most of the time to use the current class's permissions
     */
    public void enableDisableButtons(int pCurrentState, boolean pShouldHideDisabledControls) {
        // Uses the stored permission, which setWritePermission can change.
        enableDisableButtons(pCurrentState, mHasWritePermission, pShouldHideDisabledControls);
    }

    protected void enableDisableButtonsInternal(int pCurrentState, boolean pHasWritePermissions) {
        int currentButtonState = buttonTypeFromState(pCurrentState);
        for (BaseCommandControl bc : getControls()) {
            // A button is enabled only with write permission and a known state, and only if its
            // type differs from the type matching that state. For example, state 2 disables the
            // type-2 button and enables the rest. An unmapped state disables every button.
            bc.setEnabled(pHasWritePermissions && currentButtonState != -1
                    && bc.getControlType() != currentButtonState);
        }
    }

    public void setWritePermission (final boolean pHasWritePermission) {
        // The buttons are not refreshed here; the new value applies on the next
        // enableDisableButtons call.
        mHasWritePermission = pHasWritePermission;
    }

    /**
     * Maps a device state to the button type matching it, or -1 when no button matches.
     */
    protected int buttonTypeFromState(int pCurrentState) {
        int buttonType;

        // Only states 0, 2 and 3 map to a button type. Every other state, including 1, returns -1.
        switch (pCurrentState) {
            case 0:
                buttonType = 4;
                break;
            case 2:
                buttonType = 2;
                break;
            case 3:
                buttonType = 0;
                break;
            default:
                buttonType = -1;
                break;
        }
        return buttonType;
    }
}
