package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util

import androidx.fragment.app.FragmentManager

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.CameraModel
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.InstallationModeEnum
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamerasHelper
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.CameraInstallationsLaunchFragment
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.LedTutorialFragment
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.PreInstallationStepFragment
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui.WebViewInstallationTutorialFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo

/**
 * Decides the pages of the camera installation wizard: where it starts, which page follows the
 * choice of a camera model, and how it is left. It also keeps, per customer, the cameras being
 * installed, which every page of the wizard shares.
 *
 * After a model is chosen: its pre-installation steps if it has any, then the wired path (web
 * tutorial, then the network search) or the wireless path (LED tutorial, name, the camera's own
 * Wi-Fi, the commands).
 */
class CameraInstallationFlowManager {

    companion object {
        private val sharedInstallingCamerasHelpers = HashMap<Int, SharedInstallingCamerasHelper>()

        /**
         * The first page of the wizard. With recovery info, the camera being installed is a
         * doorbell that lost its network, and the wizard reconnects it.
         */
        @JvmOverloads
        fun launchCameraInstallationFragment(
            customerId: Int,
            videoDeviceTypes: ArrayList<Int>,
            recoveryInfo: DoorbellRecoveryInfo? = null
        ): AlarmFragment {
            val helper = getSharedInstallingCamerasHelper(customerId)
            // Every run of the wizard starts with a fresh camera.
            helper.clearCurrentInstallingCamera()
            if (recoveryInfo != null) {
                helper.currentInstallingCamera.recoveryInfo = recoveryInfo
            }
            return CameraInstallationsLaunchFragment.newInstance(videoDeviceTypes, recoveryInfo != null, recoveryInfo)
        }

        /**
         * The page that follows the choice of cameraModel: its pre-installation steps when it has
         * any, otherwise the first page of its installation path.
         */
        fun getCameraInstallationFragmentWithOrWithoutPreInstallation(
            customerId: Int,
            cameraModel: CameraModel,
            videoDeviceTypes: ArrayList<Int>
        ): AlarmFragment? {
            return if (cameraModel.preInstallationSteps.isNotEmpty()) {
                getSharedInstallingCamerasHelper(customerId).currentInstallingCamera.cameraModel = cameraModel
                PreInstallationStepFragment.newInstance(cameraModel)
            } else {
                getCameraInstallationFragmentWithoutPreInstallation(customerId, cameraModel, videoDeviceTypes)
            }
        }

        /**
         * The first page of cameraModel's installation path, or null when its installation method
         * is not supported by this app.
         */
        fun getCameraInstallationFragmentWithoutPreInstallation(
            customerId: Int,
            cameraModel: CameraModel,
            videoDeviceTypes: ArrayList<Int> = ArrayList()
        ): AlarmFragment? {
            val installationMode = cameraModel.installationModeEnum
            if (!installationMode.isEnabled) {
                return null
            }

            val installingCamera = getSharedInstallingCamerasHelper(customerId).currentInstallingCamera
            installingCamera.cameraModel = cameraModel
            installingCamera.installationModeEnum = installationMode

            return when (installationMode) {
                InstallationModeEnum.VPN_MODE -> WebViewInstallationTutorialFragment.newInstance(cameraModel.modelName, videoDeviceTypes)
                else -> LedTutorialFragment.newInstance(cameraModel)
            }
        }

        /**
         * Leaves the wizard: goes back to its first page, which then closes itself. When the first
         * page is not on the back stack (it is the screen's root), the whole stack is popped.
         */
        fun exitInstallations(fragmentManager: FragmentManager?) {
            if (fragmentManager == null || fragmentManager.isStateSaved) {
                return
            }
            val launchFragmentName = CameraInstallationsLaunchFragment::class.java.name
            for (index in 0 until fragmentManager.backStackEntryCount) {
                if (fragmentManager.getBackStackEntryAt(index).name == launchFragmentName) {
                    fragmentManager.popBackStack(launchFragmentName, 0)
                    return
                }
            }
            if (fragmentManager.backStackEntryCount > 0) {
                fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }

        /**
         * The cameras being installed for customerId, kept while the app runs.
         */
        @Synchronized
        fun getSharedInstallingCamerasHelper(customerId: Int): SharedInstallingCamerasHelper {
            return sharedInstallingCamerasHelpers.getOrPut(customerId) { SharedInstallingCamerasHelper() }
        }
    }
}
