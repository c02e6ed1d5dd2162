package com.lorvirio.alarmmobile.android.feature.commandtimeout.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Reply to cancelling a pending command: success tells whether it was cancelled; the event id is
 * the history event of the command.
 */
public class GetCancelCommandResponse extends BaseResponse {

    private long mEventId;

    public long getEventId() {
        return mEventId;
    }

    public void setEventId(long eventId) {
        mEventId = eventId;
    }

    /**
     * The outcome belongs to one command, so it is not kept in the response cache.
     */
    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
