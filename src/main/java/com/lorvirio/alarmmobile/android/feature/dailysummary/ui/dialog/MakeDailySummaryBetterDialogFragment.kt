package com.lorvirio.alarmmobile.android.feature.dailysummary.ui.dialog

import android.os.Bundle
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.sectoralarm.sectoradc.R

/**
 * Explains why the highlights are thin and how to get better ones (the text comes from the
 * server), with a button to close.
 */
class MakeDailySummaryBetterDialogFragment : AlarmDialogFragmentNew() {

    companion object {
        @JvmStatic
        fun newInstance(reason: String): MakeDailySummaryBetterDialogFragment {
            return MakeDailySummaryBetterDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_TITLE_RESOURCE_ID, R.string.highlights_make_better_title)
                    putString(KEY_MESSAGE_STRING, reason)
                    putInt(POSITIVE_BUTTON_RESOURCE_ID, R.string.close)
                    putBoolean(KEY_CANCELABLE, true)
                }
            }
        }
    }
}
