package com.lorvirio.alarmmobile.android.feature.businesshour.ui.fragment

import com.lorvirio.alarmmobile.android.presenter.AlarmMVPDialogFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * BusinessHourLayout takes this as an optional dialog and dismisses it once View More is tapped.
 */
class AdtBusinessHourDialogFragment : AlarmMVPDialogFragment(), AlarmView {

    override fun getTitleStringResId(): Int {
        throw AbstractMethodError()
    }

    override fun getContentLayoutResource(): Int {
        throw AbstractMethodError()
    }
}
