/*
 * Troubleshooting screen for one installing camera, identified by its list position taken from the
 * fragment arguments. The presenter is built with that position and fills the screen through the
 * setters for camera name, error text, handling hint and button visibility. It can also send the
 * user on to the LED or ethernet tutorial. Retry forwards to the presenter and then closes this
 * screen, while restart only forwards. Both the back arrow and the back button tell the presenter
 * before the base class handles them.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ConfigureCameraTroubleshootingPresenter;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.ConfigureCameraTroubleshootingPresenterImpl;
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class ConfigureCameraTroubleshootingFragment extends BaseCameraInstallationFragmentMVP<AlarmNoClient, ConfigureCameraTroubleshootingView, ConfigureCameraTroubleshootingPresenter>
        implements ConfigureCameraTroubleshootingView {

    /**
     * Argument key under which newInstance stores the camera position and createPresenter reads it
     * back.
     */
    private static final String EXTRA_CAMERA_POSITION = "EXTRA_CAMERA_POSITION";

    private AlarmTextView mErrorText;
    private AlarmTextView mErrorHandlingText;
    private AlarmTextView mCameraName;

    private Button mRetryButton;
    private Button mRestartButton;

    @Override
    public boolean handleBackArrow() {
        // The presenter is told first, and the base class's result still decides whether the press
        // is consumed; handleBackButton follows the same order.
        getPresenter().onBackPressed();
        return super.handleBackArrow();
    }

    @Override
    public boolean handleBackButton() {
        getPresenter().onBackPressed();
        return super.handleBackButton();
    }

    public static ConfigureCameraTroubleshootingFragment newInstance(int position) {
        Bundle args = new Bundle();
        // Keeping the position in the arguments lets it come back when the framework recreates the
        // fragment.
        args.putInt(EXTRA_CAMERA_POSITION, position);
        ConfigureCameraTroubleshootingFragment toReturn = new ConfigureCameraTroubleshootingFragment();
        toReturn.setArguments(args);
        return toReturn;
    }

    @NonNull
    @Override
    public ConfigureCameraTroubleshootingPresenter createPresenter() {
        // Relies on the fragment having been created through newInstance, since getArguments would
        // otherwise be null.
        return new ConfigureCameraTroubleshootingPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(), getArguments().getInt(EXTRA_CAMERA_POSITION));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.configure_camera_troubleshooting_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mCameraName = (AlarmTextView) view.findViewById(R.id.troubleshooting_camera_name);
        mErrorText = (AlarmTextView) view.findViewById(R.id.troubleshooting_error_text);
        mErrorHandlingText = (AlarmTextView) view.findViewById(R.id.troubleshooting_error_handling_text);

        mRestartButton = (Button) view.findViewById(R.id.troubleshooting_restart_button);
        mRestartButton.setOnClickListener(v -> getPresenter().onRestartButtonClicked());

        mRetryButton = (Button) view.findViewById(R.id.troubleshooting_retry_button);
        mRetryButton.setOnClickListener(v -> {
            getPresenter().onRetryButtonClicked();
            // Closes the screen right after the presenter handles the retry, unlike restart, which
            // leaves it open.
            finishFragment();
        });
        // Runs after every view field is assigned, so any setter reached from the base class's
        // onViewCreated finds them set.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void goToWifiTutorial(CameraModel cameraModel) {
        startNewFragment(LedTutorialFragment.newInstance(cameraModel), true);
    }

    @Override
    public void goToEthernetTutorial(String manufacturer) {
        // The manufacturer picks the tutorial, and the empty list is passed through unchanged.
        startNewFragment(WebViewInstallationTutorialFragment.newInstance(manufacturer, new ArrayList<>()), true);
    }

    @Override
    public void trackTroubleshooting(String itemClicked) {
        CameraInstallationsAnalyticsLogger.trackTroubleshooting(itemClicked);
    }

    @Override
    public void setErrorText(@Nullable String errorMessage) {
        mErrorText.setText(errorMessage);

    }

    @Override
    public void setErrorHandlingText(@Nullable String errorHandling) {
        mErrorHandlingText.setText(errorHandling);
    }

    @Override
    public void setCameraName(@Nullable String cameraName) {
        mCameraName.setText(cameraName);
    }

    @Override
    public void setRetryVisibility(boolean visible) {
        // GONE also removes the button from layout, so the remaining views close the gap;
        // setRestartVisibility does the same.
        mRetryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRestartVisibility(boolean visible) {
        mRestartButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
