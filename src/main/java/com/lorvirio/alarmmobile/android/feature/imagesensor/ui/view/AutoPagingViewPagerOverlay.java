/*
 * Shows a horizontally paging RecyclerView of images with a play/pause control that, while
 * running, steps through the pages in an endless loop on a Handler. initViewPager must be called
 * after construction: it installs the layout manager and adapter, records the item count and
 * starts auto-paging when there are more than two items. Manual swipes come back through
 * onTargetSnapPosition, and timed steps go through infiniteLoopForward; both update
 * mCurrentPageIndex and notify the AutoPagingListener. mStatus drives the state: while it is 1,
 * autoPager keeps the loop posted and turns swiping off; at 0, autoPager removes the loop and
 * turns swiping on.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.video.view.LinePagerDecoration;
import com.lorvirio.alarmmobile.android.feature.video.view.PagingColorSelector;
import com.lorvirio.alarmmobile.android.feature.video.view.VideoFeedPagingSelector;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.TintableImageView;
import com.sectoralarm.sectoradc.R;

/**
 * Receives snap targets from the snap helper attached in init, so manual swipes update the same
 * page index the timer uses.
 */
public class AutoPagingViewPagerOverlay extends FrameLayout implements
        ImagesListenablePageSnapHelper.TargetSnapPositionListener {

    private TintableImageView mPlayPauseImageView;
    protected RecyclerView mViewPagerPage;
    /**
     * Zero-based index of the shown page, kept in step by swipes, the timer, setCurrentFrame and
     * setCurrentPage.
     */
    private int mCurrentPageIndex = 0;
    /**
     * 1 while auto-paging is running and 0 otherwise; set by initViewPager, playPauseOnClick and
     * stopAutoPager.
     */
    private int mStatus = 0;
    private FrameLayout mPlayPause;
    /**
     * Bound to the looper of the thread that constructs the view, so the paging runnable runs on
     * that thread and can scroll the RecyclerView.
     */
    private Handler mHandler = new Handler();

    /**
     * Copied from the adapter in initViewPager; later changes to the adapter's count are not
     * reflected here.
     */
    private int mNumberOfItems;
    private AutoPagingListener mAutoPagingListener;

    public interface AutoPagingListener {
        void onFrameChanged(int position);

        void onPlayPauseClick();
    }

    private PrefetchedLinearLayoutManager mPrefetchedLayoutManager;

    public AutoPagingViewPagerOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void disablePlayPause() {
        mPlayPauseImageView.setVisibility(GONE);
        mPlayPause.setVisibility(GONE);
    }

    /**
     * Shows the tap area but leaves the glyph invisible until a toggle in playPauseOnClick shows
     * it.
     */
    public void enablePlayPause() {
        mPlayPauseImageView.setVisibility(INVISIBLE);
        mPlayPause.setVisibility(VISIBLE);
    }

    private void init(Context context) {
        mAutoPagingListener = null;
        // Inflating with this view as root attaches the layout to the overlay, so the lookups
        // below search its new children.
        View view = inflate(context, R.layout.auto_paging_view_pager_overlay, this);
        mViewPagerPage = view.findViewById(R.id.image_pager);
        mPlayPauseImageView = view.findViewById(R.id.image_viewer_play_pause_glyph);
        mPlayPause = view.findViewById(R.id.play_pause);
        mPlayPauseImageView.setVisibility(INVISIBLE);

        // The helper reports snap targets back to this view through onTargetSnapPosition.
        ImagesListenablePageSnapHelper pageSnapHelper = new ImagesListenablePageSnapHelper(this);
        pageSnapHelper.attachToRecyclerView(mViewPagerPage);
    }

    @Override
    public void onTargetSnapPosition(int targetPosition) {
        mCurrentPageIndex = targetPosition;

        if (mAutoPagingListener != null) {
            mAutoPagingListener.onFrameChanged(targetPosition);
        }

        // Arguments are the 1-based page and the total; for example, snapping to index 2 of 5
        // items passes 3 and 5.
        mViewPagerPage.setContentDescription(getResources().getString(R.string.accessibility_swipe_to_switch_image, (mCurrentPageIndex + 1), mNumberOfItems));
    }

    /**
     * Advances one page and wraps from the last page to the first, so with 4 items, index 3
     * becomes 0; the listener is notified here because this path does not pass through
     * onTargetSnapPosition.
     */
    private void infiniteLoopForward() {
        if (mCurrentPageIndex == mNumberOfItems - 1) {
            mCurrentPageIndex = 0;
        } else {
            mCurrentPageIndex++;
        }
        mViewPagerPage.scrollToPosition(mCurrentPageIndex);

        if (mAutoPagingListener != null) {
            mAutoPagingListener.onFrameChanged(mCurrentPageIndex);
        }
    }

    /**
     * Reposts itself every 500 ms to form the loop; autoPager starts it, and removeCallbacks or
     * removeCallbacksAndMessages ends it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            infiniteLoopForward();
            mHandler.postDelayed(this, 500);
        }
    };

    /**
     * An outside jump first stops a running loop through playPauseOnClick, which also fires
     * onPlayPauseClick, then moves to the page without calling onFrameChanged.
     */
    public void setCurrentFrame(int position) {
        if (mStatus == 1) {
            playPauseOnClick();
        }

        mCurrentPageIndex = position;
        mViewPagerPage.scrollToPosition(position);
    }

    public int getPlayPauseStatus() {
        return mStatus;
    }

    /**
     * Toggles mStatus only with more than two items; with two or fewer, the state stays as it is,
     * but the listener is still told and autoPager re-applies the current state. For example, 5
     * items playing at 1 go to 0, the glyph changes, the loop is removed and swiping is unlocked.
     */
    public void playPauseOnClick() {
        if (mNumberOfItems > 2) {
            if (mStatus == 1) {
                mPlayPauseImageView.setImageResource(R.drawable.icn_pause);
                mStatus = 0;
            } else if (mStatus == 0) {
                mPlayPauseImageView.setImageResource(R.drawable.icn_play);
                mStatus = 1;
            }
            ViewUtils.show(mPlayPauseImageView, 900, 0);
        }

        if (mAutoPagingListener != null) {
            mAutoPagingListener.onPlayPauseClick();
        }

        autoPager();
    }

    public void setAutoPagingListener(AutoPagingListener autoPagingListener) {
        mAutoPagingListener = autoPagingListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a loop that was running before detach; removing it first keeps a single
        // runnable chain instead of two overlapping ones.
        if (mStatus == 1) {
            mHandler.removeCallbacks(mRunnable);
            autoPager();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaves no pending runnable for a detached view and drops the listener, so a caller must
        // set it again after reattaching to get callbacks.
        mHandler.removeCallbacks(mRunnable);
        mAutoPagingListener = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Applies mStatus: while playing, it posts the runnable after 1 ms and locks swiping;
     * otherwise it removes the runnable and unlocks swiping.
     */
    private void autoPager() {
        if (mStatus == 1) {
            mHandler.postDelayed(mRunnable, 1);
            enableSwiping(false);
        } else {
            mHandler.removeCallbacks(mRunnable);
            enableSwiping(true);
        }
    }

    private void enableSwiping(boolean canSwipe) {
        // Null until initViewPager runs, and before then the call does nothing.
        if (mPrefetchedLayoutManager != null) {
            mPrefetchedLayoutManager.setCanScrollHorizontally(canSwipe);
        }
    }

    public void initViewPager(RecyclerView.Adapter imageAdapter, boolean shouldAddItemDecoration) {
        // Clears a loop left running for a previous adapter before mStatus is recomputed below.
        clearTimer();

        mPrefetchedLayoutManager = new PrefetchedLinearLayoutManager(
                mViewPagerPage.getContext(),
                RecyclerView.HORIZONTAL,
                false
        );
        mViewPagerPage.setLayoutManager(mPrefetchedLayoutManager);
        mViewPagerPage.setAdapter(imageAdapter);

        // This count is used for wrapping, for the play/pause gate and for the accessibility text.
        mNumberOfItems = imageAdapter.getItemCount();

        if (shouldAddItemDecoration) {
            PagingColorSelector pagerColorSelector = new VideoFeedPagingSelector(getContext());
            mViewPagerPage.addItemDecoration(new LinePagerDecoration(pagerColorSelector.getActiveColor(), pagerColorSelector.getInactiveColor()));
        }
        // Auto-play starts only with three or more items: 3 items give 1, and 2 items give 0.
        mStatus = mNumberOfItems > 2 ? 1 : 0;
        mPlayPause.setOnClickListener(v -> playPauseOnClick());

        mViewPagerPage.setContentDescription(getResources().getString(R.string.accessibility_swipe_to_switch_image, (mCurrentPageIndex + 1), mNumberOfItems));
        AccessibilityExtensionsKt.removeTalkBackActionDescription(mViewPagerPage);

        // Starts or stops the loop for the new mStatus and sets the layout manager's swipe flag,
        // which is false until this call.
        autoPager();
    }

    public RecyclerView getViewPager() {
        return mViewPagerPage;
    }

    /**
     * Acts only when mStatus is 1; passing null removes every pending runnable and message on this
     * handler.
     */
    private void clearTimer() {
        if (mStatus == 1) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sets the status to 0 and empties the handler, but leaves the glyph and the swipe flag as
     * they are.
     */
    public void stopAutoPager() {
        mStatus = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Only records the index; it does not scroll or call the listener.
     */
    public void setCurrentPage(int page) {
        mCurrentPageIndex = page;
    }

    public int getCurrentPage() {
        return mCurrentPageIndex;
    }

    // Lays out one extra page worth of space so neighbouring images are prepared ahead of time.
    private static class PrefetchedLinearLayoutManager extends LinearLayoutManager {
        /**
         * Defaults to false, so horizontal swiping stays off until autoPager calls
         * enableSwiping(true).
         */
        private boolean canScrollHorizontally;

        public PrefetchedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        protected int getExtraLayoutSpace(RecyclerView.State state) {
            // The extra space is one full page in the layout direction; for example, a
            // 1080-pixel-wide pager lays out 1080 extra pixels.
            return getOrientation() == LinearLayoutManager.HORIZONTAL ? getWidth() : getHeight();
        }

        @Override
        public boolean canScrollHorizontally() {
            // Both the base orientation check and the flag must allow it, and autoPager clears the
            // flag while playing.
            return super.canScrollHorizontally() && canScrollHorizontally;
        }

        public void setCanScrollHorizontally(boolean canScrollHorizontally) {
            this.canScrollHorizontally = canScrollHorizontally;
        }
    }

}
