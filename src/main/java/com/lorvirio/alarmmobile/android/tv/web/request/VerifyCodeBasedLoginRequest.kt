/*
 * Builds the "VerifyCodeBasedLogin" action request and turns its XML reply into a
 * VerifyCodeBasedLoginResponse. The init block sets the VerificationCode post data when the object
 * is built. doParseXml passes the parser to VerifyCodeBasedLoginResponseParser and casts the
 * result.
 */
package com.lorvirio.alarmmobile.android.tv.web.request

import com.lorvirio.alarmmobile.android.tv.web.parser.VerifyCodeBasedLoginResponseParser
import com.lorvirio.alarmmobile.android.tv.web.response.VerifyCodeBasedLoginResponse
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper
import com.lorvirio.alarmmobile.core.webservice.request.BaseActionRequest

import org.xmlpull.v1.XmlPullParser

class VerifyCodeBasedLoginRequest(verificationCode: String): BaseActionRequest<VerifyCodeBasedLoginResponse>() {

    override fun getAction(): String =
        "VerifyCodeBasedLogin"

    override fun getBuildConfigHelper(): BuildConfigHelper =
        AlarmBuildConfig()

    init {
        setPostData("VerificationCode", verificationCode)
    }

    override fun doParseXml(parser: XmlPullParser): VerifyCodeBasedLoginResponse {
        // If the parser returns any other type, this cast throws ClassCastException.
        return VerifyCodeBasedLoginResponseParser().parse(parser) as VerifyCodeBasedLoginResponse
    }

    /**
     * Answers false whatever the response holds.
     */
    override fun shouldCheckOffSite(response: VerifyCodeBasedLoginResponse): Boolean {
        return false
    }
}
