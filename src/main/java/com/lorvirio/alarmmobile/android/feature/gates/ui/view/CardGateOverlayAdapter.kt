/*
 * Turns one gate into the card overlay's title, accessibility text and buttons, and maps a tapped
 * button position back to the state it asks for. The button list is computed once from the gate's
 * status and remote-close flag when the adapter is built. Both getCardButtons and
 * buttonAtPositionClicked index into that list, so positions always line up.
 */
package com.lorvirio.alarmmobile.android.feature.gates.ui.view

import android.content.Context
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem
import com.lorvirio.alarmmobile.android.feature.gates.ui.CardGateClickListener
import com.lorvirio.alarmmobile.android.view.CardOverlay
import com.lorvirio.alarmmobile.android.view.CardOverlayAdapter
import com.sectoralarm.sectoradc.R

/**
 * Overlay with the commands a gate can take from its current state: a closed or unknown gate can be
 * opened, and an open or unknown gate can be closed when it supports remote close.
 */
class CardGateOverlayAdapter(
    cardToOverlay: CardOverlay,
    context: Context,
    private val gateItem: GateItem,
    private val clickListener: CardGateClickListener?
) : CardOverlayAdapter(cardToOverlay, context) {

    /**
     * The state each button asks for, in button order.
     */
    private val buttonStates: List<Int> = ArrayList<Int>().apply {
        // For example, an unknown gate (0) with remote close gets [3, 2]. An open gate (3) without
        // remote close gets an empty list, and any status other than 0, 2 or 3 also gets none.
        val status = gateItem.gateStatus
        if (status == STATE_CLOSED || status == STATE_UNKNOWN) {
            add(STATE_OPEN)
        }
        if (gateItem.supportsRemoteClose && (status == STATE_OPEN || status == STATE_UNKNOWN)) {
            add(STATE_CLOSED)
        }
    }

    override fun getCardButtons(): List<CardButton> {
        return buttonStates.map { state ->
            if (state == STATE_OPEN) {
                CardButton(getString(R.string.open), getColor(R.color.lock_unlocked), R.drawable.icn_gate_open)
            } else {
                CardButton(getString(R.string.close), getColor(R.color.lock_locked), R.drawable.icn_gate_closed)
            }
        }
    }

    override fun getCardCheckBoxes(): List<CardCheckBox>? = null

    override fun getTitleText(): CharSequence = gateItem.gateName

    override fun getContentDescription(): CharSequence {
        // The name comes first, followed on a new line by the prompt for showing the gate options.
        return gateItem.gateName + "\n" + getString(R.string.accessibility_show_gate_options)
    }

    override fun isDeviceInMalfunction(): Boolean = false

    override fun deviceMalfunctionText(): String? = null

    override fun buttonTitleClicked() {
        clickListener?.overlayTitleClicked()
    }

    override fun buttonAtPositionClicked(position: Int) {
        // Positions outside the list are ignored, and a null listener drops the tap.
        val state = buttonStates.getOrNull(position) ?: return
        clickListener?.overlayGateButtonClicked(gateItem.id, state, gateItem.gateName)
    }

    companion object {
        private const val STATE_UNKNOWN = 0
        private const val STATE_CLOSED = 2
        private const val STATE_OPEN = 3
    }
}
