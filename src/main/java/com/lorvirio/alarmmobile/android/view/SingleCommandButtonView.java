/*
 * Command button that takes an equal share of width in a horizontal row, and picks a background
 * shape from its position index. Construction is handled by BaseSingleCommandButtonView, which
 * this class gives its layout resource, layout parameters, background and TalkBack hint.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.sectoralarm.sectoradc.R;

/**
 * View for a single command button.
 */
public class SingleCommandButtonView extends BaseSingleCommandButtonView
{
    public SingleCommandButtonView(Context context, CommandButton commandButton)
    {
        super(context, commandButton);
    }

    @Override
    public void setTalkBackActionDescription(int strResActionDescription)
    {
        // Resolves the string resource and sets it as the TalkBack action description for this
        // view.
        AccessibilityExtensionsKt.setTalkBackActionDescription(this, getResources().getString(strResActionDescription));
    }

    @Override
    protected void setLayoutParameters(float pct)
    {
        // A width of 0 with weight 1 makes each button in a row an equal share of the width. For
        // example, three buttons get a third each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        // There are 3dp margins at the top and bottom, and none on the sides, so neighbouring
        // buttons touch.
        params.setMargins(0, (int) ScreenUtils.dpToPixels(3), 0, (int) ScreenUtils.dpToPixels(3));

        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    public void setButtonDrawable(int cornerNum)
    {
        // 0 is the leftmost button, 1 a middle one, 2 the rightmost, and 3 a standalone grey
        // button. Any other value gets the single button with no outline.
        switch (cornerNum)
        {
            case 0:
                this.setBackgroundResource(R.drawable.background_button_left_with_right_line);
                break;
            case 1:
                this.setBackgroundResource(R.drawable.background_button_center_with_right_lines);
                break;
            case 2:
                this.setBackgroundResource(R.drawable.background_button_right_commands);
                break;
            case 3:
                this.setBackgroundResource(R.drawable.background_button_single_gray);
                break;
            default:
                this.setBackgroundResource(R.drawable.background_button_single_no_outline);
                break;
        }
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.open_close_command_button;
    }
}
