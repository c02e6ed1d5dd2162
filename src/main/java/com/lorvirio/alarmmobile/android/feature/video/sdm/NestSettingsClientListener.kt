/*
 * Receives the structure id directly, ending the lookup before any membership check.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

interface NestSettingsClientListener : BaseNestApiClientListener {
    fun onStructureIdReceived(structureId: String)
}
