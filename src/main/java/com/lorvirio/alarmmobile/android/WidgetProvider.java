/*
 * Receives widget update broadcasts, reads a custom update type and scene details from the intent,
 * and hands the work to WidgetManager. On login it restores widgets for the session's customers,
 * on logout it disables them, and it applies a changed or deleted scene, then refreshes the
 * affected widget ids. Resize and delete callbacks go to the same manager. The scene extras live
 * in fields only between onReceive and the onUpdate call it triggers.
 */
package com.lorvirio.alarmmobile.android;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.manager.WidgetManager;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class WidgetProvider extends AppWidgetProvider
{
    public static final String WIDGET_UPDATE_TYPE = "WIDGET_UPDATE_TYPE";
    public static final int WIDGET_LOGGED_OUT_ID = 0;
    public static final int WIDGET_SCENE_UPDATE_ID = 1;
    public static final int WIDGET_LOGGED_IN_ID = 2;
    public static final int WIDGET_SCENE_DELETED = 3;

    /**
     * Set in onReceive and read in onUpdate; this works because the base onReceive calls onUpdate
     * during the same receive.
     */
    private int mUpdateType;
    private long mSceneId;
    private int mCustomerId;
    private String mSceneImage;
    private String mSceneImageColor;
    private String mSceneImageDarkModeColor;
    private String mSceneName;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        {
            // A missing type defaults to the logged-in restore, so updates sent without this extra
            // restore widgets; the -1 defaults below mark absent scene or customer ids.
            mUpdateType = intent.getIntExtra(WIDGET_UPDATE_TYPE, WIDGET_LOGGED_IN_ID);
            mSceneId = intent.getLongExtra("SCENE_ID", -1L);
            mCustomerId = intent.getIntExtra("CUSTOMER_ID", -1);
            mSceneImage = intent.getStringExtra("SCENE_IMAGE");
            mSceneImageColor = intent.getStringExtra("SCENE_IMAGE_COLOR");
            mSceneImageDarkModeColor = intent.getStringExtra("SCENE_IMAGE_DARK_MODE_COLOR");
            mSceneName = intent.getStringExtra("SCENE_NAME");
        }

        // Must run after the fields are filled, because the base class dispatches the update
        // action to onUpdate from here.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        WidgetManager widgetManager = new WidgetManager(context);

        switch (mUpdateType)
        {
            case WIDGET_LOGGED_IN_ID:
                MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
                widgetManager.restoreWidgets(multiSystemAccessManager.getAllCustomerIdsForCurrentSession());
                break;
            case WIDGET_LOGGED_OUT_ID:
                widgetManager.userLoggedOut();
                break;
            case WIDGET_SCENE_UPDATE_ID:
                widgetManager.updateScene(mCustomerId, mSceneId, mSceneName, mSceneImage, mSceneImageColor, mSceneImageDarkModeColor);
                break;
            case WIDGET_SCENE_DELETED:
                widgetManager.sceneDeleted(mSceneId, mCustomerId);
                break;
            default:
                BaseLogger.d("No update type.");
                break;
        }
        // Runs for every type, including the unrecognised default, so the listed widgets are
        // redrawn either way.
        widgetManager.refreshWidgets(appWidgetIds);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
    {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // Builds a debug dump with one line per option showing key, value and value class; null
        // values are logged as warnings instead.
        StringBuilder sb = new StringBuilder();
        for (String key : newOptions.keySet())
        {
            Object val = newOptions.get(key);
            if (val != null)
            {
                sb.append(String.format("%s %s (%s)\n", key, val.toString(), val.getClass().getName()));
            }
            else
            {
                BaseLogger.w("Value for " + key + " was null");
            }
        }
        BaseLogger.d(sb.toString());

        WidgetManager manager = new WidgetManager(context);
        // Only the minimum width is passed on; getInt yields 0 if the option is absent.
        manager.widgetResized(appWidgetId, newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH));
        manager.refreshWidgets(new int[]{appWidgetId});
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        super.onDeleted(context, appWidgetIds);
        new WidgetManager(context).deleteWidgets(appWidgetIds);
    }
}
