package com.lorvirio.alarmmobile.android.widget;

import static com.lorvirio.alarmmobile.android.host.StandInSession.await;
import static com.lorvirio.alarmmobile.android.host.StandInSession.logIn;
import static com.lorvirio.alarmmobile.android.host.StandInSession.shown;
import static com.lorvirio.alarmmobile.android.host.StandInSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.SceneChangeReceiver;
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

/**
 * A scene widget added to the home screen: its configure activity stores the scene picked, the widget shows it and runs
 * it after its ring, which a second tap cancels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostJobScheduler.class)
public class SceneWidgetTest {

    @Test
    public void theSceneChosenForANewWidgetIsShownOnItAndTappingItRunsTheScene() throws Exception {
        logIn("demo", "demo-pass");
        placeWidget(7);
        Activity configure = Robolectric.buildActivity(SceneWidgetConfigureActivity.class, configure(7)).setup().get();
        tap(shown(configure, "Away"));
        View widget = widgetView(7);

        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(61L, new WidgetPreferencesAdapter(configure).getWidgetMap().get(7).getSceneId());
        TextView name = widget.findViewById(R.id.widget_text);
        assertNotNull(name);
        assertEquals("Away", name.getText().toString());

        // the tap reaches the app's receiver, which has the job service run the scene after its cancel ring
        widget.findViewById(R.id.widget_layout).performClick();
        assertNotNull("the scene did not run", await(() -> {
            HostJobScheduler.runWork();
            return "House is armed away".equals(String.valueOf(ShadowToast.getTextOfLatestToast())) ? name : null;
        }));
    }

    @Test
    public void aSecondTapWithinTheRingCancelsTheScene() throws Exception {
        logIn("demo", "demo-pass");
        placeWidget(8);
        tap(shown(Robolectric.buildActivity(SceneWidgetConfigureActivity.class, configure(8)).setup().get(), "Away"));
        View widget = widgetView(8);

        widget.findViewById(R.id.widget_layout).performClick();
        runWorkFor(300);
        widget.findViewById(R.id.widget_layout).performClick();
        runWorkFor(3000);
        assertNotEquals("the cancelled scene ran", "House is armed away", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCancelCircleOfANewWidgetHasItsScenesDayAndNightColor() throws Exception {
        logIn("demo", "demo-pass");
        placeWidget(9);
        tap(shown(Robolectric.buildActivity(SceneWidgetConfigureActivity.class, configure(9)).setup().get(), "Away"));
        ImageView cancel = widgetView(9).findViewById(R.id.widget_cancel_button_background);

        // the Away scene is blue, by day and by night
        assertEquals(R.drawable.blue_circle_background_daynight, shadowOf(cancel.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void everyWidgetOfADeletedSceneSaysSo() throws Exception {
        logIn("demo", "demo-pass");
        for (int id : new int[] {10, 11}) {
            placeWidget(id);
            tap(shown(Robolectric.buildActivity(SceneWidgetConfigureActivity.class, configure(id)).setup().get(), "Away"));
        }

        // what the scene editor sends when the scene is deleted
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), SceneChangeReceiver.class)
                .setAction("com.lorvirio.alarmmobile.android.SCENE_DELETED").putExtra("SCENE_ID", 61L).putExtra("CUSTOMER_ID", 1001));
        String deleted = RuntimeEnvironment.getApplication().getString(R.string.scene_deleted);
        await(() -> deleted.equals(widgetText(10)) || deleted.equals(widgetText(11)) ? deleted : null);
        assertEquals(deleted, widgetText(10));
        assertEquals(deleted, widgetText(11));
    }

    /** Places the app's widget with that id on the home screen, as a launcher does. */
    private static void placeWidget(int id) {
        AppWidgetProviderInfo provider = new AppWidgetProviderInfo();
        provider.provider = new ComponentName(RuntimeEnvironment.getApplication(), WidgetProvider.class);
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addBoundWidget(id, provider);
    }

    /** The view the home screen shows for the widget. */
    private static View widgetView(int id) {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
    }

    /** The text the widget shows. */
    private static String widgetText(int id) {
        return ((TextView) widgetView(id).findViewById(R.id.widget_text)).getText().toString();
    }

    /** What the launcher starts the widget's configure activity with. */
    private static Intent configure(int id) {
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    }

    /** Lets that much time pass, the work the app gives the job scheduler running meanwhile. */
    private static void runWorkFor(long millis) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + millis;
        await(() -> {
            HostJobScheduler.runWork();
            return SystemClock.uptimeMillis() >= end ? end : null;
        });
    }
}
