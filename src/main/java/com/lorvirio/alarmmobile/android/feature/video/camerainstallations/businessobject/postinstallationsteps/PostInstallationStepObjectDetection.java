/*
 * A post-installation step that is always offered and opens
 * PostInstallationStepObjectDetectionFragment as its page; it fills none of the base class fields.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepObjectDetectionFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

/**
 * The step that describes object detection and offers to create its recording rules.
 */
public class PostInstallationStepObjectDetection extends PostInstallationStep {

    @Override
    public AlarmFragment getPostInstallationFragment(SharedInstallingCamera sharedInstallingCamera, int installationStepNumber) {
        // The camera and this step's position in its list go to the fragment unchanged; the step
        // itself keeps no state.
        return PostInstallationStepObjectDetectionFragment.Companion.newInstance(sharedInstallingCamera, installationStepNumber);
    }

    @Override
    public boolean isSupported() {
        // Always true, so this step is never dropped.
        return true;
    }
}
