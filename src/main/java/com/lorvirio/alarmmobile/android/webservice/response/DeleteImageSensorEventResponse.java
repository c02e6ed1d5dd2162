package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to deleting an image sensor event.
 */
public class DeleteImageSensorEventResponse extends BaseResponse
{
}
