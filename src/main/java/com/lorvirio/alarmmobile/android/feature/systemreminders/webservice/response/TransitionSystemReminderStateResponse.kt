package com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

/**
 * The customer's system reminders, as returned after a reminder changed state or as carried by the
 * dashboard reply.
 */
class TransitionSystemReminderStateResponse() : BaseResponse() {

    var systemReminderItems: ArrayList<SystemReminderItem> = ArrayList()

    /**
     * Takes the dashboard's reminders; a dashboard without them gives an empty list.
     */
    constructor(dashboardResponse: GetDashboardResponse) : this() {
        tokenStatus = dashboardResponse.tokenStatus
        systemReminderItems = dashboardResponse.systemReminderItems ?: ArrayList()
    }
}
