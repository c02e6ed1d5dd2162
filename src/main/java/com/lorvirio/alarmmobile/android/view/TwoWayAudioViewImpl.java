/*
 * Drives the two-way audio controls of a video view: a talk button and a speaker/mute button. The
 * talk button is either a built-in PushTalkImageButton or, when none is given, an external talk
 * view that the listener shows. The type set through updateTWAType decides how external talk
 * presses act: push-to-talk follows press and release, while full duplex flips a mute toggle on
 * each press. Talk events set a drawable tag on the speaker icon and are forwarded to the
 * TwoWayAudioViewEventListener. showSpeakerEnabled later reads that tag to choose between the
 * normal mute/unmute look and a highlighted microphone look.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.doorbell.ui.PushTalkImageButton;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

public class TwoWayAudioViewImpl implements TwoWayAudioView, PushTalkImageButton.PushTalkButtonListener
{
    /**
     * May be null; every use checks it, and when it is null the talk UI is handed to the listener
     * through showExternalTalkButton.
     */
    private final PushTalkImageButton mmTalkButton;
    /**
     * Used without null checks here and in the animation listener, so the constructor must receive
     * a non-null view.
     */
    private final View mmSpeakerButton;
    private final TwoWayAudioViewEventListener mmListener;
    private final Context mmContext;

    /**
     * Flipped on each external full-duplex press and cleared by resetFullDuplexUIState together
     * with the built-in button's resetState.
     */
    private boolean mmIsFullDuplexOn;
    private Animation mmSlideDownAnimation;
    private TwoWayAudioType mmTwoWayAudioType;

    public TwoWayAudioViewImpl(TwoWayAudioViewEventListener listener, PushTalkImageButton talkButton, View speakerButton, Context context)
    {
        mmTalkButton = talkButton;
        mmSpeakerButton = speakerButton;
        mmListener = listener;
        mmContext = context;

        mmIsFullDuplexOn = false;

        // Runs before initTalkButton, so a supplied talk button is told it is not full duplex
        // before it gets its listener.
        updateTWAType(TwoWayAudioType.NONE);

        initListeners();
        initTalkButton();
        initSlideDownAnimation();
    }

    private void initListeners()
    {
        mmSpeakerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mmListener.speakerButtonClicked();
            }
        });
    }

    private void initTalkButton()
    {
        if (mmTalkButton != null)
        {
            mmTalkButton.setNonDoorbell(true);
            // Routes the button's press callbacks (onPushToTalkPressed, onMutePressed,
            // onUnmutePressed and the others below) to this object.
            mmTalkButton.setButtonListener(this);
        }
    }

    @Override
    public boolean hasMicrophonePermission()
    {
        return true;
    }

    @Override
    public void resetFullDuplexUIState()
    {
        if (mmTalkButton != null)
        {
            mmTalkButton.resetState();
        }

        mmIsFullDuplexOn = false;
    }

    @Override
    public void updateTWAType(TwoWayAudioType twoWayAudioType)
    {
        mmTwoWayAudioType = twoWayAudioType;

        if (mmTalkButton != null)
        {
            // Only FULL_DUPLEX passes true; PUSH_TO_TALK and NONE both leave the button in
            // non-full-duplex mode.
            mmTalkButton.setIsFullDuplex(mmTwoWayAudioType == TwoWayAudioType.FULL_DUPLEX);
        }
    }

    @Override
    public void showExternalTalkButtonClicked(boolean down, View talkView)
    {
        // Push-to-talk reacts to both press and release, while full duplex acts only on the press,
        // so releasing the finger does not flip the toggle back.
        switch (mmTwoWayAudioType)
        {
            case PUSH_TO_TALK:
                showPushToTalkButtonPushed(down, talkView);
                break;
            case FULL_DUPLEX:
                if (down)
                {
                    showExternalFullDuplexButtonClicked(talkView);
                }
                break;
            case NONE:
            default:
                // nothing
                break;
        }
    }

    @Override
    public void showTwoWayAudioUi(boolean show)
    {
        showMicrophoneView(show);
        // The speaker is shown or hidden at once, without the slide-down animation used by
        // showSpeakerView.
        mmSpeakerButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void initSlideDownAnimation()
    {
        mmSlideDownAnimation = AnimationUtils.loadAnimation(mmContext, R.anim.slide_down);

        mmSlideDownAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // nothing
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The animation itself leaves visibility alone, so the speaker is hidden only once
                // the slide finishes.
                mmSpeakerButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
                // nothing
            }
        });

    }

    @Override
    public void onCallPushed()
    {
        //Nothing to do
    }

    @Override
    public void showMicrophoneEnabled(boolean enabled, boolean isFullDuplexOn)
    {
        // Calls made while full duplex is off are ignored, so push-to-talk leaves the button's
        // microphone look unchanged.
        if (mmTalkButton != null && isFullDuplexOn)
        {
            mmTalkButton.showMicrophoneEnabled(enabled);
        }
    }

    @Override
    public void showMicrophoneView(boolean show)
    {
        if (show)
        {
            // With a built-in button and listener support, the button scales in over 200 with the
            // scale_in animation.
            if (mmTalkButton != null && mmListener.viewSupportsTwoWayAudio())
            {
                ViewUtils.showViewWithAnimation(mmTalkButton, 200, R.anim.scale_in);
            }
            else if (mmTalkButton != null)
            {
                // Reached only after the listener reported no support, so unless its answer
                // changes between calls this sets INVISIBLE, which keeps the button's space in the
                // layout.
                mmTalkButton.setVisibility(mmListener.viewSupportsTwoWayAudio() ? View.VISIBLE : View.INVISIBLE);
            }
        }
        else if (mmTalkButton != null)
        {
            mmTalkButton.setVisibility(View.GONE);
        }

        // Without a built-in button the listener gets the current type and a flag that is false
        // when show is false or two-way audio is unsupported.
        if (mmTalkButton == null)
        {
            boolean showExternalButton = show && mmListener.viewSupportsTwoWayAudio();
            mmListener.showExternalTalkButton(showExternalButton, mmTwoWayAudioType);
        }
    }

    @Override
    public void showSpeakerView(boolean show, boolean animate)
    {
        if (show)
        {
            mmSpeakerButton.setVisibility(View.VISIBLE);
        }
        else if (animate)
        {
            // Only a visible speaker is slid out; onAnimationEnd then sets it to GONE, and an
            // already hidden speaker is left alone.
            if (mmSpeakerButton.getVisibility() == View.VISIBLE)
            {
                mmSpeakerButton.startAnimation(mmSlideDownAnimation);
            }
        }
        else
        {
            mmSpeakerButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSpeakerEnabled(boolean enabled)
    {
        // The icon's tag holds a drawable id written by showPushToTalkButtonPushed: icn_mic while
        // push-to-talk is held and 0 after release.
        TintableImageView img = (TintableImageView) mmSpeakerButton.findViewById(R.id.video_twa_mute_button_icon);

        // A null or non-positive tag selects the normal mute/unmute icons; a positive tag, such as
        // icn_mic while talking, is drawn in white on the talk background.
        if (img.getTag() == null || (Integer)img.getTag() <= 0)
        {
            //Not overridden state, Set mute / unmute view state.
            if (enabled)
            {
                BaseLogger.d("Unmuting audio");
                img.setImageResource(R.drawable.icn_sound);
                // Describes the action a tap performs, so the enabled (unmuted) state announces
                // mute.
                AccessibilityExtensionsKt.setTalkBackActionDescription(mmSpeakerButton,
                        mmContext.getString(R.string.accessibility_mute_live_video_button),
                        mmContext.getString(R.string.accessibility_doorbell_mute));
            }
            else
            {
                BaseLogger.d("Muting audio");
                img.setImageResource(R.drawable.icn_sound_mute);
                AccessibilityExtensionsKt.setTalkBackActionDescription(mmSpeakerButton,
                        mmContext.getString(R.string.accessibility_unmute_live_video_button),
                        mmContext.getString(R.string.accessibility_doorbell_unmute));
            }

            //Reset theme back to normal
            img.setImageTintColor(img.getContext().getResources().getColor(R.color.video_button_tint));
            img.setBackgroundResource(R.drawable.background_camera_button);
            mmSpeakerButton.setBackgroundResource(R.drawable.background_camera_button);
        }
        else
        {
            img.setImageResource((Integer) img.getTag());
            img.setImageTintColor(img.getContext().getResources().getColor(R.color.white));
            img.setBackgroundResource(R.drawable.twa_mute_button_background);
            mmSpeakerButton.setBackgroundResource(R.drawable.twa_mute_button_background);
        }

    }

    private void showPushToTalkButtonPushed(boolean down, View talkView)
    {
        ImageView img = (ImageView) mmSpeakerButton.findViewById(R.id.video_twa_mute_button_icon);

        if (down)
        {
            BaseLogger.d("Holding ptt button");
            // Only the tag changes here; the speaker icon shows the microphone on the next
            // showSpeakerEnabled call.
            img.setTag(R.drawable.icn_mic);
            // For an external talk view the label becomes the talking text; a PushTalkImageButton
            // is left unchanged.
            handleViewIfNotUsingFab(talkView, R.string.talking);
            //tell parents to stop intercepting touch events so this (and only this) view
            //receives the ACTION_UP event
            talkView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        else
        {
            BaseLogger.d("Releasing ptt button");
            // A tag of 0 sends showSpeakerEnabled back to the normal mute/unmute look.
            img.setTag(0);
            handleViewIfNotUsingFab(talkView, R.string.hold_to_talk);
            //allow parent views to continue handling touch events
            talkView.getParent().requestDisallowInterceptTouchEvent(false);
        }

    }

    private void handleViewIfNotUsingFab(View talkView, int stringId)
    {
        // Passes no icon, so only the label and content description change.
        handleViewIfNotUsingFab(talkView, stringId, null, 0);
    }

    private void handleViewIfNotUsingFab(View talkView, int stringId, ImageView icon, int tag)
    {
        // A PushTalkImageButton is skipped; any other talk view must contain the
        // video_card_twa_button_text TextView.
        if (!(talkView instanceof PushTalkImageButton))
        {
            TextView textView = (TextView) talkView.findViewById(R.id.video_card_twa_button_text);
            textView.setText(stringId);
            talkView.setContentDescription(mmContext.getResources().getString(stringId));

            // The icon is optional, and tag is a drawable id here rather than the speaker's view
            // tag.
            if (icon != null)
            {
                icon.setImageResource(tag);
            }
        }
    }

    private void showExternalFullDuplexButtonClicked(View talkView)
    {
        // Flipped before drawing, so the first press turns talk on and shows tap-to-mute with
        // icn_mic, and the second shows tap-to-unmute with icn_mic_muted.
        mmIsFullDuplexOn = !mmIsFullDuplexOn;

        ImageView img = (ImageView) talkView.findViewById(R.id.video_card_twa_button_icon);

        if (mmIsFullDuplexOn)
        {
            BaseLogger.d("Toggled on full duplex talk button");
            handleViewIfNotUsingFab(talkView, R.string.tap_to_mute, img, R.drawable.icn_mic);
        }
        else
        {
            BaseLogger.d("Toggled off full duplex talk button");
            handleViewIfNotUsingFab(talkView, R.string.tap_to_unmute, img, R.drawable.icn_mic_muted);
        }
    }

    /*
    Talk Button Listener
     */
    @Override
    public void onMutePressed()
    {
        // Mute and unmute forward the same event, so the listener decides the direction; the first
        // flag of onUnmutePressed is ignored.
        mmListener.onFullDuplexButtonClicked();
    }

    @Override
    public void onUnmutePressed(boolean first)
    {
        mmListener.onFullDuplexButtonClicked();
    }

    @Override
    public void onPushToTalkPressed()
    {
        // The built-in button is a PushTalkImageButton, so only the speaker tag and touch
        // interception change before the listener is told.
        showPushToTalkButtonPushed(true, mmTalkButton);
        mmListener.onPushToTalkButtonPushed(true);
    }

    @Override
    public void onPushToTalkReleased()
    {
        showPushToTalkButtonPushed(false, mmTalkButton);
        mmListener.onPushToTalkButtonPushed(false);
    }

    @Override
    public void requestMicrophonePermissionWithRationale()
    {

    }

}
