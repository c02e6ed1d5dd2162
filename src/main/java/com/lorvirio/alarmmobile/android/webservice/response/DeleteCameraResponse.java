package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to deleting a camera.
 */
public class DeleteCameraResponse extends BaseResponse
{
}
