/*
 * Pairs a feeling status code with the timestamp it was recorded.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.core.model

data class FeelingEvent(val feelingStatus: Int, val feelingTimestamp: Long)
