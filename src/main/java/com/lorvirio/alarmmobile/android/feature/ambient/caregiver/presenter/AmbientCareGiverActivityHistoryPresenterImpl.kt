/*
 * Fills the activity history screen from an events summary response already cached in the
 * application, and makes no request of its own. On start it reads the cached
 * GetAmbientCareReceiverEventsSummaryResponse and takes its care receiver item. It uses
 * AmbientEventsUtil to derive all step events and today's latest step event, then hands these to
 * the view together with the nickname and the moving average of steps.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverActivityHistoryView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientEventsUtil
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetAmbientCareReceiverEventsSummaryResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class AmbientCareGiverActivityHistoryPresenterImpl(application: AlarmApplication) :
    AlarmPresenterImpl<AmbientCareGiverActivityHistoryView, AlarmNoClient>(application),
    AmbientCareGiverActivityHistoryPresenter {

    /**
     * Built on the application's request processor, with this presenter as listener, even though
     * this class never issues a request through it.
     */
    override fun createClient(): AlarmNoClientImpl {
        return AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        //Pull latest cached summary
        val cachedResponse =
            mAlarmApplication.getCachedResponse(GetAmbientCareReceiverEventsSummaryResponse::class.java)

        // If nothing is cached or the item is null, the view is left as it is. The step events are
        // computed before the null view check, so they are simply dropped when no view is
        // attached.
        cachedResponse?.ambientCareReceiverItem?.let {
            val stepsEvents = AmbientEventsUtil.getStepsEvents(it.events)
            getView()?.updateActivityHistoryScreen(
                it.nickName,
                AmbientEventsUtil.getLatestStepsEventForToday(it.events),
                it.movingAverageSteps,
                stepsEvents
            )
        }
    }

}
