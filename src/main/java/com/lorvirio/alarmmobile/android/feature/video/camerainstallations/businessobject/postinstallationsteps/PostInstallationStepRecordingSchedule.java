/*
 * Post-installation step that is always reported as supported and opens the recording schedule
 * fragment, passing only the shared installing camera and the step number, with no page item as
 * the notification steps use.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepRecordingScheduleFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

public class PostInstallationStepRecordingSchedule extends PostInstallationStep {

    @Override
    public AlarmFragment getPostInstallationFragment(SharedInstallingCamera sharedInstallingCamera, int installationStepNumber) {
        return PostInstallationStepRecordingScheduleFragment.newInstance(sharedInstallingCamera, installationStepNumber);
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
