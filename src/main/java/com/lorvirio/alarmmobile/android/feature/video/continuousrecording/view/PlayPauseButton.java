/*
 * Shows a play or pause icon, chosen from a boolean that update derives from the player's
 * ContinuousRecordingStateEnum.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingStateEnum;
import com.sectoralarm.sectoradc.R;

/**
 * Play pause button
 */

public class PlayPauseButton extends RelativeLayout {

    /**
     * True while playing or connecting; in that state the icon shows pause.
     */
    private boolean mIsPlayState;

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * If the icon child cannot be found yet, only the flag changes. The icon is not corrected
     * later unless this method is called again.
     */
    public void setIsOpen(final boolean isOpen) {
        mIsPlayState = isOpen;

        ImageView iconImageView = (ImageView) findViewById(R.id.timeline_scrubber_play_pause_button_icon);
        if (iconImageView != null) {
            iconImageView.setImageResource(isOpen() ? R.drawable.icn_pause : R.drawable.icn_play);
        }
    }

    public boolean isOpen() {
        return mIsPlayState;
    }

    /**
     * Update play pause button with given enum state.
     *
     * @param state
     */
    public void update(final ContinuousRecordingStateEnum state) {
        // Any state not listed here keeps both the current flag and the current icon.
        switch (state) {
            case REACHED_END_OF_LATEST_RECORDING:
            case PAUSED:
            case DISCONNECTING:
            case READY:
            case STOPPED:
                setIsOpen(false);
                break;
            case CONNECTING:
            case PLAYING:
                setIsOpen(true);
                break;
            default:
                break;
        }
    }
}
