/*
 * Keeps the Nest properties response in memory and loads it from the application's response cache.
 * It queues a network request when the response is missing, has no client id, or its access token
 * has expired. The plain getters return an empty string at once when a refresh is needed, while
 * nestPropertiesAsync blocks on a future. The request listener completes that future through
 * nestPropertiesResponseReceived, which also notifies registered listeners.
 */
package com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse
import com.lorvirio.alarmmobile.android.util.ConcreteFuture
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import java.util.concurrent.TimeUnit

class NestPropertiesManager(private val application: AlarmApplication,
                            private val nestPropertiesRequestProvider: NestPropertiesRequestProvider,
                            private var nestPropertiesFuture: ConcreteFuture<GetNestPropertiesResponse>,
                            private val nestAlarmClientProvider : (() -> NestPropertiesAlarmClient)?) {
    /**
     * Built on first use, so the injected client provider is invoked at most once; without a
     * provider the default implementation is used.
     */
    private val nestPropertiesAlarmClient: NestPropertiesAlarmClient by lazy { createNestPropertiesAlarmClient() }

    constructor(application: AlarmApplication,
                nestPropertiesRequestProvider: NestPropertiesRequestProvider,
                nestAlarmClientProvider : (() -> NestPropertiesAlarmClient)?
    ) : this(application, nestPropertiesRequestProvider, ConcreteFuture(), nestAlarmClientProvider)

    private fun createNestPropertiesAlarmClient(): NestPropertiesAlarmClient {
        return (nestAlarmClientProvider?.invoke() ?: NestPropertiesAlarmClientImpl(nestPropertiesRequestProvider, application))
    }

    private var nestProperties: GetNestPropertiesResponse? = null

    private var mListeners = HashSet<NestPropertiesManagerListener>()

    init {
        // Registering here lets the provider build listeners that route responses back to this
        // instance; until then the client queues nothing.
        nestPropertiesRequestProvider.setNestPropertiesManager(this)
    }

    fun registerAsNestPropertiesListener(listener: NestPropertiesManagerListener) {
        mListeners.add(listener)
    }

    fun unregisterFromNestPropertiesListener(listener: NestPropertiesManagerListener) {
        mListeners.remove(listener)
    }

    val clientId: String get() {
        if (shouldRefreshProperties()) {
            nestPropertiesAlarmClient.doGetNestPropertiesRequest()
            // Returns empty rather than waiting; the real value is available only after a response
            // has been stored.
            return ""
        }

        return nestProperties?.clientId.orEmpty()
    }

    val oauth2Token: String get() {
        if (shouldRefreshToken()) {
            nestPropertiesAlarmClient.doGetNestPropertiesRequest()
            return ""
        }

        return nestProperties?.accessToken.orEmpty()
    }

    val projectIdAsync: String get() {
        return nestPropertiesAsync?.projectId.orEmpty()
    }

    val isPreProd: Boolean get() {
        return nestProperties?.baseUrl?.contains("preprod") ?: true
    }

    val nestPropertiesAsync: GetNestPropertiesResponse? get() {
        if (shouldRefreshToken()) {
            nestPropertiesAlarmClient.doGetNestPropertiesRequest()
        } else {
            nestPropertiesFuture.setValue(nestProperties)
        }

        // Blocks the calling thread until a value is set on the future or the 30-second wait ends.
        val returnValue = nestPropertiesFuture.get(30L, TimeUnit.SECONDS)

        // A fresh future is swapped in so the next call waits for a new value instead of reusing
        // this one.
        nestPropertiesFuture = ConcreteFuture()

        return returnValue
    }

    private fun shouldRefreshProperties(): Boolean {
        if(nestProperties == null) {
            // Falls back to the application's cached response before treating the properties as
            // missing.
            nestProperties = application.getCachedResponse(GetNestPropertiesResponse::class.java)
        }

        return nestProperties == null || BaseStringUtils.isNullOrEmpty(nestProperties?.clientId)
    }

    private fun shouldRefreshToken(): Boolean {
        // The !! relies on shouldRefreshProperties having returned false, which means
        // nestProperties is non-null here.
        return shouldRefreshProperties() || nestProperties!!.hasAccessTokenExpired()
    }

    fun nestPropertiesResponseReceived(nestProperties: GetNestPropertiesResponse?) {
        if (nestProperties != null && nestProperties.isSuccess) {
            this.nestProperties = nestProperties
            nestPropertiesFuture.setValue(nestProperties)
            for (listener in mListeners) {
                listener.onNestPropertiesRefreshed(nestProperties)
            }
        } else {
            // Null or unsuccessful responses still complete the future, so a waiting
            // nestPropertiesAsync caller is released; listeners are not notified.
            nestPropertiesFuture.setValue(null)
        }

    }
}
