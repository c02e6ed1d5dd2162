/*
 * Builds a token-authenticated request for the GetSystemGroupWebViewUrl action, scoped to one
 * system group by the superclass. On construction it posts the item ID, a fixed resolution and UI
 * preferences derived from the dark-mode flag. The response XML goes to a dedicated parser, and
 * native bridge feature lists can be added as extra post data.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.request

import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser.GetSystemGroupWebViewUrlResponseParser
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response.GetSystemGroupWebViewUrlResponse
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.request.WebViewUrlRequest
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class GetSystemGroupWebViewUrlRequest(id: Int, groupId: Int, isDarkMode: Boolean) :
        SystemGroupRequest<GetSystemGroupWebViewUrlResponse>(groupId),
        WebViewUrlRequest<GetSystemGroupWebViewUrlResponse> {
    override fun setWebViewExtras(extras: String) {

    }

    init {
        super.setPostData("ID", Integer.toString(id))
        // The resolution is a constant and does not depend on the device's screen.
        super.setPostData("res", "320x480")
        super.setPostData("ui-preferences", Utils.getUIPreferencesQueryParam(isDarkMode))
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParseXml(parser: XmlPullParser): GetSystemGroupWebViewUrlResponse {
        return GetSystemGroupWebViewUrlResponseParser().parse(parser)
    }

    override fun getAction() = "GetSystemGroupWebViewUrl"

    /**
     * Returns itself, which compiles only because SystemGroupRequest is already a
     * BaseTokenRequest.
     */
    override fun getTokenRequest(): BaseTokenRequest<GetSystemGroupWebViewUrlResponse> = this

    override fun setNativeBridgeFeatures(nativeBridgeFeatures: String, supportedViewTransitions: String) {
        super.setPostData("NativeBridgeSupportedFeaturesJson", nativeBridgeFeatures)
        super.setPostData("SupportedNativeViewsForTransitionJson", supportedViewTransitions)
    }
}
