/*
 * Sets up the trouble items dialog for the panel tablet. newInstance builds the base arguments
 * from the caller's tag and request code, then adds a title string and a positive button label.
 * The overrides give a dedicated layout and no title resource.
 */
package com.lorvirio.alarmmobile.android.feature.paneltablet.ui.fragment

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.fragment.BaseRecyclableItemsDialogFragment
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.fragment.TroubleItemsDialogFragment
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment
import com.sectoralarm.sectoradc.R

class TroubleConditionsDialogFragment : TroubleItemsDialogFragment() {

    companion object {
        fun newInstance(targetActivityTag: String, requestCode: Int, title: String): TroubleConditionsDialogFragment {
            val args: Bundle = BaseRecyclableItemsDialogFragment.buildBasicDialogArguments(targetActivityTag, requestCode).apply {
                putString("title_string", title)
                // The positive button is labelled with the generic cancel string.
                putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.generic_dialog_cancel_button_negative)
            }
            return TroubleConditionsDialogFragment().apply {
                arguments = args
            }
        }
    }

    override fun getContentLayoutResource(): Int {
        return R.layout.dialog_trouble_conditions
    }

    override fun getTitleStringResId(): Int {
        // Returns 0 instead of a string resource id; the title arrives as the "title_string"
        // argument instead.
        return 0
    }
}
