/*
 * Fills water usage cards from two lists held on this object: featureCardPresentables, indexed by
 * adapter position, and waterUsageDataPresentables, matched to a card by device id. Binding sets
 * the title, status text, daily bar chart, date range, average line and usage details. The chart
 * callbacks then redraw parts of the same card. Scrolling updates the visible date range.
 * Selecting a bar shows that day's usage with a dimmed average line and dimmed bars. Clearing the
 * selection or losing focus restores the averages view. Both lists must be replaced before the
 * adapter rebinds, because positions index straight into featureCardPresentables.
 */
package com.lorvirio.alarmmobile.android.feature.water.adapter

import android.text.format.DateUtils
import com.lorvirio.alarmmobile.android.feature.featurecards.presentable.FeatureCardPresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterUsageDataPresentable
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterUsageFeatureCardView
import com.github.mikephil.charting.data.BarEntry
import com.sectoralarm.sectoradc.R

class WaterUsageFeatureCardAdapterDelegateImpl(
        var featureCardPresentables: List<FeatureCardPresentable> = ArrayList(),
        var waterUsageDataPresentables: List<WaterUsageDataPresentable> = emptyList()
) : WaterUsageFeatureCardAdapterDelegate {

    /**
     * Every date range description uses the same flags, so bind, scroll and select show matching
     * text.
     */
    companion object {

        // Date formatting flags for the shown data range
        private const val DATE_RANGE_FORMAT_FLAGS = DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
    }

    override fun onBindWaterUsageFeatureCardViewHolder(view: WaterUsageFeatureCardView, position: Int) {

        // Cards whose device is not a WaterMeterValvePresentable are left unbound.
        val waterMeterPresentable = featureCardPresentables[position].devicePresentable as? WaterMeterValvePresentable ?: return
        // The first usage entry with the same device id is used; if none matches, the card shows
        // the no-data state below.
        val waterUsageDataPresentable = waterUsageDataPresentables.firstOrNull { it.deviceId == waterMeterPresentable.id }

        view.setCardTitle(waterMeterPresentable.deviceDescription.toString())

        // Order sets priority: malfunction, then meter issue, then insufficient data, and
        // otherwise the standard description, so only one status text is shown.
        when {
            waterMeterPresentable.isInMalfunction -> view.showOfflineStatusDescription()
            waterMeterPresentable.getShowWaterMeterIssue() -> view.showUnexpectedUsageDescription(waterMeterPresentable.getWaterMeterStatusColor())
            waterMeterPresentable.getShowInsufficientDataStatus() -> view.showInsufficientDataStatusDescription()
            else -> view.showStandardUsageDescription(waterMeterPresentable.getWaterUsageShortDescriptionResId(), waterMeterPresentable.getWaterMeterStatusColor())
        }

        // Title and status are already set before this return, so a card without daily data still
        // shows both.
        if (waterUsageDataPresentable == null || !waterUsageDataPresentable.hasDailyData) {

            view.showNoUsageData()

            return
        }

        view.showUsageChart()

        val dailyDataPoints = waterUsageDataPresentable.dailyDataPoints

        // Each bar's x value is its list index, for example 2.0 for the third point, so chart
        // indices line up with dailyDataPoints indices in the scroll and selection callbacks.
        val entries = dailyDataPoints.mapIndexed { i, usageDataPoint ->

            BarEntry(i.toFloat(), usageDataPoint.usage.toFloat())
        }

        with(view) {

            setChartData(entries, waterUsageDataPresentable.dailyDataXAxisOptions, waterUsageDataPresentable.dailyDataYAxisOptions)

            // The range starts at the first of the last numberOfBars points and ends at the newest
            // point. With 30 points and 7 bars, that is index 23 to 29. With fewer points than
            // bars, takeLast returns all of them and the range starts at index 0.
            setDataRangeDescription(dailyDataPoints.takeLast(waterUsageDataPresentable.dailyDataXAxisOptions.numberOfBars).first().dateTime.time, dailyDataPoints.last().dateTime.time, DATE_RANGE_FORMAT_FLAGS)
        }

        // The average line is drawn in full colour here; selecting a bar redraws it in the
        // unselected colour.
        updateAverageLine(view, waterUsageDataPresentable, R.color.water_usage_average)

        updateUsageDetails(view, waterMeterPresentable, waterUsageDataPresentable)
    }

    /**
     * The colour is a parameter so that selection can dim the line while other callers draw it
     * normally.
     */
    private fun updateAverageLine(view: WaterUsageFeatureCardView, waterUsageDataPresentable: WaterUsageDataPresentable, averageLineColorResId: Int) {

        if (waterUsageDataPresentable.hasDailyDataAverage) {

            view.showAverageLine(waterUsageDataPresentable.dailyDataAverage, averageLineColorResId)

        } else {

            view.hideAverageLine()
        }
    }

    /**
     * Shows the daily average with its description, or, without an average, the meter's current
     * usage labelled as today.
     */
    private fun updateUsageDetails(view: WaterUsageFeatureCardView, waterMeterValvePresentable: WaterMeterValvePresentable, waterUsageDataPresentable: WaterUsageDataPresentable) {

        if (waterUsageDataPresentable.hasDailyDataAverage) {

            view.showUsageInstanceDetails(waterUsageDataPresentable.dailyDataAverage, R.color.water_usage_average, waterMeterValvePresentable.getVolumeUnit(), R.string.water_meter_daily_average_description)

        } else {

            // Show latest usage if no daily average is present:

            view.showUsageInstanceDetails(waterMeterValvePresentable.getWaterUsage(), R.color.water_meter_normal, waterMeterValvePresentable.getVolumeUnit(), R.string.time_frame_today)
        }
    }

    /**
     * Recomputes the date range text from the chart's visible bar indices after the chart scrolls.
     */
    override fun onChartTranslateX(view: WaterUsageFeatureCardView, position: Int, isTranslateInvalid: Boolean, firstVisibleIndex: Int, lastVisibleIndex: Int) {

        if (isTranslateInvalid) {

            return
        }

        var waterChartFirstVisibleEntryIndex = firstVisibleIndex
        var waterChartLastVisibleEntryIndex = lastVisibleIndex

        val waterUsageDataPresentable = getWaterUsageDataPresentable(position) ?: return

        val numberOfBars = waterUsageDataPresentable.dailyDataXAxisOptions.numberOfBars

        // Clamps so a full window of numberOfBars still fits after the first index. For example,
        // with 30 points and 7 bars the range is 0..23. With fewer points than bars the range is
        // 0..0.
        waterChartFirstVisibleEntryIndex = waterChartFirstVisibleEntryIndex.coerceIn(
                0,
                (waterUsageDataPresentable.dailyDataPoints.size - numberOfBars).coerceAtLeast(0)
        )

        // The lower bound is numberOfBars - 1, capped at lastIndex, so the range text always spans
        // at least a full window. With 30 points and 7 bars the range is 6..29; with 4 points and
        // 7 bars it is 3..3.
        waterChartLastVisibleEntryIndex = waterChartLastVisibleEntryIndex.coerceIn(
                (numberOfBars - 1).coerceAtMost(waterUsageDataPresentable.dailyDataPoints.lastIndex),
                waterUsageDataPresentable.dailyDataPoints.lastIndex
        )

        view.setDataRangeDescription(
                waterUsageDataPresentable.dailyDataPoints[waterChartFirstVisibleEntryIndex].dateTime.time, // First visible entry
                waterUsageDataPresentable.dailyDataPoints[waterChartLastVisibleEntryIndex].dateTime.time,  // Last visible entry
                DATE_RANGE_FORMAT_FLAGS
        )
    }

    /**
     * index is the bar's x value, which binding set to the dailyDataPoints index.
     */
    override fun onChartValueSelected(view: WaterUsageFeatureCardView, position: Int, index: Int) {

        val waterMeterValvePresentable = featureCardPresentables[position].devicePresentable as? WaterMeterValvePresentable ?: return
        val usageDataPresentable = waterUsageDataPresentables.firstOrNull { it.deviceId == waterMeterValvePresentable.id } ?: return

        if (!usageDataPresentable.hasDailyData) {

            return
        }

        // The average line is dimmed while a single bar is highlighted.
        updateAverageLine(view, usageDataPresentable, R.color.water_usage_average_unselected)

        val waterUsageDataPoint = usageDataPresentable.dailyDataPoints[index]

        view.setDataRangeDescription(waterUsageDataPoint.dateTime.time, waterUsageDataPoint.dateTime.time, DATE_RANGE_FORMAT_FLAGS) // Same date. Only one date selected.

        // Shows that single day's usage, labelled as a total, in the normal meter colour.
        view.showUsageInstanceDetails(waterUsageDataPoint.usage, R.color.water_meter_normal, waterMeterValvePresentable.getVolumeUnit(), R.string.total)

        view.setChartDataColor(R.color.water_usage_data_unselected)
    }

    /**
     * Undoes the effects of a selection: full-colour average line, average or latest usage
     * details, and full-colour bars.
     */
    override fun onChartNothingSelected(view: WaterUsageFeatureCardView, position: Int) {

        val usageDataPresentable = waterUsageDataPresentables.firstOrNull { presentable ->

            presentable.deviceId == (featureCardPresentables[position].devicePresentable as? WaterMeterValvePresentable)?.id
        } ?: return

        if (!usageDataPresentable.hasDailyData) {

            return
        }

        updateAverageLine(view, usageDataPresentable, R.color.water_usage_average)

        updateUsageDetails(view, featureCardPresentables[position].devicePresentable as WaterMeterValvePresentable, usageDataPresentable)

        view.setChartDataColor(R.color.water_usage_data)
    }

    /**
     * Clears the chart highlight first, then restores the same state as an empty selection.
     */
    override fun onChartUnfocused(view: WaterUsageFeatureCardView, position: Int) {

        view.deselectSelectedChartValues()

        onChartNothingSelected(view, position)
    }

    /**
     * Uses the same device id match as binding; returns null when the card is not a meter or has
     * no usage entry.
     */
    private fun getWaterUsageDataPresentable(position: Int): WaterUsageDataPresentable? {

        val waterMeterValvePresentable = featureCardPresentables[position].devicePresentable as? WaterMeterValvePresentable ?: return null

        return waterUsageDataPresentables.firstOrNull { it.deviceId == waterMeterValvePresentable.id }
    }
}
