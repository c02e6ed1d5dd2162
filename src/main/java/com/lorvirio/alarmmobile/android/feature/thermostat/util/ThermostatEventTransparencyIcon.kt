/*
 * Chooses the colour resource id used to tint an event transparency icon: navy accent for
 * TEMP_DECREASE and green for any other value. Callers get a resource id, not a resolved colour.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.util

import androidx.annotation.ColorRes
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum
import com.sectoralarm.sectoradc.R

class ThermostatEventTransparencyIcon {

    @ColorRes
    fun getTint(eventTransparencyIcon: BackendImagesEnum): Int {
        val tintColor: Int
        when (eventTransparencyIcon) {
            BackendImagesEnum.TEMP_DECREASE -> tintColor = R.color.adc_accent_navy
            else -> tintColor = R.color.green
        }
        return tintColor
    }
}
