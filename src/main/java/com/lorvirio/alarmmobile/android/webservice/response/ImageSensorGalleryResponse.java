package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The image sensor events whose images make up the gallery.
 */
public class ImageSensorGalleryResponse extends GetEventHistoryResponse
{
}
