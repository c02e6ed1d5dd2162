package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCardPresentable
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.CardAmbientCareGiverView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

/**
 * The card makes no request of its own: the care receivers come with the dashboard, which caches
 * them as a GetCareReceiversListResponse. The card is redrawn from that cache on start and on every
 * refresh.
 */
class CardAmbientCareGiverPresenterImpl(application: AlarmApplication) :
        AlarmPresenterImpl<CardAmbientCareGiverView, AlarmNoClient>(application), CardAmbientCareGiverPresenter {

    override fun createClient(): AlarmNoClient {
        return AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        super.onStart()
        updateCard()
    }

    override fun doRefreshCalled() {
        updateCard()
    }

    private fun updateCard() {
        val items = mAlarmApplication.getCachedResponse(GetCareReceiversListResponse::class.java)?.ambientCareReceiverItems
        if (items.isNullOrEmpty()) {
            view?.showGetStartedView()
        } else {
            view?.updateView(toPagePresentables(items))
        }
    }

    /**
     * Two receivers to a page, in list order; an odd count leaves the last page's right slot empty.
     */
    private fun toPagePresentables(items: List<AmbientCareReceiverItem>): List<AmbientCardPresentable> {
        return items.chunked(2).map { pair -> AmbientCardPresentable(pair[0], pair.getOrNull(1)) }
    }

    override fun onInviteCareRecipientButtonClicked() {
        view?.goToLoginInfoFragment()
    }

    override fun onCareReceiverViewClicked(item: AmbientCareReceiverItem) {
        when (item.inviteStatus) {
            AmbientCareRecipientsPresenterImpl.INVITE_STATUS_PENDING -> view?.showResendInviteDialog(item)
            AmbientCareRecipientsPresenterImpl.INVITE_STATUS_ACTIVE -> if (item.ambientCareReceiverPermissions.dataShareAccept) {
                view?.goToCareReceiverDetailsInfoFragment(item.careReceiverId)
            } else {
                view?.showDataSharingTurnedOffDialog(item.nickName)
            }
        }
    }
}
