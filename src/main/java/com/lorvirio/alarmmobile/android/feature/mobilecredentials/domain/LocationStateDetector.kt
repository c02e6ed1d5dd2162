package com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain

import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.state.LocationState

/**
 * Tells whether location, which Bluetooth scanning needs, is on and permitted.
 */
interface LocationStateDetector {
    fun detect(): LocationState
}
