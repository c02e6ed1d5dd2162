/*
 * Placeholder for step types the factory does not recognise; it has no fragment and reports itself
 * unsupported, so the factory removes it from the list.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

class PostInstallationStepUnknown : PostInstallationStep() {
    /**
     * Returns no fragment.
     */
    override fun getPostInstallationFragment(camera: SharedInstallingCamera, stepNumber: Int): AlarmFragment? {
        return null
    }

    override fun isSupported(): Boolean {
        return false
    }
}
