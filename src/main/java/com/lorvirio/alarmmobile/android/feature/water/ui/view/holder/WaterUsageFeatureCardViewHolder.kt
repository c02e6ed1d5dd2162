package com.lorvirio.alarmmobile.android.feature.water.ui.view.holder

import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lorvirio.alarmmobile.android.feature.featurecards.ui.view.holder.BaseFeatureCardViewHolder
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterUsageFeatureCardAdapterDelegate
import com.lorvirio.alarmmobile.android.feature.water.businessobject.VolumeUnitsEnum
import com.lorvirio.alarmmobile.android.feature.water.ui.chart.XAxisOptions
import com.lorvirio.alarmmobile.android.feature.water.ui.chart.YAxisOptions
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterUsageFeatureCardView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.sectoralarm.sectoradc.R

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

class WaterUsageFeatureCardViewHolder : BaseFeatureCardViewHolder, WaterUsageFeatureCardView {

    val delegate: WaterUsageFeatureCardAdapterDelegate
    private val statusDescription: TextView
    private val statusWarningGlyph: ImageView
    private val noDataDescription: TextView
    private val dataRangeDescription: TextView
    private val usageInstanceValue: TextView
    private val usageInstanceDescription: TextView
    private val barChart: BarChart
    private val barData: BarData = BarData()

    private val touchListener: View.OnTouchListener
    private val chartValueSelectedListener: OnChartValueSelectedListener
    private val chartGestureListener: OnChartGestureListener

    constructor(itemView: View,
                cardContentsView: View,
                delegate: WaterUsageFeatureCardAdapterDelegate) : super(itemView, cardContentsView, false) {
        this.delegate = delegate

        statusDescription = itemView.findViewById(R.id.water_water_usage_status_description)
        statusWarningGlyph = itemView.findViewById(R.id.water_water_usage_status_warning_glyph)
        noDataDescription = itemView.findViewById(R.id.water_water_usage_chart_no_data)
        dataRangeDescription = itemView.findViewById(R.id.water_water_usage_data_range_description)
        usageInstanceValue = itemView.findViewById(R.id.water_usage_instance_value)
        usageInstanceDescription = itemView.findViewById(R.id.water_usage_instance_description)
        barChart = itemView.findViewById(R.id.water_water_usage_chart)

        touchListener = View.OnTouchListener { view, event ->
            var clearSelectedBarAndHideAverageLine = false

            // Calling performClick keeps accessibility click handling in step with this custom
            // touch handling.
            if (event.action == MotionEvent.ACTION_UP) view.performClick()

            // Touches on the chart itself are left to the value selected listener; a touch
            // anywhere else on the card unfocuses the chart.
            when (view) {
                is BarChart -> {
                    clearSelectedBarAndHideAverageLine = false
                }
                else -> clearSelectedBarAndHideAverageLine = true
            }

            if (clearSelectedBarAndHideAverageLine && event.action == MotionEvent.ACTION_UP) {
                // This runs before the translate report below, so that report reads the highlight
                // state after the delegate has handled the unfocus.
                delegate.onChartUnfocused(this@WaterUsageFeatureCardViewHolder, adapterPosition)
                // Report the current selection state and visible bar range to the delegate.
                chartGestureListener.onChartTranslate(null, 0f, 0f)
            }

            // The touch is consumed only when it lands outside the chart; otherwise it goes on to
            // normal handling.
            return@OnTouchListener clearSelectedBarAndHideAverageLine
        }

        chartValueSelectedListener = object : OnChartValueSelectedListener {
            override fun onValueSelected(entry: Entry, highlight: Highlight) {
                delegate.onChartValueSelected(this@WaterUsageFeatureCardViewHolder,
                        adapterPosition, entry.x.roundToInt())
            }

            override fun onNothingSelected() {
                // The delegate is told first, so the report that follows reflects any change it
                // made to the selection.
                delegate.onChartNothingSelected(this@WaterUsageFeatureCardViewHolder, adapterPosition)
                // Report the current selection state and visible bar range to the delegate.
                chartGestureListener.onChartTranslate(null, 0f, 0f)
            }
        }

        // Whenever the chart is translated, tells the delegate whether any bar is selected and
        // which bars are fully visible.
        chartGestureListener = object : OnChartGestureListener {

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                // A null highlight array is treated the same as an empty one, meaning no bar is
                // selected.
                val hasSelectedBars = barChart.highlighted?.isNotEmpty() ?: false
                // Bars sit at whole x values, so the visible range is rounded inward to the bars
                // inside it. For example, a range of 2.3 to 9.7 reports bars 3 to 9.
                val firstVisibleBar = ceil(barChart.lowestVisibleX).toInt()
                val lastVisibleBar = floor(barChart.highestVisibleX).toInt()

                this@WaterUsageFeatureCardViewHolder.delegate.onChartTranslateX(this@WaterUsageFeatureCardViewHolder,
                        adapterPosition, hasSelectedBars, firstVisibleBar, lastVisibleBar)
            }

            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {}
            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {}
            override fun onChartLongPressed(me: MotionEvent?) {}
            override fun onChartDoubleTapped(me: MotionEvent?) {}
            override fun onChartSingleTapped(me: MotionEvent?) {}
            override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}
            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {}
        }

        itemView.setOnTouchListener(touchListener)

        // Bars take half of each column, leaving space between them.
        barData.setBarWidth(.5f)

        // Remove zoom controls, the grid background, the description and the legend.
        barChart.setScaleEnabled(false)
        barChart.setDoubleTapToZoomEnabled(false)
        barChart.setDrawGridBackground(false)
        val description = barChart.description
        description.isEnabled = false
        val legend = barChart.legend
        legend.isEnabled = false
        // With no data, showNoUsageData hides the chart and shows noDataDescription instead, so
        // the chart's own message stays empty.
        barChart.setNoDataText("")

        // Extra space below the chart.
        val chartBottomExtraOffset = 8f
        barChart.setExtraBottomOffset(chartBottomExtraOffset)

        barChart.setOnChartValueSelectedListener(chartValueSelectedListener)
        barChart.setOnChartGestureListener(chartGestureListener)

        // The left axis only carries the average line, so its line, grid and labels are hidden.
        val yAxis = barChart.axisLeft
        yAxis.setDrawAxisLine(false)
        yAxis.setDrawGridLinesBehindData(false)
        yAxis.setDrawGridLines(false)
        yAxis.setDrawLabels(false)
        yAxis.axisMinimum = 0f
        yAxis.spaceBottom = 0f
        yAxis.spaceTop = 0f

        val rightAxis = barChart.axisRight
        rightAxis.isEnabled = false

        val xAxis = barChart.xAxis
        xAxis.setDrawGridLinesBehindData(false)
        xAxis.setDrawGridLines(false)
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 14f
        xAxis.textColor = itemView.context.getColor(R.color.water_usage_label)
    }

    override fun update(position: Int) {
        delegate.onBindWaterUsageFeatureCardViewHolder(this, position)
    }

    override fun showOfflineStatusDescription() {
        statusWarningGlyph.visibility = View.GONE
        statusDescription.text = itemView.context.getString(R.string.water_water_meter_offline_status_description)
    }

    override fun showInsufficientDataStatusDescription() {
        statusWarningGlyph.visibility = View.GONE
        statusDescription.text = itemView.context.getString(R.string.water_water_meter_insufficient_data_description)
    }

    override fun showStandardUsageDescription(usageRangeResId: Int, dataColorResId: Int) {
        statusWarningGlyph.visibility = View.GONE
        statusDescription.text = Html.fromHtml(itemView.context.getString(R.string.water_water_meter_usage_description,
                itemView.context.getString(usageRangeResId), getColorHex(dataColorResId)))
    }

    override fun showUnexpectedUsageDescription(alarmColorResId: Int) {
        statusDescription.text = Html.fromHtml(itemView.context.getString(R.string.water_water_meter_unexpected_usage_description,
                getColorHex(alarmColorResId)))
        // Only unexpected usage shows the warning glyph; every other status method hides it.
        statusWarningGlyph.visibility = View.VISIBLE
    }

    override fun showNoUsageData() {
        noDataDescription.visibility = View.VISIBLE
        barChart.visibility = View.GONE
        dataRangeDescription.visibility = View.GONE
        hideUsageInstanceDetails()
    }

    override fun setDataRangeDescription(startTimestamp: Long, endTimestamp: Long, formatFlags: Int) {
        // One millisecond is added so that the end timestamp is included in the range.
        dataRangeDescription.text = DateUtils.formatDateRange(null, startTimestamp, endTimestamp + 1, formatFlags)
    }

    override fun showUsageInstanceDetails(usageAmountValue: Int, alarmColorResId: Int,
                                          volumeUnit: VolumeUnitsEnum, descriptionResId: Int) {
        usageInstanceValue.visibility = View.VISIBLE
        usageInstanceDescription.visibility = View.VISIBLE

        val usageInstanceValueSpannable = itemView.context.getString(R.string.water_water_usage_with_unit,
                usageAmountValue, itemView.context.getString(volumeUnit.abbreviatedResId()))
        val usageInstanceValueText = SpannableString(usageInstanceValueSpannable)
        // Color and enlarge only the number, not the volume unit.
        val usageInstanceValueColor = itemView.context.getColor(alarmColorResId)
        // The span covers only as many characters as the number has, for example 3 for 250 or 2
        // for -5. This assumes the formatted string starts with the number.
        usageInstanceValueText.setSpan(ForegroundColorSpan(usageInstanceValueColor), 0,
                usageAmountValue.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val usageInstanceValueTextSize = itemView.resources.getDimension(R.dimen.text_size_extra_extra_large).toInt()
        usageInstanceValueText.setSpan(AbsoluteSizeSpan(usageInstanceValueTextSize), 0, usageAmountValue.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        usageInstanceValue.text = usageInstanceValueText
        usageInstanceDescription.text = itemView.context.getString(descriptionResId)
    }

    fun hideUsageInstanceDetails() {
        usageInstanceValue.visibility = View.GONE
        usageInstanceDescription.visibility = View.GONE
    }

    override fun showUsageChart() {
        barChart.visibility = View.VISIBLE
        dataRangeDescription.visibility = View.VISIBLE
        noDataDescription.visibility = View.GONE
    }

    override fun setChartData(barEntries: List<BarEntry>, xAxisOptions: XAxisOptions, yAxisOptions: YAxisOptions) {
        // Old data sets are removed so that exactly one remains after addDataSet;
        // setChartDataColor relies on reading it as dataSets[0].
        barData.clearValues()
        barChart.invalidate()

        // Load the bar entries into the bar data as a new data set.
        barData.addDataSet(createBarDataSet(barEntries))
        barChart.data = barData
        // Setting both the minimum and maximum to numberOfBars fixes the window at that many bars.
        // This runs after the data is assigned, because the range is measured against it.
        barChart.setVisibleXRange(xAxisOptions.numberOfBars.toFloat(), xAxisOptions.numberOfBars.toFloat())

        val xAxis = barChart.xAxis
        xAxis.valueFormatter = xAxisOptions.labelFormatter
        xAxis.setLabelCount(xAxisOptions.numberOfBars)
        // This scrolls as far right as the data allows, so the window ends at the bar with the
        // largest x.
        barChart.moveViewToX(barChart.data.xMax)

        val yAxis = barChart.axisLeft
        // Together with axisMinimum 0 and spaceTop 0 from the constructor, this fixes the y scale
        // regardless of bar heights, so the bars and the average line share one scale.
        yAxis.axisMaximum = yAxisOptions.maxValue.toFloat()

        // Refresh the chart now that the bar data has been updated.
        barChart.notifyDataSetChanged()
    }

    override fun deselectSelectedChartValues() {
        barChart.highlightValues(null)
    }

    override fun setChartDataColor(dataColorResId: Int) {
        // setChartData must have run first. The bar colors are overwritten in place, one entry per
        // color in the list.
        val barColorList = barData.dataSets[0].colors

        val dataColor = itemView.context.getColor(dataColorResId)
        for (i in barColorList.indices) {
            barColorList[i] = dataColor
        }
    }

    /**
     * Creates a new BarDataSet with the given bar entries and the look-and-feel for the bars.
     *
     * @param barEntries list of data points to be represented by bars in the chart
     *
     * @return BarDataSet that can be used as a bar data set on a chart
     */
    private fun createBarDataSet(barEntries: List<BarEntry>): BarDataSet {
        val barDataSet = BarDataSet(barEntries, "WaterUsage")
        barDataSet.setDrawValues(false)
        // A selected bar is drawn fully opaque in the default data color, which setChartDataColor
        // does not change.
        barDataSet.highLightAlpha = 255
        barDataSet.highLightColor = itemView.context.getColor(R.color.water_usage_data)
        barDataSet.color = itemView.context.getColor(R.color.water_usage_data)
        return barDataSet
    }

    override fun showAverageLine(averageValue: Int, alarmColorResId: Int) {
        // Old limit lines are cleared so that repeated calls do not stack extra lines.
        barChart.axisLeft.removeAllLimitLines()
        val barChartYAxis = barChart.axisLeft

        // Wider gray line drawn behind the average line.
        val shadowLine = LimitLine(averageValue.toFloat())
        shadowLine.lineWidth = 5f
        shadowLine.lineColor = itemView.context.getColor(R.color.gray_0)
        // The shadow is added first so it is drawn beneath. Its width of 5 against the average
        // line's 3 leaves 1 unit of gray on each side.
        barChartYAxis.addLimitLine(shadowLine)

        // The average is a colored limit line on the left axis.
        val averageLine = LimitLine(averageValue.toFloat())
        averageLine.lineWidth = 3f
        averageLine.lineColor = itemView.context.getColor(alarmColorResId)
        barChartYAxis.addLimitLine(averageLine)
    }

    override fun hideAverageLine() {
        barChart.axisLeft.removeAllLimitLines()
    }

    /**
     * Converts the given color resource ID to its color representation as a hex string.
     *
     * @param colorResId to be converted into a hex string
     *
     * @return a color hex string in the form of #xxxxxx representing the given color resource ID
     */
    private fun getColorHex(colorResId: Int): String {
        // The alpha bits are dropped so only the six RGB digits remain.
        return String.format("#%06X", 0xFFFFFF and itemView.context.getColor(colorResId))

    }

    companion object
}
