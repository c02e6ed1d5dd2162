package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to reordering the central station contacts.
 */
public class SetCSContactsOrderResponse extends BaseCentralStationResponse
{
}
