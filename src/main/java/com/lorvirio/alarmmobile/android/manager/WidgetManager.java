/*
 * Keeps the stored scene widgets in step with account and scene changes. The methods that change
 * widget state read the whole id-to-widget map from WidgetPreferencesAdapter, change the matching
 * SceneWidget objects and then write the map back with updateWidgets, so a change is saved only by
 * that final write. refreshWidgets only hands stored widgets to WidgetUtils to redraw, and
 * deleteWidgets removes ids through the adapter. A widget marked SCENE_DELETED keeps that state
 * through both logout and restore.
 */
package com.lorvirio.alarmmobile.android.manager;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.SceneWidget;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetLayoutEnum;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetStateEnum;
import com.lorvirio.alarmmobile.android.database.WidgetPreferencesAdapter;
import com.lorvirio.alarmmobile.android.util.WidgetUtils;

import java.util.Map;
import java.util.Set;

public class WidgetManager {

    private Context mContext;

    private WidgetPreferencesAdapter mWidgetPreferencesAdapter;

    public WidgetManager (Context context) {

        mContext = context;
        mWidgetPreferencesAdapter = new WidgetPreferencesAdapter(mContext);
    }

    /**
     * Only the given ids that have a stored widget are redrawn; ids missing from the map are
     * skipped.
     */
    public void refreshWidgets(int[] appWidgetIds) {
        Map<Integer, SceneWidget> widgetMap = mWidgetPreferencesAdapter.getWidgetMap();

        for (Integer appWidgetId : appWidgetIds) {
            if (widgetMap.get(appWidgetId) != null) {
                WidgetUtils.updateWidgetUi(mContext, widgetMap.get(appWidgetId));
            }
        }
    }

    public void userLoggedOut() {
        Map<Integer, SceneWidget> widgetMap = mWidgetPreferencesAdapter.getWidgetMap();

        for (Integer appWidgetId : widgetMap.keySet()) {

            if (widgetMap.get(appWidgetId).getState() != SceneWidgetStateEnum.SCENE_DELETED) {
                widgetMap.get(appWidgetId).setState(SceneWidgetStateEnum.LOGGED_OUT_OF_ACCOUNT);
            }
        }

        mWidgetPreferencesAdapter.updateWidgets(widgetMap);
    }

    public void sceneDeleted(long sceneId, int customerId) {
        Map<Integer, SceneWidget> widgetMap = mWidgetPreferencesAdapter.getWidgetMap();

        for (Integer appWidgetId : widgetMap.keySet()) {

            // Every widget matching both scene and customer is marked.
            if (widgetMap.get(appWidgetId).getSceneId() == sceneId && widgetMap.get(appWidgetId).getCustomerId() == customerId) {
                widgetMap.get(appWidgetId).setState(SceneWidgetStateEnum.SCENE_DELETED);
            }
        }

        mWidgetPreferencesAdapter.updateWidgets(widgetMap);
    }

    /**
     * Each id is passed to the adapter for removal in turn, whether or not a widget is stored for
     * it.
     */
    public void deleteWidgets(int[] appWidgetIds) {
        for (int i=0; i < appWidgetIds.length; i++) {
            mWidgetPreferencesAdapter.removeWidgetIdFromSharedPreferences(appWidgetIds[i]);
        }
    }

    /**
     * Every widget not marked SCENE_DELETED becomes ACTIVE if its customer id is in
     * restoredCustomerIds and LOGGED_OUT_OF_ACCOUNT otherwise, so an empty set logs out all such
     * widgets.
     */
    public void restoreWidgets(Set<Integer> restoredCustomerIds) {
        Map<Integer, SceneWidget> widgetMap = mWidgetPreferencesAdapter.getWidgetMap();

        for (Integer appWidgetId : widgetMap.keySet()) {
            SceneWidget widget = widgetMap.get(appWidgetId);

            if (widget.getState() != SceneWidgetStateEnum.SCENE_DELETED) {
                if (restoredCustomerIds.contains(widget.getCustomerId())) {
                    widget.setState(SceneWidgetStateEnum.ACTIVE);
                } else {
                    widget.setState(SceneWidgetStateEnum.LOGGED_OUT_OF_ACCOUNT);
                }
            }
        }

        mWidgetPreferencesAdapter.updateWidgets(widgetMap);
    }

    public void updateScene(int customerId, long sceneId, String newSceneName, String image, String imageColor, String imageDarkModeColor) {
        Map<Integer, SceneWidget> widgetMap = mWidgetPreferencesAdapter.getWidgetMap();

        for (Integer appWidgetId : widgetMap.keySet()) {
            SceneWidget widget = widgetMap.get(appWidgetId);
            // Every widget matching customer and scene gets the new name and images.
            if (widget.getCustomerId() == customerId && widget.getSceneId() == sceneId) {
                widget.setSceneName(newSceneName);
                widget.setImage(image);
                widget.setImageColor(imageColor);
                widget.setImageDarkModeColor(imageDarkModeColor);
            }
        }

        mWidgetPreferencesAdapter.updateWidgets(widgetMap);
    }

    /**
     * The layout is chosen from the reported minimum width before the loop. Only the first widget
     * whose own widget id matches is changed; the map keys are not compared. If nothing matches,
     * the map is still written back unchanged.
     */
    public void widgetResized(int widgetId, int minWidth) {
        SceneWidgetLayoutEnum newLayout = getWidgetLayout(minWidth);

        Map<Integer, SceneWidget> widgetMap = mWidgetPreferencesAdapter.getWidgetMap();

        for (Integer appWidgetId : widgetMap.keySet()) {
            SceneWidget widget = widgetMap.get(appWidgetId);

            if (widget.getWidgetId() == widgetId) {
                widget.setLayout(newLayout);
                break;
            }
        }

        mWidgetPreferencesAdapter.updateWidgets(widgetMap);
    }

    /**
     * Widths from 0 to 112 inclusive give ONE_BY_ONE. Wider widths, and any negative width, give
     * TWO_BY_ONE, so a width of 112 gives the 1x1 layout and 113 gives the 2x1 layout.
     */
    private SceneWidgetLayoutEnum getWidgetLayout(int minWidth) {
        //TODO: define this by int and enum constants
        if (minWidth >= 0 && minWidth <= 112) {
            return SceneWidgetLayoutEnum.ONE_BY_ONE;
        }
        return SceneWidgetLayoutEnum.TWO_BY_ONE;
    }
}
