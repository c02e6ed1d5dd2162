/*
 * Draws its image clipped to a rounded rectangle whose corner radius can be set in XML. The radius
 * is read once when the view is constructed, and each onDraw clips the canvas before the image is
 * painted.
 */
package com.lorvirio.alarmmobile.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.R;

@SuppressLint("AppCompatCustomView")
public class RoundedImageView extends ImageView
{

    /**
     * Corner radius in pixels, used for both the x and y radius of the clip. It stays 18 unless
     * the layout sets the styleable attribute.
     */
    private float mCornerRadius = 18.0f;

    private Path mPath;
    private RectF mRect;

    public RoundedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs)
    {
        mPath = new Path();

        // Views created in code can pass null attributes, and then the default radius is kept.
        if (attrs != null)
        {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
            final int N = a.getIndexCount();

            // The loop walks only the attributes actually present in the XML, so an absent radius
            // leaves the default untouched.
            for (int i = 0; i < N; ++i)
            {
                int attr = a.getIndex(i);

                switch (attr)
                {
                    // corner radius attribute
                    case 0:
                        // The fallback of 18 only applies if the attribute has no usable value,
                        // since the index came from the attributes that were set.
                        mCornerRadius = a.getDimensionPixelSize(attr, 18);
                        break;
                }
            }
            // The TypedArray is recycled once, after all attributes have been read.
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        mRect = new RectF(0, 0, this.getWidth(), this.getHeight());
        mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // The clip has to be applied before super.onDraw so the image is painted inside the
        // rounded shape.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
