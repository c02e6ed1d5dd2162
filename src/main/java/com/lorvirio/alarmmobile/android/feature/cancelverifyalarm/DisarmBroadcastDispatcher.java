package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Tells the cancel/verify alarm card, through a local broadcast, that the system was disarmed, so
 * a shown card is hidden.
 */
public class DisarmBroadcastDispatcher {

    static final String ACTION_DISARM_CANCEL_VERIFY_ALARM = "DISARM_CANCEL_VERIFY_ALARM";

    public void dispatch(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_DISARM_CANCEL_VERIFY_ALARM));
    }
}
