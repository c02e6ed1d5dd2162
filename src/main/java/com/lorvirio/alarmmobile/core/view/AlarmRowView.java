/*
 * Builds a tappable settings row at construction time: `init` sets a horizontal, vertically
 * centred layout with 16dp padding and the theme's selectable background. It then adds a text view
 * that fills the remaining width, followed by a 16dp chevron that is mirrored in right-to-left
 * layouts. Every constructor calls `init` after `super`, so the text view exists before any
 * `setText` call, and the `setText` and `getText` methods delegate to it.
 */
package com.lorvirio.alarmmobile.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tappable settings row: a line of text and a chevron at the end. The text comes from
 * android:text in the layout or from setText.
 */
public class AlarmRowView extends LinearLayout
{
    /**
     * With this single-entry array, index 0 of the styled attributes read in `init` is
     * `android:text`.
     */
    private static final int[] ATTRS = { android.R.attr.text };

    private TextView mTextView;
    private RtlImageView mChevron;

    public AlarmRowView(Context context)
    {
        super(context);
        init(context, null);
    }

    public AlarmRowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public AlarmRowView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setFocusable(true);

        int padding = dp(16);
        setPadding(padding, padding, padding, padding);

        TypedValue outValue = new TypedValue();

        // If the theme doesn't define this attribute, the row keeps its default background.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true))
        {
            setBackgroundResource(outValue.resourceId);
        }

        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // A width of 0 with weight 1 gives the text every pixel the chevron leaves over, so long
        // text can't push the chevron off the row.
        addView(mTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mChevron = new RtlImageView(context);
        mChevron.setImageResource(android.R.drawable.ic_media_play);
        // The chevron is decorative, so screen readers announce only the text.
        mChevron.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        addView(mChevron, new LayoutParams(dp(16), dp(16)));

        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            CharSequence text = a.getText(0);
            a.recycle();

            if (text != null)
            {
                mTextView.setText(text);
            }
        }
    }

    /**
     * For example, at density 2.0, `dp(16)` is round(32.0) = 32 px, and at 1.5 it is 24 px.
     */
    private int dp(int value)
    {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setText(CharSequence text)
    {
        mTextView.setText(text);
    }

    public void setText(int textResourceId)
    {
        mTextView.setText(textResourceId);
    }

    public CharSequence getText()
    {
        return mTextView.getText();
    }
}
