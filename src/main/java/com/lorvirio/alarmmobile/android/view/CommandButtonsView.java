/*
 * Lays out a row of command buttons, one SingleCommandButtonView per CommandButton. The item
 * factory, orientation and layout parameters are supplied to BaseControlsView. Each button fills
 * the width and wraps its height. It gets side margins and a bottom margin that are read from
 * dimension resources as dp floats and converted to pixels.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.sectoralarm.sectoradc.R;

/**
 * Handles the managing of UI updates to the given list of Command items.
 */
public class CommandButtonsView
        extends
        BaseControlsView<ButtonsAdapter, BaseSingleCommandButtonView, CommandButton>
{
    public CommandButtonsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    @Override
    protected LinearLayout.LayoutParams getLayoutParameters()
    {
        // A single TypedValue is reused for both reads. Each getValue call overwrites it before
        // its float is taken.
        TypedValue outVal = new TypedValue();
        getResources()
                .getValue(R.dimen.command_button_bottom_margin, outVal, true);
        // The dimension is read as a raw float and converted from dp by ScreenUtils.
        int bottomMargin = ScreenUtils.dpToPixels(outVal.getFloat());

        getResources()
                .getValue(R.dimen.command_button_side_margin, outVal, true);
        int sideMargins = ScreenUtils.dpToPixels(outVal.getFloat());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // There is no top margin; the spacing between rows comes only from the bottom margin.
        params.setMargins(sideMargins, 0, sideMargins, bottomMargin);

        return params;
    }

    @Override
    protected OrientationEnum getLayoutOrientation()
    {
        return OrientationEnum.Horizontal;
    }

    @Override
    public BaseSingleCommandButtonView getCommandControlView(Context context,
            CommandButton commandControl)
    {
        // Called once for each command item to create its view.
        return new SingleCommandButtonView(context, commandControl);
    }

    @Override
    protected void setLayoutParameters()
    {
        super.setLayoutParameters();

        // A weight sum of zero or less makes LinearLayout add up the children's own weights
        // instead of using a fixed total.
        setWeightSum(0);

        setGravity(Gravity.CENTER_HORIZONTAL);
    }

}
