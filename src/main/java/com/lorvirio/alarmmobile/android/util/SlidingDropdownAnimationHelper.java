/*
 * Shows and hides a dropdown view with a dimming overlay, one or more toggle buttons and an
 * optional rotating glyph. performAnimation starts slide, fade and rotate animations together and
 * makes the toggle buttons unclickable. It then posts a Runnable on mHandler that fires after the
 * same duration. That Runnable commits mShowing, the view visibility and clickability, re-enables
 * the buttons and clears mAnimating, which blocks re-entry until then. hide jumps straight to the
 * hidden state with zero-length animations. The slide and rotate builders read mShowing to pick
 * their offsets, so they must run before mShowing changes.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.Collections;

public class SlidingDropdownAnimationHelper {

    /**
     * Only ANIMATION_DIRECTION_UP is ever compared against, so any other int passed as
     * animationDirection behaves like DOWN.
     */
    private static final int ANIMATION_DIRECTION_DOWN = 0;
    private static final int ANIMATION_DIRECTION_UP = 1;

    /**
     * Milliseconds, used both as each animation's length and as the Handler delay, so the state
     * commit lands as the animations finish.
     */
    private static final int ANIMATION_DURATION = 500;

    private View mDropdownMenu;
    private View mShadowOverlay;
    private ArrayList<View> mToggleButtons;
    private View mToggleButtonGlyph;

    private int mAnimationDirection;
    /**
     * Committed state: it changes only inside the posted Runnables and in hide, never at the start
     * of a transition.
     */
    private boolean mShowing;
    /**
     * True from the start of performAnimation until its posted Runnable runs, so taps during the
     * 500 ms are dropped.
     */
    private boolean mAnimating;

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds this helper, and the posted state changes run on that thread.
     */
    private Handler mHandler;

    public SlidingDropdownAnimationHelper(View dropdownMenu, View shadowOverlay, View toggleButton,
                                          View toggleButtonGlyph) {
        this(dropdownMenu, shadowOverlay, toggleButton, toggleButtonGlyph, ANIMATION_DIRECTION_DOWN);
    }

    public SlidingDropdownAnimationHelper(View dropdownMenu, View shadowOverlay, View toggleButton,
                                          View toggleButtonGlyph, int animationDirection) {
        // Wraps the single button so all constructors share one list-based path.
        this(dropdownMenu, shadowOverlay, new View[]{toggleButton}, toggleButtonGlyph, animationDirection);

    }

    public SlidingDropdownAnimationHelper(View dropdownMenu, View shadowOverlay, View[] toggleButtons,
                                          View toggleButtonGlyph, int animationDirection) {
        mDropdownMenu = dropdownMenu;
        mShadowOverlay = shadowOverlay;
        mToggleButtons = new ArrayList<>();
        // The elements are copied into the helper's own list, so replacing entries in the caller's
        // array later has no effect here.
        Collections.addAll(mToggleButtons, toggleButtons);
        mToggleButtonGlyph = toggleButtonGlyph;
        mAnimationDirection = animationDirection;

        mShowing = false;
        mAnimating = false;
        mHandler = new Handler();
    }

    public void performAnimation() {

        if (mAnimating) {
            return;
        }
        mAnimating = true;

        // Buttons stay unclickable until the delayed Runnable re-enables them.
        toggleButtons(false);

        if (mShowing) { // Slide dropdown menu up
            // Built while mShowing is still true, so getSlideAnimation returns the hiding
            // translation.
            Animation nearScreenSlideAnimation = getSlideAnimation();
            nearScreenSlideAnimation.setDuration(ANIMATION_DURATION);

            Animation shadowAlphaAnimation = new AlphaAnimation(0.5f, 0.0f);
            shadowAlphaAnimation.setDuration(ANIMATION_DURATION);
            // FillAfter keeps the overlay transparent after the fade ends, since it is only set
            // INVISIBLE when the delayed Runnable runs.
            shadowAlphaAnimation.setFillAfter(true);

            mDropdownMenu.startAnimation(nearScreenSlideAnimation);
            mShadowOverlay.startAnimation(shadowAlphaAnimation);

            if (mToggleButtonGlyph != null) {
                Animation toggleButtonGlyphAnimation = getRotateAnimation();
                toggleButtonGlyphAnimation.setDuration(ANIMATION_DURATION);
                toggleButtonGlyphAnimation.setFillAfter(true);
                mToggleButtonGlyph.startAnimation(toggleButtonGlyphAnimation);
            }

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Hidden state is committed only after the slide ends, so the menu remains
                    // visible while it slides out.
                    mShowing = false;

                    mDropdownMenu.setVisibility(View.INVISIBLE);
                    mDropdownMenu.setClickable(false);
                    mShadowOverlay.setVisibility(View.INVISIBLE);
                    mShadowOverlay.setClickable(false);
                    toggleButtons(true);
                    mAnimating = false;
                }
            }, ANIMATION_DURATION);

        } else { // Slide dropdown menu down
            Animation nearScreenSlideAnimation = getSlideAnimation();
            nearScreenSlideAnimation.setDuration(ANIMATION_DURATION);

            Animation shadowAlphaAnimation = new AlphaAnimation(0.0f, 0.5f);
            shadowAlphaAnimation.setDuration(ANIMATION_DURATION);
            shadowAlphaAnimation.setFillAfter(true);

            mDropdownMenu.startAnimation(nearScreenSlideAnimation);
            // Made visible immediately so the slide-in can be seen; the menu becomes clickable
            // only after the delay, while the overlay is clickable right away.
            mDropdownMenu.setVisibility(View.VISIBLE);
            mShadowOverlay.startAnimation(shadowAlphaAnimation);
            mShadowOverlay.setVisibility(View.VISIBLE);
            mShadowOverlay.setClickable(true);
            if (mToggleButtonGlyph != null) {
                Animation toggleButtonGlyphAnimation = getRotateAnimation();
                toggleButtonGlyphAnimation.setDuration(ANIMATION_DURATION);
                toggleButtonGlyphAnimation.setFillAfter(true);
                mToggleButtonGlyph.startAnimation(toggleButtonGlyphAnimation);
            }

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mShowing = true;
                    mDropdownMenu.setClickable(true);
                    toggleButtons(true);
                    mAnimating = false;
                }
            }, ANIMATION_DURATION);

        }

    }

    public boolean isDropdownShowing() {
        return mShowing;
    }

    /**
     * Unlike performAnimation this ignores mAnimating and applies the hidden state at once with
     * zero-duration animations.
     */
    public void hide() {
        mDropdownMenu.setVisibility(View.INVISIBLE);
        mDropdownMenu.setClickable(false);

        // A 0-to-0 alpha with fillAfter pins the overlay fully transparent, matching the end of a
        // hiding fade.
        Animation shadowAlphaAnimation = new AlphaAnimation(0.0f, 0.0f);
        shadowAlphaAnimation.setDuration(0);
        shadowAlphaAnimation.setFillAfter(true);
        mShadowOverlay.startAnimation(shadowAlphaAnimation);
        mShadowOverlay.setVisibility(View.INVISIBLE);
        mShadowOverlay.setClickable(false);

        if (mToggleButtonGlyph != null) {
            // Built before mShowing is cleared below, so the chosen rotation follows the state at
            // the time of the call.
            Animation toggleButtonGlyphAnimation = getRotateAnimation();
            toggleButtonGlyphAnimation.setDuration(0);
            toggleButtonGlyphAnimation.setFillAfter(true);
            mToggleButtonGlyph.startAnimation(toggleButtonGlyphAnimation);
        }

        mShowing = false;
        toggleButtons(true);
    }

    private void toggleButtons(boolean enable) {
        for (View toggleButton : mToggleButtons) {
            toggleButton.setClickable(enable);
        }
    }

    /**
     * Offsets are fractions of the menu's own height. With direction UP, hiding moves it from 0 to
     * +1 (down by its height) and showing slides it back from +1. With DOWN, hiding moves it to -1
     * (up) and showing comes back from -1.
     */
    private Animation getSlideAnimation() {
        Animation nearScreenSlideAnimation;
        if (mAnimationDirection == ANIMATION_DIRECTION_UP) { // Swing up -> down
            if (mShowing) {
                nearScreenSlideAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
            } else {
                nearScreenSlideAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
            }
        } else { // Swing down -> up
            if (mShowing) {
                nearScreenSlideAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f);
            } else {
                nearScreenSlideAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
            }
        }
        return nearScreenSlideAnimation;
    }

    /**
     * Rotates about the glyph's centre (0.5, 0.5). UP turns it 0→180 on show and 180→0 on hide.
     * DOWN turns it 360→180 on show and 180→360 on hide, so each toggle is a half turn.
     */
    private Animation getRotateAnimation() {
        Animation toggleButtonGlyphAnimation;
        if (mAnimationDirection == ANIMATION_DIRECTION_UP) { // Swing up -> down
            if (mShowing) {
                toggleButtonGlyphAnimation = new RotateAnimation(
                        180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
            } else {
                toggleButtonGlyphAnimation = new RotateAnimation(
                        0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
            }
        } else { // Swing down -> up
            if (mShowing) {
                toggleButtonGlyphAnimation = new RotateAnimation(
                        180, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
            } else {
                toggleButtonGlyphAnimation = new RotateAnimation(
                        360, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
            }
        }
        return toggleButtonGlyphAnimation;
    }

}
