/*
 * Base for token requests about one saved clip. It posts the event id as decimal text under
 * EventId, and subclasses add the action and the parsing.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.response.BaseSavedClipResponse;

public abstract class BaseSavedClipRequest<T extends BaseSavedClipResponse> extends BaseTokenRequest<T>
{
    public BaseSavedClipRequest(final int customerId, final long eventId)
    {
        super(customerId);

        setPostData("EventId", String.valueOf(eventId));
    }
}
