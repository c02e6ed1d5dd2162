/*
 * Feeds a ViewPager with one page per SolarPageModel. Each SolarPage holds a SwipeRefreshLayout
 * around a scrolling column of text lines and an optional chart. The page views are created once
 * and reused: instantiateItem and destroyItem only attach and detach them, and refreshPages
 * rebinds them in place. models runs in parallel with pages and supplies the titles.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.lorvirio.alarmmobile.android.feature.solar.ui.model.SolarPageModel
import com.lorvirio.alarmmobile.android.util.ScreenUtils
import com.sectoralarm.sectoradc.R

/**
 * One page per solar period. Each page can be pulled to refresh; its texts are redrawn in place
 * when new data comes, so the pages and their refresh listeners are kept.
 */
class SolarPagerAdapter(private val context: Context, solarPages: List<SolarPageModel>) : PagerAdapter() {

    private val models = solarPages.toMutableList()
    /**
     * Same size and order as models; index i of both describes page i.
     */
    private val pages = mutableListOf<SolarPage>()

    init {
        models.forEach { pages.add(SolarPage(it)) }
    }

    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A kept view may still be attached to an earlier container. A View that has a parent
        // cannot be added again, so it is detached first.
        val page = pages[position].view
        (page.parent as? ViewGroup)?.removeView(page)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Detaches the view only; its SolarPage stays in pages for the next instantiateItem.
        container.removeView(`object` as View)
    }

    override fun getPageTitle(position: Int): CharSequence = models[position].title

    /**
     * Returns null for an index outside the current pages.
     */
    fun getPageAt(index: Int): SwipeRefreshLayout? = pages.getOrNull(index)?.view

    /**
     * Redraws the pages with new data; pages beyond the new list keep their last data.
     */
    fun refreshPages(solarPages: List<SolarPageModel>) {
        // Only indices below the current page count are rebound. With 3 pages and 4 new models,
        // the fourth model is dropped; no page is ever added or removed.
        solarPages.forEachIndexed { index, model ->
            if (index < pages.size) {
                models[index] = model
                pages[index].bind(model)
            }
        }
        // PagerAdapter's default getItemPosition reports every page unchanged, so the existing
        // views are kept.
        notifyDataSetChanged()
    }

    fun clearRefreshing() {
        pages.forEach { it.view.isRefreshing = false }
    }

    private inner class SolarPage(model: SolarPageModel) {
        val view = SwipeRefreshLayout(context)
        private val lines = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

        init {
            val padding = ScreenUtils.dpToPixels(16f)
            lines.setPadding(padding, padding, padding, padding)
            val scrollView = ScrollView(context)
            scrollView.addView(lines)
            view.addView(scrollView)
            bind(model)
        }

        fun bind(model: SolarPageModel) {
            // Clears earlier lines, so a rebind replaces the content rather than appending to it.
            lines.removeAllViews()
            model.currentOutput?.let { addLine(context.getString(R.string.solar_current_output, it)) }
            addLine(context.getString(R.string.solar_produced, model.totalProduction))
            addLine(context.getString(R.string.solar_used, model.totalConsumption))
            addLine(context.getString(R.string.solar_net, model.netEnergy))
            // No chart is added without data points; the builder passes an empty list when the
            // summary has none.
            if (model.dataPoints.isNotEmpty()) {
                lines.addView(createChart(model), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPixels(200f)))
            }
            addLine(context.getString(R.string.solar_saved, model.treesSaved, model.gallonsSaved, model.fuelSaved, model.dollarsSaved))
            // Sunrise, sunset and forecast each add a line only if present and not empty, in that
            // order.
            listOfNotNull(model.sunrise, model.sunset, model.forecast).filter { it.isNotEmpty() }.forEach { addLine(it) }
        }

        /**
         * The production graph: the data points in order, the model's labels under the first, middle
         * and last point.
         */
        private fun createChart(model: SolarPageModel): LineChart {
            val chart = LineChart(context)
            chart.legend.isEnabled = false
            chart.description.isEnabled = false
            chart.setScaleEnabled(false)
            // room for the last label, centred on the last point
            chart.setExtraRightOffset(16f)
            chart.axisRight.isEnabled = false
            chart.axisLeft.axisMinimum = 0f
            // With 5 points the x values run from 0 to 4, so labels fall on 0, 2 and 4; with 4
            // points they fall on 0, 1.5 and 3.
            val lastIndex = model.dataPoints.size - 1
            chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
            chart.xAxis.setDrawGridLines(false)
            // Forces exactly three evenly spaced labels across the x range, which land on the
            // three values the formatter matches.
            chart.xAxis.setLabelCount(3, true)
            chart.xAxis.valueFormatter = object : ValueFormatter() {
                // Exact float matches; any other position gets an empty label, and position 0
                // always gets the left label, even with a single point.
                override fun getFormattedValue(value: Float): String = when (value) {
                    0f -> model.graphLeftLabel
                    lastIndex / 2f -> model.graphMiddleLabel
                    lastIndex.toFloat() -> model.graphRightLabel
                    else -> ""
                }
            }
            // x is the point's index, and its own x value is unused; a y value such as "n/a" that
            // does not parse plots as 0.
            val set = LineDataSet(model.dataPoints.mapIndexed { index, point -> Entry(index.toFloat(), point.yValue.toFloatOrNull() ?: 0f) }, "")
            set.setDrawValues(false)
            set.color = ContextCompat.getColor(context, R.color.branding_primary)
            set.setCircleColor(ContextCompat.getColor(context, R.color.branding_primary))
            chart.data = LineData(set)
            return chart
        }

        private fun addLine(text: String) {
            lines.addView(TextView(context).apply { this.text = text })
        }
    }
}
