/*
 * Holds the geometry shared by the pan and pinch listeners: pivots that follow a view's
 * translation, scaled sizes, and new X/Y positions clamped so a zoomed view cannot be dragged past
 * its container's edges. It also runs the snap-back animation that returns the zoom to a given
 * scale; at scale 1 this animation also returns the view to its layout left and top. Bounds are
 * derived from the view's size, layout offset and scale, and from the container's size.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.video.common.listener.MultiAnimationProgressListener;

public class VideoGestureUtil {

    /**
     * Moves X opposite to the distance, divided by the scale, then clamps it between the right
     * bound (smallest X) and the left bound (largest X). Example: width 100, left 0, scale 2 and
     * container 100 give bounds of -25 and 25; x 20 with distance -20 gives 30, which is clamped
     * to 25.
     */
    public static float getNewX(View video, View container, float distance) {
        float x = video.getX();
        float newX = x - (distance / video.getScaleX());

        float rightBound = getRightBound(video, container);
        float leftBound = getLeftBound(video);

        // Clamp the new position between the bounds
        if (newX < rightBound) {
            newX = rightBound;

        } else if (newX > leftBound) {
            newX = leftBound;
        }

        return newX;
    }

    /**
     * Y counterpart of getNewX, limited by getBottomBound below and getTopBound above.
     */
    public static float getNewY(View video, View container, float distance) {
        float y = video.getY();
        float newY = y - (distance / video.getScaleY());

        float bottomBound = getBottomBound(video, container);
        float topBound = getTopBound(video);

        // Clamp the new position between the bounds
        if (newY < bottomBound) {
            newY = bottomBound;

        } else if (newY > topBound) {
            newY = topBound;
        }

        return newY;
    }

    public static void startSnapBackAnimation(final View video, float scale,
                                               MultiAnimationProgressListener multiAnimationProgressListener) {

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(video, View.SCALE_X, scale);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(video, View.SCALE_Y, scale);

        AnimatorSet animatorSet = new AnimatorSet();

        // Returning to scale 1 also animates X and Y back to the layout left and top, removing any
        // pan offset; in this branch the progress listener tracks the position animators instead
        // of the scale animators.
        if (scale == 1) {
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(video, View.X, video.getLeft());
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    video.setPivotX(VideoGestureUtil.getPivotX(video));
                }
            });

            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(video, View.Y, video.getTop());
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    video.setPivotY(VideoGestureUtil.getPivotY(video));
                }
            });

            // The progress listener is optional; when it is given, indices 0 and 1 go to whichever
            // pair of animators is tracked.
            if (multiAnimationProgressListener != null) {
                xAnimator.addListener(multiAnimationProgressListener.getAnimatorListener(0));
                yAnimator.addListener(multiAnimationProgressListener.getAnimatorListener(1));
            }

            animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(xAnimator).with(yAnimator);

        } else {
            if (multiAnimationProgressListener != null) {
                scaleXAnimator.addListener(multiAnimationProgressListener.getAnimatorListener(0));
                scaleYAnimator.addListener(multiAnimationProgressListener.getAnimatorListener(1));
            }

            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        }

        animatorSet.start();
    }

    /**
     * Layout centre minus translation, e.g. width 100, left 0 and x -5 give 50 + 5 = 55; width / 2
     * is integer division, so odd widths round down.
     */
    public static float getPivotX(View video) {
        return (video.getWidth() / 2) - video.getX() + video.getLeft();
    }

    public static float getPivotY(View video) {
        return (video.getHeight() / 2) - video.getY() + video.getTop();
    }

    public static float getScaledWidth(View video) {
        return video.getWidth() * video.getScaleX();
    }

    public static float getScaledHeight(View video) {
        return video.getHeight() * video.getScaleY();
    }

    /**
     * Largest allowed X. For width 100, left 0 and scale 2: the pivot is 50, the ratio is 50 / 200
     * = 0.25, and the bound is 0.25 * 100 * 1 = 25; at scale 1 the bound is 0.
     */
    private static float getLeftBound(View video) {
        float pivotX = (video.getWidth() / 2) + video.getLeft();
        float pivotXLeftRatio = pivotX / VideoGestureUtil.getScaledWidth(video);

        return pivotXLeftRatio * video.getWidth() * (video.getScaleX() - 1);
    }

    /**
     * Smallest allowed X: the left bound minus the container overflow divided by the scale, e.g.
     * 25 - (200 - 100) / 2 = -25.
     */
    private static float getRightBound(View video, View container) {
        float addXRight = (VideoGestureUtil.getScaledWidth(video) - container.getWidth()) / video.getScaleX();

        return VideoGestureUtil.getLeftBound(video) - addXRight;
    }

    /**
     * Y counterparts of the X bounds, using height and top in the same way.
     */
    private static float getTopBound(View video) {
        float pivotY = (video.getHeight() / 2) + video.getTop();
        float pivotYTopRatio = pivotY / VideoGestureUtil.getScaledHeight(video);

        return pivotYTopRatio * video.getHeight() * (video.getScaleY() - 1);
    }

    private static float getBottomBound(View video, View container) {
        float addYBottom = (VideoGestureUtil.getScaledHeight(video) - container.getHeight()) / video.getScaleY();

        return VideoGestureUtil.getTopBound(video) - addYBottom;
    }
}
