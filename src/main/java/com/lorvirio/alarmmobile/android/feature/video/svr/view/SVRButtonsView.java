/*
 * A compound LinearLayout that inflates five playback controls (play, speed, scale, calendar and
 * fullscreen) and forwards each click to one optional SvrButtonListener. It also exposes setters
 * that a controller calls to reflect playback state: the play or pause icon, the selected
 * highlight of three buttons, the speed label and the timeline-scale label. The view holds only
 * display state and makes no decisions of its own. Clicks made before a listener is registered are
 * dropped.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.sectoralarm.sectoradc.R;

/**
 * SVR buttons view
 */
public class SVRButtonsView extends LinearLayout {

    /**
     * Listener provides callbacks for when buttons are clicked
     */
    interface SvrButtonListener {
        void onPlayButtonClicked();
        void onSpeedButtonClicked();
        void onScaleButtonClicked();
        void onCalendarButtonClicked();
        void onFullscreenButtonClicked();
    }

    private ImageView mPlayButton;
    private TextView mSpeedButton;
    private TextView mScaleButton;
    private ImageView mCalendarButton;
    private ImageView mFullscreenButton;

    private Context mContext;

    /**
     * Stays null until setSvrButtonListener is called; every click handler checks it first, so
     * clicks made before registration, or after null is set, do nothing.
     */
    private SvrButtonListener mSvrButtonListener;

    public SVRButtonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated children to this view, so the returned
        // view is this layout and the following lookups search those children.
        View view = LinearLayout.inflate(context, R.layout.svr_buttons_view, this);
        // Kept for the string-resource lookup in setSpeedButtonState.
        mContext = context;

        // Buttons
        mPlayButton = (ImageView)view.findViewById(R.id.svr_play_button);
        mSpeedButton = (TextView)view.findViewById(R.id.svr_playback_speed_button);
        mScaleButton = (TextView)view.findViewById(R.id.svr_scale_button);
        mCalendarButton = (ImageView)view.findViewById(R.id.svr_calendar_button);
        mFullscreenButton = (ImageView)view.findViewById(R.id.svr_fullscreen_button);

        // This must run after the lookups above, because it calls methods on every button field.
        initClickListeners();
    }

    public void setSvrButtonListener(SvrButtonListener listener) {
        mSvrButtonListener = listener;
    }

    private void initClickListeners() {
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSvrButtonListener != null)
                    mSvrButtonListener.onPlayButtonClicked();
            }
        });

        mSpeedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSvrButtonListener != null)
                    mSvrButtonListener.onSpeedButtonClicked();
            }
        });

        mScaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSvrButtonListener != null)
                    mSvrButtonListener.onScaleButtonClicked();
            }
        });

        mCalendarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSvrButtonListener != null)
                    mSvrButtonListener.onCalendarButtonClicked();
            }
        });

        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSvrButtonListener != null)
                    mSvrButtonListener.onFullscreenButtonClicked();
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A disabled parent ViewGroup does not disable its children on its own, so each button is
        // switched explicitly to block its clicks as well.
        super.setEnabled(enabled);
        mPlayButton.setEnabled(enabled);
        mSpeedButton.setEnabled(enabled);
        mScaleButton.setEnabled(enabled);
        mCalendarButton.setEnabled(enabled);
        mFullscreenButton.setEnabled(enabled);
    }

    /**
     * Stopped, disconnecting and user-stopped states show the play icon; connecting and playing
     * show the pause icon. Any other state leaves the current icon unchanged, and a null state
     * throws from the switch.
     */
    public void setPlayingState(SVRState playingState) {
        switch (playingState) {
            case STOPPED:
            case DISCONNECTING:
            case USER_STOPPED:
                mPlayButton.setImageResource(R.drawable.icn_play);
                break;
            case CONNECTING:
            case PLAYING:
                mPlayButton.setImageResource(R.drawable.icn_pause);
                break;
            default:
                break;

        }
    }

    /**
     * This changes only the view's selected state; the click handling is unaffected.
     */
    public void setSpeedButtonSelected(boolean speedButtonSelected) {
        mSpeedButton.setSelected(speedButtonSelected);
    }

    public void setScaleButtonSelected(boolean scaleButtonSelected) {
        mScaleButton.setSelected(scaleButtonSelected);
    }

    public void setCalendarButtonSelected(boolean calendarButtonSelected) {
        mCalendarButton.setSelected(calendarButtonSelected);
    }

    public void setSpeedButtonState(int factor) {
        // The string resource is used as a format pattern with factor as its only argument, so a
        // factor of 4 fills the pattern's placeholder with 4.
        mSpeedButton.setText(String.format(mContext.getString(R.string.svr_playback_speed_x), factor));
    }

    /**
     * HOUR, DAY and WEEK each get their own label; any other value falls back to the hour label.
     */
    public void setScaleButtonState(SVRScale scale) {
        switch (scale) {
            case HOUR:
                mScaleButton.setText(R.string.svr_timeline_scale_hour);
                break;
            case DAY:
                mScaleButton.setText(R.string.svr_timeline_scale_day);
                break;
            case WEEK:
                mScaleButton.setText(R.string.svr_timeline_scale_week);
                break;
            default:
                mScaleButton.setText(R.string.svr_timeline_scale_hour);
                break;
        }
    }

}
