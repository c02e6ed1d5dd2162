package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AmbientCareRecipientsClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AmbientCareRecipientsClientImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareRecipientsView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Lists the care receivers of the selected system: the cached list is shown at once, and a fresh
 * one is requested on start and on refresh.
 */
class AmbientCareRecipientsPresenterImpl(application: AlarmApplication) :
        AlarmPresenterImpl<AmbientCareRecipientsView, AmbientCareRecipientsClient>(application), AmbientCareRecipientsPresenter {

    override fun createClient(): AmbientCareRecipientsClient {
        return AmbientCareRecipientsClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        super.onStart()

        val cachedItems = mAlarmApplication.getCachedResponse(GetCareReceiversListResponse::class.java)?.ambientCareReceiverItems
        if (cachedItems != null) {
            view?.updateCareRecipientsList(cachedItems.toMutableList())
        } else {
            view?.showLoading()
        }

        client?.doGetAmbientCareReceiversList()
    }

    override fun doRefreshCalled() {
        client?.doGetAmbientCareReceiversList()
    }

    override fun <T : BaseResponse?> onUpdate(response: T?, extras: Bundle?) {
        super.onUpdate(response, extras)

        if (response is GetCareReceiversListResponse) {
            view?.updateCareRecipientsList((response.ambientCareReceiverItems ?: emptyList()).toMutableList())
        }
    }

    override fun addCareRecipientButtonClicked() {
        view?.navigateToAddRecipientFragment()
    }

    /**
     * A receiver who has not finished setting up can be invited again; one who has stopped sharing
     * data gets an explanation; any other active receiver opens its details.
     */
    override fun onCareReceiverViewClicked(item: AmbientCareReceiverItem) {
        when (item.inviteStatus) {
            INVITE_STATUS_PENDING -> view?.showResendInviteDialog(item)
            INVITE_STATUS_ACTIVE -> if (item.ambientCareReceiverPermissions.dataShareAccept) {
                view?.goToCareReceiverDetailsInfoFragment(item.careReceiverId)
            } else {
                view?.showDataSharingTurnedOffDialog(item.nickName)
            }
        }
    }

    companion object {
        /**
         * Invite statuses as AmbientCareGiverViewHelper shows them: 1 setup not completed, 2 set up.
         */
        const val INVITE_STATUS_PENDING = 1
        const val INVITE_STATUS_ACTIVE = 2
    }
}
