package com.lorvirio.alarmmobile.android.feature.trouble.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

/**
 * The URL of the troubleshooting page for one trouble condition.
 */
public class GetTroubleUrlResponse extends GetWebViewUrlResponse {

    /**
     * The URL is made for one session and one condition, so it is not cached.
     */
    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
