/*
 * Shows a web-view installation tutorial for one camera model. Both Skip in the menu and finishing
 * the tutorial open SearchUninstalledEthernetDevicesFragment. They pass the model specific id,
 * whether the tutorial was skipped, and the device types from the arguments.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class WebViewInstallationTutorialFragment extends BaseWebViewInstallationFragment {

    public static WebViewInstallationTutorialFragment newInstance(String modelSpecificId, ArrayList<Integer> videoDeviceTypes) {
        Bundle args = new Bundle();
        args.putString("EXTRA_SPECIFIC_ID", modelSpecificId);
        args.putIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES", videoDeviceTypes);
        WebViewInstallationTutorialFragment fragment = new WebViewInstallationTutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected WebViewItemEnum getWebViewItemEnum() {
        return WebViewItemEnum.INSTALLATION_WIZARD;
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds a text menu item with id 1; its action view's click handler, not the menu callback,
        // handles Skip.
        addStringMenuItem(menu, 1, R.string.tutorial_skip).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraInstallationsAnalyticsLogger.trackStepsHelp("Skip");
                launchSelectInstallCameraFragment(true);
            }
        });
    }

    @Override
    public void finish(WebViewAppCodeEnum appCode, String appMsg) {
        CameraInstallationsAnalyticsLogger.trackStepsHelp("Success");
        launchSelectInstallCameraFragment(false);
    }

    private void launchSelectInstallCameraFragment(boolean skippedTutorial) {
        startNewFragment(SearchUninstalledEthernetDevicesFragment.newInstance(mSpecificId, skippedTutorial, getVideoDeviceTypes()), true);
    }

    private ArrayList<Integer> getVideoDeviceTypes() {
        Bundle args = getArguments();
        // Falls back to an empty list when there are no arguments. If the key is missing, Bundle
        // returns null.
        return args != null ? args.getIntegerArrayList("EXTRA_VIDEO_DEVICE_TYPES") : new ArrayList<>();
    }
}
