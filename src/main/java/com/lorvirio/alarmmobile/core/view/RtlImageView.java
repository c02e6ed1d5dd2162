package com.lorvirio.alarmmobile.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that mirrors its image horizontally when the layout runs right to left, for
 * direction-bearing glyphs such as arrows and chevrons.
 */
public class RtlImageView extends AppCompatImageView
{
    public RtlImageView(Context context)
    {
        super(context);
        updateMirroring();
    }

    public RtlImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        updateMirroring();
    }

    public RtlImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        updateMirroring();
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection)
    {
        super.onRtlPropertiesChanged(layoutDirection);
        updateMirroring();
    }

    private void updateMirroring()
    {
        setScaleX(getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -1f : 1f);
    }
}
