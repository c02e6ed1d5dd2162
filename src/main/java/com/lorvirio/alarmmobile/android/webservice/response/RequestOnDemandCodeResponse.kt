/*
 * Response carrying an on-demand code and its expiration as UTC text.
 */
package com.lorvirio.alarmmobile.android.webservice.response

class RequestOnDemandCodeResponse : BaseResponse() {
  var onDemandCode: String = ""
  var onDemandCodeExpirationUtc: String = ""
}
