/*
 * Post-installation step whose content comes from the wrapper: image location, text and title are
 * stored at construction and later handed to its fragment along with the camera and step number.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PostInstallationStepSimpleTextImageFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

class PostInstallationStepSimpleTextImage(imageLocation: String, text: String, title: String) : PostInstallationStep() {

    // The fields are declared in PostInstallationStep
    init {
        mImageLocation = imageLocation
        mText = text
        mTitle = title
    }

    /**
     * The camera is nullable here and is passed to the fragment as given.
     */
    override fun getPostInstallationFragment(camera: SharedInstallingCamera?, stepNumber: Int): AlarmFragment {
        return PostInstallationStepSimpleTextImageFragment.newInstance(camera, stepNumber, mImageLocation, mText, mTitle);
    }

    /**
     * Always true, so the factory keeps every SimpleTextImage wrapper.
     */
    override fun isSupported(): Boolean {
        return true
    }
}
