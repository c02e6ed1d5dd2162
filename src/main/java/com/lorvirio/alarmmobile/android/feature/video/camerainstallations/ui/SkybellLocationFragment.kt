/*
 * Asks the user where a Skybell camera is being installed. The production button reports false and
 * the staging button reports true to the presenter's installLocationClicked. The presenter answers
 * through the SkybellLocationView callback launchNamingPage, which pushes NameCameraFragment with
 * the camera model and that flag. The camera model travels in the arguments that newInstance sets
 * and is handed to the presenter when it is created.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SkybellLocationPresenter
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.SkybellLocationPresenterImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.util.getParcelableOrNew
import com.sectoralarm.sectoradc.R

class SkybellLocationFragment : BaseCameraInstallationFragmentMVP<AlarmNoClient, SkybellLocationView, SkybellLocationPresenter>(),
    SkybellLocationView {
    override fun getTitleResource(): Int = R.string.choose_install_location

    /**
     * Requires arguments to be set, as newInstance does; otherwise !! throws. A lambda building a
     * fresh CameraModel is passed to getParcelableOrNew alongside the key.
     */
    override fun createPresenter(): SkybellLocationPresenter = SkybellLocationPresenterImpl(alarmApplication, arguments!!.getParcelableOrNew(EXTRA_CAMERA_MODEL) { CameraModel() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.skybell_installation_location_page, container, false)

        // false from the production button and true from the staging button become the
        // isPreProduction flag passed later to launchNamingPage.
        rootView.findViewById<Button>(R.id.production_button).setOnClickListener {
            presenter.installLocationClicked(false)
        }
        rootView.findViewById<Button>(R.id.staging_button).setOnClickListener {
            presenter.installLocationClicked(true)
        }

        return rootView
    }

    /**
     * Called by the presenter, not by this fragment, once a location has been chosen.
     */
    override fun launchNamingPage(cameraModel: CameraModel, isPreProduction: Boolean) {
        startNewFragment(NameCameraFragment.newInstance(cameraModel, isPreProduction), true)
    }

    companion object Factory {
        private const val EXTRA_CAMERA_MODEL = "EXTRA_CAMERA_MODEL"

        fun newInstance(cameraModel: CameraModel): SkybellLocationFragment {
            val fragment = SkybellLocationFragment()

            val args = Bundle()
            args.putParcelable(EXTRA_CAMERA_MODEL, cameraModel)
            fragment.arguments = args

            return fragment
        }
    }
}
