/*
 * Drives the feeling card. It loads the stored FeelingEvent from ambientManager's
 * feelingRepository and renders one of four states, but only while the current device is active.
 * onStart, doRefreshCalled and the three click handlers each read the event back from the
 * repository before rendering, so the view shows what the repository returns after any write.
 * Status codes 1, 2 and 3 map to bad, ok and good. A status whose timestamp is not today,
 * according to utils.isToday, is shown as not set.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common.AmbientCareReceiverUtils
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientCareReceiverFeelingCardView
import com.lorvirio.alarmmobile.android.feature.ambient.core.model.FeelingEvent
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class AmbientCareReceiverFeelingCardPresenterImpl(
        application: AlarmApplication,
        manager: IMultiSystemAccessManager = MultiSystemAccessManager(),
        private val ambientManager: AmbientManager = AmbientManager.getInstance(application.context),
        private var utils: AmbientCareReceiverUtils = AmbientCareReceiverUtils()
) : AlarmPresenterImpl<AmbientCareReceiverFeelingCardView, AlarmNoClient>(application, manager), AmbientCareReceiverFeelingCardPresenter {

    /**
     * Taken once at construction, so reads and writes in this presenter use the same repository
     * object.
     */
    private val feelingRepository = ambientManager.feelingRepository

    override fun createClient(): AlarmNoClientImpl {
        return AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, so the card is drawn from the repository's current event each
        // time the screen starts.
        updateView(feelingRepository.getFeelingEvent())
    }

    override fun doRefreshCalled() {
        super.doRefreshCalled()
        updateView(feelingRepository.getFeelingEvent())
    }

    private fun updateView(event: FeelingEvent) {
        val currentDeviceActive = ambientManager.isCurrentDeviceActive()

        // An inactive device hides the card and skips all rendering below.
        view?.setCardVisibility(currentDeviceActive)

        if (currentDeviceActive) {
            val feelingTimestamp = event.feelingTimestamp
            // Both time texts come from the same timestamp: a short form and a longer form passed
            // together to the state methods.
            val shortRelativeTimeText = utils.getShortRelativeTimeText(feelingTimestamp, mAlarmApplication.context)
            val relativeTimeText = utils.getRelativeTimeText(feelingTimestamp, mAlarmApplication.context)
            // A status recorded on an earlier day is forced to 0, so, for example, yesterday's 3
            // renders as not set.
            val feelingStatus = if (utils.isToday(feelingTimestamp)) event.feelingStatus else 0

            // 1 = bad, 2 = ok, 3 = good, anything else = not set
            when (feelingStatus) {
                1 -> view?.updateFeelingStateBad(shortRelativeTimeText, relativeTimeText)
                2 -> view?.updateFeelingStateOk(shortRelativeTimeText, relativeTimeText)
                3 -> view?.updateFeelingStateGood(shortRelativeTimeText, relativeTimeText)
                else -> view?.updateFeelingStatusNotSet()
            }
        }
    }

    /**
     * Writes the raw status code (1, 2 or 3) to the repository, which the click handlers then read
     * back.
     */
    private fun setStatus(status: Int) {
        feelingRepository.updateFeelingStatus(status)
    }

    /**
     * Writes good (3) and then reloads the event, so the card reflects the stored value rather
     * than the clicked one.
     */
    override fun feelingGoodClicked() {
        setStatus(3)
        updateView(feelingRepository.getFeelingEvent())
    }

    override fun feelingOkClicked() {
        setStatus(2)
        updateView(feelingRepository.getFeelingEvent())
    }

    override fun feelingBadClicked() {
        setStatus(1)
        updateView(feelingRepository.getFeelingEvent())
    }
}
