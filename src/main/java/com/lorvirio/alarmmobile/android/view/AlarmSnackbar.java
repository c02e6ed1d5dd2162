package com.lorvirio.alarmmobile.android.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.sectoralarm.sectoradc.R;

/**
 * A custom version of {@link com.google.android.material.snackbar.Snackbar} with its own layout,
 * animated through {@link ViewCompat}.
 */
public class AlarmSnackbar extends BaseTransientBottomBar<AlarmSnackbar> {

    /**
     * The background is set here so every AlarmSnackbar gets it, whichever factory built it.
     */
    public AlarmSnackbar(ViewGroup parent, View content, BaseTransientBottomBar.ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);

        // init the background
        getView().setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.light_gray));
    }

    /**
     * Make a Snackbar to display a message
     *
     * <p>The Snackbar's view is inflated into the given {@link CoordinatorLayout}.
     *
     * @param view The parent to display the Snackbar in.
     * @param text The text to show. Can be formatted text.
     * @param duration How long to display the message, such as {@link BaseTransientBottomBar#LENGTH_SHORT} or
     * {@link BaseTransientBottomBar#LENGTH_LONG}
     */
    @NonNull
    public static AlarmSnackbar make(
            @NonNull CoordinatorLayout view, @NonNull CharSequence text, int duration) {
        LayoutInflater layoutInflater = LayoutInflater.from(view.getContext());
        // attachToRoot is false because BaseTransientBottomBar adds the view itself when shown.
        // The parent is still passed so layout params from the XML are resolved.
        View snackbarLayout = layoutInflater.inflate(R.layout.alarm_snackbar, view, false);

        final TextView innerText = snackbarLayout.findViewById(R.id.snackbar_text);
        final Button actionButton = snackbarLayout.findViewById(R.id.snackbar_action);
        // The callback holds the same child views that setText and setAction later find by id, so
        // the fades cover the current text and button.
        final ContentViewCallback contentViewCallback = new ContentViewCallback(innerText, actionButton);

        AlarmSnackbar snackbar = new AlarmSnackbar(view, snackbarLayout, contentViewCallback);
        snackbar.setText(text);
        snackbar.setDuration(duration);
        return snackbar;
    }

    /**
     * Make a Snackbar to display a message.
     *
     * <p>The Snackbar's view is inflated into the given {@link CoordinatorLayout}.
     *
     * @param view The parent to display the Snackbar in.
     * @param resId The resource id of the string resource to use. Can be formatted text.
     * @param duration How long to display the message, such as {@link BaseTransientBottomBar#LENGTH_SHORT} or
     * {@link BaseTransientBottomBar#LENGTH_LONG}
     */
    @NonNull
    public static AlarmSnackbar make(@NonNull CoordinatorLayout view, int resId, int duration) {
        // getText keeps styled spans, unlike getString.
        return make(view, view.getResources().getText(resId), duration);
    }

    /**
     * Update the text in this {@link BaseTransientBottomBar}.
     *
     * @param message The new text for this {@link BaseTransientBottomBar}.
     *
     * @return This Snackbar.
     */
    @NonNull
    public AlarmSnackbar setText(@NonNull final CharSequence message) {
        final TextView tv = getView().findViewById(R.id.snackbar_text);
        tv.setText(message);
        return this;
    }

    /**
     * Set the action to be displayed in this {@link BaseTransientBottomBar}.
     *
     * @param text Text to display for the action
     * @param listener callback to be invoked when the action is clicked
     *
     * @return This Snackbar.
     */
    @NonNull
    public AlarmSnackbar setAction(@StringRes int text, View.OnClickListener listener) {
        // getContext() comes from BaseTransientBottomBar, so this works only after the view has
        // been built.
        return setAction(getContext().getText(text), listener);
    }

    /**
     * Set the action to be displayed in this {@link BaseTransientBottomBar}.
     *
     * @param text Text to display for the action
     * @param listener callback to be invoked when the action is clicked
     *
     * @return This Snackbar.
     */
    @NonNull
    public AlarmSnackbar setAction(@Nullable CharSequence text, final View.OnClickListener listener) {
        final Button tv = getView().findViewById(R.id.snackbar_action);
        tv.setText(text);
        // This is the visibility that animateContentIn/Out check, so the button fades with the
        // message only after an action has been set.
        tv.setVisibility(View.VISIBLE);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called without a null check, so a non-null listener is required.
                // It runs before dismissal starts.
                listener.onClick(view);

                // Now dismiss the Snackbar
                dismiss();
            }
        });

        return this;
    }

    /**
     * Set the text color of the action specified in {@code AlarmSnackbar#setAction}
     *
     * @param color to display
     *
     * @return This Snackbar
     */
    @NonNull
    public AlarmSnackbar setActionTextColor(int color) {
        final Button tv = getView().findViewById(R.id.snackbar_action);
        tv.setTextColor(color);
        return this;
    }

    /**
     * Fades the message and action views in and out.
     */
    public static class ContentViewCallback implements BaseTransientBottomBar.ContentViewCallback {

        private TextView mmMessageView;
        private Button mmActionView;

        public ContentViewCallback(TextView messageView, Button actionView)
        {
            mmMessageView = messageView;
            mmActionView = actionView;
        }

        @Override
        public void animateContentIn(int delay, int duration) {
            // Alpha is reset first so the fade always starts from fully hidden, even if an earlier
            // animation stopped partway.
            ViewCompat.setAlpha(mmMessageView, 0f);
            ViewCompat.animate(mmMessageView)
                    .alpha(1f)
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start();

            if (mmActionView.getVisibility() == View.VISIBLE) {
                ViewCompat.setAlpha(mmActionView, 0f);
                ViewCompat.animate(mmActionView)
                        .alpha(1f)
                        .setDuration(duration)
                        .setStartDelay(delay)
                        .start();
            }
        }

        @Override
        public void animateContentOut(int delay, int duration) {
            // Alpha is forced to fully shown first for the same reason.
            ViewCompat.setAlpha(mmMessageView, 1f);
            ViewCompat.animate(mmMessageView)
                    .alpha(0f)
                    .setDuration(duration)
                    .setStartDelay(delay)
                    .start();

            if (mmActionView.getVisibility() == View.VISIBLE) {
                ViewCompat.setAlpha(mmActionView, 1f);
                ViewCompat.animate(mmActionView)
                        .alpha(0f)
                        .setDuration(duration)
                        .setStartDelay(delay)
                        .start();
            }
        }
    }
}
