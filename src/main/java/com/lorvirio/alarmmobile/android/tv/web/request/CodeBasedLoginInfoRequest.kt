/*
 * Builds the "CodeBasedLoginInfo" action request and turns its XML reply into a
 * CodeBasedLoginInfoResponse. The init block sets the TwoFactorDeviceId and DeviceName post data
 * when the object is built, so they are in place before anything else runs. doParseXml passes the
 * parser to CodeBasedLoginInfoResponseParser and casts the result.
 */
package com.lorvirio.alarmmobile.android.tv.web.request

import com.lorvirio.alarmmobile.android.tv.web.parser.CodeBasedLoginInfoResponseParser
import com.lorvirio.alarmmobile.android.tv.web.response.CodeBasedLoginInfoResponse
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper
import com.lorvirio.alarmmobile.core.webservice.request.BaseActionRequest

import org.xmlpull.v1.XmlPullParser

class CodeBasedLoginInfoRequest(tfaId: String, deviceName: String): BaseActionRequest<CodeBasedLoginInfoResponse>() {

    override fun getAction(): String =
        "CodeBasedLoginInfo"

    override fun getBuildConfigHelper(): BuildConfigHelper =
        AlarmBuildConfig()

    init {
        setPostData("TwoFactorDeviceId", tfaId)
        setPostData("DeviceName", deviceName)
    }

    override fun doParseXml(parser: XmlPullParser): CodeBasedLoginInfoResponse {
        // If the parser returns any other type, this cast throws ClassCastException.
        return  CodeBasedLoginInfoResponseParser().parse(parser) as CodeBasedLoginInfoResponse
    }

    /**
     * Answers false whatever the response holds.
     */
    override fun shouldCheckOffSite(response: CodeBasedLoginInfoResponse): Boolean {
        return false
    }
}
