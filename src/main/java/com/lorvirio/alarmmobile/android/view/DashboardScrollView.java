package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * This is an adaption of ScrollView that 1) allows its parent
 * to aggressively intercept touch events and send them elsewhere (in order to differentiate
 * between touch events that are over the scroll view and intended for the camera
 * image and vice versa)
 * and 2) keeps track of onScrollChanged events
 */
public class DashboardScrollView extends ScrollView
{
	// Whether we allow the scroll view to intercept the touch event
	private boolean mShouldIntercept = true;

	// Listens to scroll-related events
	private ScrollViewListener mScrollViewListener = null;

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * Constructors
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */

	public DashboardScrollView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * Public methods
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */

	// Exposed to control interception
	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev)
	{
		// When interception is disallowed, super is skipped entirely, so this view never takes the
		// gesture from its children and never starts its own drag.
		return mShouldIntercept && super.onInterceptTouchEvent(ev);
	}

	// Sets whether the scroll view may intercept touch events
	public void setShouldIntercept(final boolean shouldIntercept) { mShouldIntercept = shouldIntercept; }

	// Sets the scroll view listener
	public void setOnScrollViewListener(final ScrollViewListener scrollViewListener)
	{
		// Only one listener is held; a new one replaces the old, and null stops all notifications.
		mScrollViewListener = scrollViewListener;
	}

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * Overridden methods
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */

	// Notifies our scroll view listener that the scroll position has changed
	@Override
	public void onScrollChanged(final int l, final int t, final int oldl, final int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);

		// The listener is optional; super has already run, so the view's own scroll handling
		// happens either way.
		if (mScrollViewListener != null)
		{
			mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	// Notifies our scroll view listener that the scroll position has stopped
	public void onScrollStopped()
	{
		// Called from DashboardSwipeRefreshLayout on every up or cancel, so the listener may hear
		// this even when no scroll took place.
		if (mScrollViewListener != null)
		{
			mScrollViewListener.onScrollStopped();
		}
	}
}
