/*
 * Gives the per-button values for gate rows, indexed 0 left open, 1 right close and 2 centered
 * open. The adapter reads state values from it and the base helper reads backgrounds and colors. A
 * fresh array is built on every property read.
 */
package com.lorvirio.alarmmobile.android.feature.gates.adapters

import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper
import com.sectoralarm.sectoradc.R

class GateDeviceAdapterHelper : ScenesEditDeviceAdapterHelper() {

    /**
     * Both open buttons use 3 and the close button uses 2; the presenter reports 2 as "Close" in
     * analytics.
     */
    override val buttonDeviceStates: IntArray
        get() = intArrayOf(3, 2, 3)

    override val buttonBackgroundOnResourceIds: IntArray
        get() = intArrayOf(R.drawable.background_locks_button_left_highlighted, R.drawable.background_locks_button_right_highlighted, R.drawable.background_gates_button_single_gray_highlighted)

    override val buttonBackgroundOffResourceIds: IntArray
        get() = intArrayOf(R.drawable.background_button_left, R.drawable.background_button_right, R.drawable.background_button_single_gray)

    override val buttonColors: IntArray
        get() = intArrayOf(R.color.lock_unlocked, R.color.lock_locked, R.color.lock_unlocked)
}
