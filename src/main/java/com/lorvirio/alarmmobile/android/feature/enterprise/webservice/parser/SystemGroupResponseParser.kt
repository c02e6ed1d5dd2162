package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Base of the system group response parsers. System group answers carry the common response
 * attributes and children; each subclass reads its own.
 */
abstract class SystemGroupResponseParser<T : BaseResponse> : BaseResponseParser<T>()
