package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to renaming a saved clip; tells whether the clip was found.
 */
public class RenameSavedClipResponse extends BaseSavedClipResponse
{
}
