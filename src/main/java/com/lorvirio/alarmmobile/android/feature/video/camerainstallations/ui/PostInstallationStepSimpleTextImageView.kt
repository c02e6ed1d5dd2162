/*
 * View contract for a text-and-image step: set the title, set the body text, and load the image
 * from a URL.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepSimpleTextImagePresenterImpl

interface PostInstallationStepSimpleTextImageView : BasePostInstallationStepView<PostInstallationStepSimpleTextImagePresenterImpl> {
    fun setText(text: String)
    fun setTitle(title: String)
    fun loadImage(imageUrl: String)
}
