/*
 * Shows a camera-setup step that tells the user to join the camera's temporary Wi-Fi and then
 * return to the app, and leaves the decisions to a presenter built from the fragment arguments.
 * The arguments set by newInstance are read back in createPresenter. The buttons pass clicks to
 * that presenter. The presenter then calls back into the view methods here to show the Wi-Fi name,
 * swap the first step's text, open Wi-Fi settings, switch the default network or move on to
 * SendInstallationCommandsFragment. Callbacks that touch views rely on onCreateView having run
 * first, and the Wi-Fi toggles rely on onCreate.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.DeviceAccessPointPresenter
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.DeviceAccessPointPresenterImpl
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter.InstallationCommandManagerFactory
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.util.AlarmWifiManager
import com.lorvirio.alarmmobile.android.util.VersionUtils
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.sectoralarm.sectoradc.R

class DeviceAccessPointFragment :
    BaseCameraInstallationFragmentMVP<AlarmNoClient, DeviceAccessPointView, DeviceAccessPointPresenter>(),
    DeviceAccessPointView {
    /**
     * Kept as a field, unlike the step-2 views, so updateWifiStepDescForSkybell can replace step
     * 1's text after the layout is built; being lateinit, that call throws if it comes before
     * onCreateView.
     */
    private lateinit var gotoWifiStepDesc: TextView
    private lateinit var wifiNameText: TextView
    /**
     * Created in onCreate from the host activity and used only by the two default-network toggles
     * at the end of the class.
     */
    private lateinit var mAlarmWifiManager: AlarmWifiManager

    companion object {

        private const val EXTRA_CAMERA_MODEL = "EXTRA_CAMERA_MODEL"
        private const val EXTRA_WIFI_NAME_FORMAT = "EXTRA_WIFI_NAME_FORMAT"
        private const val EXTRA_GIVEN_CAMERA_NAME = "EXTRA_GIVEN_CAMERA_NAME"

        @JvmStatic
        fun newInstance(
            cameraModel: CameraModel,
            wifiNameFormat: String,
            givenCameraName: String
        ): DeviceAccessPointFragment {
            val fragment = DeviceAccessPointFragment()
            val bundle = Bundle()

            bundle.putParcelable(EXTRA_CAMERA_MODEL, cameraModel)
            bundle.putString(EXTRA_WIFI_NAME_FORMAT, wifiNameFormat)
            bundle.putString(EXTRA_GIVEN_CAMERA_NAME, givenCameraName)

            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val mainView = inflater.inflate(R.layout.device_access_point_fragment, container, false)

        val headerTitle = mainView.findViewById<TextView>(R.id.camera_installations_header_title)
        val headerDesc = mainView.findViewById<TextView>(R.id.camera_installations_header_desc)
        val instructionStepsContainer = mainView.findViewById<LinearLayout>(R.id.instruction_steps_container)
        val wifiIcon = mainView.findViewById<ImageView>(R.id.connect_wifi_lock_icon)
        val wifiSettingsBtn = mainView.findViewById<AlarmButton>(R.id.goto_wifi_settings_button)
        wifiNameText = mainView.findViewById(R.id.connect_wifi_name)

        headerTitle.setText(R.string.camera_installation_connect_video_device)
        headerDesc.setText(R.string.camera_installation_created_temporary_wifi)

        // The click is only passed on; the presenter picks between showWifiSettingsPanel and
        // gotoDeviceWifiSettingsScreen.
        wifiSettingsBtn.setOnClickListener(View.OnClickListener { getPresenter().onWifiSettingsButtonClicked() })


        // Each step is inflated from the shared numbered layout with attachToRoot false and then
        // added by hand, so the order of the addView calls sets the order on screen: step 1, then
        // step 2.
        val gotoWifiItem =
            LayoutInflater.from(context).inflate(R.layout.numbered_instruction_text, instructionStepsContainer, false)
        val gotoWifiStepNumber = gotoWifiItem.findViewById<TextView>(R.id.instruction_number_text)
        gotoWifiStepDesc = gotoWifiItem.findViewById(R.id.instruction_desc_text)
        gotoWifiStepNumber.text = "1"
        // Step 1's text depends on the version check and may later be replaced by the Skybell
        // variant.
        gotoWifiStepDesc.text = getTextBasedOnVersion(
            R.string.camera_installation_goto_wifi_settings_no_sign_in,
            R.string.camera_installation_goto_wifi_settings_no_sign_in_pre29
        )
        instructionStepsContainer.addView(gotoWifiItem)

        val gotoAppItem =
            LayoutInflater.from(context).inflate(R.layout.numbered_instruction_text, instructionStepsContainer, false)
        val gotoAppStepNumber = gotoAppItem.findViewById<TextView>(R.id.instruction_number_text)
        val gotoAppStepDesc = gotoAppItem.findViewById<TextView>(R.id.instruction_desc_text)
        gotoAppStepNumber.text = "2"
        gotoAppStepDesc.text = getTextBasedOnVersion(
            R.string.camera_installation_return_to_app,
            R.string.camera_installation_return_to_app_pre29
        )
        instructionStepsContainer.addView(gotoAppItem)

        return mainView
    }

    /**
     * Uses stringId when versionSupportsSettingsPanel returns true, otherwise pre29StringId, and
     * parses the result in legacy HTML mode so markup in the resource shows as styled text; for
     * example, a false check shows the goto_wifi_settings_no_sign_in_pre29 text.
     */
    private fun getTextBasedOnVersion(stringId: Int, pre29StringId: Int): Spanned {
        return if (VersionUtils.versionSupportsSettingsPanel()) {
            HtmlCompat.fromHtml(getString(stringId), HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else {
            HtmlCompat.fromHtml(getString(pre29StringId), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAlarmWifiManager = AlarmWifiManager(activity)
    }

    override fun createPresenter(): DeviceAccessPointPresenterImpl {
        val alarmApplication = getAlarmApplication()
        val multiSystemAccessManager = MultiSystemAccessManager()
        // If the arguments are missing, the presenter gets a default CameraModel() and empty
        // strings instead of a failure.
        val cameraModel = arguments?.getParcelable<CameraModel>(EXTRA_CAMERA_MODEL) ?: CameraModel()
        val wifiNameFormat = arguments?.getString(EXTRA_WIFI_NAME_FORMAT) ?: ""
        val givenCameraName = arguments?.getString(EXTRA_GIVEN_CAMERA_NAME) ?: ""
        val installationCommandManagerFactory = InstallationCommandManagerFactory()

        return DeviceAccessPointPresenterImpl(
            alarmApplication, multiSystemAccessManager, cameraModel, wifiNameFormat,
            givenCameraName, installationCommandManagerFactory
        )
    }

    /**
     * Tells the base class that this step has a Next button; its clicks reach onNextButtonClicked
     * below.
     */
    override fun hasNextButton(): Boolean {
        return true
    }

    override fun setWifiName(wifiName: String) {
        wifiNameText.text = wifiName
    }

    /**
     * The base class handling runs first, then the presenter acts on the click.
     */
    override fun onNextButtonClicked() {
        super.onNextButtonClicked()
        getPresenter().onNextButtonClicked()
    }

    /**
     * Replaces only step 1's description, with the serial-number variants, and picks the version
     * in the same way as onCreateView.
     */
    override fun updateWifiStepDescForSkybell() {
        gotoWifiStepDesc.text = getTextBasedOnVersion(
            R.string.camera_installation_goto_wifi_settings_serial_no_sign_in,
            R.string.camera_installation_goto_wifi_settings_serial_no_sign_in_pre29
        )
    }

    override fun launchConnectingCameraScreen(cameraModel: CameraModel, givenCameraName: String, isNew: Boolean) {
        startNewFragment(SendInstallationCommandsFragment.newInstance(cameraModel, givenCameraName, isNew), true)
    }

    /**
     * Same destination as launchConnectingCameraScreen, but also passes on the connection info the
     * presenter chose.
     */
    override fun launchConnectingCameraScreenWithConnectionInfo(
        cameraModel: CameraModel,
        givenCameraName: String,
        isNew: Boolean,
        connectionInfoToUse: PotentialConnectionInfo
    ) {
        startNewFragment(
            SendInstallationCommandsFragment.newInstance(
                cameraModel,
                givenCameraName,
                isNew,
                connectionInfoToUse
            ), true
        )
    }

    override fun showWifiSettingsPanel() {
        // Started for a result with request code 2785, so any handler of that result must check
        // for the same code.
        startActivityForResult(Intent(Settings.Panel.ACTION_WIFI), 2785)
    }

    override fun gotoDeviceWifiSettingsScreen() {
       val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        // FLAG_ACTIVITY_NEW_TASK opens the system Wi-Fi settings in their own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    override fun handleBackArrow(): Boolean {
        return onBackPressed()
    }

    override fun handleBackButton(): Boolean {
        return onBackPressed()
    }

    /**
     * Both back paths clear the shared installing camera's identifier so that a later attempt
     * starts without it, and return false to report the back event as not handled here.
     */
    private fun onBackPressed(): Boolean {
        sharedCameraHelper.currentInstallingCamera.apply {
            identifier = null
        }

        return false
    }

    /**
     * The presenter turns Wi-Fi on as the default network with true and off again with false.
     */
    override fun setWifiAsDefaultNetwork() {
        mAlarmWifiManager.setDefaultNetworkToWifi(true)
    }

    override fun removeWifiAsDefaultNetwork() {
        mAlarmWifiManager.setDefaultNetworkToWifi(false)
    }
}
