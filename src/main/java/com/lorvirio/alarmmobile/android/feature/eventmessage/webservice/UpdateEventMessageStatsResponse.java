package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Answer to recording a view or click of an event message. Nothing in it is kept.
 */
public class UpdateEventMessageStatsResponse extends BaseResponse {

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
