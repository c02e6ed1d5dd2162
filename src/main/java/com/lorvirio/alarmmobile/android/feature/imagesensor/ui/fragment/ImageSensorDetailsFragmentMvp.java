/*
 * Shows the images from one image sensor event as an auto-paging pager over a horizontal thumbnail
 * strip, with download, share and delete actions. The argument bundle carries the event id,
 * timestamp, uploaded frames, sensor name and formatted date and time. onStart and
 * onHistoryItemClicked pass these values to the presenter through onStartCalled, and the presenter
 * drives the screen back through the ImageSensorDetailsView methods. Clicks, download and share
 * outcomes, permission results and dialog results are all forwarded to the presenter, with request
 * codes routing permission and dialog results. In landscape, when the activity is not in tablet
 * landscape mode, the screen runs fullscreen: the action rows and sensor name are hidden and pager
 * taps go to play/pause handling.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.HistoryItemClickedListener;
import com.lorvirio.alarmmobile.android.feature.imagesensor.client.ImageSensorDetailsClient;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorDetailsPresenter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.presenter.ImageSensorDetailsPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.AutoPagingViewPagerOverlay;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageRecyclerViewHolder;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.BaseEventHistoryAdapterItem;
import com.lorvirio.alarmmobile.android.view.HistoryItem;
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.io.File;
import java.util.ArrayList;

public class ImageSensorDetailsFragmentMvp
        extends AlarmMvpFragment<ImageSensorDetailsClient, ImageSensorDetailsView, ImageSensorDetailsPresenter>
        implements ImageSensorDetailsView, HistoryItemClickedListener, ImageRecyclerViewAdapter.OnThumbnailClickedListener {

    /**
     * Keys of the argument bundle, shared by the factory methods and the private getters. EVENT_ID
     * also keys the event id in the delete dialog's extra arguments.
     */
    private static final String EXTRA_TIMESTAMP = "EXTRA_TIMESTAMP";
    private static final String TIME_FORMATTED = "TIME_FORMATTED";
    private static final String DATE_FORMATTED = "DATE_FORMATTED";
    private static final String SENSOR_NAME = "SENSOR_NAME";
    private static final String EVENT_ID = "EVENT_ID";
    private static final String UPLOADED_FRAMES = "UPLOADED_FRAMES";

    /**
     * Only the thumbnail adapter is kept in a field, because updateSelectedImageThumbnail and
     * onImageClicked mark the selected thumbnail on it. The pager adapter lives only inside the
     * pager.
     */
    ImageRecyclerViewAdapter mImageRecyclerViewAdapter;

    private RecyclerView mThumbnailsRecyclerView;
    private LinearLayout mDownloadLL;
    private LinearLayout mShareLL;
    private LinearLayout mDeleteLL;
    private TextView mSensorNameTextView;
    private TextView mTimeTextView;
    private ImageView mCloseButton;
    private AutoPagingViewPagerOverlay mCustomViewPager;
    /**
     * Set in onCreateView. It decides the pager's scale type, whether the sensor name is written,
     * how a tap on an image is handled and whether frame changes reach the presenter.
     */
    private boolean mFullscreen;
    private AccessibilityManager mAccessibilityManager;
    /**
     * Kept so onDestroyView can unregister the same listener that onCreateView registered.
     */
    private AccessibilityManager.AccessibilityStateChangeListener mAccessibilityStateChangeListener;

    public static ImageSensorDetailsFragmentMvp newInstance(BaseEventHistoryAdapterItem item, Context context) {
        ImageSensorDetailsFragmentMvp fragment = new ImageSensorDetailsFragmentMvp();
        fragment.setArguments(buildArgumentBundle(item, context));
        return fragment;
    }

    /**
     * Builds the arguments from separate values instead of a history item. The time text is
     * formatted here from the timestamp, and the uploaded frames are fixed to the given array
     * rather than read from an item.
     */
    public static ImageSensorDetailsFragmentMvp newInstance(
            String sensorName, String dateFormatted, long timestamp, long correlatedId, Context context) {

        ImageSensorDetailsFragmentMvp fragment = new ImageSensorDetailsFragmentMvp();
        Bundle args = new Bundle();
        args.putString(SENSOR_NAME, sensorName);
        args.putString(DATE_FORMATTED, dateFormatted);
        args.putString(TIME_FORMATTED, StringUtils.getImageSensorTimeFormatted(context, timestamp));
        args.putLong(EXTRA_TIMESTAMP, timestamp);
        args.putLong(EVENT_ID, correlatedId);
        args.putIntArray(UPLOADED_FRAMES, new int[] {1, 2});
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Takes an already prepared bundle, for example one from buildArgumentBundle.
     */
    public static ImageSensorDetailsFragmentMvp newInstance(Bundle args) {
        ImageSensorDetailsFragmentMvp fragment = new ImageSensorDetailsFragmentMvp();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The timestamp is stored as epoch milliseconds, read from the parsed event date with
     * getTime().
     */
    public static Bundle buildArgumentBundle(BaseEventHistoryAdapterItem item, Context context) {
        Bundle args = new Bundle();
        args.putString(SENSOR_NAME, item.getEventHistoryItem().getDeviceDescription());
        args.putString(DATE_FORMATTED, item.getDateFormattedOnly(context));
        args.putString(TIME_FORMATTED, item.getTimeFormatted(context));
        args.putLong(EXTRA_TIMESTAMP, item.getEventHistoryItem().getEventDateParsed().getTime());
        args.putLong(EVENT_ID, item.getCorrelatedId());
        args.putIntArray(UPLOADED_FRAMES, item.getUploadedFrames());
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Fullscreen is only used in landscape when the activity is not in tablet landscape mode.
        // The cast assumes the host activity is a MainActivity.
        mFullscreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                !((MainActivity) getActivity()).isTabletLandscapeMode();
        View view = inflater.inflate(R.layout.image_sensor_details_fragment_mvp, container, false);
        mCloseButton = view.findViewById(R.id.image_details_close_icon_holder);
        mCustomViewPager = view.findViewById(R.id.image_details_auto_pager);
        mDownloadLL = view.findViewById(R.id.image_details_download_layout);
        mShareLL = view.findViewById(R.id.image_details_share_layout);
        mDeleteLL = view.findViewById(R.id.image_details_trash_layout);
        mSensorNameTextView = view.findViewById(R.id.image_details_device_name);
        mTimeTextView = view.findViewById(R.id.image_details_timestamp);

        mThumbnailsRecyclerView = view.findViewById(R.id.image_details_thumbnails_recycler_view);
        mThumbnailsRecyclerView.setLayoutManager(new LinearLayoutManager(getAlarmActivity(), LinearLayoutManager.HORIZONTAL, false));
        mThumbnailsRecyclerView.addItemDecoration(new ListDividerDecorator(getAlarmActivity()));

        mCloseButton.setOnClickListener(v -> getPresenter().onCloseButtonClicked());

        // The views are hidden before the presenter fills them in. setSensorName also checks
        // fullscreen, so the hidden name is never written.
        if (mFullscreen) hidePortraitViews();

        if (getActivity() != null) {
            mAccessibilityManager = (AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);

            // Registers a listener that changes the pager animation when accessibility is switched
            // on or off. The returned listener is stored so it can be removed later.
            if (mAccessibilityManager != null && mCustomViewPager != null)
                mAccessibilityStateChangeListener = AccessibilityExtensionsKt.
                        changeAnimationWhenAccessibilityIsToggled(mAccessibilityManager, mCustomViewPager);
        }

        return view;
    }

    /**
     * In fullscreen the download, share and delete rows and the sensor name go away, and the close
     * button is shown.
     */
    private void hidePortraitViews() {
        mDownloadLL.setVisibility(View.GONE);
        mShareLL.setVisibility(View.GONE);
        mDeleteLL.setVisibility(View.GONE);
        mSensorNameTextView.setVisibility(View.GONE);

        showCloseButton();
    }

    @Override
    public void enableDownloadButton() {
        ViewExtensionsKt.setEnabledAndAlpha(mDownloadLL, true);
        mDownloadLL.setOnClickListener(
                view -> getPresenter()
                        .onDownloadClicked(
                                ContextCompat.checkSelfPermission(getAlarmActivity(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ) == PackageManager.PERMISSION_GRANTED
                        ));
    }

    @Override
    public void disableDownloadButton() {
        // Clearing the listener makes clicks on the dimmed row do nothing. Changing alpha and the
        // enabled state alone would not stop them.
        ViewExtensionsKt.setEnabledAndAlpha(mDownloadLL, false);
        mDownloadLL.setOnClickListener(null);
    }

    @Override
    public void enableShareButton() {
        ViewExtensionsKt.setEnabledAndAlpha(mShareLL, true);
        mShareLL.setOnClickListener(
                view -> getPresenter()
                        .onShareClicked());
    }

    @Override
    public void disableShareButton() {
        ViewExtensionsKt.setEnabledAndAlpha(mShareLL, false);
        mShareLL.setOnClickListener(null);
    }

    @Override
    public void enableDeleteButton() {
        ViewExtensionsKt.setEnabledAndAlpha(mDeleteLL, true);
        mDeleteLL.setOnClickListener(view -> getPresenter().onDeleteClicked());
    }

    @Override
    public void disableDeleteButton() {
        ViewExtensionsKt.setEnabledAndAlpha(mDeleteLL, false);
        mDeleteLL.setOnClickListener(null);
    }

    @Override
    public void finishingFragment() {
        finishFragment();
    }

    @Override
    public void showCloseButton() {
        ViewUtils.show(mCloseButton, 900, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The IMAGE history click listener is removed here and added again in onResume. History
        // item clicks therefore reach this fragment only while it is resumed.
        HistoryItem.removeOnHistoryItemClickedListener(HistoryItem.HistoryItemClickType.IMAGE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        HistoryItem.addOnHistoryItemClickListener(HistoryItem.HistoryItemClickType.IMAGE, this);
        getPresenter().onResume();
    }

    @Override
    public void showPermissionDeniedDialog() {
        // Request code 2 matches the case 2 branch of onDialogFinished, which calls
        // onPermissionPositiveClicked when the positive button is pressed.
        showFragmentDialog(DialogFactory.buildGoToPermissionSettingsDialogFragment(
                this,
                2,
                R.string.image_sensor_need_storage_permission
        ));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1004 is the code used by requestPermissionForDownload. If the grant arrives, the image
        // is saved; otherwise the presenter handles the denial. Results with any other code are
        // ignored.
        if (requestCode == 1004) {
            if (isPermissionGranted(permissions, grantResults, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                getPresenter().saveImage();
            else
                getPresenter().onRequestPermissionDenied();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start pushes the current argument values to the presenter, so it rebuilds the
        // screen from the arguments.
        onStartCalled();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The auto pager is stopped and the accessibility listener removed before the view goes
        // away. The field is then cleared so a later call cannot remove the listener a second
        // time.
        dismissSnackbar();
        mCustomViewPager.setOnClickListener(null);
        mCustomViewPager.stopAutoPager();
        if (mAccessibilityStateChangeListener != null && mAccessibilityManager != null)
            mAccessibilityManager.removeAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
        mAccessibilityStateChangeListener = null;
        super.onDestroyView();
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent resultArgs) {
        switch (requestCode) {
            case 2:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE)
                    getPresenter().onPermissionPositiveClicked();
                break;
            // Request code 1 comes from createDeleteImageDialog. The event id is read back from
            // the bundle stored under "extra_args", which that dialog receives through extraArgs.
            case 1:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    Bundle args = resultArgs.getBundleExtra("extra_args");
                    long eventId = args.getLong(EVENT_ID);
                    getPresenter().onDeleteClicked(eventId);
                }
                break;
        }
    }

    @Override
    public void setSensorName(String sensorName) {
        // The name view is hidden in fullscreen, so the text is only set outside it.
        if (!isFullscreen()) mSensorNameTextView.setText(sensorName);
    }

    @Override
    public void setTimeText(String time) {
        mTimeTextView.setText(time);
        mTimeTextView.setContentDescription(StringUtils.getTimeTalkbackDescription(getContext(), time, -1L, false));
    }

    @Override
    public void launchApplicationSettings() {
        startActivity(IntentUtils.createOpenSettingsIntent(getContext()));
    }

    @Override
    public void showImageDeleteDialog(long eventId) {
        showFragmentDialog(createDeleteImageDialog(eventId));
    }

    /**
     * When the share intent can be built, a chooser opens with it. When FileUtils returns null,
     * the share-failed snackbar is shown instead.
     */
    @Override
    public void showShareSuccess(ArrayList<File> readyToShare) {
        Intent shareIntent = FileUtils.getShareMultipleFileIntent(getContext(), readyToShare);
        if (shareIntent != null) {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.image_sensor_share_with)));
        } else
            showSnackbar(R.string.image_sensor_share_failed);
    }

    @Override
    public void showShareStorageFull() {
        showSnackbar(R.string.image_sensor_download_storage_full);
    }

    @Override
    public void showShareFailed() {
        showSnackbar(R.string.image_sensor_share_failed);
    }

    @Override
    public void showDownloadSuccess(final File downloaded) {
        // The snackbar's action opens the downloaded file with a view intent.
        showSnackbar(R.string.image_sensor_download_complete, R.string.view, view ->
                startActivity(FileUtils.getViewFileIntent(getContext(), downloaded)));
    }

    @Override
    public void showDownloadStorageFull() {
        showSnackbar(R.string.image_sensor_download_storage_full);
    }

    @Override
    public void showDownloadFailed() {
        // The retry action goes back through the permission request. On a grant,
        // onRequestPermissionsResult calls saveImage again.
        showSnackbar(R.string.image_sensor_download_failed, R.string.retry, view ->
                requestPermissionForDownload());
    }

    @Override
    public void dismissSnackbar() {
        super.dismissSnackbar();
    }

    @Override
    public void onDestroy() {
        dismissSnackbar();
        super.onDestroy();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public boolean hasSubtitle() {
        return false;
    }


    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public String getPresenterKey() {
        return super.getPresenterKey();
    }

    @Override
    public Context getViewContext() {
        return super.getViewContext();
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        super.onNoConnection(request);
    }

    @Override
    public ImageSensorDetailsPresenter createPresenter() {
        // A new presenter is built here with the application and a fresh MultiSystemAccessManager.
        return new ImageSensorDetailsPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }

    @Override
    public String getTitleString() {
        // The toolbar title is the formatted date argument, or "" when there are no arguments.
        return getFormattedDate();
    }

    @Override
    public boolean isFullscreen() {
        return mFullscreen;
    }

    @Override
    public void setImageAdapter(final int startingImage, final long eventId, final int[] uploadedFrames) {

        // Both adapters are built over the same event id, frames and starting image, and both
        // report taps to onImageClicked. The pager uses the content-page layout with FIT_CENTER in
        // fullscreen and CENTER_CROP otherwise; the thumbnails use their own layout with
        // FIT_CENTER.
        ImageRecyclerViewAdapter imageRecyclerViewAdapter =
                new ImageRecyclerViewAdapter(
                        R.layout.image_sensor_details_content_page,
                        isFullscreen() == true ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP,
                        false, eventId, this,
                        uploadedFrames, startingImage, this);

        mImageRecyclerViewAdapter =
                new ImageRecyclerViewAdapter(
                        R.layout.image_thumbnail,
                        ImageView.ScaleType.FIT_CENTER,
                        true, eventId, this,
                        uploadedFrames, startingImage, this);

        // The pager is initialized with its adapter before the starting page is set.
        mCustomViewPager.initViewPager(imageRecyclerViewAdapter, isFullscreen());
        mCustomViewPager.setCurrentPage(startingImage);
        mThumbnailsRecyclerView.setAdapter(mImageRecyclerViewAdapter);

        mCustomViewPager.setAutoPagingListener(new AutoPagingViewPagerOverlay.AutoPagingListener() {
            @Override
            public void onPlayPauseClick() {
                getPresenter().onCustomViewPagerClicked(isFullscreen());
            }

            @Override
            public void onFrameChanged(int frameIndex) {
                // Frame changes are only reported outside fullscreen. The presenter can answer
                // with updateSelectedImageThumbnail to keep the thumbnail strip in step with the
                // pager.
                if (!isFullscreen()) getPresenter().onCustomViewPagerFrameChanged(frameIndex);
            }
        });

        if (mAccessibilityManager != null && mCustomViewPager != null)
            AccessibilityExtensionsKt.disableImageSensorAnimation(mAccessibilityManager, mCustomViewPager);
    }

    @Override
    public void updateSelectedImageThumbnail(int position) {
        // RecyclerView returns null for a position whose thumbnail is not currently laid out. In
        // that case no thumbnail is marked as selected.
        if (mThumbnailsRecyclerView.findViewHolderForAdapterPosition(position) !=
                null)
            mImageRecyclerViewAdapter.setSelectedItem((ImageRecyclerViewHolder)
                    mThumbnailsRecyclerView.findViewHolderForAdapterPosition(position));
    }

    @Override
    public void onImageDeleted() {
        // The caller receives IMAGE_DELETED = true as the fragment result before this fragment
        // closes.
        Bundle resultBundle = new Bundle();
        resultBundle.putBoolean("IMAGE_DELETED", true);
        setFragmentResults(resultBundle);
        finishFragment();
    }

    @Override
    public void onImageClicked(ImageRecyclerViewHolder imageRecyclerViewHolder) {
        // In fullscreen, tapping an image acts like the pager's play/pause click. Otherwise the
        // tap comes from a thumbnail: tapping the third one (adapter position 2) moves the pager
        // to frame 2 and highlights that thumbnail.
        if (isFullscreen()) getPresenter().onCustomViewPagerClicked(isFullscreen());
        else {
            mCustomViewPager.setCurrentFrame(imageRecyclerViewHolder.getAdapterPosition());
            mImageRecyclerViewAdapter.setSelectedItem(imageRecyclerViewHolder);
        }
    }

    @Override
    public void downloadImage(final File output, ImageUrl url) {
        // The outcome only goes to the presenter, which decides what feedback to show, such as
        // showDownloadSuccess. Result values other than 0, 1 and 2 cause no call.
        url.downloadFileWith(getApplicationInstance())
                .onComplete(result -> {
                    // 0: complete, 1: out of space, 2: error
                    switch (result) {
                        case 0:
                            getPresenter().onDownloadSuccess(output);
                            break;
                        case 1:
                            getPresenter().onDownloadStorageFull();
                            break;
                        case 2:
                            getPresenter().onDownloadFailed();
                            break;
                    }
                })
                .into(output, getContext());
    }

    @Override
    public void shareImage(final File output, ImageUrl url, final ArrayList<File> readyToShare) {
        // Works like downloadImage, but on success the readyToShare list is passed along with the
        // file just written, so the presenter can collect the files to share.
        url.downloadFileWith(getContext())
                .onComplete(result -> {
                    // 0: complete, 1: out of space, 2: error
                    switch (result) {
                        case 0:
                            getPresenter().onShareSuccess(readyToShare, output);
                            break;
                        case 1:
                            getPresenter().onShareStorageFull();
                            break;
                        case 2:
                            getPresenter().onShareFailed();
                    }
                })
                .into(output, getContext());
    }

    @Override
    public void showDownloadStarted() {
        showSnackbar(R.string.image_sensor_download_started);
    }

    @Override
    public void requestPermissionForDownload() {
        // The request code 1004 is matched in onRequestPermissionsResult.
        requestPermission(
                1004, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * This and the getters below fall back to "", 0 or an empty array when the fragment has no
     * arguments.
     */
    private String getFormattedDate() {
        return getArguments() != null ? getArguments().getString(DATE_FORMATTED) : "";
    }

    private long getEventId() {
        return getArguments() != null ? getArguments().getLong(EVENT_ID) : 0;
    }

    private String getSensorName() {
        return getArguments() != null ? getArguments().getString(SENSOR_NAME) : "";
    }

    private long getTimeStamp() {
        return getArguments() != null ? getArguments().getLong(EXTRA_TIMESTAMP) : 0;
    }

    private String getTimeFormatted() {
        return getArguments() != null ? getArguments().getString(TIME_FORMATTED) : "";
    }

    private int[] getUploadedFrames() {
        return getArguments() != null ? getArguments().getIntArray(UPLOADED_FRAMES) : new int[]{};
    }

    private AlarmDialogFragmentNew createDeleteImageDialog(long eventId) {
        Bundle args = new Bundle();
        args.putLong(EVENT_ID, eventId);
        // Request code 1 and the EVENT_ID extra are what onDialogFinished matches on to confirm
        // the delete.
        return new AlarmDialogFragmentNew.Builder(this, 1)
                .title(R.string.is_image_dialog_delete_title)
                .message(R.string.is_image_dialog_delete_message)
                .positiveButton(R.string.is_image_dialog_delete_confirm)
                .negativeButton(R.string.generic_dialog_cancel_button_negative)
                .extraArgs(args)
                .build();
    }

    @Override
    public void onHistoryItemClicked(Bundle bundle) {
        // The clicked item's bundle is merged into the current arguments, and matching keys are
        // overwritten. The activity's toolbar properties are then refreshed and the presenter
        // restarted, so another event is shown without creating a new fragment. With no arguments,
        // the bundle is dropped and the presenter gets the default values.
        if (getArguments() != null)
            getArguments().putAll(bundle);
        getAlarmActivity().updateForFragmentProperties(this);
        onStartCalled();
    }

    private void onStartCalled() {
        getPresenter().onStartCalled(
                getEventId(),
                getTimeStamp(),
                getUploadedFrames(),
                getSensorName(),
                getTimeFormatted()
        );
    }
}
