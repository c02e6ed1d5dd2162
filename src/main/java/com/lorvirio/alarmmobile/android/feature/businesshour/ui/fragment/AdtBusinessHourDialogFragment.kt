/*
 * Declares a dialog fragment built on the shared MVP dialog base, typed with AlarmNoClient and
 * AlarmNoPresenter and acting as its own AlarmView. BusinessHourLayout accepts one so its
 * view-more action can dismiss it. Each of the three overrides throws AbstractMethodError when
 * called.
 */
package com.lorvirio.alarmmobile.android.feature.businesshour.ui.fragment

import com.lorvirio.alarmmobile.android.presenter.AlarmMVPDialogFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

class AdtBusinessHourDialogFragment : AlarmMVPDialogFragment<AlarmNoClient, AlarmView<AlarmNoPresenter>, AlarmNoPresenter>(), AlarmView<AlarmNoPresenter> {

    override fun getTitleStringResId(): Int {
        throw AbstractMethodError()
    }

    override fun getContentLayoutResource(): Int {
        throw AbstractMethodError()
    }

    override fun createPresenter(): AlarmNoPresenter {
        throw AbstractMethodError()
    }
}
