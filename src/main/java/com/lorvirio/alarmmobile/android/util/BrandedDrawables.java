/*
 * Builds button and dropdown background drawables that carry a branding color chosen at runtime.
 * Each builder creates new GradientDrawable shapes or loads a resource. Where an outline is
 * needed, it stacks two shapes in a LayerDrawable. Where the look depends on state, it wraps the
 * variants in a StateListDrawable keyed on focused, pressed, enabled and selected. The rounded
 * side moves to the right when RTLUtil reports a right-to-left layout, unless forceLTR is passed.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import com.sectoralarm.sectoradc.R;

public class BrandedDrawables {

    /**
     * Both pixel sizes are computed once, when the class loads, and the cast truncates them, so
     * 1.5 px becomes 1.
     */
    private static int FOUR_DP = (int) ScreenUtils.dpToPixels(4);
    private static int ONE_DP = (int) ScreenUtils.dpToPixels(1);


    public static Drawable tintDrawable(Context context, int drawable, int color) {

        // A null drawable is returned to the caller as it is, with no tint.
        Drawable retval = ContextCompat.getDrawable(context, drawable);

        if (retval != null) {
            // mutate() gives this drawable its own state, so the filter does not recolor other
            // drawables loaded from the same resource. SRC_IN keeps the source's alpha and
            // replaces its color, so transparent areas stay transparent.
            retval.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        return retval;
    }

    public static StateListDrawable getButtonBackgroundDrawable(final Resources resources, int brandingColor) {
        GradientDrawable disabledButtonBackground = (GradientDrawable) resources.getDrawable(R.drawable.background_button_single_action_disabled);
        // Only this background is mutated before setColor, so the branding color does not reach
        // other users of the resource. Both casts throw ClassCastException unless these resources
        // are shape drawables.
        GradientDrawable focusedButtonBackground = (GradientDrawable) resources.getDrawable(R.drawable.background_button_single_action).mutate();
        focusedButtonBackground.setColor(brandingColor);

        // StateListDrawable uses the first entry that matches, so the order decides the look. A
        // focused button shows the disabled background even while pressed. The empty set must stay
        // last as the catch-all.
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_focused}, disabledButtonBackground);
        selector.addState(new int[]{android.R.attr.state_pressed}, focusedButtonBackground);
        selector.addState(new int[]{-android.R.attr.state_enabled}, disabledButtonBackground);
        selector.addState(new int[]{android.R.attr.state_selected}, focusedButtonBackground);
        selector.addState(new int[]{}, focusedButtonBackground);
        return selector;
    }

    public static StateListDrawable getBackgroundButtonLeftBrandedDrawable(Context context, int brandingColor) {
        return BrandedDrawables.getBackgroundButtonLeftBrandedDrawable(context, brandingColor, false);
    }

    public static StateListDrawable getBackgroundButtonLeftBrandedDrawable(Context context, int brandingColor, boolean forceLTR) {

        // The corners and both inset branches below use the same !forceLTR && isRTL test, so the
        // rounded side and the open side agree.
        float[] corners = BrandedDrawables.getCornerRadiiValuesForLeftDrawbles(forceLTR);

        //Disabled
        LayerDrawable disabledButtonBackground = (LayerDrawable) BrandedDrawables.getDrawable(context, R.drawable.background_button_left_disabled_no_branding);

        //Non branded
        GradientDrawable shapeOuterNonBranded = new GradientDrawable();
        shapeOuterNonBranded.setStroke(BrandedDrawables.ONE_DP, BrandedDrawables.getColor(context, R.color.gray_20));
        shapeOuterNonBranded.setCornerRadii(corners);
        shapeOuterNonBranded.setColor(BrandedDrawables.getColor(context, R.color.background_surface));

        GradientDrawable shapeInnerNonBranded = new GradientDrawable();
        shapeInnerNonBranded.setStroke(BrandedDrawables.ONE_DP, BrandedDrawables.getColor(context, R.color.background_surface));
        shapeInnerNonBranded.setCornerRadii(corners);
        shapeInnerNonBranded.setColor(Color.TRANSPARENT);

        // The outer shape draws a gray one-dp border. The inner shape has no inset on the far
        // side, so its surface-colored stroke lies over the gray there, and the outline shows on
        // three sides only.
        LayerDrawable nonBrandedButtonBackground = new LayerDrawable(new Drawable[]{shapeOuterNonBranded, shapeInnerNonBranded});
        nonBrandedButtonBackground.setLayerInset(0, 0, 0, 0, 0);
        if (!forceLTR && RTLUtil.isRTL()) {
            nonBrandedButtonBackground.setLayerInset(1, 0, BrandedDrawables.ONE_DP, BrandedDrawables.ONE_DP, BrandedDrawables.ONE_DP);
        } else {
            nonBrandedButtonBackground.setLayerInset(1, BrandedDrawables.ONE_DP, BrandedDrawables.ONE_DP, 0, BrandedDrawables.ONE_DP);
        }

        //Selected
        GradientDrawable shapeOuterSelcted = new GradientDrawable();
        shapeOuterSelcted.setStroke(BrandedDrawables.ONE_DP, brandingColor);
        shapeOuterSelcted.setCornerRadii(corners);
        shapeOuterSelcted.setColor(BrandedDrawables.getColor(context, R.color.background_surface));

        GradientDrawable shapeInnerSelcted = new GradientDrawable();
        shapeInnerSelcted.setStroke(BrandedDrawables.ONE_DP, BrandedDrawables.getColor(context, R.color.background_surface));
        shapeInnerSelcted.setCornerRadii(corners);
        shapeInnerSelcted.setColor(BrandedDrawables.getColor(context, R.color.background_surface));

        // The negative inset stretches the inner shape one dp past the far edge. Its opaque
        // surface fill then covers the interior, while the branding-colored outer stroke frames
        // the other sides.
        LayerDrawable brandedButtonBackground = new LayerDrawable(new Drawable[]{shapeOuterSelcted, shapeInnerSelcted});
        brandedButtonBackground.setLayerInset(0, 0, 0, 0, 0);
        if (!forceLTR && RTLUtil.isRTL()) {
            brandedButtonBackground.setLayerInset(1, -1 * BrandedDrawables.ONE_DP, BrandedDrawables.ONE_DP, BrandedDrawables.ONE_DP, BrandedDrawables.ONE_DP);
        } else {
            brandedButtonBackground.setLayerInset(1, BrandedDrawables.ONE_DP, BrandedDrawables.ONE_DP, -1 * BrandedDrawables.ONE_DP, BrandedDrawables.ONE_DP);
        }

        //Assemble
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_focused}, disabledButtonBackground);
        selector.addState(new int[]{android.R.attr.state_pressed}, disabledButtonBackground);
        selector.addState(new int[]{-android.R.attr.state_enabled}, disabledButtonBackground);
        selector.addState(new int[]{android.R.attr.state_selected}, brandedButtonBackground);
        selector.addState(new int[]{}, nonBrandedButtonBackground);
        return selector;
    }

    public static LayerDrawable getBackgroundButtonDropdownTopBrandedDrawable(final Resources resources, int brandingColor) {

        GradientDrawable shapeOuter = new GradientDrawable();
        shapeOuter.setStroke(BrandedDrawables.ONE_DP, brandingColor);
        if (RTLUtil.isRTL()) {
            // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. This array rounds only the top-right corner in RTL and only the
            // top-left otherwise.
            shapeOuter.setCornerRadii(new float[]{0, 0, BrandedDrawables.FOUR_DP, BrandedDrawables.FOUR_DP, 0, 0, 0, 0});
        } else {
            shapeOuter.setCornerRadii(new float[]{BrandedDrawables.FOUR_DP, BrandedDrawables.FOUR_DP, 0, 0, 0, 0, 0, 0});
        }
        // These colors come from Resources.getColor with no theme, unlike the Context lookups in
        // the left-button builder.
        shapeOuter.setColor(resources.getColor(R.color.background_surface));

        GradientDrawable shapeInner = new GradientDrawable();
        shapeInner.setStroke(BrandedDrawables.ONE_DP, resources.getColor(R.color.background_surface));
        shapeInner.setCornerRadii(RTLUtil.isRTL() ? new float[]{0, 0, BrandedDrawables.FOUR_DP, BrandedDrawables.FOUR_DP, 0, 0, 0, 0} : new float[]{BrandedDrawables.FOUR_DP, BrandedDrawables.FOUR_DP, 0, 0, 0, 0, 0, 0});
        shapeInner.setColor(Color.TRANSPARENT);

        LayerDrawable drawable = new LayerDrawable(new Drawable[]{shapeOuter, shapeInner});
        drawable.setLayerInset(0, 0, 0, 0, 0);
        if (RTLUtil.isRTL()) {
            drawable.setLayerInset(1, 0, BrandedDrawables.ONE_DP, BrandedDrawables.ONE_DP, BrandedDrawables.ONE_DP);
        } else {
            drawable.setLayerInset(1, BrandedDrawables.ONE_DP, BrandedDrawables.ONE_DP, 0, BrandedDrawables.ONE_DP);
        }

        return drawable;
    }

    /**
     * LTR rounds pairs 0 and 3, the left corners. RTL rounds pairs 1 and 2, the right corners.
     * Each call returns a new array.
     */
    private static float[] getCornerRadiiValuesForLeftDrawbles(boolean forceLTR) {

        if (!forceLTR && RTLUtil.isRTL()) {
            return new float[]{0, 0, BrandedDrawables.FOUR_DP, BrandedDrawables.FOUR_DP, BrandedDrawables.FOUR_DP, BrandedDrawables.FOUR_DP, 0, 0};
        } else {
            return new float[]{BrandedDrawables.FOUR_DP, BrandedDrawables.FOUR_DP, 0, 0, 0, 0, BrandedDrawables.FOUR_DP, BrandedDrawables.FOUR_DP};
        }
    }

    private static Drawable getDrawable(Context context, int resourceId) {
        return ContextCompat.getDrawable(context, resourceId);
    }

    private static int getColor(Context context, int resourceId) {
        return ContextCompat.getColor(context, resourceId);
    }

}
