/*
 * Builds its screen in code rather than from a layout. onCreate reads the widget id and fills a
 * vertical LinearLayout inside a ScrollView with one inflated row per cached scene, or with a
 * single text line when there are none. Tapping a row calls addWidget, which copies that scene and
 * the selected customer into a SceneWidget. It then stores the widget under its id, redraws the
 * widget and finishes with RESULT_OK.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.SceneWidget;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetLayoutEnum;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetStateEnum;
import com.lorvirio.alarmmobile.android.database.WidgetPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.util.GlyphConstantsConverter;
import com.lorvirio.alarmmobile.android.util.WidgetUtils;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The scene widget's configure activity (res/xml/widget_provider_info.xml): lists the scenes of the system logged in
 * to (the cached {@link GetActionSetsResponse}); the scene tapped is stored for the widget
 * ({@link WidgetPreferencesAdapter}) and shown on it, and tapping the widget then runs it.
 */
public class SceneWidgetConfigureActivity extends BaseActivity {

    /**
     * Id of the widget being configured, read once in onCreate. It is INVALID_APPWIDGET_ID when
     * the launching intent lacks the extra, and it is then stored and returned as it is.
     */
    private int mWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Left without a scene, the launcher drops the widget.
        setResult(RESULT_CANCELED);
        mWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

        LinearLayout rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        // A missing cached response and a null or empty scene list both lead to the single "none"
        // row, so the user can only leave with the canceled result.
        GetActionSetsResponse response = getApplicationInstance().getCachedResponse(GetActionSetsResponse.class);
        ArrayList<ActionSet> scenes = response == null ? null : response.getActionSets();
        if (scenes == null || scenes.isEmpty()) {
            TextView none = new TextView(this);
            none.setText(R.string.action_sets_none);
            rows.addView(none);
        } else {
            for (ActionSet scene : scenes) {
                // Passing rows as the parent while attachToRoot is false gives the row
                // LinearLayout layout params without adding it. It is added explicitly below, once
                // its listener is set.
                View row = LayoutInflater.from(this).inflate(R.layout.card_action_single_item, rows, false);
                ((ImageView) row.findViewById(R.id.action_set_icon)).setImageResource(GlyphConstantsConverter.GlyphConstantFromName(scene.getActionSetImage()));
                ((TextView) row.findViewById(R.id.action_set_name)).setText(scene.getActionSetName());
                // The lambda captures this iteration's scene, so each row stores the scene it
                // shows.
                row.setOnClickListener(v -> addWidget(scene));
                rows.addView(row);
            }
        }
        // A ScrollView takes exactly one child, so all rows go inside the single LinearLayout.
        ScrollView screen = new ScrollView(this);
        screen.addView(rows);
        setContentView(screen);
    }

    private void addWidget(ActionSet scene) {
        SceneWidget widget = new SceneWidget();
        widget.setWidgetId(mWidgetId);
        // Customer id and unit description come from the MultiSystemAccessManager selection, not
        // from the scene response.
        MultiSystemAccessManager system = new MultiSystemAccessManager();
        widget.setCustomerId(system.getSelectedCustomerId());
        widget.setUnitDescription(system.getSelectedCustomerUnitDescription());
        widget.setSceneId(scene.getActionSetId());
        widget.setSceneType(scene.getActionSetType());
        widget.setSceneName(scene.getActionSetName());
        widget.setImage(scene.getActionSetImage());
        widget.setImageColor(scene.getActionSetImageColor());
        widget.setImageDarkModeColor(scene.getActionSetDarkModeImageColor());
        // Every widget configured here starts ACTIVE with the TWO_BY_ONE layout, whatever the
        // scene.
        widget.setState(SceneWidgetStateEnum.ACTIVE);
        widget.setLayout(SceneWidgetLayoutEnum.TWO_BY_ONE);
        // Stored through a one-entry map keyed by the widget id before the widget's views are
        // refreshed.
        new WidgetPreferencesAdapter(this).updateWidgets(Collections.singletonMap(mWidgetId, widget));
        WidgetUtils.updateWidgetUi(this, widget);

        // RESULT_OK must carry EXTRA_APPWIDGET_ID for the App Widget framework to accept the
        // configuration of this id.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId));
        finish();
    }
}
