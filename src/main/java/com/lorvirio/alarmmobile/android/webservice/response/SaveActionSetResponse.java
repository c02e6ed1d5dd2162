package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to saving an action set (scene).
 */
public class SaveActionSetResponse extends BaseResponse
{
}
