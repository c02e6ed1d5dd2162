/*
 * Post-installation step that shows the peek-in screen for the camera being installed, passing the
 * step number through to the fragment.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepPeekInFragment

class PostInstallationStepPeekIn : PostInstallationStep() {

    override fun getPostInstallationFragment(camera: SharedInstallingCamera, stepNumber: Int): PostInstallationStepPeekInFragment {
        return PostInstallationStepPeekInFragment.newInstance(camera, stepNumber);
    }

    /**
     * Always true, so the factory keeps every PeekIn wrapper.
     */
    override fun isSupported(): Boolean {
        return true
    }
}
