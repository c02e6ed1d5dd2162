/*
 * Item animator for the car history list that gathers every add, remove, move and change for one
 * holder into a single record, then plays all records together in runPendingAnimations. Each
 * record sets the view's translation, alpha and vertical scale to start values at once, animates
 * them to end values, and on finishing restores the values the view had when the record was made.
 * Added and removed rows grow or shrink vertically and push other added or removed rows below
 * them.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Custom item animator that translates, fades and scales the items of the car history list.
 */
public class CarHistoryItemAnimator extends SimpleItemAnimator {

    /**
     * Per-holder record for one batch: flags for the kinds of change, the values to jump to, the
     * values to animate to, and the values to restore afterwards.
     */
    private class Animation {
        boolean added = false;
        boolean removed = false;
        boolean moved = false;
        Animation changedFromOld = null;
        RecyclerView.ViewHolder holder;

        float initialTranslateX;
        float initialTranslateY;
        float initialAlpha;
        float initialScaleY;

        float finalTranslateX;
        float finalTranslateY;
        float finalAlpha;
        float finalScaleY;

        float originalTranslateX;
        float originalTranslateY;
        float originalAlpha;
        float originalScaleY;

        Animation(RecyclerView.ViewHolder holder) {
            this.holder = holder;
            View view = holder.itemView;
            finalAlpha = initialAlpha = originalAlpha = ViewCompat.getAlpha(view);
            finalTranslateX = initialTranslateX = originalTranslateX = ViewCompat.getTranslationX(view);
            finalTranslateY = initialTranslateY = originalTranslateY = ViewCompat.getTranslationY(view);
            finalScaleY = initialScaleY = originalScaleY = ViewCompat.getScaleY(view);
        }
    }

    /**
     * Counts animators that have started and not yet ended; isRunning reads it, so records still
     * waiting in the map do not count as running.
     */
    int mPendingAnimationsCount = 0;
    /**
     * Keyed by holder so a second animate call on the same holder adds to the existing record
     * instead of replacing it.
     */
    Map<RecyclerView.ViewHolder, Animation> mPendingAnimations = new HashMap<>();

    @Override
    public void runPendingAnimations() {
        // The map is copied and cleared first, so animate calls made during this run start a new
        // batch and endAnimation no longer finds these records as pending.
        final Set<Animation> pendingAnimations = new HashSet<>(mPendingAnimations.values());
        mPendingAnimations.clear();
        final long duration = getMoveDuration();

        // Offsets for rows below an added, removed or resized row must be in place before the
        // start values are applied in the loop.
        prepareAddAndRemoveAnimations(pendingAnimations);

        for (final Animation animation : pendingAnimations) {
            final RecyclerView.ViewHolder holder = animation.holder;
            startAnimation(animation);

            if (animation.added) {
                dispatchAddStarting(holder);
            }
            if (animation.removed) {
                dispatchRemoveStarting(holder);
            }
            if (animation.moved) {
                dispatchMoveStarting(holder);
            }
            // The old holder's own record carries no flags, so it dispatches nothing itself.
            if (animation.changedFromOld != null) {
                dispatchChangeStarting(animation.changedFromOld.holder, true);
                dispatchChangeStarting(holder, false);
            }

            ViewPropertyAnimatorCompat viewPropertyAnimator = ViewCompat.animate(holder.itemView);

            viewPropertyAnimator.translationX(animation.finalTranslateX);
            viewPropertyAnimator.translationY(animation.finalTranslateY);
            viewPropertyAnimator.alpha(animation.finalAlpha);
            viewPropertyAnimator.scaleY(animation.finalScaleY);

            // Started at once rather than on the next frame, so cancelling it in endAnimation always
            // ends it.
            viewPropertyAnimator.setDuration(duration).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    mPendingAnimationsCount++;
                }

                @Override
                public void onAnimationEnd(View view) {
                    finishAnimation(animation);
                    mPendingAnimationsCount--;
                }

                @Override
                public void onAnimationCancel(View view) {
                    // A cancelled animator then ends too, so onAnimationEnd resets the view,
                    // dispatches the finished callbacks and decrements the counter.
                }
            }).start();
        }
    }

    @Override
    public void endAnimations() {
        // no-op
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // A running animation is cancelled, which ends it through its listener. A pending one is
        // taken out of the batch and finished here, as its listener would finish it.
        ViewCompat.animate(item.itemView).cancel();
        Animation pending = mPendingAnimations.remove(item);
        if (pending != null) {
            finishAnimation(pending);
        }
    }

    /**
     * Restores the original translation, alpha and scale so a recycled view does not keep them,
     * and dispatches the finished callbacks of each kind the record holds.
     */
    private void finishAnimation(Animation animation) {
        final RecyclerView.ViewHolder holder = animation.holder;
        endAnimation(animation);
        if (animation.added) {
            dispatchAddFinished(holder);
        }
        if (animation.removed) {
            dispatchRemoveFinished(holder);
        }
        if (animation.moved) {
            dispatchMoveFinished(holder);
        }
        Animation firstChange = animation.changedFromOld;
        if (firstChange != null) {
            dispatchChangeFinished(firstChange.holder, true);
            dispatchChangeFinished(holder, false);
        }
    }

    @Override
    public boolean isRunning() {
        return mPendingAnimationsCount > 0;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        Animation animation = getPendingAnimation(holder);
        // Shrinks the row to zero height; prepareAddAndRemoveAnimations also lifts it by half its
        // height so, with a centered pivot, it collapses toward its top edge.
        animation.finalScaleY = 0;
        animation.removed = true;
        startAnimation(animation);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        Animation animation = getPendingAnimation(holder);
        // Grows the row from zero height, starting half its height higher as set in
        // prepareAddAndRemoveAnimations.
        animation.initialScaleY = 0;
        animation.added = true;
        startAnimation(animation);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        Animation animation = getPendingAnimation(holder);
        // The view is already laid out at its new place, so it starts offset back by the distance
        // moved: fromY 100 and toY 300 lower the start translation by 200, then it animates back
        // to its original translation.
        animation.initialTranslateX -= toX - fromX;
        animation.initialTranslateY -= toY - fromY;
        animation.moved = true;
        startAnimation(animation);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {

        Animation first = getPendingAnimation(oldHolder);
        // The old view slides forward by the layout change and fades out, while the new view
        // starts offset back by the same amount, fully transparent, and slides into place fading
        // in.
        first.finalTranslateX += toLeft - fromLeft;
        first.finalTranslateY += toTop - fromTop;
        first.finalAlpha = 0;

        Animation second = getPendingAnimation(newHolder);
        second.initialTranslateX -= toLeft - fromLeft;
        second.initialTranslateY -= toTop - fromTop;
        second.initialAlpha = 0;

        // Links the pair so the change callbacks for both holders are dispatched from the new
        // holder's record.
        second.changedFromOld = first;

        startAnimation(first);
        startAnimation(second);
        return true;
    }

    Animation getPendingAnimation(RecyclerView.ViewHolder holder) {
        Animation pending = mPendingAnimations.get(holder);
        if (pending == null) {
            pending = new Animation(holder);
            mPendingAnimations.put(holder, pending);
        }

        return pending;
    }

    /**
     * Puts the view at the start values at once, so it already shows its start state while the
     * batch waits to run.
     */
    public void startAnimation(Animation animation) {
        final View view = animation.holder.itemView;
        ViewCompat.setTranslationX(view, animation.initialTranslateX);
        ViewCompat.setTranslationY(view, animation.initialTranslateY);
        ViewCompat.setAlpha(view, animation.initialAlpha);
        ViewCompat.setScaleY(view, animation.initialScaleY);
    }

    public void endAnimation(Animation animation) {
        final View view = animation.holder.itemView;
        ViewCompat.setTranslationX(view, animation.originalTranslateX);
        ViewCompat.setTranslationY(view, animation.originalTranslateY);
        ViewCompat.setAlpha(view, animation.originalAlpha);
        ViewCompat.setScaleY(view, animation.originalScaleY);
    }

    /**
     * Adjusts start and end values of rows below an added, removed or resized row, so those rows
     * open or close the space the changing row takes.
     */
    private void prepareAddAndRemoveAnimations(Set<Animation> pendingAnimations) {
        for (Animation animation : pendingAnimations) {
            final View view = animation.holder.itemView;
            float removeDiff = 0;
            float addDiff = 0;
            if (animation.added) {
                // An added row of height 120 starts 60 higher, and every added row below it starts
                // 120 higher, so they slide down as it grows.
                addDiff = view.getHeight();
                animation.initialTranslateY -= addDiff / 2f;
            } else if (animation.removed) {
                // A removed row of height 80 ends 40 higher, and every removed row below it ends
                // 80 higher.
                removeDiff = view.getHeight();
                animation.finalTranslateY -= removeDiff / 2f;
            } else if (animation.changedFromOld != null) {
                // A row growing from 50 to 80 gives addDiff 30 and removeDiff -30, so added rows
                // below start 30 higher and removed rows below end 30 lower.
                addDiff = view.getHeight() - animation.changedFromOld.holder.itemView.getHeight();
                removeDiff = -addDiff;
            }

            if (addDiff == 0 && removeDiff == 0) {
                continue;
            }

            // iterate over again
            for (Animation candidate : pendingAnimations) {
                // Rows whose top is at or below this row's bottom count as below it; rows that are
                // only moved or changed are not shifted.
                if (view.getBottom() <= candidate.holder.itemView.getTop()) {
                    if (candidate.removed) {
                        candidate.finalTranslateY -= removeDiff;
                    } else if (candidate.added) {
                        candidate.initialTranslateY -= addDiff;
                    }
                }
            }
        }
    }
}
