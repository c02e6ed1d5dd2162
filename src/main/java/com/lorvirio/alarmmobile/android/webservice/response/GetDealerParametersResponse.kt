/*
 * Holds dealer parameters deserialized by Moshi: a service URL, a hash code, a FoundNewParameters
 * flag and WebSocket settings, each defaulting to null, 0 or false when its key is absent. process
 * defers to the base handling and then only performs a cache lookup, returning early when none
 * exists.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.util.ModelManager
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetDealerParametersResponse : BaseResponse() {

	//region Fields and Properties

	@Json(name = "ServiceUrl")
	var serviceUrl: String? = null

	@Json(name = "HashCode")
	var hashCode: Int = 0

	@Json(name = "FoundNewParameters")
	var foundNewParameters: Boolean = false

	@Json(name = "UseWebsockets")
	var usesWebSockets: Boolean = false

	/**
	 * Null when the key is missing, which is distinct from an empty list sent by the server.
	 */
	@Json(name = "EnabledWebsocketMessageHandlers")
	var enabledWebSocketMessageHandlers: List<String>? = null

	//endregion

	override fun process(application: AlarmApplication?, modelManager: ModelManager, msaManager: IMultiSystemAccessManager?) {
		super.process(application, modelManager, msaManager)

		// Looks up the cached copy of this response; nothing further is done with it.
		modelManager.getCachedResponse(GetDealerParametersResponse::class.java) ?: return
	}

	companion object
}
