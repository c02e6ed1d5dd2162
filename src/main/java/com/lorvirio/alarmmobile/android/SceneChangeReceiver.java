/*
 * Relays scene deletion and scene change broadcasts to WidgetProvider. onReceive copies the scene
 * id, customer id, image, colours and name from the incoming intent. For the two known actions it
 * sends an APPWIDGET_UPDATE broadcast carrying a matching update type and the widget ids stored by
 * WidgetPreferencesAdapter. Any other action is ignored.
 */
package com.lorvirio.alarmmobile.android;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirio.alarmmobile.android.database.WidgetPreferencesAdapter;

public class SceneChangeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Missing ids default to -1 and are passed on unchanged, so the widget side must handle
		// -1.
		long lastScene = intent.getLongExtra("SCENE_ID", -1L);
		int customerId = intent.getIntExtra("CUSTOMER_ID", -1);
		String sceneImage = intent.getStringExtra("SCENE_IMAGE");
		String sceneColor = intent.getStringExtra("SCENE_IMAGE_COLOR");
        String darkModeSceneColor = intent.getStringExtra("SCENE_IMAGE_DARK_MODE_COLOR");
		String sceneName = intent.getStringExtra("SCENE_NAME");

		String action = intent.getAction();
		switch (action)
		{
			case "com.lorvirio.alarmmobile.android.SCENE_DELETED":
				sendSceneChangeBroadcast(context, WidgetProvider.WIDGET_SCENE_DELETED, lastScene, sceneImage, sceneColor, darkModeSceneColor, sceneName, customerId);
				break;
			case "com.lorvirio.alarmmobile.android.SCENE_CHANGED":
				sendSceneChangeBroadcast(context, WidgetProvider.WIDGET_SCENE_UPDATE_ID, lastScene, sceneImage, sceneColor, darkModeSceneColor, sceneName, customerId);
				break;
			default:
				break;
		}
	}

	private void sendSceneChangeBroadcast(Context context, int updateType, long lastScene, String sceneImage, String sceneColor, String darkModeSceneColor, String sceneName, int customerId)
	{
		// The explicit WidgetProvider component means only that provider receives this update.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, WidgetProvider.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("WIDGET_UPDATE_TYPE", updateType);
		// The widget ids are read from WidgetPreferencesAdapter each time a broadcast is sent, so
		// widgets added since the last broadcast are included.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getWidgetIds(context));
		intent.putExtra("SCENE_ID", lastScene);
		intent.putExtra("CUSTOMER_ID", customerId);
		intent.putExtra("SCENE_IMAGE", sceneImage);
		intent.putExtra("SCENE_IMAGE_COLOR", sceneColor);
		intent.putExtra("SCENE_IMAGE_DARK_MODE_COLOR", darkModeSceneColor);
		intent.putExtra("SCENE_NAME", sceneName);

		context.sendBroadcast(intent);
	}

	private int[] getWidgetIds(Context context)
	{
		return new WidgetPreferencesAdapter(context).getWidgetIds();
	}
}
