package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to deleting saved clips.
 */
public class DeleteSavedClipsResponse extends BaseResponse
{
}
