package com.lorvirio.alarmmobile.android.webservice.response

/**
 * Result of a login with a login-as token.
 */
class LoginAsLoginResponse : BaseLoginNewResponse()
