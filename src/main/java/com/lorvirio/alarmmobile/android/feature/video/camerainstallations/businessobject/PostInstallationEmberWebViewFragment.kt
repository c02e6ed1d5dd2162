package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject

import android.os.Bundle
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.ConfigureCameraFragment
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.core.util.BaseLogger
import java.util.ArrayList

/**
 * Fragment that will host an Ember webview with a post-installation step.
 * When the webview asks to close, the next step is opened, or, after the last step,
 * the back stack is popped to the ConfigureCameraFragment.
 */
class PostInstallationEmberWebViewFragment : EmberWebViewFragment() {

    companion object {

        @JvmStatic
        fun newInstance(webViewUrlEnum: WebViewItemEnum, specificId: String, titleResId: Int,
                        camera: SharedInstallingCamera, position: Int):
                PostInstallationEmberWebViewFragment {
            val fragment = PostInstallationEmberWebViewFragment()
            val args = Bundle()
            // EXTRA_CAMERA and EXTRA_POSITION are read back in doCloseWebView; the position is the
            // index of this step in postInstallationSteps.
            args.putInt("WEB_VIEW_URL_ENUM", webViewUrlEnum.value)
            args.putString("SPECIFIC_ID", specificId)
            args.putInt("TITLE_RES_ID", titleResId)
            args.putParcelable("EXTRA_CAMERA", camera)
            args.putInt("EXTRA_POSITION", position)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Opens the next post-installation step, or finishes the flow after the last one.
     */
    override fun doCloseWebView() {
        // super is not called, so the webview stays open and the flow moves on instead.
        BaseLogger.i("Close native bridge feature invoked from ember webview. " +
                "But not closing the webview because we handle post-installation webview differently.")

        // Grab the post installation steps that need to be completed.
        // If all steps have been marked as completed, finish the flow
        val installingCamera = arguments?.getParcelable("EXTRA_CAMERA") as SharedInstallingCamera?
        val nextIndex = (arguments?.getInt("EXTRA_POSITION") ?: 0) + 1
        // Without a camera the list is empty, so the flow finishes at once.
        val postInstallationSteps = installingCamera?.postInstallationSteps ?: ArrayList()

        // With 3 steps, position 2 gives nextIndex 3, which ends the flow, while position 0 opens
        // step 1.
        if (nextIndex >= postInstallationSteps.size) {
            // All steps complete. Go back to the ConfigureCameraFragment
            installingCamera?.isPostInstallationComplete = true

            if (isActiveFragment && fragmentManager != null) {
                // Flag 0 keeps the ConfigureCameraFragment entry and pops only what sits above it.
                fragmentManager?.popBackStack(ConfigureCameraFragment::class.java.canonicalName, 0)
            }
        } else {
            // More steps to go!
            startNewFragment(postInstallationSteps[nextIndex].getPostInstallationFragment(installingCamera, nextIndex), true)
        }

    }

}
