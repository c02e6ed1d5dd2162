package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to protecting (or unprotecting) saved clips from automatic deletion.
 */
public class ProtectSavedClipsResponse extends BaseResponse
{
}
