package com.lorvirio.alarmmobile.android.feature.tasks.businessobject

/**
 * A task row: the task, and whether its completion request is still on its way.
 */
data class TaskAdapterItem(val taskItem: TaskItem, var inProgress: Boolean = false)
