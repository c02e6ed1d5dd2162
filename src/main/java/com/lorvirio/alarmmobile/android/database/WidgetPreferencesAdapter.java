/*
 * Stores home-screen scene widget settings in shared preferences. The key "appWidgetIds" holds a
 * string set of widget ids, and each widget id string is a key to a JSON array of that widget's
 * scene fields at fixed positions. updateWidgets adds each id to the set and rewrites its array,
 * and removeWidgetIdFromSharedPreferences deletes both. getWidgetMap rebuilds SceneWidget objects
 * from every key except the id set. Public methods hold one static lock, so read-modify-write of
 * the set does not interleave between instances in one process.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.android.businessobject.SceneWidget;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetLayoutEnum;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetStateEnum;
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class WidgetPreferencesAdapter {

    private BasePreferencesAdapter mWidgetPreferencesAdapter;

    public WidgetPreferencesAdapter(Context context) {
        mWidgetPreferencesAdapter = new BasePreferencesAdapter(context.getSharedPreferences("WIDGET_PREFERENCE_KEY", Context.MODE_PRIVATE));
    }

    /**
     * The lock is static, so separate adapter instances wrapping the same preferences file share
     * one monitor.
     */
    private static final Object WIDGET_SHARED_PREFS_LOCK = new Object();

    public int[] getWidgetIds() {
        synchronized (WIDGET_SHARED_PREFS_LOCK) {
            // The set has no defined order, so the order of the returned array has no meaning. An
            // entry that is not an integer makes parseInt throw NumberFormatException.
            Set<String> widgetIdSet = mWidgetPreferencesAdapter.getStringSet("appWidgetIds", new HashSet<String>());
            int[] appWidgetIds = new int[widgetIdSet.size()];

            if (!widgetIdSet.isEmpty()) {
                int i = 0;
                for (String widgetId : widgetIdSet) {
                    appWidgetIds[i] = Integer.parseInt(widgetId);
                    i++;
                }
            }
            return appWidgetIds;
        }
    }

    public void updateWidgets(Map<Integer, SceneWidget> widgetMap) {
        synchronized (WIDGET_SHARED_PREFS_LOCK) {
            // The storage key comes from SceneWidget.getWidgetId, not from the map key.
            for (Integer widgetId : widgetMap.keySet()) {
                SceneWidget widget = widgetMap.get(widgetId);

                addWidgetIdToSet(widget.getWidgetId());
                addWidgetAssociations(widget.getWidgetId(),
                        widget.getCustomerId(),
                        widget.getUnitDescription(),
                        widget.getSceneId(),
                        widget.getSceneType(),
                        widget.getImage(),
                        widget.getImageColor(),
                        widget.getImageDarkModeColor(),
                        widget.getSceneName(),
                        widget.getState(),
                        widget.getLayout());
            }
        }
    }

    public Map<Integer, SceneWidget> getWidgetMap() {
        synchronized (WIDGET_SHARED_PREFS_LOCK) {
            Map<Integer, SceneWidget> widgetMap = new HashMap<>();
            // Widgets are found from the stored keys rather than from the id set. An array stored
            // without a matching id in the set is still returned, and a non-numeric key makes
            // parseInt throw.
            for (String widgetIdStr : mWidgetPreferencesAdapter.getKeySet()) {
                if (!widgetIdStr.equals("appWidgetIds")) {//want to skip the widget set
                    widgetMap.put(Integer.parseInt(widgetIdStr), getWidgetForId(widgetIdStr));
                }
            }

            return widgetMap;
        }
    }

    private SceneWidget getWidgetForId(String widgetIdStr) {
        // A missing key gives an empty string. It fails to parse, so a logged error and a
        // default-constructed widget result.
        String sceneInfoStr = mWidgetPreferencesAdapter.getString(widgetIdStr, "");
        return getSceneWidgetFromJson(sceneInfoStr);
    }

    private SceneWidget getSceneWidgetFromJson(String sceneInfoStr) {
        SceneWidget widget = new SceneWidget();

        try {
            // The positions are: 0 customer, 1 unit description, 2 image, 3 image colour, 4 scene
            // name, 5 scene id, 6 state, 7 scene type, 8 widget id, 9 layout, 10 dark-mode colour.
            // They must match getJSONArray. On a failure, fields set earlier keep their values and
            // the widget is still returned. For example, an array holding only indexes 0 to 9
            // fills everything except the dark-mode colour, because getString(10) then throws.
            JSONArray sceneInfoJson = new JSONArray(sceneInfoStr);
            widget.setCustomerId(sceneInfoJson.getInt(0));
            widget.setImage(sceneInfoJson.getString(2));
            widget.setImageColor(sceneInfoJson.getString(3));
            widget.setSceneId(sceneInfoJson.getLong(5));
            widget.setSceneName(sceneInfoJson.getString(4));
            widget.setUnitDescription(sceneInfoJson.getString(1));
            widget.setSceneType(sceneInfoJson.getInt(7));
            widget.setState(sceneInfoJson.getInt(6));
            widget.setWidgetId(sceneInfoJson.getInt(8));
            widget.setLayout(sceneInfoJson.optInt(9, SceneWidgetLayoutEnum.TWO_BY_ONE.getValue()));       //Default to TWO_BY_ONE when no layout is stored
            widget.setImageDarkModeColor(sceneInfoJson.getString(10));

        } catch (JSONException jsonException) {
            BaseLogger.e(jsonException, "Error getting scene info");
        }
        return widget;
    }

    private void addWidgetIdToSet(int widgetId) {
        // The caller holds the lock, so this read-modify-write of the set cannot interleave with
        // another locked caller.
        Set<String> widgetIdSet = mWidgetPreferencesAdapter.getStringSet("appWidgetIds", new HashSet<String>());
        widgetIdSet.add(String.valueOf(widgetId));
        mWidgetPreferencesAdapter.putStringSet("appWidgetIds", widgetIdSet);
    }

    private void addWidgetAssociations(int widgetId, int selectedCustomerId, String selectedUnitDescription, long sceneSetId, int sceneType, String sceneSetImage, String sceneSetImageColor, String sceneImageDarkModeColor, String sceneSetName, SceneWidgetStateEnum sceneState, SceneWidgetLayoutEnum layout) {
        String jsonArrayString = getJSONArray(widgetId, selectedCustomerId, selectedUnitDescription, sceneSetId, sceneType, sceneSetImage, sceneSetImageColor, sceneImageDarkModeColor, sceneSetName, sceneState, layout);
        mWidgetPreferencesAdapter.putString(String.valueOf(widgetId), jsonArrayString);
    }

    private String getJSONArray(int widgetId, int selectedCustomerId, String selectedUnitDescription, long sceneSetId, int sceneType, String sceneSetImage, String sceneSetImageColor, String sceneSetImageDarkModeColor, String sceneSetName, SceneWidgetStateEnum sceneState, SceneWidgetLayoutEnum layout) {
        // put(index, value) pads any gap with nulls and replaces existing slots, so the order of
        // calls does not matter. For example, putting index 5 after 0 and 1 fills 2 to 4 with
        // null, and the later puts then replace those nulls.
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(0, selectedCustomerId);
            jsonArray.put(1, selectedUnitDescription);
            jsonArray.put(5, sceneSetId);
            jsonArray.put(2, sceneSetImage);
            jsonArray.put(3, sceneSetImageColor);
            jsonArray.put(4, sceneSetName);
            jsonArray.put(7, sceneType);
            jsonArray.put(6, sceneState.getValue());
            jsonArray.put(8, widgetId);
            jsonArray.put(9, layout.getValue());
            jsonArray.put(10, sceneSetImageDarkModeColor);

        } catch (JSONException jsonException) {
            // On an exception, the partly filled array is still returned and stored.
            BaseLogger.e(jsonException, "Error setting scene info for widgetId: " + widgetId);
        }
        return jsonArray.toString();
    }


    /**
     * Both removals happen under one lock, so a locked reader never sees the id gone from the set
     * while its array remains.
     */
    public void removeWidgetIdFromSharedPreferences(int widgetId) {
        synchronized (WIDGET_SHARED_PREFS_LOCK) {
            removeWidgetIdFromSet(widgetId);
            removeWidgetIdAssociations(widgetId);
        }
    }

    private void removeWidgetIdFromSet(int widgetId) {
        Set<String> widgetIdSet = mWidgetPreferencesAdapter.getStringSet("appWidgetIds", new HashSet<String>());
        widgetIdSet.remove(String.valueOf(widgetId));
        mWidgetPreferencesAdapter.putStringSet("appWidgetIds", widgetIdSet);
    }

    private void removeWidgetIdAssociations(int widgetId) {
        mWidgetPreferencesAdapter.remove(String.valueOf(widgetId));
    }
}
