package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to turning automatic payment on or off.
 */
public class SetAutoPayResponse extends BaseBillingResponse
{
}
