package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.sectoralarm.sectoradc.R;

// Subclass that allows the scroll view to disable intercepting touch events if the user
// starts a touch swipe gesture that intercepts or starts within the video player, if open and
// expanded.
public class DashboardSwipeRefreshLayout extends AlarmSwipeRefreshLayout
{
	// True if the first motion event pointer was within the video player (which includes the
	// timeline view) at the time of the down action, otherwise false
	private boolean mFirstPointerWithinVideoPlayer;

	// True if two pointers were found within the video player view, otherwise false
	private boolean mTwoPointersWithinVideoPlayer;

	// True if the video player was zoomed in, otherwise false
	private boolean mIsVideoPlayerZoomedIn;

	// The dashboard scroll view
	private DashboardScrollView mDashboardScrollView;

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * Constructors
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */

	public DashboardSwipeRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/*
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 * Overridden methods
	 * ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	 */

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// Every gesture starts by letting the scroll view intercept, so a block set during
				// the previous gesture never carries over.
				allowInterceptTouchEventToChild(true);

				// Determine if the event is within the video player, and keep the child from
				// intercepting if the player is zoomed in
				FrameLayout videoPlayerContainer = findVideoPlayerContainer();
				// The player may be absent from the hierarchy; the flags then keep their reset
				// values and default handling applies.
				if (videoPlayerContainer != null)
				{
					int rawX = (int) event.getRawX();
					int rawY = (int) event.getRawY();
					Rect containerRect = new Rect();
					ViewUtils.populateRect(videoPlayerContainer, containerRect);
					// The raw screen position is tested against the rect filled by
					// ViewUtils.populateRect for the container.
					mFirstPointerWithinVideoPlayer = containerRect.contains(rawX, rawY);

					// Ensure that at least one video view child is present before checking scale
					View videoPlayer = videoPlayerContainer.getChildAt(0);

					// Check the scale to determine if the player is zoomed in
					mIsVideoPlayerZoomedIn = videoPlayer != null && (videoPlayer.getScaleX() > 1 || videoPlayer.getScaleY() > 1);

					// If the touch event is within the player and the player is
					// zoomed in, don't allow the child to intercept
					if (mFirstPointerWithinVideoPlayer && mIsVideoPlayerZoomedIn)
					{
						allowInterceptTouchEventToChild(false);
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// All three flags are cleared together, because ACTION_MOVE and
				// ACTION_POINTER_DOWN read them to decide the next gesture.
				mIsVideoPlayerZoomedIn = false;
				mTwoPointersWithinVideoPlayer = false;
				mFirstPointerWithinVideoPlayer = false;
				dashboardScrollStopped();
				allowInterceptTouchEventToChild(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// Leave the gesture to the video player while it is pinched or panned
				if (mTwoPointersWithinVideoPlayer || (mFirstPointerWithinVideoPlayer && mIsVideoPlayerZoomedIn))
				{
					// Returning false without calling super means this layout does not intercept,
					// so the player keeps the whole gesture until up or cancel.
					return false;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				// Ensure that the first event pointer was within the video view, then handle the second pointer
				if (mFirstPointerWithinVideoPlayer && event.getPointerCount() > 1)
				{
					FrameLayout videoPlayerContainer = findVideoPlayerContainer();
					if (videoPlayerContainer == null)
					{
						break;
					}

					Rect firstPointerRect = new Rect();
					// The returned location is added to the second pointer's coordinates, which
					// are relative to this view, so they can be compared with containerRect.
					int[] firstPointerRectClippedLocation = ViewUtils.populateRect(this, firstPointerRect);

					Rect containerRect = new Rect();
					ViewUtils.populateRect(videoPlayerContainer, containerRect);

					// intersect() shrinks firstPointerRect in place; no overlap means the player
					// is not visible inside this layout.
					if (!firstPointerRect.intersect(containerRect))
					{
						break;
					}

					final int offsetX = firstPointerRectClippedLocation[0];
					final int offsetY = firstPointerRectClippedLocation[1];

					MotionEvent.PointerCoords secondPointerCoords = new MotionEvent.PointerCoords();
					// Index 1 is the second pointer; getPointerCount() > 1 above guarantees it
					// exists. Any third or later pointer is not checked.
					event.getPointerCoords(1, secondPointerCoords);

					mTwoPointersWithinVideoPlayer = containerRect.contains((int) secondPointerCoords.getAxisValue(MotionEvent.AXIS_X) + offsetX,
						(int) secondPointerCoords.getAxisValue(MotionEvent.AXIS_Y) + offsetY);

					// The second pointer wasn't within the player view, let the default handling apply
					if (!mTwoPointersWithinVideoPlayer)
					{
						break;
					}

					// The flag stays true, so later ACTION_MOVE events also return false until
					// ACTION_UP or ACTION_CANCEL clears it.
					return false;
				}
				break;
			}
		}

		return super.onInterceptTouchEvent(event);
	}

	private FrameLayout findVideoPlayerContainer()
	{
		// Looked up by tag on every call; the result is null when no such view exists, and callers
		// handle that.
		return (FrameLayout) this.findViewWithTag("video_player_container_tag");
	}

	/**
	 * Set the flag to allow intercept touch event or not
	 * @param allowChildToIntercept True to allow child to intercept, false to disallow for intercept
	 */
	private void allowInterceptTouchEventToChild(boolean allowChildToIntercept)
	{
		// If the scroll view is not found, nothing happens.
		if (getDashboardScrollView() != null)
		{
			getDashboardScrollView().setShouldIntercept(allowChildToIntercept);
		}
	}

	// Communicate to the scroll view that it isn't being scrolled anymore
	private void dashboardScrollStopped()
	{
		if (getDashboardScrollView() != null)
		{
			getDashboardScrollView().onScrollStopped();
		}
	}

	// Gets the scroll view from the id (lazy loaded)
	private DashboardScrollView getDashboardScrollView()
	{
		if (mDashboardScrollView == null)
		{
			// Cached only once found; a null result is retried on the next call.
			mDashboardScrollView = (DashboardScrollView) findViewById(R.id.dashboard_scroll_view);
		}

		return mDashboardScrollView;
	}
}
