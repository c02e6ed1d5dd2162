/*
 * Renders home-screen scene widgets through RemoteViews and pushes each one to AppWidgetManager
 * under the widget's id. updateWidgetUi is the entry point. An ACTIVE widget gets the normal
 * layout with the scene glyph and name, a colour-matched progress ring and a cancel background
 * chosen from its light and dark colours. Every other state gets a disabled layout with a warning
 * glyph and state-specific text and tap action. Colour choices compare resolved ints exactly
 * against the action_icon palette and fall back to black variants when nothing matches.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.WidgetRequestServiceReceiver;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidget;
import com.lorvirio.alarmmobile.android.businessobject.SceneWidgetLayoutEnum;
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

public class WidgetUtils {
    /**
     * Starts from a fresh RemoteViews of the layout file, so every property and the tap action
     * must be set here; anything not set keeps the layout's own value.
     */
    private static void enableWidget(Context context, SceneWidget sceneWidget) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews rv = new RemoteViews(context.getPackageName(), getResourceForWidgetLayout(sceneWidget.getLayout()));

        // Update views
        rv.setViewVisibility(R.id.widget_scene_image, View.VISIBLE);
        rv.setImageViewResource(R.id.widget_scene_image, GlyphConstantsConverter.GlyphConstantFromName(sceneWidget.getImage()));

        // Only the dark-mode parse is guarded; an unparseable light image colour throws
        // IllegalArgumentException out of this method, and no update is sent.
        int imageColor = Color.parseColor(sceneWidget.getImageColor());
        int imageDarkModeColor;
        try {
            imageDarkModeColor = Color.parseColor(sceneWidget.getImageDarkModeColor());
        } catch (IllegalArgumentException e) {
            BaseLogger.i(e, e.getMessage());

            // Fallback for a malformed dark colour: the light colour's index in action_icon_colors
            // picks the entry at the same index in action_icon_dark_mode_colors, so the two arrays
            // are read as parallel lists; a match at index 2 yields dark entry 2.
            int colorPosition = ActionsUtils.getPositionByActionSetColor(context.getResources().getIntArray(
                    R.array.action_icon_colors), imageColor);
            int[] actionIconDarkModeColors = context.getResources().getIntArray(R.array.action_icon_dark_mode_colors);
            // -1 means the light colour is not in the palette, so the neutral black dark colour is
            // used.
            if (colorPosition == -1) {
                imageDarkModeColor = ContextCompat.getColor(context, R.color.action_icon_black_dark);
            } else {
                imageDarkModeColor = Color.parseColor(ActionsUtils.getActionSetColorByPosition(actionIconDarkModeColors,
                        colorPosition));
            }
        }

        // The background is chosen from the light and dark pair together, so a dark colour taken
        // from the fallback above still maps to the matching daynight drawable.
        rv.setInt(R.id.widget_cancel_button_background, "setImageResource", getDrawableForDayNightCancelAction(
                context, imageColor, imageDarkModeColor));
        // Set to GONE on every rebuild; this method never makes it visible.
        rv.setViewVisibility(R.id.cancel_widget_request, View.GONE);
        rv.setOnClickPendingIntent(R.id.widget_layout, WidgetRequestServiceReceiver.getExecuteWidgetPendingIntent(context, sceneWidget));
        rv.setTextViewText(R.id.widget_text, sceneWidget.getSceneName());
        rv.setViewVisibility(R.id.progress_bar_container, View.VISIBLE);
        // Runs after the container is made visible; the helper replaces the container's children,
        // and the light colour selects the ring layout.
        inflateNewProgressBarLayout(context, rv, imageColor, imageDarkModeColor);

        // The glyph, circle, rectangle and close icon are tinted white whatever the scene colour;
        // only the text uses the widget text colour.
        int white = ContextCompat.getColor(context, android.R.color.white);
        rv.setInt(R.id.widget_white_circle, "setColorFilter", white);
        rv.setInt(R.id.widget_rectangle, "setColorFilter", white);
        rv.setInt(R.id.widget_scene_image, "setColorFilter", white);
        rv.setInt(R.id.icon_close, "setColorFilter", white);
        rv.setTextColor(R.id.widget_text, ContextCompat.getColor(context, R.color.widget_text_color));

        appWidgetManager.updateAppWidget(sceneWidget.getWidgetId(), rv);
    }

    /**
     * Only ACTIVE renders the working layout; LOGGED_OUT_OF_ACCOUNT, SCENE_DELETED and any other
     * state fall through to the disabled layout.
     */
    public static void updateWidgetUi(Context context, SceneWidget widget) {
        switch (widget.getState()) {
            case ACTIVE:
                enableWidget(context, widget);
                break;
            case LOGGED_OUT_OF_ACCOUNT:
            case SCENE_DELETED:
            default:
                disableWidget(context, widget);
                break;
        }
    }

    /**
     * Only ONE_BY_ONE gets the 1x1 layout; any other value, null included, gets the standard
     * layout.
     */
    public static int getResourceForWidgetLayout(SceneWidgetLayoutEnum layout) {
        return layout == SceneWidgetLayoutEnum.ONE_BY_ONE ? R.layout.widget_icon_1x1 : R.layout.widget_icon;
    }

    private static int getResourceForDisabledWidgetLayout(SceneWidgetLayoutEnum layout) {
        return layout == SceneWidgetLayoutEnum.ONE_BY_ONE ? R.layout.widget_icon_1x1_disabled :
                R.layout.widget_icon_disabled;
    }

    private static void inflateNewProgressBarLayout(Context context, RemoteViews views, int sceneColor, int sceneDarkModeColor) {
        RemoteViews progressView = new RemoteViews(context.getPackageName(), getLayoutForProgressBar(context, sceneColor));
        // Clears children from earlier updates so that rings do not pile up in the container.
        views.removeAllViews(R.id.progress_bar_container);
        views.addView(R.id.progress_bar_container, progressView);
        // Must come after the addView above, because widget_progress_bar lives in the layout just
        // added; a max of 1 with progress 1 draws a full, non-indeterminate ring.
        views.setProgressBar(R.id.widget_progress_bar, 1, 1, false);
        // The white ring layout is added as a later child of the same container, after the
        // coloured ring.
        views.addView(R.id.progress_bar_container, new RemoteViews(context.getPackageName(), R.layout
                .white_progress_bar_ring_layout));
    }

    /** Method returns the progress bar layout for a color. If the color isn't a member of any of our
     *  color schemes, return the neutral layout
     */
    private static int getLayoutForProgressBar(Context context, int color) {
        // Exact int comparison against resolved colour resources, alpha included, so a slightly
        // different shade falls through; a value equal to action_icon_blue returns the blue
        // layout.
        if (color == ContextCompat.getColor(context, R.color.action_icon_red))
            return R.layout.red_progress_bar_layout;
        if (color == ContextCompat.getColor(context, R.color.action_icon_orange))
            return R.layout.orange_progress_bar_layout;
        if (color == ContextCompat.getColor(context, R.color.action_icon_yellow))
            return R.layout.yellow_progress_bar_layout;
        if (color == ContextCompat.getColor(context, R.color.action_icon_green))
            return R.layout.green_progress_bar_layout;
        if (color == ContextCompat.getColor(context, R.color.action_icon_blue))
            return R.layout.blue_progress_bar_layout;
        if (color == ContextCompat.getColor(context, R.color.action_icon_purple))
            return R.layout.purple_progress_bar_layout;

        return R.layout.black_progress_bar_layout;
    }

    /**
     * Builds the disabled view: the progress ring is hidden, a warning icon replaces the scene
     * glyph, and the circle and rectangle take the widget text colour while the glyph and text are
     * white.
     */
    private static void disableWidget(Context context, SceneWidget widget) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                getResourceForDisabledWidgetLayout(widget.getLayout()));

        int dimmedColor = ContextCompat.getColor(context, R.color.widget_text_color);
        remoteViews.setInt(R.id.widget_white_circle, "setColorFilter", dimmedColor);
        remoteViews.setInt(R.id.widget_rectangle, "setColorFilter", dimmedColor);
        remoteViews.setViewVisibility(R.id.progress_bar_container, View.INVISIBLE);
        remoteViews.setImageViewResource(R.id.widget_scene_image, R.drawable.icn_warning);
        int white = ContextCompat.getColor(context, android.R.color.white);
        remoteViews.setInt(R.id.widget_scene_image, "setColorFilter", white);

        remoteViews.setTextViewText(R.id.widget_text, getDisplayString(context, widget));
        remoteViews.setTextColor(R.id.widget_text, white);

        // The tap action depends on state through getPendingIntent, which yields null for any
        // state other than LOGGED_OUT_OF_ACCOUNT.
        remoteViews.setOnClickPendingIntent(R.id.widget_layout, getPendingIntent(context, widget));
        appWidgetManager.updateAppWidget(widget.getWidgetId(), remoteViews);
    }

    /**
     * Only LOGGED_OUT_OF_ACCOUNT gets an intent, which opens LoginActivity; SCENE_DELETED and
     * every other state return null.
     */
    private static PendingIntent getPendingIntent(Context context, SceneWidget widget) {
        Intent intent;
        switch (widget.getState()) {
            case LOGGED_OUT_OF_ACCOUNT:
                intent = new Intent(context, LoginActivity.class);
                // The request code comes from the current thread's CPU time, so it varies between
                // calls; FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before
                // the new one is made.
                return PendingIntent.getActivity(context, (int) SystemClock.currentThreadTimeMillis(),
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);
            case SCENE_DELETED:
            default:
                return null;
        }
    }

    /**
     * The logged-out text is the unit description taken from the widget, not a fixed string; the
     * other states use string resources.
     */
    private static String getDisplayString(Context context, SceneWidget widget) {
        switch (widget.getState()) {
            case LOGGED_OUT_OF_ACCOUNT:
                return widget.getUnitDescription();
            case SCENE_DELETED:
                return context.getString(R.string.scene_deleted);
            default:
                return context.getString(R.string.widget_error);
        }
    }

    /** Method returns the cancel action background. If the color isn't a member of any of our
     *  color schemes, return the neutral background
     */
    private static int getDrawableForCancelAction(Context context, int color) {
        if (color == ContextCompat.getColor(context, R.color.action_icon_red))
            return R.drawable.red_circle_background;
        if (color == ContextCompat.getColor(context, R.color.action_icon_orange))
            return R.drawable.orange_circle_background;
        if (color == ContextCompat.getColor(context, R.color.action_icon_yellow))
            return R.drawable.yellow_circle_background;
        if (color == ContextCompat.getColor(context, R.color.action_icon_green))
            return R.drawable.green_circle_background;
        if (color == ContextCompat.getColor(context, R.color.action_icon_blue))
            return R.drawable.blue_circle_background;
        if (color == ContextCompat.getColor(context, R.color.action_icon_purple))
            return R.drawable.purple_circle_background;

        return R.drawable.black_circle_background;
    }

    /** Method returns the cancel action daynight background. If the color pair isn't a member of any of our
     *  color schemes, return the neutral background
     */
    private static int getDrawableForDayNightCancelAction(Context context, int color, int darkColor) {
        // Both colours must belong to the same scheme: red light with red dark returns the red
        // drawable, but red light with blue dark matches no branch and falls through to black.
        if (color == ContextCompat.getColor(context, R.color.action_icon_red)
                && darkColor == ContextCompat.getColor(context, R.color.action_icon_red_dark))
            return R.drawable.red_circle_background_daynight;

        if (color == ContextCompat.getColor(context, R.color.action_icon_orange)
                && darkColor == ContextCompat.getColor(context, R.color.action_icon_orange_dark))
            return R.drawable.orange_circle_background_daynight;

        if (color == ContextCompat.getColor(context, R.color.action_icon_yellow)
                && darkColor == ContextCompat.getColor(context, R.color.action_icon_yellow_dark))
            return R.drawable.yellow_circle_background_daynight;

        if (color == ContextCompat.getColor(context, R.color.action_icon_green)
                && darkColor == ContextCompat.getColor(context, R.color.action_icon_green_dark))
            return R.drawable.green_circle_background_daynight;

        if (color == ContextCompat.getColor(context, R.color.action_icon_blue)
                && darkColor == ContextCompat.getColor(context, R.color.action_icon_blue_dark))
            return R.drawable.blue_circle_background_daynight;

        if (color == ContextCompat.getColor(context, R.color.action_icon_purple)
                && darkColor == ContextCompat.getColor(context, R.color.action_icon_purple_dark))
            return R.drawable.purple_circle_background_daynight;

        // Reached whenever the light colour is outside the palette, which is also the case in
        // which enableWidget chose action_icon_black_dark.
        return R.drawable.black_circle_background_daynight;
    }
}
