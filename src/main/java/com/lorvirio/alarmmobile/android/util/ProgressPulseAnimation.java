/*
 * Pulses one or more views by chaining alpha animations through their end listeners, and can fade
 * a separate status view out while pulsing and back in afterwards. start launches each pulse and
 * fades the status views out. stop(true) lets the current step finish, eases the target back to
 * full opacity, fades the status views in and may play a shrink-and-grow bounce; stop(false) cuts
 * the pulse off at once and leaves the status views faded. The speed and scale flags are read when
 * each inner animation object is built, so they must be set before the constructors create those
 * objects.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;

public class ProgressPulseAnimation {
    private ArrayList<SinglePulseAnimation> mPulseAnimations;
    private ArrayList<SingleFadeAnimation> mFadeAnimations;

    private boolean mShouldPulseFast;
    private boolean mShouldDoScaleAnimation;


    public ProgressPulseAnimation(View target) {
        mPulseAnimations = new ArrayList<>();
        mFadeAnimations = new ArrayList<>();

        // The pulse-speed flag keeps its default of false here, which gives the slow 750 ms
        // timings.
        mShouldDoScaleAnimation = true;

        mPulseAnimations.add(new SinglePulseAnimation(target));
    }

    public ProgressPulseAnimation(View target, View statusView) {
        mPulseAnimations = new ArrayList<>();
        mFadeAnimations = new ArrayList<>();

        mShouldDoScaleAnimation = true;

        mPulseAnimations.add(new SinglePulseAnimation(target));
        mFadeAnimations.add(new SingleFadeAnimation(statusView));
    }

    public ProgressPulseAnimation(View target, View statusView, boolean shouldPulseFast, boolean shouldDoScaleAnimation) {
        mPulseAnimations = new ArrayList<>();
        mFadeAnimations = new ArrayList<>();

        // Both flags are assigned before the inner objects below are built, because their
        // constructors read them to choose durations.
        this.mShouldPulseFast = shouldPulseFast;

        mShouldDoScaleAnimation = shouldDoScaleAnimation;
        mPulseAnimations.add(new SinglePulseAnimation(target));
        mFadeAnimations.add(new SingleFadeAnimation(statusView));
    }


    /**
     * Neither flag is set here, so these pulses are slow and skip the shrink-and-grow bounce, and
     * there is no status view to fade.
     */
    public ProgressPulseAnimation(View[] targets) {
        mPulseAnimations = new ArrayList<>();
        mFadeAnimations = new ArrayList<>();
        for (View target : targets) {
            mPulseAnimations.add(new SinglePulseAnimation(target));
        }
    }

    public void start() {
        for (SinglePulseAnimation pulseAnimation : mPulseAnimations) {
            pulseAnimation.start();
        }

        for (SingleFadeAnimation fadeAnimation : mFadeAnimations) {
            // Status views fade out even when a pulse declined to start because it was already
            // running or its view was hidden.
            fadeAnimation.fadeOut();
        }
    }

    public void stop(boolean isSuccess) {
        for (SinglePulseAnimation pulseAnimation : mPulseAnimations) {
            // Status views are not touched here; they fade back in only from a pulse's end
            // listener after a successful stop.
            pulseAnimation.stop(isSuccess);
        }
    }

    public void startForXSeconds(float durationInSeconds) {
        start();

        // The no-argument Handler posts to the calling thread's Looper, so this must be called on
        // a thread that has one; for example, 2.5 seconds becomes a 2500 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops gracefully, so each pulse finishes its current step before settling.
                stop(true);
            }
        }, (long) (durationInSeconds * 1000));
    }

    private void doSingleFadeIn() {
        for (SingleFadeAnimation fadeAnimation : mFadeAnimations) {
            fadeAnimation.fadeIn();
        }
    }

    /**
     * Runs one target's loop: FadeStart (1.0 to 0.2), then FadeIn (0.2 to 0.6) and FadeOut (0.6 to
     * 0.2) alternating while mmAnimating holds, then FadeEnd (0.2 to 1.0) and, when scaling is on,
     * Shrink followed by Grow.
     */
    private class SinglePulseAnimation {
        private View mmTarget;
        private AlphaAnimation mmFadeStart;
        private AlphaAnimation mmFadeOut;
        private AlphaAnimation mmFadeIn;
        private AlphaAnimation mmFadeEnd;

        private ScaleAnimation mmShrink;
        private ScaleAnimation mmGrow;

        /**
         * mmAnimating decides whether the loop keeps going, while mmInterrupted stops every
         * listener from chaining a next step.
         */
        private boolean mmAnimating;
        private boolean mmInterrupted;

        public SinglePulseAnimation(View target) {
            mmTarget = target;
            mmFadeStart = new AlphaAnimation(1.0f, 0.2f);
            mmFadeOut = new AlphaAnimation(0.6f, 0.2f);
            mmFadeIn = new AlphaAnimation(0.2f, 0.6f);
            mmFadeEnd = new AlphaAnimation(0.2f, 1.0f);

            mmShrink = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mmGrow = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

            mmAnimating = false;
            mmInterrupted = false;

            // Fast mode uses 400 ms per step and slow mode 750 ms; the opening and closing fades
            // take twice as long, 800 or 1500 ms.
            mmFadeStart.setDuration(mShouldPulseFast ? 400 * 2 : 750 * 2);
            mmFadeOut.setDuration(mShouldPulseFast ? 400 : 750);
            mmFadeIn.setDuration(mShouldPulseFast ? 400 : 750);
            mmFadeEnd.setDuration(!mShouldPulseFast ? 750 * 2 : 400 * 2);

            // When scaling is off these durations stay unset, which has no effect because Shrink
            // is then never started.
            if (mShouldDoScaleAnimation) {
                mmShrink.setDuration(mShouldPulseFast ? 400 : 750);
                mmGrow.setDuration(!mShouldPulseFast ? 750 : 400);
            }

            mmFadeStart.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After stop(true), the next FadeStart or FadeOut to end takes the closing
                    // branch instead of looping. FadeIn has no such branch, so a stop during
                    // FadeIn still plays one FadeOut first.
                    if (!mmInterrupted) {
                        if (mmAnimating) {
                            mmTarget.startAnimation(mmFadeIn);
                        } else {
                            mmTarget.startAnimation(mmFadeEnd);
                            // Status views fade back in while the target returns to full opacity.
                            doSingleFadeIn();
                        }

                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mmFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!mmInterrupted) {
                        if (mmAnimating) {
                            mmTarget.startAnimation(mmFadeIn);
                        } else {
                            mmTarget.startAnimation(mmFadeEnd);
                            doSingleFadeIn();
                        }

                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mmFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (!mmInterrupted) {
                        mmTarget.startAnimation(mmFadeOut);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mmFadeEnd.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The outer flag is read when FadeEnd finishes, so the bounce follows whatever
                    // value the flag holds at that moment.
                    if (mShouldDoScaleAnimation) {
                        mmTarget.startAnimation(mmShrink);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            mmShrink.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mShouldDoScaleAnimation) {
                        mmTarget.startAnimation(mmGrow);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        public void start() {
            if (!mmAnimating) {
                // A hidden target, or one already pulsing, is left alone, so repeated start calls
                // do not restart the loop.
                if (mmTarget.getVisibility() == View.VISIBLE) {
                    mmAnimating = true;
                    // Clearing this flag lets a pulse that was stopped with false be started
                    // again.
                    mmInterrupted = false;

                    mmTarget.startAnimation(mmFadeStart);
                }
            }
        }

        public void stop(boolean isSuccess) {
            mmAnimating = false;

            if (!isSuccess) {
                // The flag is set before cancelling so that any end callback that follows chains
                // no further step.
                mmInterrupted = true;
                if (mmTarget.getAnimation() != null)
                    mmTarget.getAnimation().cancel();
                mmTarget.clearAnimation();
            }
        }
    }

    private class SingleFadeAnimation {
        private View mmTarget;
        private AlphaAnimation mmFadeOut;
        private AlphaAnimation mmFadeIn;

        public SingleFadeAnimation(View target) {
            mmTarget = target;
            mmFadeOut = new AlphaAnimation(1.0f, 0.2f);
            mmFadeIn = new AlphaAnimation(0.2f, 1.0f);
            mmFadeOut.setDuration(mShouldPulseFast ? 400 * 2 : 750 * 2);
            // Fill-after keeps the status view at 0.2 alpha after fading out until fadeIn runs, so
            // after a failed stop it stays dimmed.
            mmFadeOut.setFillAfter(true);
            mmFadeIn.setDuration(!mShouldPulseFast ? 750 * 2 : 400 * 2);
            mmFadeIn.setFillAfter(true);
        }

        public void fadeOut() {
            mmTarget.startAnimation(mmFadeOut);
        }

        public void fadeIn() {
            mmTarget.startAnimation(mmFadeIn);
        }
    }
}
