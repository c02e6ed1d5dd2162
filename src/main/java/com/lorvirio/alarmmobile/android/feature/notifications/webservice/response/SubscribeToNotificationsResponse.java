/*
 * Holds the result of a notification subscription call as a single success flag, and returns false
 * from shouldCacheResponse() so callers that check it will not cache this result.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.response;

public class SubscribeToNotificationsResponse extends BaseNotificationSubscriptionResponse {

    private boolean mSubscriptionSucceeded;

    public boolean isSubscriptionSucceeded() {
        return mSubscriptionSucceeded;
    }

    public void setSubscriptionSucceeded(boolean subscriptionSucceeded) {
        mSubscriptionSucceeded = subscriptionSucceeded;
    }

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
