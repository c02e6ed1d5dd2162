/*
 * Native view that pushes a CarsFragment for one car group. The integer group id is passed as a
 * string, together with the back-arrow flag and the flag for arriving from a feature screen.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews

import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarsFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

class CarSettings(
    private val carGroupId: Int,
    private var showBackArrow: Boolean,
    private var comingFromFeatureScreen: Boolean
) : BaseNativeView() {

    override fun getFragmentToPush(): AlarmFragment {
        return CarsFragment.newInstance(carGroupId.toString(), showBackArrow, comingFromFeatureScreen)
    }
}
