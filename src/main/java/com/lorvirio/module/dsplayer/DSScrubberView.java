/*
 * Maps the whole playlist onto one SeekBar, giving each clip a block of 1000 steps, so progress is
 * clip * 1000 plus the position within the clip. DSManager pushes the clip count and playback
 * position in. When a drag ends, the progress is split back into a clip and a fraction for
 * DSManager.onScrubbedTo.
 */
package com.lorvirio.module.dsplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * A timeline over the whole playlist: the thumb follows playback, and dragging it seeks to the
 * clip under the thumb.
 */
public class DSScrubberView extends FrameLayout
{
    private static final int STEPS_PER_CLIP = 1000;

    private final SeekBar mSeekBar;
    private DSManager mManager;
    private int mClipCount;
    /**
     * True while a finger drags the thumb; setPosition then does nothing, so playback cannot pull
     * the thumb away from the finger.
     */
    private boolean mTracking;

    public DSScrubberView(Context context)
    {
        this(context, null);
    }

    public DSScrubberView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DSScrubberView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        mSeekBar = new SeekBar(context);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                mTracking = true;

                if (mManager != null)
                {
                    mManager.onScrubStarted();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                mTracking = false;

                if (mManager != null && mClipCount > 0)
                {
                    // With 3 clips, progress 2450 is clip 2 at fraction 0.45; progress 3000, the
                    // maximum, is clamped to clip 2 at fraction 1.
                    int clip = Math.min(mClipCount - 1, seekBar.getProgress() / STEPS_PER_CLIP);
                    float fraction = (seekBar.getProgress() - clip * STEPS_PER_CLIP) / (float) STEPS_PER_CLIP;
                    mManager.onScrubbedTo(clip, fraction);
                }
            }
        });
    }

    void attach(DSManager manager)
    {
        mManager = manager;
    }

    void detach()
    {
        mManager = null;
    }

    void setClipCount(int clipCount)
    {
        mClipCount = clipCount;
        // The maximum is at least 1, so an empty playlist still gives a valid range.
        mSeekBar.setMax(Math.max(1, clipCount * STEPS_PER_CLIP));
        mSeekBar.setProgress(0);
    }

    /**
     * Moves the thumb to fraction (0 to 1) of clip, unless the user is dragging it.
     */
    void setPosition(int clip, float fraction)
    {
        if (mTracking)
        {
            return;
        }

        float clamped = Math.max(0f, Math.min(1f, fraction));
        // Scaling by 999 keeps fraction 1 inside the clip's block: clip 1 at 1.0 gives 1999, not
        // 2000, which would read back as clip 2.
        mSeekBar.setProgress(clip * STEPS_PER_CLIP + Math.round(clamped * (STEPS_PER_CLIP - 1)));
    }
}
