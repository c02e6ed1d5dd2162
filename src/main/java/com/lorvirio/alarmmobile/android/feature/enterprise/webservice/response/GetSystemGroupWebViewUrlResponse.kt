package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * The address of a system group's web page; empty when the server sent none.
 */
class GetSystemGroupWebViewUrlResponse : BaseResponse() {
    var webViewUrl: String = ""
}
