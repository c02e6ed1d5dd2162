/*
 * Describes the tasks dashboard card for GetTasksResponse, which needs no permissions. It reports
 * data only when at least one task is still open, and that result decides whether
 * CardTasksFragment has content to show.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.feature.tasks.ui.fragment.CardTasksFragment
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.GetTasksResponse
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

internal class TasksDashboardCard : ReorderableCard {
    override fun getCardDataClass(): Class<out BaseResponse> =
        GetTasksResponse::class.java

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        // A null or any other response type returns false before the task list is read.
        if (response !is GetTasksResponse) return false

        val taskList = response.taskItemsList

        // A null or empty list gives false. Otherwise one item with isCompleted false is enough:
        // three tasks with two completed count as data, but three completed tasks do not.
        return !taskList.isNullOrEmpty() && taskList.any { !it.isCompleted }
    }

    override fun getPermissionsChecker(): PermissionsChecker =
        NoPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment {
        return CardTasksFragment()
    }

    override val tag: String
        get() = CardTasksFragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.card_tasks_title

    override val cardTypeEnum: Int
        get() = 33

    override val containerId: Int
        get() = R.id.container_tasks_card

    override val containerParentId: Int
        get() = R.id.container_tasks_parent
}
