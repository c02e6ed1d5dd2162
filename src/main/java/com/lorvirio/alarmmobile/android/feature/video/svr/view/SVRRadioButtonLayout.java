/*
 * Turns a title and parallel arrays of labels and values into a vertical list of radio rows that
 * slides in and out from the bottom. The raw values are kept in mValues for item lookup, and the
 * checked state is held in mRadioButtons. Visibility is tracked in mVisible, which toggle() and
 * close() use to decide whether to animate in or out.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SVRRadioButtonLayout extends BaseRadioButtonLayout {

    private TextView mTitle;
    /**
     * Intended visibility; it becomes false as soon as the slide-out starts, while the view itself
     * goes GONE only when that animation ends.
     */
    private boolean mVisible;

    public SVRRadioButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init() {
        View view = inflate(getContext(), R.layout.svr_radio_buttons_layout, this);
        mGroup = view.findViewById(R.id.radio_buttons_layout);
        mTitle = findViewById(R.id.title);
    }

    public void initWithValues(String title, String[] displayValues, Object[] values, int selectedPosition){
        // The selection is applied first, so an existing list reflects the new position even when
        // the early return below skips the rebuild.
        setSelectedRadioButton(selectedPosition);

        // Arrays.equals compares element by element, so a fresh array with equal values keeps the
        // existing rows; on the first call mValues is null and the rows are built.
        if (Arrays.equals(mValues, values)) {
            return;
        }

        mValues = values;
        mTitle.setText(title);
        mTitle.setTextColor(((AlarmMobile) getContext().getApplicationContext()).getBrandingManager().getAccentColor());
        mRadioButtons = new ArrayList<>();

        mGroup.removeAllViews();

        for (int i = 0; i < values.length; i++) {
            final int position = i;
            View view = LayoutInflater.from(getContext()).inflate(R.layout.basic_single_radio_item, mGroup, false);
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            TextView textView = view.findViewById(R.id.text);
            textView.setText(displayValues[i]);
            RadioButton radioButton = view.findViewById(R.id.radio_button);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row handles its own click by position, so the whole row, not only the
                    // radio button, selects the item.
                    checkPosition(position);
                }
            });

            mGroup.addView(view);

            // Only the selected row is checked while building; every other row starts unchecked.
            if (i == selectedPosition) {
                radioButton.setChecked(true);
            }

            mRadioButtons.add(radioButton);
        }

        requestLayout();
    }

    /**
     * Returns the new visibility. Because hide() clears mVisible at once, a toggle during a
     * slide-out starts a slide-in.
     */
    public boolean toggle() {
        if (mVisible) {
            hide();
        }
        else {
            setVisibility(View.VISIBLE);
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom));
            mVisible = true;
        }
        return mVisible;
    }

    private void hide() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_from_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
        mVisible = false;
    }

    /**
     * Does nothing when already hidden, so callers can close every popup without checking which
     * one is open.
     */
    public void close() {
        if (mVisible) {
            hide();
        }
    }

    /**
     * A position outside the list unchecks every button; nothing happens before the rows exist.
     */
    public void setSelectedRadioButton(int selectedPosition) {
        if (mValues != null && mRadioButtons != null) {
            for (int i = 0; i < mRadioButtons.size(); i++) {
                RadioButton button = mRadioButtons.get(i);
                button.setChecked(i == selectedPosition);
            }
        }
    }
}
