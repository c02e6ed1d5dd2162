/*
 * A pull-to-refresh layout that colours its spinner with the brand accent on an elevated
 * background, and lets sideways drags through to its children. onInterceptTouchEvent records where
 * the touch went down. On a move, horizontal travel beyond the touch slop returns false, so a
 * child can keep the gesture. Vertical travel beyond the slop asks the ancestors not to intercept,
 * so this layout keeps it.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.sectoralarm.sectoradc.R;

public class AlarmSwipeRefreshLayout extends SwipeRefreshLayout
{
    private float mPrevX;
    private float mPrevY;
    private int mTouchSlop;

    public AlarmSwipeRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    private void init(Context context)
    {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The branding lookup and colours are skipped in the layout editor.
        if (!isInEditMode())
        {
            setColorSchemeColors(AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());

            setProgressBackgroundColorSchemeColor(ContextCompat.getColor(context, R.color.background_elevated));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // getAction is not masked, so secondary-pointer actions match neither case and go straight
        // to super.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mPrevX = ev.getX();
                mPrevY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float xDiff = Math.abs(ev.getX() - mPrevX);
                final float yDiff = Math.abs(ev.getY() - mPrevY);

                // The horizontal check comes first. With a slop of 16 px, a move of 20 px sideways
                // and 40 px down returns false, even though the vertical travel is larger.
                if (xDiff > mTouchSlop)
                {
                    return false;
                }

                if (yDiff > mTouchSlop)
                {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
