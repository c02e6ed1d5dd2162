package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * A NumberPicker whose value text takes the android:textColor given in the layout (the platform
 * picker ignores it). Without that attribute it looks like a plain NumberPicker.
 */
public class ColoredNumberPicker extends NumberPicker {

    private ColorStateList mTextColor;

    public ColoredNumberPicker(Context context) {
        super(context);
    }

    public ColoredNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        readTextColor(context, attrs);
    }

    public ColoredNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readTextColor(context, attrs);
    }

    private void readTextColor(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textColor});
        try {
            mTextColor = a.getColorStateList(0);
        } finally {
            a.recycle();
        }
        // The value field was added by the super constructor, before the color was known.
        for (int i = 0; i < getChildCount(); i++) {
            applyTextColor(getChildAt(i));
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyTextColor(child);
    }

    private void applyTextColor(View view) {
        if (mTextColor != null && view instanceof EditText) {
            ((EditText) view).setTextColor(mTextColor);
        }
    }
}
