/*
 * Runs OkHttp requests synchronously on the calling thread and reports the outcome to the listener
 * given at construction. sendRequest parses a successful body with Moshi into the requested type
 * and passes it to onSuccess. Failures go through error, which parses the body as SDMError JSON or
 * passes null.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig
import com.lorvirio.alarmmobile.android.util.MoshiWrapper
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.HttpUtils
import okhttp3.Request

class SDMRequestManager(private val listener: SDMRequestListener) {
    private val httpClient = HttpUtils.getHttpClient(AlarmBuildConfig())

    /**
     * Only failures reach the listener here; a successful response is closed without any callback.
     */
    fun sendRequestAndIgnoreResponse(request: Request, camera: CameraMemberModel) {
        try {
            // use closes the response whether or not the status check returns early.
            httpClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    error(camera, "The response was not successful")
                    return
                }
            }
        } catch (e: Exception) {
            BaseLogger.w("Error executing OkHttp request $e")
            error(camera, null)
        }
    }

    fun <T : Any?> sendRequest(valueObjectType: Class<T>, request: Request, camera: CameraMemberModel) {
        try {
            val response = httpClient.newCall(request).execute()
            // The body is read before the status check so that an error body can also be parsed.
            val responseBody = response.body?.string()
            if (!response.isSuccessful) {
                error(camera, responseBody)
                return
            }
            if (responseBody == null) {
                error(camera, null)
                return
            }

            val adapter = MoshiWrapper.moshi.adapter(valueObjectType)
            // fromJson may return null, and that null is passed on to onSuccess unchanged.
            val data = adapter.fromJson(responseBody)
            listener.onSuccess(data, camera)
        } catch (e: Exception) {
            // Any exception in the try block ends here, including a parse failure or one thrown by
            // onSuccess, and is reported as a failure with a null SDMError.
            BaseLogger.w("Error executing OkHttp request $e")
            error(camera, null)
        }
    }

    /**
     * A null string means there is nothing to parse, so the listener gets a null SDMError;
     * otherwise the text is parsed as SDMError JSON.
     */
    fun error(camera: CameraMemberModel, error: String?) {
        if (error == null) {
            listener.onFailure(null, camera)
            return
        }
        val adapter = MoshiWrapper.moshi.adapter(SDMError::class.java)
        val data = adapter.fromJson(error)
        listener.onFailure(data, camera)
    }
}
