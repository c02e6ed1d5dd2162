/*
 * Wraps the VuMeterView bars so callers drive them with one playing flag: the starting flag comes
 * from the XML attributes, and show() starts or stops the bars by comparing the new flag with the
 * stored one.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import io.gresse.hugo.vumeterlibrary.R$styleable;
import io.gresse.hugo.vumeterlibrary.VuMeterView;

public class AudioPlayBarsView extends VuMeterView {

    private boolean mIsPlaying;

    public AudioPlayBarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R$styleable.vumeter_VuMeterView, defStyle, 0);
        // Styleable index 4, default false, is read as a stopped flag, so the bars count as
        // playing unless it is set.
        boolean stopped = a.getBoolean(4, false);
        mIsPlaying = !stopped;
        a.recycle();
    }

    public void show(boolean isPlaying) {
        boolean wasPlaying = mIsPlaying;
        mIsPlaying = isPlaying;
        //decides whether to start or stop the play bars depending on the state
        if (isPlaying) {
            resume(true);
        } else {
            // Stop is sent only on a playing-to-stopped change, while resume is sent on every
            // show(true).
            if (wasPlaying) {
                stop(true);
            }
        }
    }
}
