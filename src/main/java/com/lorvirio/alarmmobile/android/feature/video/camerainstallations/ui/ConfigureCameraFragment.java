/*
 * Shows the cameras being installed and their progress in a list that refreshes through
 * pull-to-refresh or the presenter's polling. The presenter pushes each result into
 * notifyOfUpdate, which diffs the previous camera list against the shared helper's current list
 * and sends only the changes to the adapter. The adapter gets the same presenter and shared
 * helper, so row actions reach the presenter, which then calls back into the navigation methods
 * here. The toolbar cancel button and the back button both go to onCloseClicked. When the
 * presenter shows the confirmation dialog (request code 0), a positive answer returns through
 * onDialogFinished to wantToCloseProgressPageClicked.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.ConfigureCameraDiffCallback;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.ConfigureCameraRecyclerAdapter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStep;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.ConfigureCameraClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ConfigureCameraPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ConfigureCameraPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.GetCameraInstallationProgressResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.AlarmClientPoller.PollingState;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.view.ConfigureFragmentListDecorator;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows camera installation progress.
 */
public class ConfigureCameraFragment extends
        BaseCameraInstallationFragmentMVP<ConfigureCameraClient, ConfigureCameraView, ConfigureCameraPresenter> implements ConfigureCameraView {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Created in initRecyclerView during onViewCreated, and notifyOfUpdate uses it with no null
     * check, so it relies on updates arriving only after the view exists.
     */
    private ConfigureCameraRecyclerAdapter mRecyclerAdapter;
    /**
     * Kept only so onDestroy can detach the click listener set in initOptionsMenu, because that
     * anonymous listener holds this fragment.
     */
    private View mCloseButton;

    public ConfigureCameraFragment() {
    }

    public static ConfigureCameraFragment newInstance() {
        return new ConfigureCameraFragment();
    }

    @NonNull
    @Override
    public ConfigureCameraPresenter createPresenter() {
        // The no-argument Handler binds to the looper of the calling thread, so the presenter's
        // posted work runs on the thread that created it (normally the main thread).
        return new ConfigureCameraPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(), new Handler());
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.configure_camera_fragment, container, false);
        return layout;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.installing_recycler_view);
        // Runs after both views are looked up, because initRecyclerView dereferences
        // mRecyclerView.
        initRecyclerView();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    @Override
    public void doRefresh() {
        // Only forwards the request; the refresh spinner is stopped later by clearRefreshing in
        // notifyOfUpdate or clearPollingRefresh.
        getPresenter().doRefreshCalled();
    }

    @Override
    public boolean showBackArrow() {
        return false;
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        // The cast expects the default item animator. With change animations off, rows the diff
        // marks as changed are rebound in place instead of cross-fading on every poll.
        animator.setSupportsChangeAnimations(false);

        mRecyclerView.addItemDecoration(new ConfigureFragmentListDecorator(
                getContext(), R.drawable.list_divider_1px_inset));

        // Rows share this fragment's presenter and the same shared camera helper that
        // notifyOfUpdate reads the new list from.
        mRecyclerAdapter = new ConfigureCameraRecyclerAdapter(getPresenter(), getSharedCameraHelper());

        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    @Override
    public void notifyOfUpdate(SharedInstallingCamerasHelper sharedCameraHelper,
                               List<SharedInstallingCamera> oldList,
                               PollingState oldState,
                               PollingState refreshedState,
                               GetCameraInstallationProgressResponse oldResponse,
                               GetCameraInstallationProgressResponse refreshedResponse) {
        // The two flags tell the diff callback whether the polling state and the
        // install-another-device option stayed the same. With a null oldResponse (for example on
        // the first update), short-circuiting makes the second flag false, so that option counts
        // as changed and refreshedResponse is not read here.
        DiffUtil.Callback callback = new ConfigureCameraDiffCallback(
                oldList, sharedCameraHelper.getInstallingCameras(),
                oldState == refreshedState,
                oldResponse != null && oldResponse.canInstallAnotherDevice()
                        == refreshedResponse.canInstallAnotherDevice());
        // Move detection is off, so reordered cameras show up as removals and insertions, which
        // keeps the diff cheaper.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback, false);
        // The adapter gets the refreshed response before the diff is dispatched, so rows rebound
        // after the dispatch read the new data rather than the old.
        mRecyclerAdapter.updateAdapterInfo(refreshedResponse);
        result.dispatchUpdatesTo(mRecyclerAdapter);
        clearRefreshing();
    }

    @Override
    public void clearPollingRefresh() {
        clearRefreshing();
    }

    @Override
    public void trackTroubleshooting() {
        CameraInstallationsAnalyticsLogger.trackTroubleshooting("DrillDown");
    }

    @Override
    public void trackConfigureScreenCloseClicked(PollingState pollingState) {
        CameraInstallationsAnalyticsLogger.trackConfigureScreenCloseClicked(pollingState);
    }

    @Override
    public void trackInstallAnotherDeviceClicked(PollingState pollingState) {
        CameraInstallationsAnalyticsLogger.trackInstallAnotherDeviceClicked(pollingState);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the dialog built in showExitInstallationMessage; a negative or
        // other result leaves the page open.
        if (requestCode == 0) {
            if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                getPresenter().wantToCloseProgressPageClicked();
            }
        }
    }

    @Override
    public boolean handleBackButton() {
        // Always consumes the back press; whether the page closes is decided by the presenter.
        getPresenter().onCloseClicked();
        return true;
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        mCloseButton = getToolBarCancelButton();
        // Replaces the cancel button's handler so a toolbar close follows the same presenter path
        // as the back button.
        mCloseButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().onCloseClicked();
                    }
                }
        );

        getAlarmActivity().updateForFragmentProperties(this);
        getAlarmActivity().showToolBarCancelButton(true);

        setActionBarText(getTitleString());
    }

    @Override
    public void clearImage(ImageView cameraModelImage) {
        ImageLoader.clear(this, cameraModelImage);
        cameraModelImage.setImageDrawable(null);
    }

    @Override
    public void loadUrl(ImageView cameraModelImage, String cameraModelUrl) {
        ImageLoader.clear(this, cameraModelImage);
        ImageUrl.getCameraModelImage(cameraModelUrl).downloadDrawableWith(this).crossFade().into(cameraModelImage);
    }

    @Override
    public void showExitInstallationMessage() {
        AlarmDialogFragmentNew dialog = new AlarmDialogFragmentNew
                .Builder(this, 0)
                .message(R.string.camera_installations_to_return)
                .positiveButton(R.string.continue_text)
                .negativeButton(R.string.cancel)
                .build();
        showFragmentDialog(dialog);
    }

    @Override
    public void exitInstallation() {
        // Ignores late presenter callbacks that arrive while another fragment is on top, so they
        // don't tear down the installation flow from under it.
        if (isActiveFragment()) {
            CameraInstallationFlowManager.Companion.exitInstallations(getFragmentManager());
        }
    }

    @Override
    public void goToSelectModel() {
        // An empty list is passed, so model selection starts with no integers preset.
        AlarmFragment fragment = SelectCameraModelFragment.newInstance(new ArrayList<Integer>());
        startNewFragment(fragment, true);
    }

    @Override
    public void goToSearchEthernet() {
        AlarmFragment fragment = SearchUninstalledEthernetDevicesFragment.newInstance(
                SearchUninstalledEthernetDevicesFragment.EthernetFilterEnum.NO_FILTER,
                null, new ArrayList<Integer>());
        startNewFragment(fragment, true);
    }

    @Override
    public void launchNextSteps(SharedInstallingCamera camera) {
        // Opens the first post-installation step at index 0; an empty step list would throw
        // IndexOutOfBoundsException here.
        PostInstallationStep step = camera.getPostInstallationSteps().get(0);
        startNewFragment(step.getPostInstallationFragment(camera, 0), true);
    }

    @Override
    public void launchErrorPage(int cameraPosition) {
        // The position goes into the troubleshooting fragment's arguments, and that fragment hands
        // it to its presenter to pick the camera.
        AlarmFragment fragment = ConfigureCameraTroubleshootingFragment.newInstance(cameraPosition);
        startNewFragment(fragment, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listener drops the view's reference to this fragment; the null check
        // covers the case where the options menu was never built.
        if (mCloseButton != null) {
            mCloseButton.setOnClickListener(null);
            mCloseButton = null;
        }
    }
}
