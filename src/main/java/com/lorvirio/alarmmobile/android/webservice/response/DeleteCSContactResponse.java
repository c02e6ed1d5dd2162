package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to deleting a central station contact.
 */
public class DeleteCSContactResponse extends BaseCentralStationResponse
{
}
