/*
 * A text view whose colour a subclass can override once inflation ends. By default the hooks
 * return false and -1, so nothing changes.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlarmTextView extends AppCompatTextView
{

    public AlarmTextView(Context context)
    {
        super(context);
    }

    public AlarmTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AlarmTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Running in onFinishInflate means the colour overrides any colour set in XML. A view
        // built in code, not inflated, never reaches this method.
        if (shouldApplyColor() && !isInEditMode() && getTextColor() != -1)
        {
            setTextColor(getTextColor());
        }
    }

    protected boolean shouldApplyColor()
    {
        return false;
    }

    protected int getTextColor()
    {
        return -1;
    }
}
