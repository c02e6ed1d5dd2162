/*
 * Builds a confirmation dialog that shows the given message resource with a discard button and a
 * cancel button, and reports the user's choice to the supplied DialogListener.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups

import androidx.fragment.app.DialogFragment

import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.core.dialog.DialogListener
import com.sectoralarm.sectoradc.R

class DiscardHandler(
    private val dialogListener: DialogListener,
    private val message: Int
) {

    companion object

    fun createDiscardChangesDialog(): DialogFragment {
        return AlarmDialogFragmentNew.Builder(dialogListener, 1)
            .message(message)
            .positiveButton(R.string.discard)
            .negativeButton(R.string.cancel)
            .build()
    }
}
