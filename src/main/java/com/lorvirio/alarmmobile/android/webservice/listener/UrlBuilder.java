package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.util.ImageUrl;

/**
 * Builds the image URLs that the web service serves for image sensor events, saved video clips
 * and live video frames.
 */
public interface UrlBuilder {

    ImageUrl getImageSensorEventUrl(int customerId, long eventId, int frameNumber, boolean thumbnail);

    ImageUrl getVideoClipFrameUrl(int customerId, String url);

    ImageUrl getLiveVideoFrameUrl(String url);
}
