package com.lorvirio.alarmmobile.android.webservice.response

/**
 * Result of a login with user name and password. The seamless login token lets the app log in again later without the
 * password.
 */
class LoginNewResponse : BaseLoginNewResponse() {

    var seamlessLoginToken: String? = null
}
