/*
 * Seek bar that wraps any client listener inside its own, counting progress updates per touch so
 * that a single-jump tap can be snapped to a fixed step. init reads the optional increment
 * attribute, then installs the internal listener through the superclass.
 * setOnSeekBarChangeListener only records the client listener, which the internal one calls after
 * its own bookkeeping.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.lorvirio.alarmmobile.android.R;

/**
 * A seek bar that, on a tap, moves from the previous progress
 * by a fixed percentage of its maximum.
 */
public class IncrementalSeekBar extends BrandedSeekBar {
    private int mPreviousProgress;
    private int mProgressUpdates;
    /**
     * Step size as a percentage of max; it stays 5 unless the attribute gives a value from 1 to
     * 100.
     */
    private int mIncrementPercent = 5;
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;

    public IncrementalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Stores the listener instead of replacing it, so the internal listener installed in init
     * stays attached.
     */
    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.IncrementalSeekBar);
            int indexCount = a.getIndexCount();

            for (int i = 0; i < indexCount; i++) {
                int index = a.getIndex(i);

                // first attribute of the IncrementalSeekBar styleable: the increment percentage
                if (index == 0) {
                    int incrementPercentValue = a.getInt(index, mIncrementPercent);
                    if (incrementPercentValue > 0 && incrementPercentValue <= 100) {
                        this.mIncrementPercent = incrementPercentValue;
                    }
                }
            }
            a.recycle();
        }

        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Counts every change during a touch, including the first jump to the tapped
                // point; a drag produces several.
                mProgressUpdates++;
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mProgressUpdates = 0;
                // Records where the touch began so onStopTrackingTouch can measure the jump.
                mPreviousProgress = getProgress();
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                //only snap when the touch changed the progress at most once
                if (mProgressUpdates <= 1) {
                    // With max 100 and 5 percent the step is 5. From 50, a tap landing at 53
                    // restores 50, one at 80 sets 55, and one at 10 sets 45. Results are clamped
                    // to 0 and max. If the step truncates to 0, as with max 10 at 5 percent, every
                    // case returns to the previous progress.
                    int positiveDeltaPercentage = (int) (getMax() * mIncrementPercent / 100f);
                    int delta = getProgress() - mPreviousProgress;
                    //below the increment threshold the previous progress is restored
                    if (Math.abs(delta) < positiveDeltaPercentage) {
                        setProgress(mPreviousProgress);
                    } else if (delta > 0) {
                        setProgress(Math.min(mPreviousProgress + positiveDeltaPercentage, getMax()));
                    } else {
                        setProgress(Math.max(mPreviousProgress - positiveDeltaPercentage, 0));
                    }
                }

                // The client's stop callback comes after any snapped progress has been set.
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }
}
