package com.lorvirio.alarmmobile.android.webservice.request

import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.webservice.request.BaseActionRequest
import com.lorvirio.alarmmobile.core.webservice.request.TokenRequest

/**
 * The abstract implementation of TokenRequest from the core.
 *
 * @param customerId The customer the request is made for.
 * @param T The child class of the BaseResponse we want to parse into.
 */
abstract class BaseTokenRequest<T : BaseResponse>(val customerId: Int) : BaseActionRequest<T>(), TokenRequest {

    /**
     * Toggled only by defer and restore, and exposed through isDeferred.
     */
    private var deferred: Boolean = false

    /**
     * Determines if the request should be deferred.
     *
     * @return isDeferred
     */
    override fun isDeferred(): Boolean = deferred

    /**
     * A new AlarmBuildConfig is built on every read.
     */
    override fun getBuildConfigHelper(): AlarmBuildConfig = AlarmBuildConfig()

    /**
     * This runs in the base constructor, so token post data is set before any subclass init block
     * adds its own fields.
     */
    init {
        val context = AlarmMobile.getApplicationInstance()
        BaseTokenRequestPostDataHandler.setTokenRequestPostData(context, customerId, this)
    }

    override fun setSessionToken(sessionToken: String) {
        setPostData("SessionToken", sessionToken)
    }

    override fun setBaseTokenRequestPostData(key: String, value: String) {
        super.setPostData(key, value)
    }

    /**
     * Defers the request.
     */
    override fun defer() {
        deferred = true
    }

    /**
     * Un-defers the request.
     */
    override fun restore() {
        deferred = false
    }

    override fun shouldCheckOffSite(response: T): Boolean {
        // The response must be non-null, or this throws NullPointerException. The result is true
        // only for token status 3 without a seamless login.
        return response!!.tokenStatus == 3 && !response.didSeamlesslyLogin()
    }

    protected fun setIntPostData(key: String, value: Int) {
        setPostData(key, value.toString())
    }

    companion object
}
