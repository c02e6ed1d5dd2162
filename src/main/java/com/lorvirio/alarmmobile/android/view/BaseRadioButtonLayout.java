package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reusable layout that displays a list of radio buttons in a scrollview.
 */
public abstract class BaseRadioButtonLayout
        extends ScrollView
{
    //Callback for when radio button is selected.
    public interface OnRadioButtonSelectedListener
    {
        void onRadioButtonSelected(Object value);
    }

    protected Object[] mValues;

    protected LinearLayout mGroup;
    protected List<RadioButton> mRadioButtons;

    private OnRadioButtonSelectedListener mOnRadioButtonSelectedListener;

    public void setOnRadioButtonSelectedListener(OnRadioButtonSelectedListener listener)
    {
        mOnRadioButtonSelectedListener = listener;
    }

    public BaseRadioButtonLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    /**
     * The most basic initialization.
     */
    public void init()
    {
        //Get layout with buttons.
        View layout = inflate(getContext(), R.layout.radio_buttons_scrollable_content, this);
        mGroup = layout.findViewById(R.id.radio_buttons_layout);
    }

    /**
     * Initialize the buttons to match the values for this layout. Should only be done once.
     *
     * @param values values to be displayed
     * @param selectedPosition initial index of selected position.
     */
    public void initWithValues(String[] values, Object[] vals, int selectedPosition, boolean isHtml)
    {
        initWithValues(values, vals, selectedPosition, isHtml, false);
    }

    /**
     * values are the labels and vals the payloads passed to the listener. One row is built per
     * entry in vals, so values needs at least as many entries. Once built, later calls only
     * re-check selectedPosition, and only when update is true.
     */
    public void initWithValues(String[] values, Object[] vals, final int selectedPosition, boolean
            isHtml, boolean update)
    {
        if (mValues == null)
        {
            mValues = vals;
            mRadioButtons = new ArrayList<>();

            // The rows sit in a plain LinearLayout rather than a RadioGroup, so checkPosition has
            // to enforce single selection itself.
            for (int i = 0; i < vals.length; i++)
            {
                View singleRadioView = LayoutInflater.from(getContext())
                        .inflate(R.layout.basic_single_radio_item, mGroup, false);

                TextView rButtonText = singleRadioView.findViewById(R.id.text);
                rButtonText.setText(isHtml ? BaseStringUtils.fromHtml(values[i]) : values[i]);
                LinearLayout.LayoutParams paramsText = (LinearLayout.LayoutParams) rButtonText.getLayoutParams();
                // Clears all four margins, including top and bottom, before applying the start and
                // end spacing.
                paramsText.setMargins(0, 0, 0, 0);
                paramsText.setMarginStart(getButtonLeftMargin());
                paramsText.setMarginEnd(getButtonRightMargin());
                rButtonText.setLayoutParams(paramsText);

                RadioButton rButton = singleRadioView.findViewById(R.id.radio_button);
                LinearLayout.LayoutParams paramsButton = (LinearLayout.LayoutParams) rButton.getLayoutParams();
                paramsButton.setMargins(0, 0, 0, 0);
                paramsButton.setMarginStart(getButtonLeftMargin());
                paramsButton.setMarginEnd(getButtonRightMargin());
                rButton.setLayoutParams(paramsButton);
                rButton.setChecked(false);

                final int position = i;
                // Any click on the row checks its radio button.
                singleRadioView.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        checkPosition(position);
                    }
                });

                mGroup.addView(singleRadioView);
                // The initial check is set directly, so the listener is not notified for it. Only
                // clicks and the update path notify.
                rButton.setChecked(i == selectedPosition);
                mRadioButtons.add(rButton);
            }

            requestLayout();
        }
        else if (update)
        {
            // Unlike the initial selection, this path notifies the listener.
            checkPosition(selectedPosition);
        }
    }

    /**
     * Check given radiobutton and notify the listener of its value.
     * @param position index of posititon to check.
     */
    protected void checkPosition(int position)
    {
        // Requires initWithValues to have built the buttons. An out-of-range position leaves every
        // button unchecked, and mValues[position] then throws if a listener is set.
        for (int toBeChecked = 0; toBeChecked < mRadioButtons.size(); ++toBeChecked)
        {
            if (toBeChecked == position)
            {
                mRadioButtons.get(toBeChecked).setChecked(true);
            }
            else
            {
                mRadioButtons.get(toBeChecked).setChecked(false);
            }
        }

        if (mOnRadioButtonSelectedListener != null)
        {
            mOnRadioButtonSelectedListener.onRadioButtonSelected(mValues[position]);
        }
    }

    /**
     * How much space to put at the start of a radio button and its text.
     *
     * @return offset in pixels
     */
    public int getButtonLeftMargin()
    {
        return (int) getResources().getDimension(R.dimen.radio_button_default_spacing);
    }

    /**
     * How much space to put between a radio button and the left side of the text.
     *
     * @return offset in pixels
     */
    public int getButtonTextLeftMargin()
    {
        return (int) getResources().getDimension(R.dimen.radio_button_default_spacing);
    }

    /**
     * How much space to put between a radio button and the right side of the text.
     *
     * @return offset in pixels
     */
    public int getButtonTextRightMargin()
    {
        return (int) getResources().getDimension(R.dimen.radio_button_default_spacing);
    }

    /**
     * How much space to put at the end of a radio button and its text.
     *
     * @return offset in pixels
     */
    public int getButtonRightMargin()
    {
        // Defaults to no end margin; subclasses may override.
        return 0;
    }

}
