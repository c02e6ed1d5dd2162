/*
 * Post-installation step, always reported as supported, whose screen reuses the same call-out
 * fragment as the call-out step but passes a doorbell notification page item, so only the page
 * content differs.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationCallOutFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

public class PostInstallationStepDoorbellNotification extends PostInstallationStep {

    @Override
    public AlarmFragment getPostInstallationFragment(SharedInstallingCamera sharedInstallingCamera, int installationStepNumber) {
        return PostInstallationCallOutFragment.newInstance(sharedInstallingCamera, installationStepNumber, new PostInstallationStepDoorbellNotificationPageItem());
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
