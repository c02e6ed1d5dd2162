/*
 * A frame layout whose measured size comes from an aspect-ratio delegate, and whose zoom and pan
 * can be reset while registered listeners are told the new scale. Every constructor runs init,
 * which creates the delegate and the listener set. updateAspectRatio passes a new ratio to the
 * delegate and requests a layout pass so that onMeasure applies it. It then resets scale and
 * position, reporting a scale of 1.0 to every listener.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.feature.video.common.listener.OnScaleChangedListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps its children in a frame layout that allows for dynamic aspect ratio
 * changes.
 */
public class DynamicAspectRatioFrameLayout extends FrameLayout
{
	// Manages layout logic
	private AspectRatioViewDelegate mAspectRatioViewDelegate;

	// Listens to scale adjustments
	private Set<OnScaleChangedListener> mOnScaleChangedListenersSet;

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * Constructors
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */

	public DynamicAspectRatioFrameLayout(final Context context)
	{
		super(context);
		init();
	}

	public DynamicAspectRatioFrameLayout(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public DynamicAspectRatioFrameLayout(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * Private methods
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */

	// Initializes all components
	private void init()
	{
		mAspectRatioViewDelegate = new AspectRatioViewDelegate();
		mOnScaleChangedListenersSet = new HashSet<>();
	}

	// Resets zoom scaling and layout translation to original values
	public void resetScaleAndPosition()
	{
		resetLayoutToDefault();
		notifyScaleChangedListeners(1.0F);
	}

	// Resets the layout to its default scaling and translation
	public void resetLayoutToDefault()
	{
		// Scale returns to 1, and x/y move back to the laid-out left and top, which undoes any
		// translation. The pivot goes back to the center, so a 640x360 view gets a pivot of (320,
		// 180).
		setScaleX(1.0F);
		setScaleY(1.0F);
		setX(getLeft());
		setY(getTop());
		setPivotX(getWidth() / 2);
		setPivotY(getHeight() / 2);
	}

	public void updateAspectRatio(final float aspectRatio)
	{
		mAspectRatioViewDelegate.updateAspectRatio(aspectRatio);

		// requestLayout only schedules the re-measure that applies the new ratio, so the reset
		// below runs before that pass and uses the current bounds.
		requestLayout();
		invalidate();

		resetScaleAndPosition();
	}

	private void notifyScaleChangedListeners(final float scaleFactor)
	{
		for (OnScaleChangedListener onScaleChangedListener : mOnScaleChangedListenersSet)
		{
			onScaleChangedListener.onScaleChanged(scaleFactor);
		}
	}

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * Overridden Methods
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		// The delegate turns the incoming specs into new width and height specs, and FrameLayout
		// measures itself and its children with those.
		final Point measuredDimension = mAspectRatioViewDelegate.onMeasure(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(measuredDimension.x, measuredDimension.y);
	}

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * Public Methods
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */

	public void addOnScaleChangedListener(final OnScaleChangedListener onScaleChangedListener)
	{
		// Listeners are kept in a HashSet, so adding the same listener twice registers it only
		// once, and the order of notification is not defined.
		mOnScaleChangedListenersSet.add(onScaleChangedListener);
	}
}
