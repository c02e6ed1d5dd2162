/*
 * A button base that can apply a branded background, a text colour and all-caps from its
 * constructors, each controlled by an overridable hook. The default hooks return false or -1, so
 * this class by itself leaves the inflated button as it is. Because the constructors call these
 * hooks, a subclass override runs before that subclass's own field initializers.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.util.BrandedDrawables;

public class AlarmButton extends AppCompatButton
{
    public AlarmButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public AlarmButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // In the layout editor no colours are applied.
        if (shouldApplyColor() && !isInEditMode())
        {
            Context context = getContext();
            int buttonBackgroundColor = getButtonBackgroundColor();
            // -1 stands for "no colour", so either the background or the text colour can be set
            // without the other.
            if (context != null && buttonBackgroundColor != -1)
            {
                Drawable background;
                background = BrandedDrawables.getButtonBackgroundDrawable(context.getResources(),
                        buttonBackgroundColor);
                setBackground(background);
            }
            int buttonTextColorResId = getButtonTextColorResId();
            if (context != null && buttonTextColorResId != -1)
            {
                setTextColor(ContextCompat.getColorStateList(context, buttonTextColorResId));
            }
        }


        if(applyAllCaps())
        {
            setAllCaps(true);
        }
    }

    protected boolean shouldApplyColor()
    {
        return false;
    }

    protected int getButtonBackgroundColor()
    {
        return -1;
    }

    protected int getButtonTextColorResId()
    {
        return -1;
    }

    protected boolean applyAllCaps()
    {
        return false;
    }
}
