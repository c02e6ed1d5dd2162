package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.listener

/**
 * Told which time frame of the location history chart the user picked.
 */
interface OnLocationTimeFrameSelectedListener {

    /**
     * @param timeFrameTimestamp the x value (timestamp) of the picked time frame on the chart
     */
    fun onTimeFrameSelected(timeFrameTimestamp: Float)
}
