package com.lorvirio.alarmmobile.core.webservice.request

import okhttp3.Request

/**
 * A request posted to one action of the web service: the action name is appended to the server
 * URL the processor gives, e.g. "https://host/servlet" and "Login" give "https://host/servlet/Login".
 */
abstract class BaseActionRequest<T> : BaseRequest<T>() {

    protected abstract fun getAction(): String

    override fun createHttpRequest(url: String?): Request {

        return super.createHttpRequest(buildActionUrl(url, getAction()))
    }

    companion object {

        @JvmStatic
        fun buildActionUrl(serverUrl: String?, action: String): String {

            val base = serverUrl ?: ""

            return if (base.endsWith("/")) base + action else "$base/$action"
        }
    }
}
