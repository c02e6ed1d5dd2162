/*
 * Image view whose measured size comes from an AspectRatioViewDelegate. The point the delegate
 * returns for the incoming specs is passed to the superclass as the new width and height measure
 * specs.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageView16x9 extends AppCompatImageView {

    private AspectRatioViewDelegate mAspectRatioViewDelegate;

    public ImageView16x9(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        mAspectRatioViewDelegate = new AspectRatioViewDelegate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Point measuredSize = mAspectRatioViewDelegate.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(measuredSize.x, measuredSize.y);
    }


}
