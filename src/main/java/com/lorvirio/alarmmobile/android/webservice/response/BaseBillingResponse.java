package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Base of the billing responses. Whether the billing system did what was asked, and its error
 * message when it did not, come in the common success flag and error message.
 */
public class BaseBillingResponse extends BaseResponse
{
}
