package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal image pager one page at a time and tells a listener which page a fling or
 * drag is about to settle on.
 */
public class ImagesListenablePageSnapHelper extends PagerSnapHelper {

    /**
     * Receives the adapter position the pager will snap to.
     */
    public interface TargetSnapPositionListener {
        void onTargetSnapPosition(int targetPosition);
    }

    private final TargetSnapPositionListener mListener;

    public ImagesListenablePageSnapHelper(TargetSnapPositionListener listener) {
        mListener = listener;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);

        // NO_POSITION means no snap is made for this fling, so the listener is not told.
        if (targetPosition != RecyclerView.NO_POSITION && mListener != null) {
            mListener.onTargetSnapPosition(targetPosition);
        }

        return targetPosition;
    }
}
