package com.lorvirio.alarmmobile.android.feature.video.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * The pager of the video tabs. Pages hold zoomable video views whose multi-touch gestures can
 * leave ViewPager with a pointer index it no longer knows; the IllegalArgumentException this
 * throws is caught here and the event is dropped instead of crashing the app.
 */
public class PagingLockableHackyViewPager extends ViewPager {

    public PagingLockableHackyViewPager(Context context) {
        super(context);
    }

    public PagingLockableHackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            BaseLogger.d("PagingLockableHackyViewPager dropped a touch event: " + e.getMessage());
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            BaseLogger.d("PagingLockableHackyViewPager dropped a touch event: " + e.getMessage());
            return false;
        }
    }
}
