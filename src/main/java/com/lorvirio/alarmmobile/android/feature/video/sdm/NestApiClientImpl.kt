/*
 * Sends Nest camera commands to SDM URLs as JSON POSTs and receives their results back through its
 * own onSuccess and onFailure, because each request gets a new SDMRequestManager with this
 * instance as its callback. The commands are WebRTC stream generate, extend and stop, talkback
 * start and stop, and clip history. onSuccess routes each result by its runtime type to whichever
 * listener sub-interface the injected listener implements. A 403 failure outside a lookup starts a
 * recovery chain: fetch the structures, take the first structure id, post a membership CheckAccess
 * for it, then open GoogleRequestAccessHolderActivity with the answer. structureLookupPending and
 * cachedStructureId carry state across these asynchronous steps, so one chain at a time is
 * assumed.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import android.content.Intent
import com.lorvirio.alarmmobile.android.activity.GoogleRequestAccessHolderActivity
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel
import com.lorvirio.alarmmobile.android.feature.video.live.model.extendWebRTCStreamCommand
import com.lorvirio.alarmmobile.android.feature.video.live.model.generateWebRTCStreamCommand
import com.lorvirio.alarmmobile.android.feature.video.live.model.stopWebRTCStreamCommand
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse
import com.lorvirio.alarmmobile.android.util.MoshiWrapper
import com.lorvirio.alarmmobile.android.util.http.HTTPRequestParameters
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.util.BaseLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.MediaType.Companion.toMediaTypeOrNull

/**
 * The listener is type-checked at each response, so one client can serve stream, saved-clips and
 * settings callers. alarmApplication supplies the Google tokens, the cached Nest properties and
 * the context used to start the access screen.
 */
class NestApiClientImpl(
    private val listener: BaseNestApiClientListener,
    private val alarmApplication: AlarmApplication
) : NestApiClient,
    SDMRequestListener {

    /**
     * Read when a membership result opens the access screen and sent there as the structure id
     * extra. It is empty until a membership check has run.
     */
    var cachedStructureId: String = ""
        private set

    /**
     * True from the sending of a structure GET or a membership check until its result or any
     * failure arrives. onFailure reads it so that a 403 from those lookup requests does not start
     * another lookup, which could otherwise repeat for as long as the 403s continue.
     */
    private var structureLookupPending = false

    /**
     * Posts the local SDP offer to the camera's command URL. The answer SDP, media session id and
     * expiresAt reach a NestStreamApiClientListener in onSuccess, and the later extend, stop and
     * talkback calls need that session id.
     */
    @Suppress("TYPE_MISMATCH_WARNING")
    override fun doGenerateWebRTCStreamRequest(
        camera: CameraMemberModel,
        properties: GetNestPropertiesResponse,
        sdpOffer: String
    ) {
        val url = getSDMUrl(properties, camera.thirdPartyDeviceID, true)
        val request = CameraLiveStreamTrait.GenerateWebRTCStream(
            params = CameraLiveStreamTrait.GenerateWebRTCStream.RequestParams(offerSdp = sdpOffer),
            command = camera.generateWebRTCStreamCommand
        )

        val accessToken = properties.accessToken
        // A null token from the sign-in manager becomes empty, and the builder below then omits
        // the x-sdm-id-token header instead of sending it blank; every command post in this class
        // uses the same pattern.
        val idToken =
            alarmApplication.googleSignInManager.getGoogleSignInToken(properties.clientId) ?: ""

        val requestParameters = HTTPRequestParameters.Builder(url)
            .body(MoshiWrapper.moshi.adapter(CameraLiveStreamTrait.GenerateWebRTCStream::class.java).toJson(request))
            .bodyMediaType("application/json".toMediaTypeOrNull())
            .addAuthHeader(accessToken)
            .let { builder ->
                if (idToken.isNotEmpty()) builder.addHeader("x-sdm-id-token", idToken) else builder
            }
            .build()

        SDMRequestManager(this).sendRequest(
            valueObjectType = CameraLiveStreamTrait.GenerateWebRTCStreamResponse::class.java,
            request = requestParameters.toPostRequest(),
            camera = camera
        )
    }

    /**
     * onSuccess has no branch for a stop result, so a successful stop produces no listener call
     * from this class; only failures are reported, through onFailure.
     */
    @Suppress("TYPE_MISMATCH_WARNING")
    override fun doStopWebRTCStreamRequest(
        camera: CameraMemberModel,
        properties: GetNestPropertiesResponse,
        mediaSessionId: String
    ) {
        val request = CameraLiveStreamTrait.StopWebRTCStream(
            params = CameraLiveStreamTrait.StopWebRTCStream.RequestParams(mediaSessionId = mediaSessionId),
            command = camera.stopWebRTCStreamCommand
        )

        val url = getSDMUrl(properties, camera.thirdPartyDeviceID, true)
        val accessToken = properties.accessToken
        val idToken =
            alarmApplication.googleSignInManager.getGoogleSignInToken(properties.clientId) ?: ""

        val requestParameters = HTTPRequestParameters.Builder(url)
            .body(MoshiWrapper.moshi.adapter(CameraLiveStreamTrait.StopWebRTCStream::class.java).toJson(request))
            .bodyMediaType("application/json".toMediaTypeOrNull())
            .addAuthHeader(accessToken)
            .let { builder ->
                if (idToken.isNotEmpty()) builder.addHeader("x-sdm-id-token", idToken) else builder
            }
            .build()

        SDMRequestManager(this).sendRequestAndIgnoreResponse(
            request = requestParameters.toPostRequest(),
            camera = camera
        )
    }

    /**
     * Renews an existing media session. The listener gets the session id and the new expiresAt
     * back, so a caller can schedule the next extension from that expiry.
     */
    @Suppress("TYPE_MISMATCH_WARNING")
    override fun doExtendWebRTCStreamRequest(
        camera: CameraMemberModel,
        properties: GetNestPropertiesResponse,
        mediaSessionId: String
    ) {
        val url = getSDMUrl(properties, camera.thirdPartyDeviceID, true)
        val request = CameraLiveStreamTrait.ExtendWebRTCStream(
            params = CameraLiveStreamTrait.ExtendWebRTCStream.RequestParams(mediaSessionId = mediaSessionId),
            command = camera.extendWebRTCStreamCommand
        )

        val accessToken = properties.accessToken
        val idToken =
            alarmApplication.googleSignInManager.getGoogleSignInToken(properties.clientId) ?: ""

        val requestParameters = HTTPRequestParameters.Builder(url)
            .body(MoshiWrapper.moshi.adapter(CameraLiveStreamTrait.ExtendWebRTCStream::class.java).toJson(request))
            .bodyMediaType("application/json".toMediaTypeOrNull())
            .addAuthHeader(accessToken)
            .let { builder ->
                if (idToken.isNotEmpty()) builder.addHeader("x-sdm-id-token", idToken) else builder
            }
            .build()

        SDMRequestManager(this).sendRequest(
            valueObjectType = CameraLiveStreamTrait.ExtendWebRTCStreamResponse::class.java,
            request = requestParameters.toPostRequest(),
            camera = camera
        )
    }

    override fun doStartTalkBackRequest(
        camera: CameraMemberModel,
        properties: GetNestPropertiesResponse,
        mediaSessionId: String
    ) {
        // Unlike the stream commands, which take their command from the camera model, the talkback
        // command name is a fixed literal here.
        val command = "sdm.devices.commands.CameraLiveStreamWithTalkBack.StartTalkBack"
        doStartStopTalkbackRequestHelper(
            camera,
            properties,
            mediaSessionId,
            command
        )
    }

    override fun doStopTalkBackRequest(
        camera: CameraMemberModel,
        properties: GetNestPropertiesResponse,
        mediaSessionId: String
    ) {
        val command = "sdm.devices.commands.CameraLiveStreamWithTalkBack.StopTalkBack"
        doStartStopTalkbackRequestHelper(
            camera,
            properties,
            mediaSessionId,
            command
        )
    }

    /**
     * Shared body for starting and stopping talkback, since the payload shape is identical and
     * only the command string differs. Like stop, a successful result has no onSuccess branch and
     * produces no callback.
     */
    @Suppress("TYPE_MISMATCH_WARNING")
    private fun doStartStopTalkbackRequestHelper(
        camera: CameraMemberModel,
        getNestPropertiesResponse: GetNestPropertiesResponse,
        mediaSessionId: String,
        command: String
    ) {
        val request = CameraLiveStreamTrait.StartStopTalkBack(
            params = CameraLiveStreamTrait.StartStopTalkBack.RequestParams(mediaSessionId = mediaSessionId),
            command = command
        )
        val url = getSDMUrl(getNestPropertiesResponse, camera.thirdPartyDeviceID, true)
        val accessToken = getNestPropertiesResponse.accessToken
        val idToken =
            alarmApplication.googleSignInManager.getGoogleSignInToken(getNestPropertiesResponse.clientId) ?: ""

        val requestParameters = HTTPRequestParameters.Builder(url)
            .body(MoshiWrapper.moshi.adapter(CameraLiveStreamTrait.StartStopTalkBack::class.java).toJson(request))
            .bodyMediaType("application/json".toMediaTypeOrNull())
            .addAuthHeader(accessToken)
            .let { builder ->
                if (idToken.isNotEmpty()) builder.addHeader("x-sdm-id-token", idToken) else builder
            }
            .build()

        SDMRequestManager(this).sendRequestAndIgnoreResponse(
            request = requestParameters.toPostRequest(),
            camera = camera
        )
    }

    /**
     * The membership step of the recovery chain posts Membership.CheckAccess to the structure's
     * command URL, which has no device id. It returns silently when no Nest properties are
     * available.
     */
    fun doPostMembershipRequest(
        camera: CameraMemberModel,
        getNestPropertiesResponse: GetNestPropertiesResponse?,
        structureId: String
    ) {
        val nestPropertiesResponse = getNestPropertiesResponse ?: return

        val url = SDMUrlBuilder.Builder()
            .baseUrl(nestPropertiesResponse.baseUrl)
            .projectId(nestPropertiesResponse.projectId)
            .structureId(structureId)
            .isCommand(true)
            .build()
            .url

        val request = MembershipTrait.CheckMembership(
            command = "sdm.structures.commands.Membership.CheckAccess"
        )
        val accessToken = nestPropertiesResponse.accessToken
        val idToken =
            alarmApplication.googleSignInManager.getGoogleSignInToken(nestPropertiesResponse.clientId) ?: ""

        val requestParameters = HTTPRequestParameters.Builder(url)
            .body(MoshiWrapper.moshi.adapter(MembershipTrait.CheckMembership::class.java).toJson(request))
            .bodyMediaType("application/json".toMediaTypeOrNull())
            .addAuthHeader(accessToken)
            .let { builder ->
                if (idToken.isNotEmpty()) builder.addHeader("x-sdm-id-token", idToken) else builder
            }
            .build()

        // Set before sending, so that a failure of this check does not make onFailure start a new
        // structure lookup.
        structureLookupPending = true
        SDMRequestManager(this).apply { cachedStructureId = structureId }
            .sendRequest(
                valueObjectType = MembershipTrait.CheckMembershipResponse::class.java,
                request = requestParameters.toPostRequest(),
                camera = camera
            )
    }

    /**
     * Lists the project's structures with a GET that carries only the auth header and no id-token
     * header, unlike the command posts. It does nothing when the properties are null, as when
     * onFailure finds no cached response.
     */
    override fun doGetStructureRequest(
        getNestPropertiesResponse: GetNestPropertiesResponse?,
        camera: CameraMemberModel
    ) {
        val response = getNestPropertiesResponse
            ?: return

        val url = SDMUrlBuilder.Builder()
            .baseUrl(response.baseUrl)
            .projectId(response.projectId)
            .structureIdSuffix()
            .build()
            .url

        val getRequestParams = getGETParameters(url, response.accessToken)
        structureLookupPending = true
        SDMRequestManager(this).sendRequest(
            valueObjectType = StructureTrait.GetStructureResponse::class.java,
            request = getRequestParams.toGetRequest(),
            camera = camera
        )
    }

    @Suppress("LongParameterList")
    override fun doGetClipEventHistory(
        startDate: Date?,
        endDate: Date?,
        pageSize: Int,
        manifestUrlType: ClipEventHistoryTraits.ManifestUrlType,
        camera: CameraMemberModel,
        properties: GetNestPropertiesResponse
    ) {
        // The format renders UTC with a literal Z, and Locale.ROOT keeps the digits
        // locale-independent. A null startDate becomes the epoch, 1970-01-01T00:00:00.000Z, and a
        // null endDate becomes the current time, so passing two nulls queries the whole history.
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        val start = formatter.format(startDate ?: Date(0))
        val end = formatter.format(endDate ?: Date())

        val url = getSDMUrl(properties, camera.thirdPartyDeviceID, true)
        val request = ClipEventHistoryTraits.ClipEventHistoryRequest(
            params = ClipEventHistoryTraits.ClipEventHistoryRequest.RequestParams(
                queryEndTime = end,
                queryStartTime = start,
                pageSize = pageSize,
                manifestUrlType = manifestUrlType.value
            )
        )

        val accessToken = properties.accessToken
        val idToken =
            alarmApplication.googleSignInManager.getGoogleSignInToken(properties.clientId) ?: ""

        val requestParameters = HTTPRequestParameters.Builder(url)
            .body(
                MoshiWrapper.moshi.adapter(ClipEventHistoryTraits.ClipEventHistoryRequest::class.java)
                    .toJson(request)
            )
            .bodyMediaType("application/json".toMediaTypeOrNull())
            .addAuthHeader(accessToken)
            .let { builder ->
                if (idToken.isNotEmpty()) builder.addHeader("x-sdm-id-token", idToken) else builder
            }
            .build()

        SDMRequestManager(this).sendRequest(
            valueObjectType = ClipEventHistoryTraits.ClipEventHistoryResponse::class.java,
            request = requestParameters.toPostRequest(),
            camera = camera
        )
    }

    /**
     * Builds a device-level URL from the base URL, project id and device id. Every caller in this
     * class passes isCommand as true.
     */
    private fun getSDMUrl(
        getNestPropertiesResponse: GetNestPropertiesResponse,
        deviceId: String,
        isCommand: Boolean
    ): String {
        return SDMUrlBuilder.Builder()
            .baseUrl(getNestPropertiesResponse.baseUrl)
            .projectId(getNestPropertiesResponse.projectId)
            .deviceId(deviceId)
            .isCommand(isCommand)
            .build()
            .url
    }

    /**
     * Returns parameters with no body and no id-token header, only the auth header from the access
     * token.
     */
    private fun getGETParameters(url: String, accessToken: String): HTTPRequestParameters {
        return HTTPRequestParameters.Builder(url)
            .addAuthHeader(accessToken)
            .build()
    }

    /**
     * Results whose type has no branch, and null results, are ignored. Stream and clip results are
     * dropped silently when the listener lacks the matching sub-interface.
     */
    @Suppress("ComplexMethod", "NestedBlockDepth", "ReturnCount")
    override fun <T> onSuccess(valueObject: T?, camera: CameraMemberModel) {
        when (valueObject) {
            null -> return
            is CameraLiveStreamTrait.GenerateWebRTCStreamResponse -> {
                val nestStreamApiClientListener = listener
                if (nestStreamApiClientListener is NestStreamApiClientListener) {
                    nestStreamApiClientListener.onGenerateWebRTCStreamResponse(
                        camera = camera,
                        answerSdp = valueObject.results.answerSdp,
                        mediaSessionId = valueObject.results.mediaSessionId,
                        expiresAt = valueObject.results.expiresAt
                    )
                }
            }
            is CameraLiveStreamTrait.ExtendWebRTCStreamResponse -> {
                val nestStreamApiClientListener = listener
                if (nestStreamApiClientListener is NestStreamApiClientListener) {
                    nestStreamApiClientListener.onExtendWebRTCStreamResponse(
                        camera = camera,
                        mediaSessionId = valueObject.results.mediaSessionId,
                        expiresAt = valueObject.results.expiresAt
                    )
                }
            }
            is ClipEventHistoryTraits.ClipEventHistoryResponse -> {
                // The as? cast yields null for other listener types, so the callback is skipped.
                val nestSavedClipsClientListener = (listener as? NestSavedClipsClientListener)
                nestSavedClipsClientListener?.onSavedClipsHistoryReceived(
                    camera = camera,
                    savedClipsHistory = valueObject.results
                )
            }
            is MembershipTrait.CheckMembershipResponse -> {
                // The membership answer ends the lookup chain, so the flag is cleared before the
                // access screen opens.
                structureLookupPending = false
                onCheckMembershipReceived(
                    isMember = valueObject.results.isMember,
                    isInvited = valueObject.results.isInvited
                )
            }
            is StructureTrait.GetStructureResponse -> {
                // Only the first structure is used. If it is missing, or its name lacks
                // "structures/", the listener gets an error. For example, "enterprises/p1/structures/abc"
                // splits into ["enterprises/p1/", "abc"], giving "abc".
                val structure =
                    (valueObject.structures.firstOrNull() as? StructureTrait.GetStructureResponse.Structure)?.name?.split(
                        "structures/"
                    )
                val structureId = structure?.getOrNull(1)
                if (structureId == null) {
                    structureLookupPending = false
                    listener.onNestErrorReceived(camera)
                    return
                }
                // A settings listener only wants the id, so the chain ends here and the flag is
                // cleared. Any other listener goes on to the membership check with the flag still
                // true, so a failure there will not start another lookup.
                when (val nestSettingsClientListener = listener) {
                    is NestSettingsClientListener -> {
                        structureLookupPending = false
                        nestSettingsClientListener.onStructureIdReceived(
                            structureId = structureId
                        )
                    }
                    else -> onGetStructureReceived(structureId, camera)
                }
            }
        }
    }

    /**
     * Every failure is reported to the listener first. For example, a 403 on a stream command with
     * no lookup pending calls doGetStructureRequest with the cached properties. A 403 from that
     * structure GET or from the membership post finds lookupWasPending true and stops, so the
     * chain never restarts itself.
     */
    override fun onFailure(error: SDMError?, camera: CameraMemberModel) {
        BaseLogger.d(
            "received error with status: ${error?.getStatus()} \n message: ${error?.getMessage()}" +
                " \n code: ${error?.getCode()}"
        )
        val code = error?.getCode()
        // Captured before the reset because the flag must end up false on every path, while the
        // 403 check still needs its earlier value.
        val lookupWasPending = structureLookupPending
        structureLookupPending = false
        listener.onNestErrorReceived(camera)
        if (code == 403 && !lookupWasPending) {
            doGetStructureRequest(
                getNestPropertiesResponse = alarmApplication.getCachedResponse(
                    GetNestPropertiesResponse::class.java
                ),
                camera
            )
        }
    }

    /**
     * The properties are read from the application cache rather than from the original request. If
     * none are cached, doPostMembershipRequest returns and no membership check is sent.
     */
    private fun onGetStructureReceived(structureId: String, camera: CameraMemberModel) {
        val getNestPropertiesResponse =
            alarmApplication.getCachedResponse(GetNestPropertiesResponse::class.java)
        doPostMembershipRequest(
            camera,
            getNestPropertiesResponse,
            structureId
        )
    }

    /**
     * Opens the access screen with the membership flags, project id, structure id and the last
     * signed-in email, then clears the stored Google sign-in token for the cached client id.
     */
    private fun onCheckMembershipReceived(isMember: Boolean, isInvited: Boolean) {
        BaseLogger.d("onCheckMembershipReceived isMember: $isMember isInvited: $isInvited")

        val intent = Intent(
            alarmApplication.context,
            GoogleRequestAccessHolderActivity::class.java
        ).apply {
            putExtra("BUNDLE_KEY_IS_INVITED", isInvited)
            putExtra("BUNDLE_KEY_IS_MEMBER", isMember)
            putExtra(
                "BUNDLE_KEY_ENTERPRISE_ID",
                alarmApplication.getCachedResponse(GetNestPropertiesResponse::class.java)?.projectId
                    ?: ""
            )
            putExtra("BUNDLE_KEY_STRUCTURE_ID", cachedStructureId)
            putExtra(
                "BUNDLE_KEY_EMAIL",
                alarmApplication.googleSignInManager.lastSignedInAccountEmail
            )
            // Android requires this flag when startActivity is called on a context that is not an
            // activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        alarmApplication.context.startActivity(intent)
        // Cleared only after the activity is started. With no cached properties, the client id
        // passed here is null.
        alarmApplication.googleSignInManager.clearGoogleSignInToken(
            alarmApplication.getCachedResponse(
                GetNestPropertiesResponse::class.java
            )?.clientId
        )
    }

    companion object
}
