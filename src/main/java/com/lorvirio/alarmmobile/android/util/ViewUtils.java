package com.lorvirio.alarmmobile.android.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.sectoralarm.sectoradc.R;

public class ViewUtils {

    /**
     * Checks whether a point lies inside a view's bounds, taking the view's
     * translation into account
     *
     * @param view the view to test against
     * @param rawX the x coordinate of the point
     * @param rawY the y coordinate of the point
     * @return true if (rawX, rawY) is inside view's bounds
     */
    public static boolean hitTest(View view, int rawX, int rawY) {
        // Adding 0.5 before the cast rounds positive values to nearest, so 2.6 becomes 3. Negative
        // values truncate toward zero, so -2.6 becomes -2.
        int translationX = (int) (ViewCompat.getTranslationX(view) + 0.5f),
                translationY = (int) (ViewCompat.getTranslationY(view) + 0.5f);

        // getLeft and its siblings are relative to the parent, so rawX and rawY must be in the
        // parent's coordinate space. The edges are inclusive.
        int leftBound = view.getLeft() + translationX;
        int rightBound = view.getRight() + translationX;
        int topBound = view.getTop() + translationY;
        int bottomBound = view.getBottom() + translationY;

        return rawX >= leftBound && rawX <= rightBound && rawY >= topBound && rawY <= bottomBound;
    }

    public static View createDivider(Context context) {
        // The layout's root must be a FrameLayout, or the cast throws. With a null root, its XML
        // layout params are not applied until it is added to a parent.
        FrameLayout divider
                = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.horizontal_divider_line, null);
        return divider;
    }

    /**
     * Crossfades two views. The new view's alpha is increased from 0 to 1. The original view's
     * visibility is set to <code>visibilityAfter</code> when the crossfade is finished.
     * <p>
     * Restore original view's alpha, restores the alpha to <code>1f</code>
     *
     * @param toFadeIn                the view to fade in
     * @param toFadeOut               the view to fade out
     * @param visibilityAfter         the visibility to set the original view to when the crossfade is finished.
     *                                Either <code>View.INVISIBLE, View.GONE</code>
     * @param duration                duration of the crossfade
     * @param restoreFadeOutViewAlpha if true, restores fadeOutView's alpha to 1.0f
     */
    public static void crossfadeViews(View toFadeIn, final View toFadeOut, final int visibilityAfter, int duration, boolean restoreFadeOutViewAlpha) {
        crossfadeViews(toFadeIn, toFadeOut, visibilityAfter, duration, 0, null, restoreFadeOutViewAlpha);
    }

    /**
     * Crossfades two views. The new view's alpha is increased from 0 to 1. The original view's
     * visibility is set to <code>visibilityAfter</code> when the crossfade is finished.
     *
     * @param toFadeIn        the view to fade in
     * @param toFadeOut       the view to fade out
     * @param visibilityAfter the visibility to set the original view to when the crossfade is finished.
     *                        Either <code>View.INVISIBLE, View.GONE</code>
     * @param duration        duration of the crossfade
     */
    public static void crossfadeViews(View toFadeIn, final View toFadeOut, final int visibilityAfter, int duration) {
        crossfadeViews(toFadeIn, toFadeOut, visibilityAfter, duration, 0, null);
    }

    /**
     * Crossfades two views. The new view's alpha is increased from 0 to 1. The original view's
     * visibility is set to <code>visibilityAfter</code> when the crossfade is finished.
     *
     * @param toFadeIn        the view to fade in
     * @param toFadeOut       the view to fade out
     * @param visibilityAfter the visibility to set the original view to when the crossfade is finished.
     *                        Either <code>View.INVISIBLE, View.GONE</code>
     * @param duration        duration of the crossfade
     * @param startDelay      when set, start the animation with this start delay
     * @param interpolator    when set, set this interpolator to the animation
     */
    public static void crossfadeViews(View toFadeIn, final View toFadeOut, final int visibilityAfter, int duration, int startDelay, Interpolator interpolator) {
        crossfadeViews(toFadeIn, toFadeOut, visibilityAfter, duration, startDelay, interpolator, false);
    }

    /**
     * Crossfades two views. The new view's alpha is increased from 0 to 1. The original view's
     * visibility is set to <code>visibilityAfter</code> when the crossfade is finished.
     *
     * @param toFadeIn                the view to fade in
     * @param toFadeOut               the view to fade out
     * @param visibilityAfter         the visibility to set the original view to when the crossfade is finished.
     *                                Either <code>View.INVISIBLE, View.GONE</code>
     * @param duration                duration of the crossfade
     * @param startDelay              when set, start the animation with this start delay
     * @param interpolator            when set, set this interpolator to the animation
     * @param restoreFadeOutViewAlpha if true, restores fadeOutView's alpha to 1.0f
     */
    public static void crossfadeViews(View toFadeIn, final View toFadeOut, final int visibilityAfter, int duration, int startDelay, Interpolator interpolator, final boolean restoreFadeOutViewAlpha) {
        // Set the incoming view to 0% opacity but visible, so that it is visible
        // (but fully transparent) during the animation.
        toFadeIn.setAlpha(0f);
        // The view is made visible at alpha 0 before animating, so it never pops in at full
        // opacity.
        toFadeIn.setVisibility(View.VISIBLE);

        // Animate the incoming view to 100% opacity, and clear any animation
        // listener set on the view.
        toFadeIn.animate()
                .alpha(1f)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .setListener(null)
                .setStartDelay(startDelay);

        // Animate the outgoing view to 0% opacity. After the animation ends,
        // set its visibility to visibilityAfter.
        toFadeOut.animate()
                .alpha(0f)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Visibility changes before the alpha reset, so the view is already hidden
                        // when it becomes opaque again and does not flash.
                        toFadeOut.setVisibility(visibilityAfter);
                        if (restoreFadeOutViewAlpha) {
                            toFadeOut.setAlpha(1.0f);
                        }
                    }
                })
                .setStartDelay(startDelay);
    }

    /**
     * Triggers animation on the view if it is not currently VISIBLE
     *
     * @param view  - the view to show/hide
     * @param delay - the delay before start of animation (0 if no delay)
     * @param resId - the ID of the animation
     */
    public static void showViewWithAnimation(View view, long delay, int resId) {
        // Does nothing when the view is already VISIBLE. delay becomes the animation's start
        // offset.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), resId);
            view.setVisibility(View.VISIBLE);
            animation.setStartOffset(delay);
            view.startAnimation(animation);
        }
    }

    /**
     * Despite the name, this shows the view at full opacity at once, then fades it to 0 after
     * startDelay and leaves it INVISIBLE.
     */
    public static void show(final View toBeVisible, int duration, int startDelay) {
        // The cancel comes first, so an end callback from the cancelled run cannot hide the view
        // after it is made visible below.
        toBeVisible.animate().cancel();
        toBeVisible.setAlpha(1f);
        toBeVisible.setVisibility(View.VISIBLE);
        toBeVisible.animate()
                .alpha(0f)
                .setStartDelay(startDelay)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toBeVisible.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Populates a Rect with the absolute position of a View.
     * <p>
     * Right and Bottom are not the actual boundaries, but the point past the last inward pixels.
     *
     * @param v       the view to measure
     * @param outRect the Rect to populate
     * @return the view's on-screen x and y location
     */
    public static int[] populateRect(View v, Rect outRect) {
        // right and bottom are exclusive. For example, a 100x50 view at (10, 20) gives Rect(10,
        // 20, 110, 70).
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        outRect.left = xy[0];
        outRect.top = xy[1];
        outRect.right = xy[0] + v.getWidth();
        outRect.bottom = xy[1] + v.getHeight();

        return xy;
    }

    public static Rect getRect(View v) {
        Rect r = new Rect();
        populateRect(v, r);
        return r;
    }

    /**
     * All views are selected in one run, posted on the first view's handler. An empty list posts
     * nothing.
     */
    public static void postSelectOnTextViews(long delayMillis, final TextView... textViews) {
        if (textViews.length == 0) {
            return;
        }
        textViews[0].postDelayed(new Runnable() {
            @Override
            public void run() {
                for (TextView v : textViews) {
                    v.setSelected(true);
                }
            }
        }, delayMillis);
    }
}
