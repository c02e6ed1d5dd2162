/*
 * Shows a transparent dialog that fills the window, built in code around one centred image, and
 * dismisses it after a fixed delay or on a tap. onStart posts the dismiss runnable on a
 * main-thread handler and onStop removes it, so the timer only runs while the dialog is started.
 * The runnable checks isAdded before dismissing.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.sectoralarm.sectoradc.R;

/**
 * A short overlay shown after clips were donated: the donation glyph on a dimmed, transparent
 * window. It closes itself after a moment, or on a tap.
 */
public class ThankYouOverlayDialog extends DialogFragment {
    /**
     * How long the overlay stays up once started, in milliseconds: 1.5 seconds.
     */
    private static final long DISPLAY_DURATION_MS = 1500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * dismissAllowingStateLoss does not throw when the host's state is already saved, and the
     * isAdded check skips a fragment that is no longer attached.
     */
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    };

    public ThankYouOverlayDialog() {
        // Empty constructor for rotation.
    }

    public static ThankYouOverlayDialog newInstance() {
        return new ThankYouOverlayDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout root = new FrameLayout(requireContext());
        ImageView glyph = new ImageView(requireContext());
        glyph.setImageResource(R.drawable.icn_donate_clip);
        root.addView(glyph, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A tap anywhere on the root, which fills the window, closes the overlay early; onStop
        // then removes the pending timer.
        root.setOnClickListener(v -> dismissAllowingStateLoss());
        dialog.setContentView(root);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        mHandler.postDelayed(mDismissRunnable, DISPLAY_DURATION_MS);
    }

    @Override
    public void onStop() {
        mHandler.removeCallbacks(mDismissRunnable);
        super.onStop();
    }
}
