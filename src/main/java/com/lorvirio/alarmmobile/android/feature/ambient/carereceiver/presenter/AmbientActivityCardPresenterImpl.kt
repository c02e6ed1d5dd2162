/*
 * Drives the activity (steps) card. It reads the first care receiver's permissions from the cached
 * GetCareReceiversListResponse and shows the card only while ambientManager reports the current
 * device active. It then shows either step content or a permission prompt. onStart,
 * doRefreshCalled and onCardShown all go through updateCard, which registers this presenter on
 * stepsRepository.lastStepsEvent. Later step changes arrive in update and are rendered by
 * updateSteps. onStop and onDestroy unregister the observer again.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.businessonject.AmbientEventTriggerMethodEnum
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common.AmbientCareReceiverUtils
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientCareReceiverPermissionsHelper
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.StepsEvent
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientActivityCardView
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import java.util.Observable

class AmbientActivityCardPresenterImpl(
        application: AlarmApplication,
        manager: IMultiSystemAccessManager = MultiSystemAccessManager(),
        private val ambientManager: AmbientManager,
        private val ambientCareReceiverPermissionsHelper: AmbientCareReceiverPermissionsHelper = AmbientCareReceiverPermissionsHelper,
        private val utils: AmbientCareReceiverUtils = AmbientCareReceiverUtils()
) : AlarmPresenterImpl<AmbientActivityCardView, AlarmNoClient>(application, manager), AmbientActivityCardPresenter {

    /**
     * Taken once at construction, so every addObserver and deleteObserver call goes through the
     * same repository object.
     */
    private val stepsRepository = ambientManager.stepsRepository

    override fun createClient(): AlarmNoClientImpl {
        return AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        updateCard()
    }

    override fun doRefreshCalled() {
        updateCard()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the addObserver in updateCard, so step changes stop reaching the view while
        // the screen is stopped.
        stepsRepository.lastStepsEvent.deleteObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // java.util.Observable.deleteObserver does nothing for an observer that is not registered,
        // so repeating it after onStop is harmless.
        stepsRepository.lastStepsEvent.deleteObserver(this)
    }

    override fun onCardShown() {
        updateCard()
    }

    private fun updateCard() {
        val cachedResponse = mAlarmApplication.getCachedResponse(GetCareReceiversListResponse::class.java)
        // A missing cache, an empty receiver list or missing permissions all make both flags below
        // fall back to false.
        val ambientCareReceiverPermissions = cachedResponse?.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions
        val stepsAccept = ambientCareReceiverPermissions?.stepsAccept ?: false
        val gpsAccept = ambientCareReceiverPermissions?.gpsAccept ?: false

        val currentDeviceActive = ambientManager.isCurrentDeviceActive()

        // When the device is inactive the card is hidden and nothing else runs, so no observer is
        // added and the steps service is not touched.
        view?.setCardVisibility(currentDeviceActive)

        if (currentDeviceActive) {
            ambientManager.sendPermissionsUpdate(gpsAccept, stepsAccept)

            // Both conditions are required: the OS activity-recognition permission and the
            // receiver's stepsAccept. If either is missing, the service is stopped and the prompt
            // is shown.
            if (utils.hasActivityRecognitionPermission(mAlarmApplication.context) && stepsAccept) {
                // Observable.addObserver skips an observer that is already registered, so calling
                // updateCard repeatedly does not cause duplicate notifications.
                stepsRepository.lastStepsEvent.addObserver(this)
                view?.showStepsContent()
                ambientManager.sendUpdateEvent(true, AmbientEventTriggerMethodEnum.Foreground)
                // Renders the current value right away instead of waiting for the next change
                // notification.
                updateSteps(stepsRepository.lastStepsEvent)
                stepsRepository.startOrStopService()
            } else {
                stepsRepository.stopService()
                view?.showPermissionNeededContent()
            }
        }
    }

    /**
     * Marks steps as accepted on the server side while keeping gpsAccept from the cache. It then
     * asks the view for runtime permissions only if the helper lists any still required.
     */
    override fun enableActivitySharingClicked() {
        val cachedResponse = mAlarmApplication.getCachedResponse(GetCareReceiversListResponse::class.java)
        val ambientCareReceiverPermissions = cachedResponse?.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions
        val gpsAccept = ambientCareReceiverPermissions?.gpsAccept ?: false

        ambientManager.sendPermissionsUpdate(gpsAccept, true)

        val permissionsRequestList = ambientCareReceiverPermissionsHelper.requiredActivityRecognitionPermissions
        if (permissionsRequestList.isNotEmpty()) {
            view?.requestPermissions(ambientCareReceiverPermissionsHelper.activityRecognitionSharedPrefKey, permissionsRequestList)
        }
    }

    /**
     * Only StepsEvent sources are handled. Other Observables and the second argument are ignored.
     */
    override fun update(observable: Observable?, o: Any?) {
        if (observable is StepsEvent) {
            updateSteps(observable)
        }
    }

    /**
     * Compares today's steps with the receiver's moving average, using 5000 when no average is
     * cached. For example, with an average of 6000, 4200 steps calls showBelowDailyAverage(4200,
     * 6000), while 6000 steps calls showAboveDailyAverage(6000). Nothing happens if the view is
     * detached.
     */
    private fun updateSteps(event: StepsEvent) {
        val cachedResponse = mAlarmApplication.getCachedResponse(GetCareReceiversListResponse::class.java)
        val ambientCareReceiverItem: AmbientCareReceiverItem? = cachedResponse?.ambientCareReceiverItems?.firstOrNull()
        val movingAverageSteps: Int = ambientCareReceiverItem?.movingAverageSteps ?: 5000

        view?.run {
            val steps = event.steps

            if (steps < movingAverageSteps) {
                showBelowDailyAverage(steps, movingAverageSteps)
            } else if (steps >= movingAverageSteps) {
                showAboveDailyAverage(steps)
            }
        }
    }
}
