/*
 * Displays a list of image-sensor upload events, grouped under date headers, together with a
 * remaining-upload quota line and an icon. The fragment is the passive view of
 * ImageSensorUploadsPresenter: the presenter is created in createPresenter, told about onStart,
 * and calls back the show* methods, which toggle progress bar, error text, quota text and list
 * visibility. Rows are built by the nested UploadsAdapter from UploadsAdapterItem values; clicks
 * on clickable rows go back to the presenter. The filter and upload dialogs return through
 * onDialogFinished by request code, and the chosen time frame is kept in default SharedPreferences
 * so getTimeFrameFilter can hand it to the presenter.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorUploadsClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorUploadsPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorUploadsPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.UploadsAdapterItem;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

public class ImageSensorUploadsFragment extends BaseImageSensorFragment<ImageSensorUploadsClient, ImageSensorUploadsView, ImageSensorUploadsPresenter> implements ImageSensorUploadsView {

    private RecyclerView mUploadsRecyclerView;
    private UploadsAdapter mUploadsAdapter;
    private ProgressBar mProgressBar;
    private TextView mErrorMessageTextView;
    private TextView mRemainingUploadsTextView;
    private TextView mRemainingCellularUploadsTextView;
    private ImageView mRemainingUploadsGlyph;
    private SwipeRefreshLayout mSwipeRefreshView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built once per fragment instance rather than per view, so its list
        // survives view recreation; each onCreateView attaches the same adapter to the freshly
        // inflated RecyclerView.
        mUploadsAdapter = new UploadsAdapter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.image_sensor_uploads_fragment, container, false);

        mSwipeRefreshView = view.findViewById(R.id.swipe_refresh_view);
        mProgressBar = view.findViewById(R.id.image_sensor_uploads_progress_bar);
        mErrorMessageTextView = view.findViewById(R.id.error_message_text);
        mRemainingUploadsTextView = view.findViewById(R.id.remaining_uploads);
        mRemainingCellularUploadsTextView = view.findViewById(R.id.remaining_cellular_uploads);
        mRemainingUploadsGlyph = view.findViewById(R.id.remaining_uploads_glyph);
        mUploadsRecyclerView = view.findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        ListDividerDecorator dividerDecorator = new ListDividerDecorator(getContext());

        mUploadsRecyclerView.addItemDecoration(dividerDecorator);
        mUploadsRecyclerView.setLayoutManager(linearLayoutManager);
        mUploadsRecyclerView.setAdapter(mUploadsAdapter);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including returns from the details screen, so the presenter can
        // load or refresh the list each time the screen becomes visible.
        getPresenter().onStartCalled();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu reference can be null before the options menu exists or after onDestroyView
        // cleared it, so invalidation is skipped in that case.
        if (mMenu != null) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshView;
    }

    @Override
    public void onDestroyView() {
        // Clearing and dropping the menu before the base teardown makes the onResume null check
        // skip invalidation until a new menu is created for the next view.
        if (mMenu != null) {
            mMenu.clear();
            mMenu = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static so a caller can get the screen title without an instance; it resolves the string
     * through the application object.
     */
    public static String getTitle() {
        return AlarmMobile.getApplicationInstance().getString(R.string.image_sensor_uploads);
    }

    @NonNull
    @Override
    public ImageSensorUploadsPresenter createPresenter() {
        return new ImageSensorUploadsPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }

    @Override
    public void showProgressIndicator() {
        // The remaining-uploads text is left in whatever state it had; only the error text and
        // list are hidden while loading.
        mErrorMessageTextView.setVisibility(View.GONE);
        mUploadsRecyclerView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoUploadsFound() {
        // Order matters: showErrorMessage hides the remaining-uploads text, and the next line
        // shows it again, so the quota stays visible when the filter simply matched nothing.
        showErrorMessage();
        mRemainingUploadsTextView.setVisibility(View.VISIBLE);
        mErrorMessageTextView.setText(R.string.no_uploads_matching_filters);
    }

    @Override
    public void showHasNoPermission() {
        showErrorMessage();
        mErrorMessageTextView.setText(R.string.no_view_uploads_permission);
    }

    @Override
    public void showHasNoSupportForImageUpload() {
        showErrorMessage();
        mErrorMessageTextView.setText(R.string.no_support_for_image_upload);
    }

    /**
     * Common error layout: hides progress, quota text and list, leaving only the error text, whose
     * message the caller sets afterwards.
     */
    private void showErrorMessage() {
        mProgressBar.setVisibility(View.GONE);
        mRemainingUploadsTextView.setVisibility(View.GONE);
        mUploadsRecyclerView.setVisibility(View.GONE);
        mErrorMessageTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUploadItemsContainer() {
        mProgressBar.setVisibility(View.GONE);
        mErrorMessageTextView.setVisibility(View.GONE);
        mRemainingUploadsTextView.setVisibility(View.VISIBLE);
        mUploadsRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissProgressIndicator() {
        // Only stops the swipe-to-refresh spinner; the separate ProgressBar is hidden by
        // showUploadItemsContainer or the error states instead.
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void showNoRemainingUploads() {
        mRemainingUploadsTextView.setText(R.string.image_sensor_no_remaining_uploads);
        // The cellular line is hidden here and in showRemainingTotalUploads, and only
        // showRemainingCellularUploads makes it visible again.
        mRemainingCellularUploadsTextView.setVisibility(View.GONE);
    }

    @Override
    public void showRemainingTotalUploads(int remainingUploads, int totalUploads) {
        // The two counts fill the format's first and second arguments in that order, e.g.
        // remainingUploads 3 and totalUploads 10; the result is parsed as HTML so markup in the
        // string resource renders as styling.
        String remainingUploadsFormatted = String.format(getString(R.string.image_sensor_total_remaining_uploads), remainingUploads, totalUploads);

        mRemainingUploadsTextView.setText(new SpannableString(Html.fromHtml(remainingUploadsFormatted)));
        mRemainingCellularUploadsTextView.setVisibility(View.GONE);
    }

    @Override
    public void showRemainingCellularUploads(int tierCellularUploads) {
        String remainingCellularUploads = String.format(getString(R.string.image_sensor_remaining_uploads_cell), tierCellularUploads);

        mRemainingCellularUploadsTextView.setText(new SpannableString(Html.fromHtml(remainingCellularUploads)));
        mRemainingCellularUploadsTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRemainingUploadsWarningIcon() {
        // Each of the three glyph methods sets the icon and its tint together, so whichever the
        // presenter calls last fully decides the glyph's look.
        mRemainingUploadsGlyph.setImageResource(R.drawable.icn_warning);
        BaseBrandingUtils.setImageViewTint(mRemainingUploadsGlyph, getColor(R.color.adc_accent_red));
    }

    @Override
    public void showRemainingUploadsIssueIcon() {
        mRemainingUploadsGlyph.setImageResource(R.drawable.icn_issue);
        BaseBrandingUtils.setImageViewTint(mRemainingUploadsGlyph, getColor(R.color.adc_accent_orange));
    }

    @Override
    public void showRemainingUploadsCameraIcon() {
        mRemainingUploadsGlyph.setImageResource(R.drawable.icn_feature_images);
        BaseBrandingUtils.setImageViewTint(mRemainingUploadsGlyph, getColor(R.color.adc_brand_gray));
    }

    @Override
    public void showUploadCommandSentToast() {
        showToastFromBackground(R.string.upload_command_was_sent);
    }

    @Override
    public void showUploadCommandFailedToast() {
        showToastFromBackground(R.string.upload_failed_over_upload_limit);
    }

    @Override
    public void showFilterDialog() {
        // request code 3: filter dialog
        super.showFragmentDialog(DialogFactory.buildImageSensorFilterDialog(getTimeFrameTypeFromSharedPref(), getListenerTag(), 3));
    }

    @Override
    public void showUploadImageDialog(UploadsAdapterItem adapterItem) {
        // Builds three labelled parts separated by blank lines: camera label plus the event
        // description, date label plus the formatted event date, and time label plus the event
        // time, using 24-hour format only when the device setting asks for it.
        String eventInfoMessage = getString(R.string.is_upload_dialog_camera) + " " + adapterItem.getEventDescription() + "\n\n" +
                getString(R.string.is_upload_dialog_date) + " " + StringUtils.getWeekOfTimeFormatted(getAlarmActivity(), adapterItem.getEventDate().getTime()) + "\n\n" +
                getString(R.string.is_upload_dialog_time) + " " + StringUtils.getTimeFormatted(adapterItem.getEventDate().getTime(), false, DateFormat.is24HourFormat(getAlarmActivity()));

        Bundle additionalArgs = new Bundle();
        // The event id travels with the dialog under this key; onUploadImageDialogFinished reads
        // the same key back from the result's extra_args bundle.
        additionalArgs.putLong("correlated_id", adapterItem.getCorrelatedId());

        // request code 4: upload image dialog
        super.showFragmentDialog(DialogFactory.buildUploadImageDialog(this, eventInfoMessage, additionalArgs, 4));
    }

    @Override
    public void startImageDetailsView(UploadsAdapterItem adapterItem) {
        // Logs the analytics event before pushing the details fragment; the true flag passed to
        // startNewFragment is handled by the base class.
        ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "View Image");
        startNewFragment(ImageSensorDetailsFragmentMvp.newInstance(adapterItem, getContext()), true);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent resultIntent) {
        // The base class sees every result first; only codes 3 and 4, matching the dialogs opened
        // by this fragment, are handled below, and any other code is ignored here.
        super.onDialogFinished(requestCode, resultCode, resultIntent);

        switch (requestCode) {
            case 3:
                onFilterDialogFinished(resultCode, resultIntent);
                break;
            case 4:
                onUploadImageDialogFinished(resultCode, resultIntent);
                break;
        }
    }

    private void onFilterDialogFinished(int resultCode, Intent resultIntent) {
        // Cancelled or dismissed filter dialogs change nothing; on a positive result the time
        // frame is read with the same default used for the stored preference, then saved before
        // the presenter is told, so a following getTimeFrameFilter call already returns the new
        // value.
        if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            int timeFrameType = resultIntent.getBundleExtra("extra_args").getInt("selected_time_frame_filter", TimeFrameFilterEnum.LAST_25_EVENTS.getValue());
            storeFiltersInSharedPrefs(timeFrameType);
            getPresenter().filterDialogApplyClicked();

            ADCAnalyticsUtilsActions.flurryApplyFilterImageSensor(true, timeFrameType, "Images", "Image Events Only", getAlarmActivity());
        }
    }

    private void onUploadImageDialogFinished(int resultCode, Intent resultIntent) {
        if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            // The correlated id put into additionalArgs in showUploadImageDialog comes back here
            // and is passed to the presenter to request the upload; a negative result only records
            // a cancel analytics event.
            long eventId = resultIntent.getBundleExtra("extra_args").getLong("correlated_id");
            getPresenter().onUploadImageDialogSuccess(eventId);

            ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "Image Upload");
        } else if (resultCode == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
            ADCAnalyticsUtilsActions.feature("Images", "Feature Screen", "Cancel Image Upload");
        }
    }

    @Override
    public void setUploadsAdapter(List<UploadsAdapterItem> uploads) {
        // setUploadsList only swaps the list reference, so the full-data notification is needed
        // for the RecyclerView to rebind every row.
        mUploadsAdapter.setUploadsList(uploads);
        mUploadsAdapter.notifyDataSetChanged();
    }

    @Override
    public int getTimeFrameFilter() {
        return getTimeFrameTypeFromSharedPref();
    }

    private int getTimeFrameTypeFromSharedPref() {
        // Falls back to LAST_25_EVENTS when nothing has been stored yet, the same default used
        // when reading the dialog result.
        return PreferenceManager.getDefaultSharedPreferences(getAlarmActivity())
                .getInt("uploads_time_frame_filter", TimeFrameFilterEnum.LAST_25_EVENTS.getValue());
    }

    private void storeFiltersInSharedPrefs(int timeFrameType) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity()).edit();
        editor.putInt("uploads_time_frame_filter", timeFrameType);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the value can be read back immediately after this call.
        editor.apply();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    /**
     * Rows come from a flat list in which date headers and upload events are mixed, in the order
     * the presenter supplies them; each item's getType decides which holder renders it.
     */
    private class UploadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * May become null if the presenter passes null to setUploadsList; getItemCount then
         * reports zero rows.
         */
        private List<UploadsAdapterItem> items;

        public UploadsAdapter() {
            items = new ArrayList<>();
        }

        public void setUploadsList(List<UploadsAdapterItem> uploads) {
            // Keeps the caller's list itself rather than a copy, so the caller's later changes
            // show up on the next notification.
            items = uploads;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Items of type 1 are date headers; every other type, including type 4, uses the
            // upload event layout.
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // view type 1: date header
            if (viewType == 1)
                return new DateViewHolder(inflater.inflate(R.layout.image_sensor_uploads_date_item, parent, false));
            else
                return new UploadViewHolder(inflater.inflate(R.layout.image_sensor_uploads_event_item, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getType();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Header rows format the item's event date as a history date string, while event rows
            // bind the whole item looked up by the holder's adapter position.
            if (holder.getItemViewType() == 1) {
                String dateText = StringUtils.getHistoryDateFormatted(getAlarmActivity(), items.get(position).getEventDate().getTime());
                bindDateViewHolder((DateViewHolder) holder, dateText);
            } else
                bindUploadEventViewHolder((UploadViewHolder) holder, items.get(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        private void bindUploadEventViewHolder(final UploadViewHolder holder, final UploadsAdapterItem adapterItem) {
            // Resetting first matters because holders are recycled: initListener only attaches a
            // listener for clickable items, so without the reset a non-clickable row could keep a
            // previous row's click handler and enabled state.
            holder.setToInitialState();
            holder.initListener(adapterItem);
            holder.initGlyphView(adapterItem);
            holder.setEventText(adapterItem);
            holder.setTimeText(adapterItem);
        }

        private void bindDateViewHolder(final DateViewHolder holder, String dateText) {
            holder.setDateText(dateText);
        }
    }

    /**
     * Non-static so its click listener can reach the fragment's presenter.
     */
    private class UploadViewHolder extends RecyclerView.ViewHolder {

        ImageView glyphImageView;
        TextView eventTextView;
        TextView timeTextView;

        public UploadViewHolder(View itemView) {
            super(itemView);
            glyphImageView = itemView.findViewById(R.id.upload_event_glyph);
            eventTextView = itemView.findViewById(R.id.upload_event_description);
            timeTextView = itemView.findViewById(R.id.upload_event_time);
        }

        public void setToInitialState() {
            itemView.setEnabled(false);
            itemView.setOnClickListener(null);

            glyphImageView.setVisibility(View.GONE);
            eventTextView.setVisibility(View.GONE);
            timeTextView.setVisibility(View.GONE);
        }

        public void initListener(final UploadsAdapterItem adapterItem) {
            // Non-clickable items keep the disabled, listener-free state set by setToInitialState.
            if (adapterItem.isClickable()) {
                itemView.setEnabled(true);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().eventItemClicked(adapterItem);
                    }
                });
            }
        }

        public void initGlyphView(final UploadsAdapterItem adapterItem) {
            glyphImageView.setVisibility(View.VISIBLE);
            glyphImageView.setImageResource(adapterItem.getGlyph());
        }

        public void setEventText(UploadsAdapterItem adapterItem) {
            eventTextView.setVisibility(View.VISIBLE);
            eventTextView.setText(adapterItem.getEventDescription());
            // item type 4 is shown in italics
            if (adapterItem.getType() == 4)
                eventTextView.setTypeface(null, Typeface.ITALIC);
        }

        public void setTimeText(UploadsAdapterItem adapterItem) {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setText(adapterItem.getEventTime());
        }
    }

    /**
     * Static because a header needs nothing from the fragment, only its own text view.
     */
    private static class DateViewHolder extends RecyclerView.ViewHolder {

        TextView dateTextView;

        public DateViewHolder(View itemView) {
            super(itemView);
            // Marks each date row as an accessibility heading so screen readers can jump between
            // the date groups.
            ViewCompat.setAccessibilityHeading(itemView, true);

            dateTextView = itemView.findViewById(R.id.date);
        }

        public void setDateText(String dateText) {
            dateTextView.setText(dateText);
        }
    }
}
