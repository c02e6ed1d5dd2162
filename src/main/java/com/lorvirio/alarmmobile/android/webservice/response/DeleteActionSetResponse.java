package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to deleting an action set (scene).
 */
public class DeleteActionSetResponse extends BaseResponse
{
}
