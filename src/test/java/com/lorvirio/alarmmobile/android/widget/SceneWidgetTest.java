package com.lorvirio.alarmmobile.android.widget;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.WidgetProvider;
import com.lorvirio.alarmmobile.android.activity.SceneWidgetConfigureActivity;
import com.lorvirio.alarmmobile.android.database.WidgetPreferencesAdapter;
import com.lorvirio.alarmmobile.android.host.HostJobScheduler;
import com.sectoralarm.sectoradc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A scene widget added to the home screen: its configure activity stores the scene picked, the widget shows it and runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostJobScheduler.class)
public class SceneWidgetTest {

    @Test
    public void theSceneChosenForANewWidgetIsShownOnItAndTappingItRunsTheScene() throws Exception {
        logIn("demo", "demo-pass");
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName(RuntimeEnvironment.getApplication(), WidgetProvider.class);
        shadowOf(widgets).addBoundWidget(7, provider);

        Intent configureWidget = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        Activity configure = Robolectric.buildActivity(SceneWidgetConfigureActivity.class, configureWidget).setup().get();
        tap(shown(configure, "Away"));

        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(61L, new WidgetPreferencesAdapter(configure).getWidgetMap().get(7).getSceneId());
        TextView name = shadowOf(widgets).getViewFor(7).findViewById(R.id.widget_text);
        assertNotNull(name);
        assertEquals("Away", name.getText().toString());

        // the tap reaches the app's receiver, which has the job service run the scene after its cancel ring
        shadowOf(widgets).getViewFor(7).findViewById(R.id.widget_layout).performClick();
        assertNotNull("the scene did not run", await(() -> {
            HostJobScheduler.runWork();
            return "House is armed away".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) ? name : null;
        }));
    }
}
