/*
 * Drives the community watch camera list. Each refresh queues a devices request for the selected
 * customer through a client built with this presenter as its listener. Each devices reply rebuilds
 * presentableList, and the view gets a copy of it together with the user's email. Done is offered
 * only when the screen was opened from an engagement intent, and it checks that list for an
 * opted-in camera. Both dialog outcomes close the screen.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum
import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsClientImpl
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.model.CameraSettingsContentItem
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchCameraSettingsView
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.response.GetCommunityWatchDevicesResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * The cameras are fetched on every start and refresh (see CommunityWatchBasePresenterImpl).
 */
class CommunityWatchCameraSettingsPresenterImpl(
    application: AlarmApplication,
    private val startedByEngagementTriggeredIntent: Boolean
) : CommunityWatchBasePresenterImpl<CommunityWatchCameraSettingsView, CommunityWatchCameraSettingsClient, CommunityWatchCameraSettingsPresentable>(application),
    CommunityWatchCameraSettingsPresenter {

    override fun createClient(): CommunityWatchCameraSettingsClient =
        CommunityWatchCameraSettingsClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)

    override fun doRefreshCalled() {
        super.doRefreshCalled()
        // The customer is read at each refresh, so a change of selected customer shows on the next
        // refresh.
        client?.doGetCommunityWatchDevicesRequest(mAlarmApplication.selectedCustomerId)
    }

    override fun <T : BaseResponse?> onUpdate(response: T?, extras: Bundle?) {
        super.onUpdate(response, extras)
        if (response is GetCommunityWatchDevicesResponse) {
            // The list is cleared first, so a second reply replaces the rows instead of appending
            // to them. With an empty item list, the view gets an empty list.
            presentableList.clear()
            response.itemList.forEach { presentableList.add(CommunityWatchCameraSettingsPresentable(CameraSettingsContentItem(it))) }
            view?.let {
                it.setUserEmail(response.email)
                // A copy, so later rebuilds of presentableList do not change the list the view
                // holds.
                it.setListItems(ArrayList<CommunityWatchCameraSettingsPresentable>(presentableList))
                it.dismissProgressIndicator()
            }
        }
    }

    override fun onOptionsMenuInit(addDoneItem: () -> Unit) {
        if (startedByEngagementTriggeredIntent) {
            addDoneItem()
        }
    }

    /**
     * Done is a success only when at least one camera takes part.
     */
    override fun onDoneClicked() {
        // Reads the last loaded list. Before any reply, or when every camera is NOT_SET or
        // OPT_OUT, the no-camera message shows.
        if (presentableList.any { it.item.optIn == OptInEnum.OPT_IN }) {
            view?.showCongratulationsMessage()
        } else {
            view?.showNoCameraSelectedMessage()
        }
    }

    override fun onCameraItemClicked(item: CommunityWatchCameraSettingsPresentable) {
        view?.showCameraSelectOptInScreen(item)
    }

    override fun noCameraDialogMaybeLaterClick() {
        view?.finishActivity()
    }

    override fun congratsDialogDismissed() {
        view?.finishActivity()
    }
}
