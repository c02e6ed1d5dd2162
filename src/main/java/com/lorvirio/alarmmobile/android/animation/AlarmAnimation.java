package com.lorvirio.alarmmobile.android.animation;

import android.view.View;
import android.view.animation.Animation;

public abstract class AlarmAnimation extends Animation
{
    /**
     * Gets the suggested slide animation duration
     * @param animationHeight    - the height in pixels to be animated
     * @param view               - the view being animated
     * @param multiplier         - the speed multiplier for the animation
     */
    public static long getSlideAnimationDuration(int animationHeight, View view, float multiplier)
    {
        // Duration in ms is the height in dp times the multiplier; for example, 300 px at density
        // 2.0 with multiplier 1.5 gives 150 dp × 1.5 = 225 ms. The sign of the height is ignored.
        return (long)(Math.abs((float) animationHeight) / view.getContext().getResources().getDisplayMetrics().density * multiplier);
    }

    /**
     * Get the maximum duration of the animation
     * @param view  - the view being animated
     */
    protected long getMaxAnimationDuration(View view)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // This is the height of the screen from the top of our view
        float availableHeight = view.getContext().getResources().getDisplayMetrics().heightPixels - location[1];

        // A view whose top is at or below the bottom of the screen gets a zero cap.
        if (availableHeight <= 0)
        {
            return 0;
        }
        else
        {
            // Scales the full-screen maximum by how much of the remaining screen the view covers;
            // for example, a 250 ms maximum, a 400 px view and 1000 px left below its top give 100
            // ms.
            return (long) (getMaxAnimationDurationOnScreen() * view.getMeasuredHeight() / availableHeight);
        }

    }

    /**
     * Get the maximum animation duration when the view we're animating starts at the top of the screen
     * and ends at the very bottom.
     */
    protected abstract int getMaxAnimationDurationOnScreen();
}
