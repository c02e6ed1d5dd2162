package com.lorvirio.alarmmobile.android.feature.eventmessage.webservice;

import com.lorvirio.alarmmobile.android.feature.eventmessage.businessobject.EventMessageItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * The details of one event message; the item is null when the answer held none.
 */
public class GetEventMessageDetailsResponse extends BaseResponse {

    private EventMessageItem mEventMessageItem;

    public EventMessageItem getEventMessageItem() {
        return mEventMessageItem;
    }

    public void setEventMessageItem(EventMessageItem eventMessageItem) {
        mEventMessageItem = eventMessageItem;
    }
}
