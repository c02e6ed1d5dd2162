/*
 * Defines the fields every REST response shares, such as success, token status, error text and an
 * embedded seamless-login response. It also supplies a process hook that subclasses can override.
 * In this class, process ignores the application and access-manager arguments and only decides
 * whether to cache.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.util.ModelManager
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.parser.ForceStringToBoolean
import com.squareup.moshi.Json

/**
 * Super class of all REST responses. Properties correspond to raw REST response names.
 * When processed, a response is cached using the [ModelManager] unless [shouldCacheResponse]
 * returns false.
 */
open class BaseResponse {

    @Json(name = "TokenStatus")
    open var tokenStatus: Int = 0

    @Json(name = "DidSeamlesslyLogin")
    open var didSeamlesslyLogin: Boolean = false

    @Json(name = "Success")
    @ForceStringToBoolean
    open var isSuccess: Boolean = false

    @Json(name = "ErrorMessage")
    open var errorMessage: String? = null

    @Json(name = "SeamlessLoginNewResponse")
    open var seamlessLoginNewResponse: SeamlessLoginNewResponse? = null

    @Json(name = "SelectedCustomerPermissions")
    open var selectedCustomerPermissions: CustomerPermissionItem? = null

    fun didSeamlesslyLogin(): Boolean {
        return didSeamlesslyLogin
    }

    open fun process(
        application: AlarmApplication?,
        modelManager: ModelManager,
        manager: IMultiSystemAccessManager?
    ) {
        // Subclasses turn caching off by overriding shouldCacheResponse to return false. An
        // override of process that does not call super also skips this step.
        if (shouldCacheResponse()) {
            modelManager.cacheResponse(this)
        }
    }

    open fun shouldCacheResponse(): Boolean {
        return true
    }
}
