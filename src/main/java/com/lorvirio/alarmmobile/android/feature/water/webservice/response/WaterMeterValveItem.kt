package com.lorvirio.alarmmobile.android.feature.water.webservice.response

import com.lorvirio.alarmmobile.android.feature.water.businessobject.VolumeUnitsEnum

/**
 * A water meter, a water valve, or a device that is both: the valve's state (as the water status),
 * today's and the average daily usage with how severe today's usage is, the range the usage gauge
 * shows, and any issue the meter detected.
 */
class WaterMeterValveItem : WaterItem() {

    var valve: Boolean? = null
    var meter: Boolean? = null
    var waterUsageToday: Double = 0.0
    var averageDailyWaterUsage: Double = 0.0
    var waterUsageSeverity: Int = 0
    var waterUsageSeverityDescription: String = ""
    var volumeUnit: VolumeUnitsEnum = VolumeUnitsEnum.GALLON
    var dailyUsageDisplayMinimum: Double = 0.0
    var dailyUsageDisplayMaximum: Double = 0.0
    var updateCommandWasSent: Boolean = false
    var waterIssues: List<WaterIssueItem>? = null

    val isValve: Boolean?
        get() = valve

    fun isMeter(): Boolean? = meter

    /**
     * Same flag as isInMalfunction, under the name the parser uses.
     */
    var inMalfunction: Boolean
        @JvmName("getInMalfunctionFlag") get() = isInMalfunction
        @JvmName("setInMalfunctionFlag") set(value) {
            isInMalfunction = value
        }
}
