/*
 * A post-installation step that shows a camera's recording rules. The layout is inflated with a
 * progress bar. onViewCreated hides the layout's own schedule header and reuses the wizard header,
 * with the recording-rules title. The presenter is built from the camera and step position in the
 * arguments. It calls hidePageProgress and showRecordingScheduleLayout, and
 * RecordingScheduleHelper renders the list into the holder. Configure clicks come back through
 * onConfigureButtonClick to the presenter, which can answer with launchWebView.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client.PostInstallationStepRecordingScheduleClient;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepRecordingSchedulePresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepRecordingSchedulePresenterImpl;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.util.RecordingScheduleHelper;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;
import com.sectoralarm.sectoradc.R;

import java.util.List;

public class PostInstallationStepRecordingScheduleFragment extends BasePostInstallationStepFragment<PostInstallationStepRecordingScheduleClient, PostInstallationStepRecordingScheduleView, PostInstallationStepRecordingSchedulePresenter>
        implements PostInstallationStepRecordingScheduleView, RecordingScheduleHelper.ConfigureButtonClickListener
{
    private ProgressBar mProgress;
    private LinearLayout mLayoutHolder;

    /**
     * Uses the same argument keys as the call-out step. createPresenter and getPresenterKey read
     * both back.
     */
    public static PostInstallationStepRecordingScheduleFragment newInstance(SharedInstallingCamera camera, int position)
    {
        final Bundle b = new Bundle();
        b.putParcelable("EXTRA_CAMERA", camera);
        b.putInt("EXTRA_POSITION", position);
        final PostInstallationStepRecordingScheduleFragment newFrag = new PostInstallationStepRecordingScheduleFragment();
        newFrag.setArguments(b);

        return newFrag;
    }

    @Override
    public PostInstallationStepRecordingSchedulePresenter createPresenter()
    {
        Bundle b = getArguments();

        return new PostInstallationStepRecordingSchedulePresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(),
                (SharedInstallingCamera) b.getParcelable("EXTRA_CAMERA"), b.getInt("EXTRA_POSITION"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.post_installation_recording_schedules, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mProgress = view.findViewById(R.id.progress_bar);
        mLayoutHolder = view.findViewById(R.id.recording_schedules_linear_layout);

        // Hide original header
        View originalHeader = mLayoutHolder.findViewById(R.id.recording_schedules_header);
        originalHeader.setVisibility(View.GONE);
        // Only the wizard header's title is kept. Its description is hidden and the title is
        // replaced below.
        view.findViewById(R.id.camera_installations_header_desc).setVisibility(View.GONE);
        TextView header = view.findViewById(R.id.camera_installations_header_title);
        header.setText(R.string.video_settings_recording_rules);
    }

    @Override
    public void hidePageProgress()
    {
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void showRecordingScheduleLayout(List<RecordingsListItem> listItemList)
    {
        // The helper builds the rule rows inside mLayoutHolder. This fragment is passed as the
        // click listener, so each configure button lands in onConfigureButtonClick.
        RecordingScheduleHelper.getRecordingScheduleView(getAlarmActivity(), mLayoutHolder, listItemList, this);
        // The container is made visible only after the rows exist. getView() must be non-null
        // here, so this is only valid while the view is alive.
        getView().findViewById(R.id.recording_schedules_container).setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public String getPresenterKey()
    {
        SharedInstallingCamera camera = getArguments().getParcelable("EXTRA_CAMERA");
        // Same per-camera key scheme as the call-out step: base key plus camera identifier.
        return super.getPresenterKey() + camera.getIdentifier();
    }

    @Override
    public void onConfigureButtonClick(int webViewId)
    {
        // The web view id is passed on unchanged. Opening the page is left to the presenter's call
        // to launchWebView, which also supplies the device id.
        getPresenter().onConfigurationButtonClick(webViewId);
    }

    @Override
    public void launchWebView(int webViewId, String deviceId)
    {
        // Turns the int id back into a WebViewItemEnum with fromInt. The page opens with the
        // configure string as its title, on top of this step.
        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.fromInt(webViewId), deviceId, R.string.recording_schedules_configure), true);
    }
}
