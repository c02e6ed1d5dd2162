/*
 * Shows gates as rows in the scene editor, where each row offers either an open/close button pair
 * or a single centered open button. Each row is bound to a SimpleAction from mItems, and the
 * matching gate is looked up in the cached GetGatesListResponse. GateDeviceAdapterHelper supplies
 * per-button state values, which are indexed by the same button index the base adapter passes in.
 * A tap stores the button's state value in the action. Selection is shown only when that stored
 * value matches the button and the button fits the gate's layout.
 */
package com.lorvirio.alarmmobile.android.feature.gates.adapters

import android.view.View
import android.widget.LinearLayout

import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem
import com.lorvirio.alarmmobile.android.feature.gates.ui.view.holder.GateViewHolder
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse
import com.lorvirio.alarmmobile.android.feature.scenes.adapter.ScenesEditDeviceAdapter
import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper
import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseAction
import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction

class GateDeviceAdapter (alarmApplication: AlarmApplication,
                         selectedDevices: HashMap<Int, BaseAction>,
                         allDevicesAsActions: ArrayList<SimpleAction>) :
        ScenesEditDeviceAdapter<SimpleAction>(alarmApplication, selectedDevices, allDevicesAsActions) {


    /**
     * Index of the left open button in the helper arrays; it is shown only for gates that support
     * remote close.
     */
    private val OPEN_BUTTON_INDEX: Int = 0
    /**
     * Index of the single centered open button; it is shown only for gates without remote close.
     */
    private val OPEN_BUTTON_CENTERED_INDEX: Int = 2


    override fun createViewHolder(itemLayout: LinearLayout): ScenesViewHolder {
        return GateViewHolder(itemLayout)
    }

    /**
     * The gate is found again from the cached list on every bind.
     */
    override fun onBindScenesViewHolder(holder: ScenesViewHolder, position: Int) {
        val deviceAction: SimpleAction = mItems[position]
        val gateViewHolder: GateViewHolder = holder as GateViewHolder
        val gatesResponse: GetGatesListResponse?  = mAlarmApplication.getCachedResponse(GetGatesListResponse::class.java)
        val gateItem: GateItem? = gatesResponse?.getGateItemFromId(deviceAction.deviceId)

        // When the gate is missing from the cache, or the cache is empty, the holder is left as it
        // was and initCard is skipped.
        if (gateItem != null) {
            // Without remote close, only the centered open button is visible. With remote close,
            // the open, divider and close views are visible and the centered button is hidden.
            if (!gateItem.supportsRemoteClose) {
                gateViewHolder.openButton.visibility = View.GONE
                gateViewHolder.divider.visibility = View.GONE
                gateViewHolder.closeButton.visibility = View.GONE
                gateViewHolder.openButtonCentered.visibility = View.VISIBLE
            } else {
                gateViewHolder.openButton.visibility = View.VISIBLE
                gateViewHolder.divider.visibility = View.VISIBLE
                gateViewHolder.closeButton.visibility = View.VISIBLE
                gateViewHolder.openButtonCentered.visibility = View.GONE
            }
            super.initCard(holder, mItems[position].deviceName, position)
        }

    }

    override fun updateAction(buttonIndex: Int, holder: ScenesViewHolder, position: Int) {
        val action = mItems[position]
        // Buttons 0 and 2 both map to 3 in the helper, so either open button writes the same value
        // into the action.
        action.desiredOpenCloseStatus = mHelper.buttonDeviceStates[buttonIndex]
    }

    override fun desiredStateEqualsCurrentState(buttonIndex: Int, position: Int): Boolean {
        val mShortAction = mItems[position]
        val gatesResponse: GetGatesListResponse?  = mAlarmApplication.getCachedResponse(GetGatesListResponse::class.java)
        val gateItem: GateItem? = gatesResponse?.getGateItemFromId(mShortAction.deviceId)
        // True only for a known gate whose layout shows this button and whose stored state equals
        // the button's value. For example, a gate without remote close and desired state 3 gives
        // false for index 0 but true for index 2, because index 0 is hidden for that gate.
        return gateItem != null
                && (buttonIndex != OPEN_BUTTON_INDEX || gateItem.supportsRemoteClose)
                && (buttonIndex != OPEN_BUTTON_CENTERED_INDEX || !gateItem.supportsRemoteClose)
                && mShortAction.desiredOpenCloseStatus == mHelper.buttonDeviceStates[buttonIndex]

    }

    override fun getAdapterHelper(): ScenesEditDeviceAdapterHelper {
        return GateDeviceAdapterHelper()
    }
}
