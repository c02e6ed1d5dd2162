package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

/**
 * Implemented by PostInstallationStepPeekInFragment. Each call updates that step's page.
 */
interface PostInstallationStepPeekInView : BasePostInstallationStepView {
    fun createLiveVideoCard(macAddress: String)
    fun setCameraName(cameraName: String)
    fun showCameraImage(imageUrl: String)
}
