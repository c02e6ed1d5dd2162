/*
 * Holds one image cell: it finds the image view, an optional card frame and a progress bar in the
 * inflated layout, applies the scale type once, and switches the card colour between a normal and
 * a selected state. loadImage hands the image view and progress bar to ImageSensorUtils for the
 * given event and frame, then sets accessibility text naming the frame number.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;
import com.sectoralarm.sectoradc.R;

public class ImageRecyclerViewHolder extends RecyclerView.ViewHolder {

    private ImageView mThumbnailImageView;
    private CardView mImageThumbnailHolder;
    private BrandedProgressBar mProgressBar;

    public ImageRecyclerViewHolder(View view, ImageView.ScaleType scaleType) {
        super(view);
        mThumbnailImageView = view.findViewById(R.id.thumbnail_image);
        // The scale type is fixed per holder at creation, because the adapter passes one type for
        // all cells.
        mThumbnailImageView.setScaleType(scaleType);
        mImageThumbnailHolder = view.findViewById(R.id.image_thumbnail_holder);
        mProgressBar = view.findViewById(R.id.thumbnail_progress_bar);
    }

    public ImageView getImage() {
        return mThumbnailImageView;
    }

    public void setToInitialState() {
        // The card is looked up by id and may be missing from a layout, in which case both state
        // methods do nothing.
        if (mImageThumbnailHolder != null) {
            mImageThumbnailHolder.setCardBackgroundColor(ContextCompat.getColor(mImageThumbnailHolder.getContext(), R.color.background_surface));
        }
    }

    public void setToSelectedState() {
        if (mImageThumbnailHolder != null) {
            mImageThumbnailHolder.setCardBackgroundColor(
                    itemView.getContext().getResources().getColor(R.color.adc_accent_blue)
            );
        }
    }

    public BrandedProgressBar getProgressBar() {
        return mProgressBar;
    }

    public void loadImage(AlarmFragment fragment, final long eventId, final int frameNumber, boolean isThumbnail) {
        ImageSensorUtils.loadImage(fragment, eventId, frameNumber, getProgressBar(), getImage(), isThumbnail);

        // The description uses the frame number, not the adapter position, so frame 7 shown at
        // position 1 is announced as 7.
        mThumbnailImageView.setContentDescription(itemView.getResources().getString(R.string.accessibility_image_n_from_sensor, frameNumber));
        AccessibilityExtensionsKt.setTalkBackActionDescription(mThumbnailImageView, itemView.getResources().getString(R.string.accessibility_view_the_image));
    }
}
