/*
 * Builds the PendingIntents that widget taps fire, either run or cancel, aimed at this receiver,
 * which hands each received intent to WidgetRequestJobIntentService as queued work.
 */
package com.lorvirio.alarmmobile.android;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirio.alarmmobile.android.businessobject.SceneWidget;

public class WidgetRequestServiceReceiver extends BroadcastReceiver
{
    public static PendingIntent getExecuteWidgetPendingIntent(Context context, SceneWidget sceneWidget)
    {
        Intent intent = getWidgetRequestServiceReceiverIntent(context);
        WidgetRequestJobIntentService.fillExecuteWidgetIntent(intent, sceneWidget);
        // The widget id is the request code, so each widget gets its own PendingIntent.
        return getBroadcastForStartingJobServiceIntent(context, sceneWidget.getWidgetId(), intent);
    }

    public static PendingIntent getCancelWidgetPendingIntent(Context context, int widgetId)
    {
        Intent intent = getWidgetRequestServiceReceiverIntent(context);
        WidgetRequestJobIntentService.fillCancelWidgetIntent(intent, widgetId);
        return getBroadcastForStartingJobServiceIntent(context, widgetId, intent);
    }

    private static Intent getWidgetRequestServiceReceiverIntent(Context context)
    {
        return new Intent(context, WidgetRequestServiceReceiver.class);
    }

    private static PendingIntent getBroadcastForStartingJobServiceIntent(Context context, int requestCode, Intent intent)
    {
        // Extras don't count when PendingIntents are matched, so a widget's run and cancel intents
        // are the same PendingIntent, and FLAG_UPDATE_CURRENT lets whichever was built last set
        // its extras.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        WidgetRequestJobIntentService.enqueueWork(context, intent);
    }
}
