package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to dismissing (or accepting) an upgrade offer.
 */
public class DismissUpsellOfferResponse extends BaseResponse
{
}
