/*
 * Immutable value holding a latitude, a longitude and a Long timestamp.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.model

data class LocationEvent(val lat: Double, val long: Double, val locationTs: Long)
