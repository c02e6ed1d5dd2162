/*
 * Builds the ordered list of post-installation steps from server wrappers: each wrapper's type is
 * mapped to a concrete step object, and only steps reporting isSupported true are kept. Input
 * order is preserved in the output, and unrecognised types become PostInstallationStepUnknown,
 * which is always dropped because it reports false.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationStepTypeEnum

object PostInstallationStepFactory {

    /**
     * Empty input yields an empty list; for example wrappers of types PeekIn, an unlisted type and
     * CallOut give two steps, PeekIn then CallOut, since the unlisted one maps to the unsupported
     * unknown step.
     */
    fun generatePostInstallationStepList(postInstallationStepWrapperList: List<PostInstallationStepWrapper>): List<PostInstallationStep> {
        val postInstallationStepList = mutableListOf<PostInstallationStep>()

        for (postInstallationStepWrapper in postInstallationStepWrapperList) {
            val postInstallationStep = createPostInstallationStep(postInstallationStepWrapper)

            if (postInstallationStep.isSupported()) {
                postInstallationStepList.add(postInstallationStep)
            }
        }

        return postInstallationStepList
    }

    private fun createPostInstallationStep(postInstallationStepWrapper: PostInstallationStepWrapper): PostInstallationStep {
        // Any enum value not named below falls to the else branch and becomes an unsupported
        // placeholder.
        return when (postInstallationStepWrapper.postInstallationStepType) {
            PostInstallationStepTypeEnum.PeekIn -> PostInstallationStepPeekIn()
            PostInstallationStepTypeEnum.CallOut -> PostInstallationStepCallOut()
            PostInstallationStepTypeEnum.DoorbellNotification -> PostInstallationStepDoorbellNotification()
            PostInstallationStepTypeEnum.ObjectDetection -> PostInstallationStepObjectDetection()
            PostInstallationStepTypeEnum.RecordingSchedules -> PostInstallationStepRecordingSchedule()
            // Only SimpleTextImage and WebView take content from the wrapper; the other step types
            // ignore the wrapper's fields.
            PostInstallationStepTypeEnum.SimpleTextImage -> PostInstallationStepSimpleTextImage(postInstallationStepWrapper.imageLocation, postInstallationStepWrapper.text, postInstallationStepWrapper.title)
            PostInstallationStepTypeEnum.WebView -> PostInstallationStepWebView(postInstallationStepWrapper.webViewItem)
            else -> PostInstallationStepUnknown()
        }
    }


}
