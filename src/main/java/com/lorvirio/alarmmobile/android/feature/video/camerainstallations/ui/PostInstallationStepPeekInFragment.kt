/*
 * Shows one post-installation step for the camera being installed: a live video card, the camera's
 * name and a picture of its model. createPresenter builds the presenter from the camera and
 * position stored by newInstance. The presenter then fills the screen through the view methods:
 * setCameraName, showCameraImage and createLiveVideoCard. The live video runs in a child fragment
 * kept in liveCameraFragment. That field is cleared in onDestroyView, and permission results are
 * passed on to it.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.PostInstallationStepPeekInPresenterImpl
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.FullscreenLiveCameraFragment
import com.lorvirio.alarmmobile.android.fragment.LiveCameraFragment
import com.lorvirio.alarmmobile.android.util.BundleUtils
import com.lorvirio.alarmmobile.android.util.ImageUrl
import com.sectoralarm.sectoradc.R
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient

class PostInstallationStepPeekInFragment : BasePostInstallationStepFragment<AlarmNoClient, PostInstallationStepPeekInView, PostInstallationStepPeekInPresenterImpl>(),
    PostInstallationStepPeekInView {
    /**
     * Null until createLiveVideoCard finds the child by its tag or creates it, and null again
     * after onDestroyView.
     */
    private var liveCameraFragment: LiveCameraFragment? = null
    private lateinit var cameraNameTextView: TextView
    private lateinit var cameraNamePlaceholderTextView: TextView
    private lateinit var cameraImageView: ImageView

    override fun createPresenter(): PostInstallationStepPeekInPresenterImpl? {
        // Returns null when the fragment has no arguments. A missing EXTRA_POSITION reads as 0,
        // and a missing camera reaches the presenter as null.
        return arguments?.let {
            val alarmApplication = alarmApplication
            val multiSystemAccessManager = MultiSystemAccessManager()
            val camera: SharedInstallingCamera? = it.getParcelable("EXTRA_CAMERA")
            val position = it.getInt("EXTRA_POSITION")
            PostInstallationStepPeekInPresenterImpl(
                alarmApplication,
                multiSystemAccessManager,
                camera,
                position
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.peekin_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The lateinit views are bound before super.onViewCreated runs, so they are already set by
        // the time the base class's onViewCreated is called.
        cameraNameTextView = view.findViewById(R.id.name_label)
        cameraNamePlaceholderTextView = view.findViewById(R.id.name_label_placeholder)
        cameraImageView = view.findViewById(R.id.camera_model_image)

        val headerTitleTextView: TextView =
            view.findViewById(R.id.camera_installations_header_title)
        headerTitleTextView.setText(R.string.camera_installations_place_camera)

        val headerDescTextView: TextView = view.findViewById(R.id.camera_installations_header_desc)
        headerDescTextView.setText(R.string.camera_installations_adjust_camera_description)

        val cameraItemView: View = view.findViewById<View>(R.id.peek_in_camera_item)
        // The camera item's status icon, error icon, spinner and message views are hidden, so only
        // the name and model image show on this step.
        cameraItemView.elevation = 0F

        val errorIconView: View = view.findViewById<View>(R.id.install_error_icon)
        errorIconView.visibility = View.GONE

        val statusIconView: View = view.findViewById<View>(R.id.install_status_icon)
        statusIconView.visibility = View.GONE

        val spinnerView: View = view.findViewById<View>(R.id.install_spinner)
        spinnerView.visibility = View.GONE

        val messageLabelView: View = view.findViewById<View>(R.id.install_message_label)
        messageLabelView.visibility = View.GONE

        val messageLabelPlaceholderView: View = view.findViewById<View>(R.id.install_message_label_placeholder)
        messageLabelPlaceholderView.visibility = View.GONE

        super.onViewCreated(view, savedInstanceState)
    }

    override fun createLiveVideoCard(macAddress: String) {

        val fragmentManager = this.childFragmentManager
        // One live fragment is kept in the child fragment manager. Later calls reuse it instead of
        // building another for the same MAC address.
        if (liveCameraFragment == null) {
            // After a view or fragment recreation, the child fragment manager may still hold the
            // earlier live fragment under this tag, so it is looked up before anything new is
            // built.
            liveCameraFragment = fragmentManager.findFragmentByTag("peek_in_fragment") as? LiveCameraFragment
        }
        if (liveCameraFragment == null) {
            // The new live fragment is limited to this one MAC address, has its close button
            // hidden, and includes doorbell cameras.
            val bundle = BundleUtils.newBundle(
                "MAC_ADDRESS",
                macAddress
            )
            bundle.putBoolean("HIDE_CLOSE_BUTTON", true)
            bundle.putBoolean("LIMIT_TO_ONE_CAMERA", true)
            bundle.putBoolean("EXTRA_INCLUDE_DOORBELL_CAMS", true)
            liveCameraFragment = FullscreenLiveCameraFragment.newInstance(bundle)
        }
        // The isAdded check stops a second add of the same instance. Because commitNow runs the
        // transaction at once, a later call in the same view already sees isAdded as true.
        if (liveCameraFragment != null && !liveCameraFragment!!.isAdded) {
            fragmentManager.beginTransaction()
                .add(R.id.peek_in_camera_view, liveCameraFragment!!, "peek_in_fragment")
                .commitNow()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared; a recreated view picks up the retained child by its tag, or builds and adds a
        // fresh live fragment into its new container.
        liveCameraFragment = null
    }

    override fun setCameraName(cameraName: String) {
        // The label and its placeholder always get the same text.
        cameraNameTextView.text = cameraName
        cameraNamePlaceholderTextView.text = cameraName
    }

    override fun showCameraImage(imageUrl: String) {
        ImageUrl.getCameraModelImage(imageUrl)
            .downloadDrawableWith(this)
            .crossFade()
            .into(cameraImageView)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Null when no live card has been created yet, and then only the base class gets the
        // result.
        liveCameraFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun getPresenterKey(): String {
        val camera: SharedInstallingCamera? = arguments?.getParcelable("EXTRA_CAMERA")

        // Gives each camera its own presenter key. For example, base key "K" and identifier "abc"
        // give "Kabc". With no camera, Kotlin appends the text "null".
        return super.getPresenterKey() + camera?.identifier
    }

    companion object {
        fun newInstance(
            camera: SharedInstallingCamera,
            position: Int
        ): PostInstallationStepPeekInFragment {
            val fragment = PostInstallationStepPeekInFragment()
            val args = Bundle()
            // These keys must match the ones createPresenter and getPresenterKey read.
            args.putParcelable("EXTRA_CAMERA", camera)
            args.putInt("EXTRA_POSITION", position)
            fragment.arguments = args
            return fragment
        }
    }
}
