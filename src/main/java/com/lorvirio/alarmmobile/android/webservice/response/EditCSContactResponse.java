package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to editing a central station contact.
 */
public class EditCSContactResponse extends BaseCentralStationResponse
{
}
