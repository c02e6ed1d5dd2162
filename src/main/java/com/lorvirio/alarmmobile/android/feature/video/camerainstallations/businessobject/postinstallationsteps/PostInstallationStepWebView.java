/*
 * Post-installation step backed by a web view item, always reported as supported, that picks one
 * of two fragments based on that item.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationEmberWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.WebViewPostInstallationStepFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.sectoralarm.sectoradc.R;

public class PostInstallationStepWebView extends PostInstallationStep {

    /**
     * Keeps the item that getPostInstallationFragment checks to choose the fragment.
     */
    public PostInstallationStepWebView(WebViewItemEnum webViewItem) {
        mWebViewItem = webViewItem;
    }

    @Override
    public AlarmFragment getPostInstallationFragment(SharedInstallingCamera sharedCamera, int installationStepNumber) {
        if (mWebViewItem == WebViewItemEnum.SVR_SETUP) {
            return WebViewPostInstallationStepFragment.newInstance(sharedCamera, installationStepNumber);
        } else {
            // For any other item, the web view item comes from the step at installationStepNumber
            // in the shared camera's list, not from this step's own field, so that number must
            // index an existing entry; the camera identifier and a fixed title resource are passed
            // along.
            return PostInstallationEmberWebViewFragment.newInstance(sharedCamera.getPostInstallationSteps().get(installationStepNumber).getWebViewItem(), sharedCamera.getCamera().getIdentifier(), R.string.video_settings_add_video_device, sharedCamera, installationStepNumber);
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
