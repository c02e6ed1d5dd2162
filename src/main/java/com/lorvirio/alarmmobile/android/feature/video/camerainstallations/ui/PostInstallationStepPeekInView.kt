/*
 * View contract for the live-video step: start the live card for a MAC address, and show the
 * camera's name and model image.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepPeekInPresenterImpl

interface PostInstallationStepPeekInView : BasePostInstallationStepView<PostInstallationStepPeekInPresenterImpl> {
    fun createLiveVideoCard(macAddress: String)
    fun setCameraName(cameraName: String)
    fun showCameraImage(imageUrl: String)
}
