/*
 * Lists cameras in a vertical recycler without a snapper for live viewing, with a settings menu
 * button that opens VideoSettingsFragment. A local broadcast receiver, registered from onStart to
 * onStop, listens for "CONTINUOUS_TO_LIVE" and copies its
 * "PLAY_SELECTED_CONTINUOUS_CAMERA_IN_LIVE" flag into the fragment arguments. The next time the
 * fragment becomes visible, that flag is consumed. If the presenter has a last selected camera,
 * the recycler scrolls to it and reports the end of the swipe to the presenter. The progress bar
 * and the no-cameras text are switched in opposite directions.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom;
import com.lorvirio.alarmmobile.android.fragment.LiveCameraFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.OnPageSnappedListener;
import com.sectoralarm.sectoradc.R;

/**
 * Displays multiple cameras on a vertically scrolling screen to watch live video.
 */
public class LiveMultipleCamerasFragment extends LiveCameraFragment {

    // Local broadcast manager
    private LiveMultipleCamerasBroadcastReceiver mBroadcastReceiver;
    /**
     * Created once in onCreate and reused for every registration in onStart.
     */
    private IntentFilter mIntentFilter;

    // UI
    private ProgressBar mProgressBar;
    /**
     * Assigned in onCreateOptionsMenu, so disableSettingsButton relies on the menu having been
     * built first.
     */
    private MenuItem mSettingsButton;

    /**
     * Creates a new instance of the live cameras fragment
     */
    public static LiveMultipleCamerasFragment newInstance(Bundle args) {
        // A null bundle is replaced by an empty one, so argument reads work and the broadcast
        // receiver has a bundle to write into.
        args = args == null ? new Bundle() : args;

        LiveMultipleCamerasFragment fragment = new LiveMultipleCamerasFragment();
        fragment.setArguments(args);

        fragment.removePresenterFromCacheIfPresent();

        return fragment;
    }

    @NonNull
    @Override
    public MultipleLiveVideoPresenter createPresenter() {
        // Fixed label "Feature Screen" with both flags false; unlike the fullscreen fragment,
        // nothing is read from the arguments.
        return new MultipleLiveVideoPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(),
                                                  "Feature Screen", false, false,
                                                  getString(R.string.all_cameras_group), getStreamHandoffHelper());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        mSettingsButton = initializeMenuGlyphButton(menu, 1, R.string.settings, R.string.video_settings, R.drawable.icn_cog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().settingsMenuItemClicked();
            }
        });

        // Runs after the settings button exists, so the activity refreshes its toolbar from this
        // fragment's properties before the presenter's onCreateOptionsMenu is called last.
        getAlarmActivity().updateForFragmentProperties(this);

        getPresenter().onCreateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup filter for local broadcasts from the continuous recording fragment
        super.onCreate(savedInstanceState);
        mBroadcastReceiver = new LiveMultipleCamerasBroadcastReceiver();
        // Only broadcasts with the "CONTINUOUS_TO_LIVE" action reach the receiver.
        mIntentFilter = new IntentFilter("CONTINUOUS_TO_LIVE");

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so broadcasts are handled only while
        // the fragment is started.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void disableSettingsButton() {
        super.setMenuItemEnabled(mSettingsButton, false);
    }

    @Override
    public void startCameraSettingsView() {
        startNewFragment(new VideoSettingsFragment(), true);
    }

    @Override
    public View inflate(LayoutInflater layoutInflater, ViewGroup container) {
        return layoutInflater.inflate(R.layout.live_video_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNoCamerasView = view.findViewById(R.id.video_live_root_view_no_cameras_text);
        mProgressBar = view.findViewById(R.id.video_live_progress_bar);

        doRefreshLiveVideoCalled();
    }

    @Override
    public void scrollRecyclerToPosition(int position) {
        selectCameraInRecyclerView(position, CameraSelectionOriginatedFrom.UPDATE);
    }

    private void selectCameraInRecyclerView(final int finalPosition, final CameraSelectionOriginatedFrom fromWhere) {
        // Each call puts a new listener in the field. The listener is added and its snapped
        // callback scheduled, and then the scroll starts. Example: position 2 from
        // CONTINUOUS_RECORDING_FRAGMENT scrolls to 2, and when the swipe ends the presenter
        // receives onPageSwipeEnded(this, 2, CONTINUOUS_RECORDING_FRAGMENT).
        mOnPageSnappedListener = new OnPageSnappedListener(mUiThreadHandler) {
            @Override
            public void onPageSnapped(View snappedToView, int adapterPosition) {
                // Do nothing
            }

            @Override
            public void onPageSwipeStarted() {
                // Do nothing
            }

            @Override
            public void onPageSwipeEnded() {
                // The listener removes itself before it notifies the presenter, so each selection
                // reports only once, even if the list is scrolled again later.
                mRecyclerViewPager.removeOnScrollListener(mOnPageSnappedListener);

                getPresenter().onPageSwipeEnded(LiveMultipleCamerasFragment.this, finalPosition, fromWhere);
            }
        };

        mRecyclerViewPager.addOnScrollListener(mOnPageSnappedListener);
        mOnPageSnappedListener.scheduleOnPageSnappedCallback(mRecyclerViewPager);
        mRecyclerViewPager.scrollToPosition(finalPosition);
    }

    /**
     * Gets the title to display in the toolbar for this fragment
     *
     * @return The desired title text
     */
    public static String getTitle() {
        // Static, and it reads the string through the application instance, so no fragment
        // instance is needed.
        return AlarmMobile.getApplicationInstance().getString(R.string.video_live);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean becameVisible) {
        super.onFragmentVisibilityChanged(becameVisible);
        MultipleLiveVideoPresenter presenter = getPresenter();
        Bundle args = getArguments();
        if (becameVisible) {
            // getAndRemoveBoolean takes the flag out of the arguments, so a selection runs once
            // per broadcast. Later visibility changes without a new broadcast do nothing.
            if (BundleUtils.getAndRemoveBoolean(args, "PLAY_SELECTED_CONTINUOUS_CAMERA_IN_LIVE")) {
                int position = presenter.getLastSelectedSingleCameraPosition();
                // -1 means the presenter has no last selected camera, so no scroll takes place.
                if (position == -1) {
                    return;
                }

                selectCameraInRecyclerView(position, CameraSelectionOriginatedFrom.CONTINUOUS_RECORDING_FRAGMENT);
            }

        }
    }

    @Override
    protected boolean scrollsHorizontally() {
        return false;
    }

    /**
     * With no snapper and an empty initOnPageSnappedListener, the vertical list scrolls freely; a
     * listener exists only while selectCameraInRecyclerView is running.
     */
    @Override
    protected void attachSnapper() {
        // disable the snapper
    }

    @Override
    public void onNestedRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Nested permission results are passed on to this fragment's own
        // onRequestPermissionsResult.
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected int getRecyclerOrientation() {
        return LinearLayoutManager.VERTICAL;
    }

    @Override
    protected int getRecyclerItemLayout() {
        return R.layout.video_camera_item_rounded;
    }

    @Override
    protected void initCameraSpinner(View view){
        // do nothing
    }

    @Override
    protected void setCameraSpinnerBackground(boolean isOpen) {
        // do nothing
    }

    @Override
    protected void initOnPageSnappedListener() {
        // do nothing
    }

    @Override
    public void showProgressBar() {
        super.showProgressBar();
        // The progress bar and the no-cameras text are switched in opposite directions: showing
        // the bar hides the text, and dismissing it shows the text after the base class's
        // dismissProgressBar has run.
        mProgressBar.setVisibility(View.VISIBLE);
        mNoCamerasView.setVisibility(View.GONE);
    }

    @Override
    public void dismissProgressBar() {
        super.dismissProgressBar();
        mProgressBar.setVisibility(View.GONE);
        mNoCamerasView.setVisibility(View.VISIBLE);
    }

    /**
     * Fixed answers for this screen: no history, not fullscreen, overlaid fullscreen button shown,
     * no landscape lock, no two-way audio, camera name overlay shown, and no action bar shadow.
     */
    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean showOverlayedFullScreenButton() {
        return true;
    }

    @Override
    public boolean locksToLandscape() {
        return false;
    }

    @Override
    public boolean viewSupportsTwoWayAudio() {
        return false;
    }

    @Override
    public boolean shouldDisplayCameraNameOverlay() {
        return true;
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }

    @Override
    protected void addPagerIndicator() {
        // Nothing to add
    }

    /**
     * An inner class, so it can reach the enclosing fragment's arguments. It only stores the flag;
     * the scroll happens later in onFragmentVisibilityChanged. If the extras or the arguments are
     * null, nothing changes. A broadcast without the key writes false.
     */
    private class LiveMultipleCamerasBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle args = intent.getExtras();
            Bundle fragmentArgs = getArguments();

            if (args != null && fragmentArgs != null) {
                boolean playSingleCam = args.getBoolean("PLAY_SELECTED_CONTINUOUS_CAMERA_IN_LIVE");
                fragmentArgs.putBoolean("PLAY_SELECTED_CONTINUOUS_CAMERA_IN_LIVE", playSingleCam);
            }
        }
    }
}
