/*
 * Pairs a device id, -1 when unset, with its list of usage series.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.response

data class MeterDataModelItem(
        var deviceId: Int = -1,
        var meterUsageData: List<MeterUsageDataItem> = emptyList())
