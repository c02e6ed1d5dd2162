/*
 * Declares the call that asks NestApiClient for the structure, given the manager whose properties
 * that request is built from.
 */
package com.lorvirio.alarmmobile.android.feature.video.settings.client

import com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties.NestPropertiesManager
import com.lorvirio.alarmmobile.android.feature.video.sdm.NestApiClient

interface NestSettingsClient {
	fun doGetStructureRequest(nestPropertiesManager : NestPropertiesManager, nestApiClient : NestApiClient)
}
