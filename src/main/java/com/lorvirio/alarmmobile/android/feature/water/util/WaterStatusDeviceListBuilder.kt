package com.lorvirio.alarmmobile.android.feature.water.util

import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListAdapterItem
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterStatusDevicePresentable

/**
 * Merges and orders sensor and pump presentables for the device list.
 */
object WaterStatusDeviceListBuilder {

    /**
     * Gets a list of presentables built from the given lists.
     * The list is ordered with issues first, then malfunctions, then unknowns, then other devices.
     *
     * @param waterSensorPresentables The list of waterSensorPresentables to include.
     * @param sumpPumpPresentables The list of sumpPumpPresentables to include.
     */
    fun buildPresentables(waterSensorPresentables: List<WaterStatusDevicePresentable>,
                                  sumpPumpPresentables: List<WaterStatusDevicePresentable>)
    : List<WaterStatusDevicePresentable> {
        // union keeps first-seen order (sensors, then pumps) and drops entries that are equal.
        // sortedWith is stable, so true sorts before false for each flag in turn and ties keep
        // that order. For example, an issue device comes before a malfunction-only device, which
        // comes before an unknown-only device.
        return waterSensorPresentables.union(sumpPumpPresentables)
                .sortedWith(compareByDescending<WaterStatusDevicePresentable>
                { it.isInIssueStatus }
                        .thenByDescending { it.isInMalfunction }
                        .thenByDescending { it.isInUnknownStatus })
                .toList()
    }

    /**
     * Builds a list of adapter items from the given lists.
     *
     * @param waterSensorPresentables The list of waterSensorPresentables to include.
     * @param sumpPumpPresentables The list of sumpPumpPresentables to include.
     */
    fun buildAdapterItems(waterSensorPresentables: List<WaterStatusDevicePresentable>,
                          sumpPumpPresentables: List<WaterStatusDevicePresentable>)
            : List<WaterDeviceListAdapterItem> {

        // Goes through buildPresentables, so the adapter items keep the same ordering and
        // de-duplication.
        return buildAdapterItems(buildPresentables(waterSensorPresentables, sumpPumpPresentables))
    }

    /**
     * Creates adapter items from presentables.
     */
    fun buildAdapterItems(presentables: List<WaterStatusDevicePresentable>)
            : List<WaterDeviceListAdapterItem> {

        // Keeps the input order, with one item per presentable.
        return presentables.map {

            // The highlight flag is true when any of the three sort flags is set, so exactly the
            // devices sorted ahead of the rest are highlighted.
            return@map WaterDeviceListAdapterItem(
                    it.id,
                    it.icon,
                    it.deviceDescription,
                    it.deviceStatusDescription,
                    it.isInIssueStatus || it.isInMalfunction || it.isInUnknownStatus,
                    it.deviceStatusColor)
        }
    }
}
