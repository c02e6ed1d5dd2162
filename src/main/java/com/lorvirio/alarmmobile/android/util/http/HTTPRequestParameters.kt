package com.lorvirio.alarmmobile.android.util.http

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody

/**
 * A builder class to help with all the parameters for an authorization request which are eventually turned into
 * headers of an okhttp request.
 *
 * @property url the url for this [HTTPRequestParameters].
 * @property headers the headers for this [HTTPRequestParameters].
 * @property body the body for this [HTTPRequestParameters].
 * @property bodyMediaType the type of body for this [HTTPRequestParameters].
 */
class HTTPRequestParameters private constructor(
    private var url: String,
    private var headers: HashMap<String, String>,
    private var body: String,
    private var bodyMediaType: MediaType?
) {

    companion object

    /**
     * Converts an instance of a [HTTPRequestParameters] to a POST okhttp request.
     *
     * @return the [HTTPRequestParameters] converted to an okhttp POST request.
     */
    fun toPostRequest(): Request {
        // The body defaults to an empty string and the type to application/json, so a POST without
        // body() still sends an empty JSON-typed body.
        val requestBody = RequestBody.create(bodyMediaType, body)

        return generateRequest().post(requestBody).build()
    }

    /**
     * Converts an instance of a [HTTPRequestParameters] to a GET okhttp request.
     *
     * @return the [HTTPRequestParameters] converted to an okhttp GET request.
     */
    fun toGetRequest(): Request {
        // GET ignores body and bodyMediaType.
        return generateRequest().get().build()
    }

    /**
     * Common code for adding to a request builder.
     *
     * @return a partially-built [Request.Builder] with current params stored.
     */
    private fun generateRequest(): Request.Builder {
        // OkHttp's url(String) throws IllegalArgumentException for a malformed URL, so a bad url
        // surfaces here and not in build().
        val requestBuilder = Request.Builder().url(url)

        // HashMap iteration order is unspecified, so header order in the request is not fixed.
        // Keys are case-sensitive, so "Authorization" and "authorization" would both be sent.
        headers.forEach {
            requestBuilder.addHeader(it.key, it.value)
        }

        return requestBuilder
    }

    /**
     * A builder class to help with all the parameters for an authorization request so they can eventually be turned
     * into headers of an OkHTTP request.
     *
     * @property url The url for this [HTTPRequestParameters.Builder].
     * @property headers The headers for this [HTTPRequestParameters.Builder]. Defaults to an empty HashMap.
     * @property body The body for this [HTTPRequestParameters.Builder]. Defaults to an empty string.
     * @property bodyMediaType The type of body for this [HTTPRequestParameters.Builder]. Defaults to application/json.
     */
    class Builder(private var url: String) {
        /**
         * Each key holds one value. A later addHeader with the same key replaces the earlier
         * value, and addAuthHeader replaces any earlier "Authorization".
         */
        private var headers = HashMap<String, String>()
        private var body = ""
        /**
         * A null type may be set through bodyMediaType(); it is passed through unchanged to
         * RequestBody.create.
         */
        private var bodyMediaType: MediaType? = "application/json".toMediaTypeOrNull()

        /**
         * Adds a header to the internal [HashMap] of headers (an embedded single argument apply function).
         *
         * @param headerKey the key for the header to add.
         * @param headerValue the value for the header to add.
         *
         * @return The current instance of the partially built [HTTPRequestParameters].
         */
        fun addHeader(headerKey: String, headerValue: String) = apply {
            headers[headerKey] = headerValue
        }

        /**
         * Adds an authentication header to the internal [HashMap] of headers (an embedded single argument apply
         * function).
         *
         * @param token the token to authenticate against.
         *
         * @return The current partially built instance of the [HTTPRequestParameters].
         */
        fun addAuthHeader(token: String) = addHeader("Authorization", "Bearer $token")

        /**
         * Adds a body to the described [Builder] (an embedded single argument apply function).
         *
         * @param body the body to use for the described [HTTPRequestParameters].
         *
         * @return The current instance of the partially built [HTTPRequestParameters].
         */
        fun body(body: String) = apply {
            this.body = body
        }

        /**
         * Adds a body type to the described [Builder] (an embedded single argument apply function).
         *
         * @param bodyMediaType the type of body to use for the described [HTTPRequestParameters].
         *
         * @return The current instance of the partially built [HTTPRequestParameters].
         */
        fun bodyMediaType(bodyMediaType: MediaType?) = apply {
            this.bodyMediaType = bodyMediaType
        }

        /**
         * Creates an instance of a [HTTPRequestParameters].
         *
         * @return The new instance of the [HTTPRequestParameters] loaded with was required for said operations.
         */
        fun build(): HTTPRequestParameters {
            // The builder's map is handed over without copying. Headers added to this builder
            // after build() also appear in the built instance.
            return HTTPRequestParameters(
                url,
                headers,
                body,
                bodyMediaType
            )
        }
    }
}
