package com.lorvirio.alarmmobile.android.webservice.response

/**
 * Result of a login from the link of a welcome letter.
 */
class LoginFromWelcomeLetterResponse : BaseLoginNewResponse()
