/*
 * Shows the object-detection step after a camera install, with a title, a description and one
 * button for creating recording schedules. The camera and its position go in through newInstance
 * and are read back when the presenter is built. A button click goes to the presenter, which calls
 * launchWebView to open the recording-schedule web page for that camera.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PostInstallationEmberWebViewFragment
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepObjectDetectionPresenter
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepObjectDetectionPresenterImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.sectoralarm.sectoradc.R

class PostInstallationStepObjectDetectionFragment : BasePostInstallationStepFragment<AlarmNoClient, PostInstallationStepObjectDetectionView, PostInstallationStepObjectDetectionPresenter>(), PostInstallationStepObjectDetectionView {
    companion object {
        private const val EXTRA_CAMERA = "EXTRA_CAMERA"
        private const val EXTRA_POSITION = "EXTRA_POSITION"

        /**
         * Packs the camera as a Parcelable and its position as an Int under the keys that
         * createPresenter reads.
         */
        fun newInstance(camera: SharedInstallingCamera, position: Int) : PostInstallationStepObjectDetectionFragment {
            return PostInstallationStepObjectDetectionFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_CAMERA, camera)
                    putInt(EXTRA_POSITION, position)
                }
            }
        }
    }

    /**
     * Returns null when there are no arguments; a missing position defaults to 0, and the camera
     * is handed over as whatever getParcelable returns for its key.
     */
    override fun createPresenter(): PostInstallationStepObjectDetectionPresenterImpl? {
        return arguments?.let {
            PostInstallationStepObjectDetectionPresenterImpl(
                alarmApplication,
                MultiSystemAccessManager(),
                it.getParcelable(EXTRA_CAMERA),
                it.getInt(EXTRA_POSITION, 0))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mainView = inflater.inflate(R.layout.post_installation_step_object_detection, container, false)

        val headerTitle = mainView.findViewById<TextView>(R.id.camera_installations_header_title)
        headerTitle.setText(R.string.post_installation_obj_detection_title)

        val headerDesc = mainView.findViewById<TextView>(R.id.camera_installations_header_desc)
        headerDesc.setText(R.string.post_installation_obj_detection_description)

        val createRecordingSchedules = mainView.findViewById<Button>(R.id.object_detection_create_recording_schedule)
        // Only passes the click on; the presenter decides when to call launchWebView.
        createRecordingSchedules.setOnClickListener { getPresenter().onCreateRecordingScheduleClick() }

        return mainView
    }

    override fun launchWebView(webViewType: WebViewItemEnum, camera: SharedInstallingCamera, position: Int) {
        // Opens the web-view fragment for the camera's identifier with the
        // recording_schedules_configure title, and passes the camera and position on unchanged;
        // the true flag is passed to startNewFragment as in the other install steps.
        startNewFragment(PostInstallationEmberWebViewFragment.newInstance(webViewType, camera.camera.identifier, R.string.recording_schedules_configure, camera, position), true)
    }

}
