package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.BaseBillingResponse;

/**
 * Base of the billing response parsers; the billing responses have only the common response
 * attributes in common.
 */
public abstract class BaseBillingResponseParser<T extends BaseBillingResponse> extends BaseResponseParser<T>
{
}
