/*
 * Presents one water device, which may be a meter, a valve or both, by reading its
 * WaterMeterValveItem and the shared UberPollingManager. The same precedence runs through the
 * file: a water issue, taken as the first entry of the item's issue list, outranks malfunction,
 * and malfunction outranks the usage severity codes 0, 10, 20 and 30. The getShow methods combine
 * these checks, and most of them also require isWaterMeter, so meter widgets stay hidden for a
 * valve that has no meter. Valve polling and meter polling are looked up in separate id sets of
 * the polling manager.
 */
package com.lorvirio.alarmmobile.android.feature.water.presentable

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum
import com.lorvirio.alarmmobile.android.feature.water.businessobject.VolumeUnitsEnum
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterIssueItem
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem
import com.lorvirio.alarmmobile.android.manager.UberPollingManager
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import com.sectoralarm.sectoradc.R

import kotlin.math.roundToInt

class WaterMeterValvePresentable(
        id: Int,
        uberPollingManager: UberPollingManager,
        item: WaterMeterValveItem,
        val waterStatusPresentable: WaterStatusPresentable,
        params: PresentableParams) : OpenCloseDevicePresentable<WaterMeterValveItem, BaseResourcesCollection<ResTuple>>(
        id,
        params.hasWritePermission(),
        params.onClickBehavior,
        params.onLongClickBehavior,
        params.onDialogFinishedBehavior,
        uberPollingManager,
        item,
        params.resources,
        params.isChecked,
        params.isEditable) {

    override fun getPresentableType(): Int {
        return 1
    }

    protected override fun getDesiredState(): Int? {
        return mUberPollingManager.getDesiredWaterValveState(id)
    }

    override fun getPollingIds(): MutableSet<Int> {
        return mUberPollingManager.getPollingWaterValveIds()
    }

    /**
     * Precedence: a polling device reports its desired state, then a malfunctioning one reports
     * 13, and otherwise the item's own status is used.
     */
    override fun getDeviceStatus(): Int {
        // 13 marks a device in malfunction
        return if (isDevicePolling) getDesiredState()!!
        else if (isInMalfunction) 13
        else item.itemStatus
    }

    // Water Issues
    private fun getWaterIssue(): WaterIssueItem? {
        // Only the first issue counts, and a null or empty list means there is no issue.
        return item.waterIssues?.firstOrNull()
    }

    private fun hasWaterIssue(): Boolean {
        return getWaterIssue() != null
    }

    // Meter Polling
    fun isMeterPolling(): Boolean {
        return mUberPollingManager.pollingWaterMeterIds.contains(id)
    }

    // Water Meter
    fun isWaterMeter(): Boolean {
        return item.isMeter() == true
    }

    /**
     * Checks run in order, so an issue beats offline, and offline beats severity. For example,
     * severity 20 with no issue or malfunction gives high_usage, while any severity outside 0, 10,
     * 20 and 30 keeps the normal default.
     */
    fun getWaterMeterStatusColor(): Int {
        // Set default color
        var colorId = R.color.water_meter_normal

        if (hasWaterIssue()) {
            colorId = R.color.water_issue_detected
        } else if (getShowWaterMeterMalfunctionGlyph()) {
            colorId = R.color.water_meter_offline
        } else if (item.waterUsageSeverity == 0 || item.waterUsageSeverity == 10) {
            colorId = R.color.water_meter_normal
        } else if (item.waterUsageSeverity == 20) {
            colorId = R.color.water_meter_high_usage
        } else if (item.waterUsageSeverity == 30) {
            colorId = R.color.water_meter_high_usage_2
        }

        return colorId
    }

    fun getShowWaterUsage(): Boolean {
        // Today's usage is hidden whenever the issue or the malfunction glyph occupies the meter.
        return isWaterMeter() && !getShowWaterMeterIssue() && !getShowWaterMeterMalfunctionGlyph()
    }

    fun getWaterUsage(): Int {
        // A malfunctioning meter reports 0. Otherwise today's usage is rounded, so 12.4 becomes
        // 12.
        return if (isInMalfunction) 0 else item.waterUsageToday.roundToInt()
    }

    fun getShowInsufficientDataStatus(): Boolean {
        return item.waterUsageSeverity == 0
    }

    fun getShowAverageDailyWaterUsagePill(): Boolean {
        // Unlike the gauge marker below, the pill is also hidden while a water issue exists.
        return isWaterMeter() && !hasWaterIssue() && !isInMalfunction && item.waterUsageSeverity != 0
    }

    fun getShowAverageDailyWaterUsageOnGauge(): Boolean {
        return isWaterMeter() && !isInMalfunction && item.waterUsageSeverity != 0
    }

    fun getAverageDailyWaterUsage(): Int {
        return item.averageDailyWaterUsage.roundToInt()
    }

    fun getDailyUsageDisplayMinimum(): Double {
        return item.dailyUsageDisplayMinimum
    }

    fun getDailyUsageDisplayMaximum(): Double {
        return item.dailyUsageDisplayMaximum
    }

    fun getVolumeUnit(): VolumeUnitsEnum {
        return item.volumeUnit
    }

    fun getShowWaterMeterIssue(): Boolean {
        return isWaterMeter() && hasWaterIssue()
    }

    fun getWaterMeterIssueGlyph(): Int {
        // With no issue, or an issue without an icon, the NOT_SET image is returned.
        val icon = getWaterIssue()?.icon ?: BackendImagesEnum.NOT_SET
        return icon.image
    }

    fun getShowWaterMeterMalfunctionGlyph(): Boolean {
        // Suppressed when an issue is shown, so the issue glyph wins over the malfunction glyph.
        return isWaterMeter() && isInMalfunction && !getShowWaterMeterIssue()
    }

    fun getShowWaterMeterStatusText(): Boolean {
        return isWaterMeter() && (hasWaterIssue() || isInMalfunction || item.waterUsageSeverity != 0)
    }

    fun getWaterMeterStatus(): String {
        val issue = getWaterIssue()

        // The issue description returns early. If there is no issue, or its description is null,
        // the method falls through to the malfunction or severity text.
        issue?.issueDescription?.let { return it }

        return if (isInMalfunction) getDeviceStatusDescription() else item.waterUsageSeverityDescription
    }

    fun getWaterUsageShortDescriptionResId(): Int {
        // Severity 0 and any unlisted value map to the unknown text.
        return when (item.waterUsageSeverity) {
            10 -> R.string.water_water_usage_normal
            20 -> R.string.water_water_usage_high
            30 -> R.string.water_water_usage_high_2
            else -> R.string.unknown
        }
    }

    fun getShowWaterMeterIssueTimestamp(): Boolean {
        return hasWaterIssue()
    }

    fun getWaterMeterIssueTimestamp(): String {
        // Empty when there is no issue, matching getShowWaterMeterIssueTimestamp returning false.
        return getWaterIssue()?.detectedStart ?: ""
    }

    // Water Meter Valve
    fun isValvePolling(): Boolean {
        // Uses the valve id set from getPollingIds, unlike isMeterPolling, which checks the meter
        // id set.
        return getPollingIds().contains(id)
    }

    fun getShowWaterMeterValveButton(): Boolean {
        return isWaterMeter() && isValve()
    }

    fun isValve(): Boolean {
        return item.isValve == true
    }

    fun isStandaloneWaterValve(): Boolean {
        // Standalone Water Valve: a valve without a meter
        return isValve() && !isWaterMeter()
    }
}
