/*
 * Shows a swipe-refreshable grid of image-sensor event images, with a progress bar and an error
 * text taking its place while loading, when nothing matches, or when permission is lacking. The
 * presenter pushes items through setGalleryImageAdapter and picks the visible state through the
 * show methods; a tap on a grid cell goes back to the presenter, which may open the details
 * screen. The time-frame filter runs in a loop: showFilterDialog opens a dialog tagged 2, and
 * onDialogFinished routes a positive result to storage in default shared preferences before
 * calling filterDialogApplyClicked. On each start a fragment result flagging a deleted image
 * triggers a refresh.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorGalleryClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorGalleryPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorGalleryPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageGalleryAdapterItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.AutofitGridRecyclerView;
import com.lorvirio.alarmmobile.android.view.GridDividerDecorator;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * MVP fragment for viewing image sensor gallery
 */
public class ImageSensorGalleryFragment extends BaseImageSensorFragment<ImageSensorGalleryClient, ImageSensorGalleryView, ImageSensorGalleryPresenter>
        implements ImageSensorGalleryView {

    private SwipeRefreshLayout mSwipeRefreshView;
    private AutofitGridRecyclerView mImagesRecyclerView;
    private ProgressBar mProgressBar;
    private TextView mErrorMessageTextView;
    private ImagesAdapter mImagesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, so one adapter and its item list outlive view recreation;
        // onCreateView attaches the same adapter to each new recycler view.
        mImagesAdapter = new ImagesAdapter();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.image_sensor_gallery_fragment, container, false);

        mSwipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.image_sensor_gallery_progress_bar);
        mErrorMessageTextView = (TextView) view.findViewById(R.id.error_message_text);
        mImagesRecyclerView = (AutofitGridRecyclerView) view.findViewById(R.id.recycler_view);
        // The decoration is added to the freshly inflated recycler view, so it is added once per
        // view, not stacked.
        mImagesRecyclerView.addItemDecoration(new GridDividerDecorator(getContext(), R.dimen.gallery_item_padding));
        mImagesRecyclerView.setAdapter(mImagesAdapter);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        getPresenter().onStartCalled();

        Bundle fragmentResult = getFragmentResults();
        if (fragmentResult != null) {
            // A missing key reads as false. The result is cleared only after a refresh, so a
            // deleted image refreshes the gallery exactly once.
            boolean isImageDeleted = fragmentResult.getBoolean("IMAGE_DELETED");
            if (isImageDeleted) {
                doRefresh();
                clearFragmentResults();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only invalidates once a menu has been captured; onDestroyView nulls it again.
        if (mMenu != null) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshView;
    }

    public static String getTitle() {
        return AlarmMobile.getApplicationInstance().getString(R.string.image_sensor_gallery);
    }

    @Override
    public ImageSensorGalleryPresenter createPresenter() {
        return new ImageSensorGalleryPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public void showProgressIndicator() {
        // The full-screen progress replaces both the grid and the error text.
        mErrorMessageTextView.setVisibility(View.GONE);
        mImagesRecyclerView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressIndicator() {
        // Only stops the swipe-refresh spinner. The central progress bar is hidden by
        // showGalleryItemsContainer or showErrorMessage.
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void showGalleryItemsContainer() {
        mProgressBar.setVisibility(View.GONE);
        mErrorMessageTextView.setVisibility(View.GONE);
        mImagesRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by both error states; callers set the message text after making the view visible.
     */
    private void showErrorMessage() {
        mProgressBar.setVisibility(View.GONE);
        mImagesRecyclerView.setVisibility(View.GONE);
        mErrorMessageTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoImagesFound() {
        showErrorMessage();
        mErrorMessageTextView.setText(R.string.no_images_matching_filters);
    }

    @Override
    public void showHasNoPermission() {
        showErrorMessage();
        mErrorMessageTextView.setText(R.string.no_view_image_permission);
    }

    @Override
    public void showFilterDialog() {
        // The dialog opens with the currently stored time frame preselected; the 2 must match the
        // id checked in onDialogFinished.
        showFragmentDialog(DialogFactory.buildImageSensorFilterDialog(ImageSensorUtils.getTimeFrameTypeFromSharedPref(getActivity()),
                getListenerTag(), 2));
    }

    @Override
    public int getTimeFrameFilter() {
        return ImageSensorUtils.getTimeFrameTypeFromSharedPref(getActivity());
    }

    @Override
    public void setGalleryImageAdapter(List<ImageGalleryAdapterItem> galleryImageItems) {
        // Replaces the adapter's list reference with the given list and redraws every cell;
        // passing null leaves the grid empty, because getItemCount treats null as 0.
        mImagesAdapter.setImageList(galleryImageItems);
        mImagesAdapter.notifyDataSetChanged();
    }

    @Override
    public void startGalleryImageDetailsView(ImageGalleryAdapterItem galleryAdapterItem) {
        ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "View Image");
        // The second argument asks for the details fragment to be started on top of this one, as
        // passed to startNewFragment.
        startNewFragment(ImageSensorDetailsFragmentMvp.newInstance(galleryAdapterItem, getContext()), true);
    }


    @Override
    public void onDialogFinished(int dialogId, int resultCode, Intent data) {
        super.onDialogFinished(dialogId, resultCode, data);
        // 2 identifies the gallery filter dialog
        if (dialogId == 2) {
            onFilterDialogFinished(resultCode, data);
        }
    }

    private void onFilterDialogFinished(int resultCode, Intent data) {
        // Cancelled or negative results change nothing. If the bundle lacks the key, the filter
        // falls back to LAST_25_EVENTS.
        if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            int selectedDateRangeFilter;
            Bundle args = data.getBundleExtra("extra_args");

            selectedDateRangeFilter = args.getInt("selected_time_frame_filter", TimeFrameFilterEnum.LAST_25_EVENTS.getValue());
            // The preference is written before the presenter is told. SharedPreferences.apply
            // updates the in-memory values at once, so reads made while applying the filter
            // already see the new choice.
            storeTimeFrameInSharedPrefs(selectedDateRangeFilter);
            getPresenter().filterDialogApplyClicked();
            ADCAnalyticsUtilsActions.flurryApplyFilterImageSensor(false, selectedDateRangeFilter, "Images", "Images", getAlarmActivity());
        }
    }

    @Override
    public void onDestroyView() {
        // The menu is cleared and released with the view, so onResume skips invalidation until a
        // new menu is created.
        if (mMenu != null) {
            mMenu.clear();
            mMenu = null;
        }
        super.onDestroyView();
    }

    private void storeTimeFrameInSharedPrefs(int filterFrame) {
        SharedPreferences.Editor sharedPref = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity()).edit();
        // Stored as a string, for example 5 becomes "5", so readers must parse it back to an int.
        sharedPref.putString("gallery_time_frame_filter", String.valueOf(filterFrame));
        sharedPref.apply();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    /**
     * An inner, non-static class because the view holders call fragment methods such as
     * getPresenter and hasWritePermission.
     */
    private class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ImageGalleryAdapterItem> mmItems;

        public ImagesAdapter() {
            mmItems = new ArrayList<>();
        }

        /**
         * Stores the reference as given; later changes to that list show up only after the next
         * notify.
         */
        public void setImageList(List<ImageGalleryAdapterItem> imageList) {
            mmItems = imageList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            return new ImageViewHolder(inflater.inflate(R.layout.image_sensor_gallery_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindImageViewHolder((ImageViewHolder) viewHolder, mmItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mmItems == null ? 0 : mmItems.size();
        }

        private void bindImageViewHolder(final ImageViewHolder holder, final ImageGalleryAdapterItem item) {
            // Holders are recycled, so the previous item's click listener and spinner are reset
            // before the new item is bound.
            holder.setToInitialState();
            holder.setItemViewClickListener(item);
            holder.setImageText(item);
            holder.displayImage(item);

            // Date text read out by TalkBack
            holder.mmDateTimeTextView.setContentDescription(StringUtils.getImageGalleryTalkbackDateFormatted(getContext(), item.getEventHistoryItem().getEventDateParsed().getTime()));
        }
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView mmImageView;
        TextView mmDateTimeTextView;
        ProgressBar mmProgressBar;

        public ImageViewHolder(View itemView) {
            super(itemView);

            mmImageView = (ImageView) itemView.findViewById(R.id.image);
            mmDateTimeTextView = (TextView) itemView.findViewById(R.id.date_time);
            mmProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        }

        public void setToInitialState() {
            itemView.setOnClickListener(null);
            mmProgressBar.setVisibility(View.GONE);
        }

        public void setItemViewClickListener(final ImageGalleryAdapterItem item) {
            // The lambda captures the item bound at this moment, so each tap reports the item
            // currently shown in the cell.
            itemView.setOnClickListener(v -> getPresenter().galleryImageItemClicked(item));
        }

        public void setImageText(ImageGalleryAdapterItem item) {
            mmDateTimeTextView.setText(item.getEventDateFormatted());
        }

        public void displayImage(ImageGalleryAdapterItem item) {
            // Cancels any load still running for this recycled ImageView, so an older item's image
            // cannot land in the cell after the new one is bound.
            ImageLoader.clear(ImageSensorGalleryFragment.this, mmImageView);
            // Images are downloaded only with VIEW_IMAGE_SENSOR_IMAGES; the stub serves as the
            // placeholder during loading and as the fixed image without permission.
            if (hasWritePermission(PermissionEnum.VIEW_IMAGE_SENSOR_IMAGES)) {
                getAlarmApplication().getUrlBuilder().getImageSensorEventUrl(getSelectedCustomerId(),
                        item.getCorrelatedId(), 1, false)
                        .downloadDrawableWith(ImageSensorGalleryFragment.this)
                        .placeholder(R.drawable.image_sensor_stub)
                        .loadingViews(mmProgressBar)
                        .crossFade()
                        .into(mmImageView);
            } else {
                mmImageView.setImageResource(R.drawable.image_sensor_stub);
            }
        }
    }
}
