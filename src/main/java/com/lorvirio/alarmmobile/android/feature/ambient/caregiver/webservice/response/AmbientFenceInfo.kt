package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response

/**
 * One geofence of a care receiver with the receiver's last crossing of it: fenceStatus 0 arrived,
 * 1 left, -1 unknown; fencePriorityType 2 marks the primary fence; fenceTs is the time of the
 * crossing in milliseconds.
 */
class AmbientFenceInfo(
    var fenceId: Long = -1L,
    var fenceName: String = "",
    var fenceStatus: Int = -1,
    var fencePriorityType: Int = 0,
    var fenceTs: Long = 0L
)
