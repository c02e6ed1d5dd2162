package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

/**
 * Interface for client to get all fences for a customer
 */
interface AmbientCareGiverFencesClient : AlarmClient {

    /**
     * Uses the given customer id rather than the selected customer.
     */
    fun doGetAllFencesForCustomerRequest(customerId: Int)

}
