/*
 * Groups a device id with two strings used for reader communication.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model

data class ReaderCommunicationInfo(
    val deviceId: String,
    val kmd: String,
    val cp: String,
)
