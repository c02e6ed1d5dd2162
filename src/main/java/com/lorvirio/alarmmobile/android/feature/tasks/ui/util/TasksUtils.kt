/*
 * Builds the dialog shown for one task. The task's header, description and button label fill the
 * dialog, and the task's feature value goes into the extra-args bundle under "EXTRA_FEATURE_ENUM".
 * A negative "mark complete" button is added only when the task is not yet completed.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.ui.util

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.core.dialog.DialogListener
import com.sectoralarm.sectoradc.R

class TasksUtils {

    companion object {

        fun buildTaskItemDialog(listener: DialogListener, task: TaskItem): AlarmDialogFragmentNew {
            val bundle = Bundle().apply {
                // The feature is stored as its int value rather than the enum, so whoever reads
                // the bundle must map the number back to a feature.
                putInt("EXTRA_FEATURE_ENUM", task.feature.value)
            }

            val dialogBuilder = AlarmDialogFragmentNew.Builder(listener, 1)
                .title(task.messageHeader)
                .message(task.messageDescription)
                .positiveButton(task.buttonLabel)
                .neutralButton(R.string.generic_dialog_cancel_button_negative)
                .cancelable(true)
                .extraArgs(bundle)
                .stackButtons(true)

            // Only populate the negative button if the task can still be marked as completed
            if (!task.isCompleted) {
                // The builder is kept in a variable so this button can be added conditionally; a
                // completed task gets only the positive and cancel buttons.
                dialogBuilder.negativeButton(R.string.task_dialog_mark_complete)
            }

            // The cast throws ClassCastException if build() returns any other dialog type.
            return dialogBuilder.build() as AlarmDialogFragmentNew
        }
    }
}
