/*
 * Native view that opens DoorbellSettingsFragment for a doorbell id and MAC address. It always
 * passes false and null as the last two arguments.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews

import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.DoorbellSettingsFragment

class DoorbellSettings(private val doorbellId: Int, private val macAddress: String) : BaseNativeView() {

    override fun getFragmentToPush(): AlarmFragment {
        return  DoorbellSettingsFragment.getInstance(doorbellId, macAddress, false, null)
    }
}
