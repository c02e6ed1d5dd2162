/*
 * Keeps a pending opt-in choice for one camera, starting from the camera's stored choice. It
 * rebuilds the two-row choice list each time that choice changes. A refresh or a row click goes
 * through showChoices, which checks the row equal to selectedOptIn and hands the view a copy of
 * the list. Save compares the pending choice with camera.optIn. An unchanged choice closes the
 * screen; a changed one sends one enrollment request, and isProcessingRequest blocks repeats until
 * onUpdate sees a non-null reply and closes.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum
import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsSelectClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsSelectClientImpl
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsSelectPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.model.CameraSettingsContentItem
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchCameraSettingsSelectView
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Shows the choices (opt in, opt out) with the camera's current one checked; Done saves a changed
 * choice and closes once the server has it, or closes at once when nothing changed.
 */
class CommunityWatchCameraSettingsSelectPresenterImpl(
    application: AlarmApplication,
    msaManager: IMultiSystemAccessManager,
    private val camera: CameraSettingsContentItem
) : CommunityWatchBasePresenterImpl<CommunityWatchCameraSettingsSelectView, CommunityWatchCameraSettingsSelectClient, CommunityWatchCameraSettingsSelectPresentable>(application, msaManager),
    CommunityWatchCameraSettingsSelectPresenter {

    /**
     * Starts at the camera's stored choice, so the first list checks that row; if the stored
     * choice is NOT_SET, no row in CHOICES is checked.
     */
    private var selectedOptIn: OptInEnum = camera.optIn

    override fun createClient(): CommunityWatchCameraSettingsSelectClient =
        CommunityWatchCameraSettingsSelectClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)

    override fun doRefreshCalled() {
        super.doRefreshCalled()
        showChoices()
    }

    private fun showChoices() {
        // Cleared first so that refreshes and clicks replace the two rows rather than append to
        // them.
        presentableList.clear()
        CHOICES.forEach {
            presentableList.add(CommunityWatchCameraSettingsSelectPresentable(
                CommunityWatchCameraSettingsSelectPresentable.OptInChoice(it, it == selectedOptIn)))
        }
        view?.let {
            // A new ArrayList is passed, so later clears of presentableList do not empty the list
            // the view holds.
            it.setListItems(ArrayList<CommunityWatchCameraSettingsSelectPresentable?>(presentableList))
            it.dismissProgressIndicator()
        }
    }

    override fun onOptInItemClicked(item: CommunityWatchCameraSettingsSelectPresentable?) {
        item ?: return
        selectedOptIn = item.item.optIn
        showChoices()
    }

    override fun onSaveClicked() {
        // Example: if the camera is stored as OPT_IN and the user picks OPT_IN again, nothing is
        // sent and the screen closes; picking OPT_OUT falls through to the request branch.
        if (selectedOptIn == camera.optIn || selectedOptIn == OptInEnum.NOT_SET) {
            view?.closeFragment()
        } else if (!isProcessingRequest) {
            setProcessingRequest(true)
            client?.doSetCommunityWatchDeviceEnrollmentRequest(mAlarmApplication.selectedCustomerId, camera.deviceId, selectedOptIn)
        }
    }

    override fun <T : BaseResponse?> onUpdate(response: T?, extras: Bundle?) {
        super.onUpdate(response, extras)
        // Only acts while a save is pending; a null reply skips this, so the screen stays open.
        if (response != null && isProcessingRequest) {
            setProcessingRequest(false)
            view?.closeFragment()
        }
    }

    companion object {
        /**
         * Sets the row order, opt in first, then opt out; NOT_SET is never offered as a row.
         */
        private val CHOICES = listOf(OptInEnum.OPT_IN, OptInEnum.OPT_OUT)
    }
}
