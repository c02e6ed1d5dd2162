/*
 * Turns a WaterMeterValvePresentable into the values that a WaterMeterValvePageView reads when it
 * draws the meter, valve and water status. updateView refreshes the view, then starts or stops
 * meter and valve polling to match the presentable's flags. Each property is a getter that reads
 * mPresentable again on every access, so the view always sees the current presentable. Some
 * getters also format numbers and resolve string and plural resources. Every getter uses
 * mPresentable!!, so the presentable must be set before any property is read, or a
 * NullPointerException is thrown.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter
import com.sectoralarm.sectoradc.R

import java.util.Locale

open class WaterMeterValvePresentableStateAdapter(deviceView: WaterMeterValvePageView, item: WaterMeterValvePresentable) :
        DevicePresentableStateAdapter<WaterMeterValvePageView, WaterMeterValvePresentable, Int>(deviceView, item) {

    /**
     * The view is refreshed first, then polling is applied. The meter flag and the valve flag are
     * checked separately, so both can poll at once, or neither.
     */
    override fun updateView() {
        mDeviceView!!.update()
        if (mPresentable!!.isMeterPolling()) {
            mDeviceView!!.startPollingWaterMeter()
        } else {
            mDeviceView!!.stopPollingWaterMeter()
        }
        if (mPresentable!!.isValvePolling()) {
            mDeviceView!!.startPollingWaterValve()
        } else {
            mDeviceView!!.stopPollingWaterValve()
        }
    }

    /**
     * The colour is resolved through the page view's context, so mDeviceView must be non-null here
     * as well.
     */
    override fun getMalfunctionColor(): Int {
        return ContextCompat.getColor(mDeviceView!!.context, R.color.water_meter_offline)
    }

    // MARK: - Water Status

    open val showWaterStatus: Boolean
        get() = mPresentable!!.waterStatusPresentable.showWaterStatus

    val waterStatusType: String
        get() = mPresentable!!.waterStatusPresentable.typeDescription

    val waterStatusDescription: String
        get() = mPresentable!!.waterStatusPresentable.status

    val waterStatusIcon: Int
        get() = mPresentable!!.waterStatusPresentable.icon

    val waterStatusIconColor: Int
        get() = mPresentable!!.waterStatusPresentable.iconColor

    // MARK: - Water Meter / Valve

    open val showWaterMeterValveView: Boolean
        get() = mPresentable!!.isWaterMeter()

    val showWaterUsageText: Boolean
        get() = mPresentable!!.getShowWaterUsage()

    val waterUsage: Int
        get() = mPresentable!!.getWaterUsage()

    /**
     * This is the plain decimal number with no unit; for example, 42 gives "42".
     */
    val waterUsageText: String
        get() = waterUsage.toString()

    open val showAverageDailyWaterUsagePill: Boolean
        get() = mPresentable!!.getShowAverageDailyWaterUsagePill()

    val showAverageDailyWaterUsageOnGauge: Boolean
        get() = mPresentable!!.getShowAverageDailyWaterUsageOnGauge()

    val averageDailyWaterUsage: Int
        get() = mPresentable!!.getAverageDailyWaterUsage()

    val averageDailyWaterUsageText: String
        get() {
            // The format arguments are the daily average first and the abbreviated unit second,
            // which is the order the string resource expects.
            return view.context.resources.getString(R.string.water_meter_daily_average, mPresentable!!.getAverageDailyWaterUsage(), volumeUnitAbbreviatedText)
        }

    /**
     * The minimum and maximum are widened to Double for the display range; Int to Double loses no
     * value.
     */
    val waterUsageMin: Double
        get() = mPresentable!!.getDailyUsageDisplayMinimum().toDouble()

    val waterUsageMax: Double
        get() = mPresentable!!.getDailyUsageDisplayMaximum().toDouble()

    /**
     * The plural form is chosen by the current waterUsage, so a usage of 1 selects the singular
     * form. The result is then lowercased in the default locale.
     */
    val volumeUnitText: String
        get() = view.context.resources.getQuantityString(mPresentable!!.getVolumeUnit().resId(), waterUsage).lowercase(Locale.getDefault())

    /**
     * This is read only by averageDailyWaterUsageText.
     */
    private val volumeUnitAbbreviatedText: String
        get() = view.context.resources.getString(mPresentable!!.getVolumeUnit().abbreviatedResId())

    open val showWaterMeterIssueGlyph: Boolean
        get() = mPresentable!!.getShowWaterMeterIssue()

    val waterMeterIssueGlyph: Int
        get() = mPresentable!!.getWaterMeterIssueGlyph()

    val waterMeterStatusColor: Int
        get() = mPresentable!!.getWaterMeterStatusColor()

    val showWaterMeterMalfunctionGlyph: Boolean
        get() = mPresentable!!.getShowWaterMeterMalfunctionGlyph()

    open val showMeterWaterStatus: Boolean
        get() = mPresentable!!.getShowWaterMeterStatusText()

    val waterMeterStatus: String
        get() = mPresentable!!.getWaterMeterStatus()

    open val showWaterMeterIssueTimestamp: Boolean
        get() = mPresentable!!.getShowWaterMeterIssueTimestamp()

    val waterMeterIssueTimestamp: String
        get() = mPresentable!!.getWaterMeterIssueTimestamp()

    val showWaterMeterValveButton: Boolean
        get() = mPresentable!!.getShowWaterMeterValveButton()

    /**
     * Valve control is enabled or disabled by the presentable's general isEnabled flag.
     */
    val waterValveControlEnabled: Boolean
        get() = mPresentable!!.isEnabled

    // MARK: - Standalone Valve

    open val showStandaloneWaterValveView: Boolean
        get() = mPresentable!!.isStandaloneWaterValve()

}
