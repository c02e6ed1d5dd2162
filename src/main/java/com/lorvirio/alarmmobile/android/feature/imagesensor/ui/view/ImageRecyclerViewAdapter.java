/*
 * Binds an array of frame numbers to image cells, one per adapter position, each loaded through
 * the holder with the event id, fragment and thumbnail flag given at construction. The cell at
 * currentFrame is highlighted on bind and remembered in mSelectedFrame. setSelectedItem later
 * moves the highlight by resetting that holder and selecting the new one. Taps on an image go to
 * OnThumbnailClickedListener with the tapped holder.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class ImageRecyclerViewAdapter extends RecyclerView.Adapter<ImageRecyclerViewHolder> {

    /**
     * The holder last highlighted, either at bind time or by setSelectedItem; it stays null until
     * one of these runs.
     */
    ImageRecyclerViewHolder mSelectedFrame;
    int mLayout;
    ImageView.ScaleType mImageScaleType;
    int mCurrentFrame;

    long mEventId;
    AlarmFragment mFragment;
    int[] mFrameNumbers;
    OnThumbnailClickedListener mListener;
    boolean mIsThumbnail;

    public interface OnThumbnailClickedListener {
        void onImageClicked(ImageRecyclerViewHolder viewHolder);
    }

    public ImageRecyclerViewAdapter(
            int layout,
            ImageView.ScaleType scaleType,
            boolean isThumbnail,
            long eventId,
            AlarmFragment fragment,
            int[] frameNumbers,
            int currentFrame,
            OnThumbnailClickedListener listener) {

        this.mLayout = layout;
        this.mImageScaleType = scaleType;
        this.mEventId = eventId;
        this.mFragment = fragment;
        this.mFrameNumbers = frameNumbers;
        this.mListener = listener;
        this.mCurrentFrame = currentFrame;
        mIsThumbnail = isThumbnail;
    }

    @Override
    public void onBindViewHolder(final ImageRecyclerViewHolder holder, final int position) {
        // Each position maps to a frame number through the array; for example, frameNumbers {4, 7,
        // 9} at position 1 loads frame 7.
        holder.loadImage(mFragment, mEventId, mFrameNumbers[position], mIsThumbnail);

        // The highlight on bind follows only the constructor's currentFrame index, which
        // setSelectedItem does not change; recycled holders are reset in the else branch because
        // they can still carry the selected colour.
        if (position == mCurrentFrame) {
            holder.setToSelectedState();
            mSelectedFrame = holder;
        } else {
            holder.setToInitialState();
        }

        // A new listener is set on each bind, so the captured holder is the one now showing this
        // position; with a null listener, taps do nothing.
        holder.getImage().setOnClickListener((view) -> {
            if (mListener != null) {
                mListener.onImageClicked(holder);
            }
        });
    }

    /**
     * Resets the previous cell before switching; passing null leaves mSelectedFrame null and only
     * logs.
     */
    public void setSelectedItem(ImageRecyclerViewHolder selectedViewHolder) {
        // Set the previous selected item back to its initial state, then set this item to selected.
        mSelectedFrame.setToInitialState();
        mSelectedFrame = selectedViewHolder;
        if (selectedViewHolder != null) {
            selectedViewHolder.setToSelectedState();
        } else {
            BaseLogger.d("selectedViewHolder is null");
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // One cell per frame number.
        return mFrameNumbers.length;
    }

    @Override
    public ImageRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayout, parent, false);

        // Every cell uses the same layout and scale type, and viewType is not used.
        return new ImageRecyclerViewHolder(view, mImageScaleType);
    }
}
