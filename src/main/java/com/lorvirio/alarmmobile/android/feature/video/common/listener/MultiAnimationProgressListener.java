/*
 * Tracks a fixed number of animations and fires one callback once all of them have ended.
 * Subclasses supply the count and the callback. The constructor makes one internal listener per
 * animation, and callers attach each one by index through getAnimatorListener. Every end event
 * then checks whether all the completion flags are set.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.listener;

import android.animation.Animator;

public abstract class MultiAnimationProgressListener {
    private AnimationProgressListener[] mAnimProgressListeners;

    MultiAnimationProgressListener() {
        // getNumAnimations runs inside this constructor, before any subclass fields are
        // initialised, so its result must not depend on them.
        mAnimProgressListeners = new AnimationProgressListener[getNumAnimations()];

        for(int i = 0; i < getNumAnimations(); ++i) {
            mAnimProgressListeners[i] = new AnimationProgressListener();
        }
    }

    public Animator.AnimatorListener getAnimatorListener(int animatorListenerPos) {
        // Valid positions run from 0 to getNumAnimations() minus 1. Any other index throws.
        return mAnimProgressListeners[animatorListenerPos];
    }

    private void setAnimationCompleted() {
        for (AnimationProgressListener mAnimProgressListener : mAnimProgressListeners) {
            // Returns at the first unfinished animation. With two animations, the first end
            // returns here and the second end reaches the callback. Flags are never reset, so any
            // further end event calls the callback again.
            if (!mAnimProgressListener.isAnimationCompleted()) {
                return;
            }
        }

        onAnimationCompleted();
    }

    //methods to be filled in by any deriving classes
    public abstract int getNumAnimations();

    public abstract void onAnimationCompleted();

    //Separate listener just for internal use
    private class AnimationProgressListener implements Animator.AnimatorListener {
        private boolean mmCompleted = false;

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mmCompleted = true;
            setAnimationCompleted();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        private boolean isAnimationCompleted() {
            return mmCompleted;
        }
    }
}
