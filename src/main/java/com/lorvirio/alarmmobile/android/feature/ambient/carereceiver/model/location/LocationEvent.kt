/*
 * The fields are mutable so one fix can be updated in place and copied.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.location

data class LocationEvent(var latitude: Double,var longitude: Double, var timestamp: Long)
