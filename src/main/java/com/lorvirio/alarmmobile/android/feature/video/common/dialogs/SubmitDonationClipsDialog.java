/*
 * Builds a dialog that asks the user to submit video clips. It shows a description chosen by the
 * clip count, a terms text, thumbs-up and thumbs-down buttons and a comment box. newInstance
 * stores the clip count, any earlier feedback and the comments in the arguments. onCreateDialog
 * reads them back, or reads the saved state after recreation, and builds the view through
 * getCustomView. The two ThumbsButton objects point at each other so that choosing one clears the
 * other. getExtraArgsState turns the current selection and comment into a feedback value and a
 * trimmed string, which go into the saved state on recreation and into the arguments' extra_args
 * bundle when submitting or opening the terms.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.dialogs;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ClipQualityFeedbackEnum;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.AlarmAnimationUtils;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

public class SubmitDonationClipsDialog extends AlarmDialogFragmentNew {

    /**
     * Created in getCustomView and read by getExtraArgsState. They must exist before state is
     * saved or a result is returned.
     */
    private ThumbsButton mThumbsUpButton;
    private ThumbsButton mThumbsDownButton;
    private EditText mCommentBox;

    /**
     * Clip count from the bundle, or -1 if the key is absent. Any value of 1 or less gets the
     * single-clip description.
     */
    private int mNumClips;

    public SubmitDonationClipsDialog() {
        // Empty constructor for rotation.
    }

    /**
     * Instantiates a new instance of this fragment.
     *
     * @param bundleTag   The bundle tag for the dialog
     * @param requestCode A request code to allow the calling activity to determine where the result came from.
     * @return The created fragment instance.
     */
    public static SubmitDonationClipsDialog newInstance(final String bundleTag,
                                                final int requestCode,
                                                final int numClips,
                                                final ClipQualityFeedbackEnum clipQualityFeedbackEnum,
                                                final String clipQualityComments) {
        SubmitDonationClipsDialog fragment = new SubmitDonationClipsDialog();

        Bundle args = new Bundle();

        // Store required arguments
        args.putString("tag", bundleTag);
        args.putInt("request_code", requestCode);

        // Store button text
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.tfa_dialog_submit);
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.cancel);
        args.putInt("NUM_CLIPS", numClips);

        // The enum is stored as a Serializable. A null value is allowed and is read back as NONE
        // in onCreateDialog.
        args.putSerializable("CLIP_QUALITY_FEEDBACK", clipQualityFeedbackEnum);
        args.putString("CLIP_QUALITY_COMMENTS", clipQualityComments);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // Saved state is preferred over the arguments because onSaveInstanceState writes the
        // user's current feedback and comment into it. Those can differ from the values passed to
        // newInstance.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        // With neither saved state nor arguments, the dialog is built with no custom view and no
        // buttons.
        if (bundle != null) {
            //restore saved state
            mNumClips = bundle.getInt("NUM_CLIPS", -1);
            ClipQualityFeedbackEnum clipQualityFeedbackEnum =
                    (ClipQualityFeedbackEnum)bundle.getSerializable("CLIP_QUALITY_FEEDBACK");
            if (clipQualityFeedbackEnum == null) {
                clipQualityFeedbackEnum = ClipQualityFeedbackEnum.NONE;
            }
            // A missing comment becomes an empty string, so the comment box starts empty.
            String clipQualityComments = bundle.getString("CLIP_QUALITY_COMMENTS", "");

            // The true flag asks MaterialDialogs to wrap the custom view in a scroll view.
            builder.customView(getCustomView(mNumClips, clipQualityFeedbackEnum, clipQualityComments), true);

            // Button setup always reads the original arguments, even when the content came from
            // restored state.
            initButtons(getArguments(), builder);
        }

        return builder.build();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Guards the writes below against a null bundle. A bundle created here is only local, so
        // nothing written to it is kept.
        if (bundle == null) {
            bundle = new Bundle();
        }

        super.onSaveInstanceState(bundle);
        // Writes the current feedback and trimmed comment so that onCreateDialog can restore the
        // user's edits. This relies on getCustomView having already set the comment box and
        // buttons.
        getExtraArgsState(bundle);

        // save any state
        bundle.putInt("NUM_CLIPS", mNumClips);
    }

    /**
     * Submitting stores the current feedback and comment in the arguments' extra_args bundle for
     * the caller.
     */
    @Override
    protected void positiveButtonClicked() {
        setReturningArgs();
    }

    private View getCustomView(final int numClips, final ClipQualityFeedbackEnum clipQualityFeedbackEnum, final String clipQualityComments) {
        // Inflate the view
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.submit_donations_clips_dialog, null);

        TextView descriptionTextView = (TextView) view.findViewById(R.id.submit_donation_clips_dialog_desc);

        // Only counts above 1 get the plural text. A count of 0, a count of 1 and the -1 default
        // all use the single-clip text.
        if( numClips > 1 ) {
            descriptionTextView.setText(R.string.donation_clips_dialog_multi_desc);
        } else {
            descriptionTextView.setText(R.string.donation_clips_dialog_single_desc);
        }

        TextView shortTermsTextView = (TextView) view.findViewById(R.id.submit_donation_clips_dialog_short_terms);
        // The terms string is rendered as HTML. A tap anywhere on this text calls launchWaiver.
        shortTermsTextView.setText(BaseStringUtils.fromHtml(getString(R.string.donation_clips_dialog_short_terms)));
        shortTermsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchWaiver();
            }
        });

        // thumbs up button
        View thumbsUpButtonView = view.findViewById(R.id.submit_donation_clips_dialog_thumbs_up_button);

        // thumbs down button
        View thumbsDownButtonView = view.findViewById(R.id.submit_donation_clips_dialog_thumbs_down_button);

        // comment box
        mCommentBox = (EditText) view.findViewById(R.id.submit_donation_clips_dialog_comments);

        // Prefills the comment box with earlier text, whether it was passed to newInstance or
        // restored.
        mCommentBox.setText(clipQualityComments);

        //get colors to be used by drawables
        int selectBackroundColor = ContextCompat.getColor(getActivity(), R.color.button_gray_light);
        int thumbsUpSelectColor = ContextCompat.getColor(getActivity(), R.color.adc_accent_green);
        int thumbsDownSelectColor = ContextCompat.getColor(getActivity(), R.color.adc_accent_red);

        // Both buttons share the same unselected colour, and each gets its own selected colour.
        mThumbsUpButton = new ThumbsButton(thumbsUpButtonView, thumbsUpSelectColor, selectBackroundColor);
        mThumbsDownButton = new ThumbsButton(thumbsDownButtonView, thumbsDownSelectColor, selectBackroundColor);

        // Cross-linking makes a click on one button clear the other, so clicks leave at most one
        // button selected.
        mThumbsUpButton.setOtherButtonListener(mThumbsDownButton);
        mThumbsDownButton.setOtherButtonListener(mThumbsUpButton);

        // Restores an earlier choice by toggling the matching button on. NONE, or any other value,
        // leaves both buttons unselected.
        if( clipQualityFeedbackEnum == ClipQualityFeedbackEnum.GOOD ) {
            mThumbsUpButton.setAsSelected();
        } else if( clipQualityFeedbackEnum == ClipQualityFeedbackEnum.BAD ) {
            mThumbsDownButton.setAsSelected();
        }

        return view;
    }

    private void launchWaiver() {
        // Stores the feedback and comment first so they travel with the result code passed to
        // sendResultAndDismiss.
        setReturningArgs();
        sendResultAndDismiss(4);
    }

    private void setReturningArgs() {
        // Assumes arguments exist, as newInstance sets them. An existing extra_args bundle is
        // reused, so its other keys survive and only the two feedback keys are overwritten.
        Bundle extraArgs = getArguments().getBundle("extra_args");
        if (extraArgs == null) {
            extraArgs = new Bundle();
        }
        getExtraArgsState(extraArgs);

        getArguments().putBundle("extra_args", extraArgs);
    }

    private void getExtraArgsState(Bundle returningArgs) {
        // A null target gets a local bundle, so the computed values are thrown away instead of
        // failing.
        if(returningArgs == null) {
            returningArgs = new Bundle();
        }

        String comments = mCommentBox.getText().toString();
        // Keeps at most the first 100 characters. For example, a 130-character comment is cut to
        // characters 0 through 99.
        if(comments.length() > 100 ) {
            comments = comments.substring(0, 100);
        }

        //derive feedback from whichever button is selected, NONE if neither
        ClipQualityFeedbackEnum clipQualityFeedbackSelected = ClipQualityFeedbackEnum.NONE;
        // Thumbs up is checked first, so it wins if both buttons were ever selected.
        if(mThumbsUpButton.isSelected()) {
            clipQualityFeedbackSelected = ClipQualityFeedbackEnum.GOOD;
        } else if(mThumbsDownButton.isSelected()) {
            clipQualityFeedbackSelected = ClipQualityFeedbackEnum.BAD;
        }

        returningArgs.putSerializable("CLIP_QUALITY_FEEDBACK", clipQualityFeedbackSelected);
        returningArgs.putString("CLIP_QUALITY_COMMENTS", comments);
    }

    /**
     * Lets one button clear the other through a single call.
     */
    private interface ThumbsListener {
        void unselect();
    }

    /**
     * Wraps a thumbs view whose background drawable is tinted by two colour-fade animators. A
     * click toggles the button, clears the partner and plays a rotate-there-and-back motion.
     */
    private class ThumbsButton implements ThumbsListener {
        private View mButton;
        private Drawable mButtonBackground;
        private ValueAnimator mSelectedAnimation;
        private ValueAnimator mUnSelectedAnimation;
        private ThumbsListener mOtherButtonListener;

        public ThumbsButton( final View button, final int selectedSolor, final int unselectedColor ) {
            mButton = button;
            // Both animators act on this same background drawable, each with a duration argument
            // of 250. SRC blending makes the faded colour replace the drawable's own colour.
            mButtonBackground = mButton.getBackground();

            mSelectedAnimation = AlarmAnimationUtils.fadeDrawableColorChange(unselectedColor, selectedSolor,
                    mButtonBackground, 250, PorterDuff.Mode.SRC );

            mUnSelectedAnimation = AlarmAnimationUtils.fadeDrawableColorChange(selectedSolor, unselectedColor,
                    mButtonBackground, 250, PorterDuff.Mode.SRC );

            createOnClickListener();
        }

        private void createOnClickListener() {
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // This is a toggle, so tapping an already selected button deselects it and
                    // leaves neither button chosen. The partner is only changed if it was
                    // selected.
                    setAsSelected();
                    if(mOtherButtonListener != null) {
                        mOtherButtonListener.unselect();
                    }

                    // Plays a counter-clockwise rotation and, when it ends, a clockwise one,
                    // giving a back-and-forth motion on every click.
                    Animation rotateAnimationLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_thumb_counter_clockwise);
                    rotateAnimationLeft.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Animation mRotateAnimationRight = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_thumb_clockwise);
                            mButton.startAnimation(mRotateAnimationRight);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    mButton.startAnimation(rotateAnimationLeft);
                }
            });
        }

        public void setAsSelected() {
            // The fade direction comes from the state before the toggle. A selected button fades
            // to the unselected colour, and an unselected one fades to the selected colour.
            if(mButton.isSelected()) {
                mUnSelectedAnimation.start();
            } else {
                mSelectedAnimation.start();
            }
            mButton.setSelected(!mButton.isSelected());
        }

        public boolean isSelected() {
            return mButton.isSelected();
        }

        public void setOtherButtonListener(ThumbsListener otherButtonListener) {
            mOtherButtonListener = otherButtonListener;
        }

        @Override
        public void unselect() {
            // Does nothing when the button is already unselected, so no fade plays on a button the
            // user never picked.
            if(mButton.isSelected()){
                mButton.setSelected(false);
                mUnSelectedAnimation.start();
            }
        }
    }
}
