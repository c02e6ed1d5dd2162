/*
 * Shows a dialog with a single dismiss button whose content is an animated GIF loaded from the
 * app's raw resources. newInstance puts the tag, request code, button text and a custom-view flag
 * into the fragment arguments. getCustomView inflates the layout and starts an asynchronous Glide
 * load of the GIF into its image view. Once the drawable is ready, the load listener sets it to
 * play only one time.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sectoralarm.sectoradc.R;

public class DonationClipsWelcomeDialog extends AlarmDialogFragmentNew {
    /**
     * Any input has to come from the arguments that newInstance sets, because a recreated fragment
     * only gets this constructor.
     */
    public DonationClipsWelcomeDialog() {
        // Empty constructor for rotation.
    }

    /**
     * Instantiates a new instance of this fragment.
     *
     * @param bundleTag   The bundle tag for the dialog
     * @param requestCode A request code to allow the calling activity to determine where the result came from.
     * @return The created fragment instance.
     */
    public static DonationClipsWelcomeDialog newInstance(final String bundleTag, final int requestCode) {
        DonationClipsWelcomeDialog fragment = new DonationClipsWelcomeDialog();

        Bundle args = new Bundle();

        // Store required arguments
        args.putString("tag", bundleTag);
        args.putInt("request_code", requestCode);

        // Store button text
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.generic_dialog_dismiss);

        // The custom_view flag is stored with the other arguments, and the getCustomView override
        // below supplies that view.
        args.putBoolean("custom_view", true);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates without a parent, so the layout's root layout parameters are not applied. The GIF
     * load only starts here, so the image can appear after the dialog is already on screen.
     */
    @Override
    protected View getCustomView(final Bundle args) {
        // Inflate the view
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.donation_clips_welcome_dialog, null);

        ImageView gifImageView = (ImageView) view.findViewById(R.id.donation_clips_welcome_gif);

        Glide.with(this)
                .asGif()
                .load(R.raw.feedback_intro)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(final GlideException e, final Object model, final Target<GifDrawable> target, final boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide's default behaviour.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final GifDrawable resource,
                                                   final Object model,
                                                   final Target<GifDrawable> target,
                                                   final DataSource dataSource,
                                                   final boolean isFirstResource) {
                        // A loop count of 1 makes the GIF play once instead of repeating.
                        // Returning false lets Glide still put the drawable into the image view.
                        resource.setLoopCount(1);
                        return false;
                    }
                }).into(gifImageView);

        return view;
    }
}
