package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The image uploads of the image sensors, as event history items.
 */
public class ImageSensorUploadEventHistoryResponse extends GetEventHistoryResponse
{
}
