package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Answer to dismissing an event message; its success flag tells whether the message is gone.
 */
public class DismissEventMessageResponse extends BaseResponse {

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
