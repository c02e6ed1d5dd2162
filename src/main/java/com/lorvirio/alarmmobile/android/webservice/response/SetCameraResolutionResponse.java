package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to setting a camera's resolution.
 */
public class SetCameraResolutionResponse extends BaseResponse
{
}
