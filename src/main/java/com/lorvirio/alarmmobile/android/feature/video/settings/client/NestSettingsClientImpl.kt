/*
 * Runs NestApiClient's structure request on a newly started thread, reading the properties from
 * nestPropertiesManager on that thread too, so the caller returns before either step finishes.
 */
package com.lorvirio.alarmmobile.android.feature.video.settings.client

import com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties.NestPropertiesManager
import com.lorvirio.alarmmobile.android.feature.video.sdm.NestApiClient
import kotlin.concurrent.thread

class NestSettingsClientImpl : NestSettingsClient {
	override fun doGetStructureRequest(
		nestPropertiesManager : NestPropertiesManager, nestApiClient : NestApiClient) {
		thread(start = true) {
			nestApiClient.doGetStructureRequest(nestPropertiesManager.nestPropertiesAsync)
		}
	}
}
