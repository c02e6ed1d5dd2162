package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

/**
 * A notification row: the subscription and whether its toggle or check box is on.
 */
public class NotificationSubscriptionAdapterItem {

    private final NotificationSubscription mNotification;
    private boolean mChecked;

    public NotificationSubscriptionAdapterItem(NotificationSubscription notification) {
        mNotification = notification;
    }

    public NotificationSubscription getNotification() {
        return mNotification;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }
}
