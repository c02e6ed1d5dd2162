/*
 * Holds the task list from a tasks reply or from a dashboard reply. Every assignment to the list
 * keeps only supported items.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.webservice.response

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

class GetTasksResponse(taskItemsList: List<TaskItem> = ArrayList()) : BaseResponse() {

    var taskItemsList: List<TaskItem> = ArrayList()
        set(value) {
            // Example: assigning three items of which one is unsupported stores two.
            field = value.filter { it.isSupported }
        }

    init {
        // The property initializer sets the backing field directly, so this assignment is what
        // sends the constructor argument through the filtering setter.
        this.taskItemsList = taskItemsList
    }

    /**
     * A null dashboard list becomes an empty list.
     */
    constructor(dashboardResponse: GetDashboardResponse) : this(dashboardResponse.taskItemsList ?: ArrayList())

    companion object
}
