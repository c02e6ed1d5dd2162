package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

/**
 * Implemented by PostInstallationStepSimpleTextImageFragment to fill its title, text and GIF
 * image.
 */
interface PostInstallationStepSimpleTextImageView : BasePostInstallationStepView {
    fun setText(text: String)
    fun setTitle(title: String)
    fun loadImage(imageUrl: String)
}
