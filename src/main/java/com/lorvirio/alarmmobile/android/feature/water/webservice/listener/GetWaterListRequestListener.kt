package com.lorvirio.alarmmobile.android.feature.water.webservice.listener

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

/**
 * Hands the water list to the model delegates, then polls the water meters the server asked for a
 * fresh reading, so their usage updates when they answer.
 */
class GetWaterListRequestListener(
        request: BaseTokenRequest<GetWaterListResponse>,
        application: AlarmApplication,
        private val waterMeterIds: List<Int>,
        private val comingFrom: String
) : BaseModelRequestListener<GetWaterListResponse>(request, application) {

    override fun notifyTokenValid(response: GetWaterListResponse) {
        super.notifyTokenValid(response)
        if (waterMeterIds.isNotEmpty()) {
            mApplication.uberPollingManager.startPollingWaterMeters(ArrayList(waterMeterIds), customerId, comingFrom)
        }
    }
}
