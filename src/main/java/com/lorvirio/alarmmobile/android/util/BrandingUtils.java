/*
 * Applies brand colors to an activity's window, toolbar, recent-apps entry and an optional spinner
 * swipe view. It also builds the list of "what's new" entries to show, adds a press-fade touch
 * effect to buttons, and derives a darker or lighter variant of a color. The two brandWindow
 * overloads differ only in where the colors come from: explicit ints, or a BrandingManager, whose
 * toolbar color is reused for the task description. Every member is static. The only shared state
 * is the unsetColor sentinel, which getDarkerOrLighterColor compares against to tell whether a
 * caller already supplied a color.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;

import com.lorvirio.alarmmobile.android.view.spinner_swipe_view.SpinnerSwipeView;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Overall branding utils
 */
public class BrandingUtils extends BaseBrandingUtils {

    /**
     * Sentinel meaning "no color chosen yet". Any other value passed as mutableColor is returned
     * unchanged. Because the sentinel is a real opaque near-white color, that exact color cannot
     * be supplied as a choice: it reads as unset.
     */
    static int unsetColor =  Color.parseColor("#FFFFFE");


    /**
     * Multiplies the image's pixels by color. mutate() gives this view its own drawable state, so
     * other views built from the same drawable resource are not tinted too. An ImageView with no
     * drawable is left as it is.
     */
    public static void setHDImageViewTint(ImageView imageView, @ColorInt int color){
        Drawable drawable = imageView.getDrawable();
        if(drawable!=null){
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Sets the entry shown on the recent-apps screen: the app name, the launcher icon (decoded
     * into a new bitmap on each call) and color as its primary color.
     */
    public static void setTaskDescriptionBranding(Activity activity,Resources res, int color){
        ActivityManager.TaskDescription ttd = new ActivityManager.TaskDescription(
                res.getString(R.string.app_name),
                BitmapFactory.decodeResource(res,
                        R.mipmap.application_icon),
                color);
        activity.setTaskDescription(ttd);
    }
    public static void brandWindow(Activity activity,Window window,ActionBar actionBar, Resources res,int color,int toolbarColor, int taskDescriptionColor){
        BaseBrandingUtils.setStatusBarColor(window,color);
        BaseBrandingUtils.setToolbarColor(actionBar,toolbarColor);
        BrandingUtils.setTaskDescriptionBranding(activity,res, taskDescriptionColor);
    }

    /**
     * A null spinnerSwipeView is allowed because setSpinnerSwipeColor skips it. The task
     * description reuses the toolbar color instead of a color of its own.
     */
    public static void brandWindow(Activity activity,Window window,ActionBar actionBar,SpinnerSwipeView spinnerSwipeView,Resources res,BrandingManager branding){
        BaseBrandingUtils.setStatusBarColor(window,branding.getNotificationBarColor());
        BaseBrandingUtils.setToolbarColor(actionBar,branding.getToolbarColor());
        BrandingUtils.setSpinnerSwipeColor(spinnerSwipeView,branding.getSpinnerSwipeColor());
        BrandingUtils.setTaskDescriptionBranding(activity,res, branding.getToolbarColor());
    }

    /**
     * Keeps, in their original order, the codebase entries whose isAvailable check passes for
     * these resources. When none pass, a single bug-fixes entry is added, so the returned list is
     * never empty. For example, if the water entry reports unavailable, the result is just the
     * BUG_FIXES entry.
     */
    public static List<WhatsNewFeatureItem> getWhatsNewItemList(Resources resources) {

        List<WhatsNewFeatureItem> whatsNewFeatureItemList = getCodeBaseWhatsNewFeatureItems(resources);
        List<WhatsNewFeatureItem> whatsNewFeatureItemListAvailable = new ArrayList<>();

        for (WhatsNewFeatureItem item : whatsNewFeatureItemList) {
            if (item.isAvailable(resources)) {
                whatsNewFeatureItemListAvailable.add(item);
            }
        }

        if (whatsNewFeatureItemListAvailable.isEmpty()) {
            whatsNewFeatureItemListAvailable.add(
                    new WhatsNewFeatureItem(
                            WhatsNewFeature.BUG_FIXES,
                            resources.getString(R.string.whats_new_dialog_entry_title_bug_fixes),
                            resources.getString(R.string.whats_new_dialog_entry_text_bug_fixes),
                            R.drawable.icn_schedule_custom));
        }

        return whatsNewFeatureItemListAvailable;
    }

    /**
     * Full candidate list before filtering. An entry added here is shown by getWhatsNewItemList
     * only if its isAvailable returns true.
     */
    private static List<WhatsNewFeatureItem> getCodeBaseWhatsNewFeatureItems(Resources resources) {
        List<WhatsNewFeatureItem> whatsNewFeatureItemList = new ArrayList<>();
        whatsNewFeatureItemList.add(
                new WhatsNewFeatureItem(
                        WhatsNewFeature.WATER,
                        resources.getString(R.string.whats_new_dialog_entry_title_1),
                        resources.getString(R.string.whats_new_dialog_entry_text_1),
                        R.drawable.icn_feature_water));
        return whatsNewFeatureItemList;
    }


    /**
     * Fades only the pressed button itself and never looks at the polling state.
     */
    public static void setButtonFade(View button, PollingIdProvider pollingIdProvider){
        setButtonFade(button, new View[]{button}, false, pollingIdProvider);
    }

    /**
     * Halves the alpha of every view in toFade on press and doubles it on release or cancel, so a
     * full press returns to the starting alpha: 1.0 goes to 0.5 and back to 1.0.
     * setOnTouchListener replaces any touch listener already set on button. pollingIdProvider is
     * only read when disableWhilePolling is true, so it may be null when disableWhilePolling is
     * false.
     */
    public static void setButtonFade(View button, final View[] toFade, final boolean disableWhilePolling, final PollingIdProvider pollingIdProvider){
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                // Views that are not clickable, and views touched while polling when
                // disableWhilePolling is set, get no fade at all.
                if(touchedView.isClickable() && (!disableWhilePolling || !pollingIdProvider.isPolling())){
                    for(View view: toFade) {
                        float alpha = view.getAlpha();
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                view.setAlpha(alpha / 2);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                view.setAlpha(alpha * 2);
                                break;
                        }
                    }
                }

                // Returning false leaves the event unconsumed, so the view's own press and click
                // handling still runs.
                return false;
            }
        });
    }

    /*
     if mutableColor is set, return it unchanged
     otherwise, if darkenOnly is true or the color is bright, darken color by a lot
     otherwise, lighten the dark color and lessen saturation
     */
    static @ColorInt int getDarkerOrLighterColor(@ColorInt int originalColor, @ColorInt int mutableColor, boolean darkenOnly){

        if(mutableColor != unsetColor){ return mutableColor; }

        float[] hsv = new float[3];
        Color.colorToHSV(originalColor, hsv);

        // A value above 0.15, or darkenOnly, takes the darken branch. For example, value 0.8
        // becomes 0.4, while value 0.3 becomes -0.1 and is clamped to 0 below, which gives black.
        if(darkenOnly || (hsv[2] > 0.15f)){
            hsv[2] -= 0.4f; //darken a lot
        } else {
            //if original value is 0, make it a gray
            //if small, add a lot of value and then subtract a lot of saturation
            //otherwise add value and subtract a bit of saturation
            if(hsv[2] == 0) {
                hsv[1] = 0;
                hsv[2] = hsv[2] + .2f;
            } else if(hsv[2] > 0f && hsv[2] <= .1f) {
                // For example, saturation 0.8 and value 0.05 become saturation 0.5 and value 0.35.
                hsv[1] = hsv[1] * .625f;
                hsv[2] = hsv[2] + .3f;
            } else {
                hsv[1] = hsv[1] * .625f;
                hsv[2] = hsv[2] + .2f;
            }
        }

        // Keeps the components in the 0..1 range that HSVToColor takes. The darken branch is what
        // can push value below 0.
        if (hsv[1] > 1f) {hsv[1] = 1f;}
        if (hsv[2] < 0f) {hsv[2] = 0f;}

        // HSVToColor builds a fully opaque color, so any alpha in originalColor is not carried
        // over.
        mutableColor = Color.HSVToColor(hsv);

        BaseLogger.d(String.format(Locale.US, "Original Color rgb: %d, %d, %d\nAdjusted Color rgb: %d, %d, %d",
                    Color.red(originalColor), Color.green(originalColor), Color.blue(originalColor),
                    Color.red(mutableColor), Color.green(mutableColor), Color.blue(mutableColor)));

        return mutableColor;
    }

    /**
     * Does nothing when the view is null.
     */
    private static void setSpinnerSwipeColor(SpinnerSwipeView spinnerSwipe, int color){
        if(spinnerSwipe!=null){
            spinnerSwipe.setColorBackground(color);
        }
    }

}
