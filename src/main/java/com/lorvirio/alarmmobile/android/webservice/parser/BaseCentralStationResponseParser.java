package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;

/**
 * Base of the central station response parsers; those responses have only the common response
 * attributes in common.
 */
public abstract class BaseCentralStationResponseParser<T extends BaseCentralStationResponse> extends BaseResponseParser<T>
{
}
