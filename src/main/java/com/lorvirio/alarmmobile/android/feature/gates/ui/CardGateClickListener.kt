package com.lorvirio.alarmmobile.android.feature.gates.ui

/**
 * Clicks in the gate card's overlay.
 */
interface CardGateClickListener {

    /**
     * The overlay's title was tapped, which closes the overlay.
     */
    fun overlayTitleClicked()

    /**
     * An open or close button of the overlay was tapped.
     *
     * @param lockId     the gate's id
     * @param lockStatus the state asked for: 3 open, 2 close
     * @param lockName   the gate's name
     */
    fun overlayGateButtonClicked(lockId: Int, lockStatus: Int, lockName: CharSequence?)
}
