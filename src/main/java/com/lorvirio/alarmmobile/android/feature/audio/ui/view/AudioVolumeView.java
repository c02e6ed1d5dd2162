package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.view.BrandedSeekBar;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

/**
 * A volume view item that displays a speaker mute button and a volume seek bar with a percent
 * or text next to it. If the view is clicked, then a listener can track the item's volume level and
 * a listener can change the views percent display.
 */
public class AudioVolumeView extends LinearLayout {
    private static final boolean DEFAULT_IS_MUTABLE = false;
    private static final boolean DEFAULT_SHOW_PERCENT = true;

    private TextView mText;

    //volume fields and display
    private BrandedSeekBar mVolumeSeekBar;
    private View mMuteButtonContainer;
    private ImageView mMuteButtonGlyph;
    private TextView mPercentText;
    private boolean mIsMutable;
    private boolean mShowPercent;

    //speakers button
    private View mSpeakerButton;
    private TextView mSpeakerButtonCount;

    //objects to configure the item
    private VolumeItem mVolumeItem;
    private Listener mListener;

    public interface Listener {
        void onMuteClicked(boolean isMuted);

        void onSpeakerButtonClicked();

        void onStartTrackingVolume();

        void onStopTrackingVolume(int volume);

        void onVolumeChanged(int volume);
    }

    public AudioVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Sets the item as enabled or not
     * @param enabled
     *          the enabled state of the item
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mMuteButtonContainer.setEnabled(enabled);
        mSpeakerButton.setEnabled(enabled);
        mVolumeSeekBar.setEnabled(enabled && (mVolumeItem == null || !mVolumeItem.isVolumeFixed()));
        // View.setEnabled does not cascade to children, so each control is set here. Disabled
        // views are also dimmed to half opacity.
        setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * Child views are looked up before attributes are applied, because the setters below call
     * update(), which touches them.
     */
    private void init(Context context, AttributeSet attrs) {
        //inflate the layout for the control
        View view = LinearLayout.inflate(context, R.layout.audio_volume_selector, this);
        mVolumeSeekBar = (BrandedSeekBar) view.findViewById(R.id.audio_volume_seekbar);
        mMuteButtonContainer = view.findViewById(R.id.audio_mute_button_container);
        mMuteButtonGlyph = (ImageView) view.findViewById(R.id.audio_mute_button_glyph);
        mPercentText = (TextView) view.findViewById(R.id.audio_volume_percentage);
        mSpeakerButton = view.findViewById(R.id.audio_speaker_button);
        mSpeakerButtonCount = (TextView) view.findViewById(R.id.audio_zones_playing_source_count);
        mText = (TextView) view.findViewById(R.id.audio_volume_text);

        //prevents a potential null pointer if there are no AttributeSet
        if (attrs != null) {
            //obtains and applies any XML attributes
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AudioVolumeView);

            // Only attributes present in the XML are visited. An absent attribute leaves its field
            // at false, not at the DEFAULT_ constant, which applies only when a present value
            // can't be read as a boolean.
            final int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case 0:
                        setMutable(a.getBoolean(attr, DEFAULT_IS_MUTABLE));
                        break;
                    case 1:
                        showPercent(a.getBoolean(attr, DEFAULT_SHOW_PERCENT));
                        break;
                    case 3:
                        setText(a.getString(attr));
                        break;
                }
            }
            // Must come after every read from the TypedArray.
            a.recycle();
        }

        //set up a click listener to toggle the mute button in the view
        mMuteButtonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires update(VolumeItem) to have run first. The item itself is not changed
                // here, so !isMuted() is the newly requested state, and the display and listener
                // both get it.
                if (mIsMutable) {
                    updateMuteButtonAndSeekBar(!mVolumeItem.isMuted());
                    if (mListener != null) {
                        mListener.onMuteClicked(!mVolumeItem.isMuted());
                    }
                }
            }
        });

        //set up a click listener to handle speaker button clicks
        mSpeakerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSpeakerButtonClicked();
                }
            }
        });

        //set up a listener to track seek bar changes
        mVolumeSeekBar.setMax(100);
        mVolumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The percent also follows programmatic setProgress calls, but only user drags
                // reach the listener. So update() never echoes a volume back to it.
                if (mShowPercent) {
                    updatePercent(progress);
                }
                if (mListener != null && fromUser) {
                    mListener.onVolumeChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingVolume();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    // The listener gets the final position once the drag ends.
                    mListener.onStopTrackingVolume(seekBar.getProgress());
                }
            }
        });
    }

    /**
     * A listener that can track changes on the volume and mute state of the item
     * @param listener
     *          the listener
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Updates the view that represents the volume/muted state of the item
     * @param item
     *          the volume object that defines an item
     */
    public void update(VolumeItem item) {
        mVolumeItem = item;
        update();
    }

    /**
     * Updates the item's view
     */
    private void update() {
        // Percent text and speaker button are mutually exclusive: one is always GONE.
        mMuteButtonContainer.setEnabled(isEnabled() && mIsMutable);
        mPercentText.setVisibility(mShowPercent ? View.VISIBLE : View.GONE);
        mSpeakerButton.setVisibility(mShowPercent ? View.GONE : View.VISIBLE);

        if (mVolumeItem != null) {
            // Progress is pushed even when the seek bar is disabled for a fixed volume, so the
            // position still reflects the item.
            mVolumeSeekBar.setEnabled(isEnabled() && !mVolumeItem.isVolumeFixed());
            mVolumeSeekBar.setProgress(mVolumeItem.getVolume());
            // A non-mutable view always shows the unmuted look, whatever the item says.
            updateMuteButtonAndSeekBar(mIsMutable && mVolumeItem.isMuted());
            updatePercent(mVolumeItem.getVolume());
        }
    }

    /**
     * Sets the item to a mutable state; When mutable, the mute button can be toggled on or off
     * @param isMutable
     *          the mutable state of the item
     */
    public void setMutable(boolean isMutable) {
        mIsMutable = isMutable;

        update();
    }

    /**
     * Displays or hides the volume's percent
     * @param showPercent
     *          an indicator of whether the view displays the volume as a percent or not
     */
    public void showPercent(boolean showPercent) {
        mShowPercent = showPercent;

        update();
    }

    /**
     * Determines if the speaker button can be clicked or not
     * @param clickable
     *          whether to set the speaker button as clickable or not
     */
    public void setSpeakerClickable(boolean clickable) {
        // Ignored while the view is disabled, and a later setEnabled(true) re-enables the button
        // regardless of this flag.
        mSpeakerButton.setEnabled(isEnabled() && clickable);
    }

    /**
     * Sets the displayed speaker count
     * @param zonesPlayingSourceCount
     *          the number of zones currently playing this item
     */
    public void setSpeakerCount(int zonesPlayingSourceCount) {
        mSpeakerButtonCount.setText(Integer.toString(zonesPlayingSourceCount));
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setTextVisibility(int visibility){
        mText.setVisibility(visibility);
    }

    /**
     * Changes the color of the view and glyphs, as well as the accessibility text
     * @param isMuted
     *          the mute state of the item
     */
    private void updateMuteButtonAndSeekBar(boolean isMuted) {
        // The description names the action a click performs, so a muted item reads as "unmute".
        mMuteButtonContainer.setContentDescription(getContext().getString(isMuted ?
                R.string.audio_unmute : R.string.audio_mute));
        mMuteButtonGlyph.setImageResource(isMuted ? R.drawable.icn_sound_mute : R.drawable.icn_sound);
        BaseBrandingUtils.setImageViewTint(mMuteButtonGlyph, getResources().getColor(
                isMuted ? R.color.branding_accent : R.color.dark_gray));
        // The seek bar turns gray while muted and the glyph takes the accent color; when unmuted
        // the two swap.
        mVolumeSeekBar.setColor(getResources().getColor(isMuted ? R.color.gray : R.color.branding_accent));
    }

    /**
     * Updates the volume text percent
     * @param volume
     *          the seek bar value set by the user
     */
    private void updatePercent(int volume) {
        mPercentText.setText(getResources().getString(R.string.audio_volume_percentage, volume));
    }

    public interface VolumeItem {
        int getVolume();

        boolean isVolumeFixed();

        boolean isMuted();
    }
}
