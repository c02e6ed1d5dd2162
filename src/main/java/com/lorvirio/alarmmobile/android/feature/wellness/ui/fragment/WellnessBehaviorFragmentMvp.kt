/*
 * Shows weekly wellness behavior charts in a swipeable pager, one page per behavior item, and acts
 * as a passive view for a presenter. Page swipes, chart taps and week-button clicks go to the
 * presenter, which calls back into the show/hide and refresh methods here. The pager adapter is
 * created on the first refreshPages call and then reused; each page keeps its item and selected
 * index and rebuilds its chart on every refresh. Views are bound in onCreateView and must exist
 * before any presenter callback. Refresh, title and action bar queries are handed to the parent
 * fragment, which must be a WellnessFragment.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.BehaviorSubTypeEnum
import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessBehaviorClient
import com.lorvirio.alarmmobile.android.feature.wellness.model.WellnessBehaviorItemModel
import com.lorvirio.alarmmobile.android.feature.wellness.presenter.WellnessBehaviorPresenter
import com.lorvirio.alarmmobile.android.feature.wellness.presenter.WellnessBehaviorPresenterImpl
import com.lorvirio.alarmmobile.android.feature.wellness.util.WellnessChartUtil
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.android.view.AlarmRTLViewPager
import com.lorvirio.alarmmobile.android.view.ViewPagerIconsLayout
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.sectoralarm.sectoradc.R

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class WellnessBehaviorFragmentMvp : AlarmMvpFragment<WellnessBehaviorClient, WellnessBehaviorView, WellnessBehaviorPresenter>(), WellnessBehaviorView {

    /**
     * Passes every newly selected page index to the presenter; it is detached and re-added around
     * adapter setup and indicator setup.
     */
    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            presenter.onPageSelected(position)
        }
    }

    /**
     * The highlighted entry's x value is truncated to an Int and passed as the item index, so x
     * 3.0 becomes 3; a null entry is ignored.
     */
    private val chartValueSelectedListener = object : OnChartValueSelectedListener {
        override fun onValueSelected(entry: Entry?, highlight: Highlight?) {
            if (entry != null) {
                presenter.onItemHighlighted(entry.x.toInt())
            }
        }
        override fun onNothingSelected() {
            //No implementation required
        }
    }

    /**
     * All of these are bound in initViews; reading one before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var navigationButtonsLayout: LinearLayout
    private lateinit var prevWeekButton: LinearLayout
    private lateinit var nextWeekButton: LinearLayout
    private lateinit var legendView: RelativeLayout
    private lateinit var timeFrame: TextView
    private lateinit var roomSensorDivider: View
    private lateinit var progressBar: ProgressBar
    private lateinit var noWellnessText: TextView
    private lateinit var pageIconLayout: ViewPagerIconsLayout
    private lateinit var wellnessPager: AlarmRTLViewPager

    override fun createPresenter(): WellnessBehaviorPresenterImpl {
        return WellnessBehaviorPresenterImpl(alarmApplication)
    }

    /**
     * Enabled state and visibility change together, so a hidden button takes no clicks; INVISIBLE
     * keeps its space, so the time frame between the buttons does not shift.
     */
    override fun showPreviousWeekButton() {
        prevWeekButton.isEnabled = true
        prevWeekButton.visibility = View.VISIBLE
    }

    override fun showNextWeekButton() {
        nextWeekButton.isEnabled = true
        nextWeekButton.visibility = View.VISIBLE
    }

    override fun hidePreviousWeekButton() {
        prevWeekButton.isEnabled = false
        prevWeekButton.visibility = View.INVISIBLE
    }

    override fun hideNextWeekButton() {
        nextWeekButton.isEnabled = false
        nextWeekButton.visibility = View.INVISIBLE
    }

    /**
     * Hides everything except the message; the navigation row uses INVISIBLE to keep its height
     * while the other views use GONE and free their space.
     */
    override fun showNoWellnessMessage() {
        navigationButtonsLayout.visibility = View.INVISIBLE
        progressBar.visibility = View.GONE
        wellnessPager.visibility = View.GONE
        legendView.visibility = View.GONE
        noWellnessText.visibility = View.VISIBLE
        pageIconLayout.visibility = View.GONE
    }

    /**
     * The progress bar is left as it is, and the page indicator stays GONE in both this state and
     * the no-data state.
     */
    override fun hideNoWellnessMessage() {
        wellnessPager.visibility = View.VISIBLE
        navigationButtonsLayout.visibility = View.VISIBLE
        legendView.visibility = View.VISIBLE
        noWellnessText.visibility = View.GONE
        pageIconLayout.visibility = View.GONE
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    override fun setTimeFrameText(text: String) {
        timeFrame.text = text
    }

    /**
     * Only these three views are toggled; the pager itself stays visible.
     */
    override fun showContent() {
        legendView.visibility = View.VISIBLE
        timeFrame.visibility = View.VISIBLE
        roomSensorDivider.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE rather than GONE, so the layout keeps its size while content is hidden.
     */
    override fun hideContent() {
        legendView.visibility = View.INVISIBLE
        timeFrame.visibility = View.INVISIBLE
        roomSensorDivider.visibility = View.INVISIBLE
    }

    /**
     * Order matters: views must be bound before the listener and click handlers are attached. The
     * progress bar stays visible until a chart is drawn, hideLoading is called or the no-data
     * message is shown.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = initViews(inflater, container)

        wellnessPager.addOnPageChangeListener(pageChangeListener)

        initNavigationView()

        progressBar.visibility = View.VISIBLE

        return view
    }

    /**
     * The outer layout holds the refresh layout, the no-data text and the progress bar, which is
     * why those are found on view. The behavior layout is inflated with attachToRoot true, so
     * inflate returns the refresh layout and the remaining lookups search inside it.
     */
    private fun initViews(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.wellness_fragment, container, false)

        swipeRefreshLayout = view.findViewById(R.id.wellness_refresh_layout)

        val wellnessContent: View = inflater.inflate(R.layout.wellness_fragment_behavior, swipeRefreshLayout, true)
        val scrollViewContent: LinearLayout = wellnessContent.findViewById(R.id.wellness_scrollable_content)
        navigationButtonsLayout = scrollViewContent.findViewById(R.id.navigation_buttons_layout)
        noWellnessText = view.findViewById(R.id.wellness_no_wellness_found_text)
        prevWeekButton = scrollViewContent.findViewById(R.id.wellness_prev_arrow)
        nextWeekButton = scrollViewContent.findViewById(R.id.wellness_next_arrow)
        timeFrame = scrollViewContent.findViewById(R.id.wellness_time_frame)
        legendView = scrollViewContent.findViewById(R.id.legend_view)
        progressBar = view.findViewById(R.id.wellness_activity_progress_bar)
        pageIconLayout = scrollViewContent.findViewById(R.id.page_indicator_layout)
        wellnessPager = scrollViewContent.findViewById(R.id.wellness_view_pager)
        roomSensorDivider = scrollViewContent.findViewById(R.id.room_sensor_divider)

        return view
    }

    /**
     * These four methods cast parentFragment and fail with an exception if the parent is missing
     * or is not a WellnessFragment.
     */
    override fun canRefresh(): Boolean {
        return (parentFragment as WellnessFragment).canRefresh()
    }

    override fun hasTitle(): Boolean {
        return (parentFragment as WellnessFragment).hasTitle()
    }

    override fun hasActionBarShadow(): Boolean {
        return (parentFragment as WellnessFragment).hasActionBarShadow()
    }

    override fun getTitleResource(): Int {
        return (parentFragment as WellnessFragment).titleResource
    }

    /**
     * On the first call the adapter is built while no page listener is attached, so setting
     * currentItem does not reach the presenter. Every call, including the first, then re-renders
     * all pages and reports the current page to the presenter. Pages are built once, so the item
     * list must have at least as many entries as pages; extra entries are ignored.
     */
    override fun refreshPages(wellnessBehaviorItems: List<WellnessBehaviorItemModel>, prevItemId: Int, currentItem: Int) {
        if (wellnessPager.adapter == null) {
            wellnessPager.clearOnPageChangeListeners()
            wellnessPager.adapter = WellnessPagerAdapter(wellnessBehaviorItems, prevItemId)
            wellnessPager.currentItem = currentItem
            wellnessPager.addOnPageChangeListener(pageChangeListener)
        }
        (wellnessPager.adapter as? WellnessPagerAdapter)?.refreshPages(wellnessBehaviorItems, prevItemId)
        clearRefreshing()
    }

    /**
     * oldPagePosition indexes both the item list and the page list, so it must be valid in both.
     */
    override fun refreshPage(wellnessBehaviorItems: List<WellnessBehaviorItemModel>, prevItemId: Int, oldPagePosition: Int) {
        (wellnessPager.adapter as? WellnessPagerAdapter)?.refreshPage(wellnessBehaviorItems, prevItemId, oldPagePosition)
        clearRefreshing()
    }

    /**
     * The buttons only report clicks; the presenter decides whether a week change is possible and
     * calls the show/hide methods.
     */
    private fun initNavigationView() {
        prevWeekButton.setOnClickListener { presenter.onPreviousWeekButtonClicked() }

        nextWeekButton.setOnClickListener { presenter.onNextWeekButtonClicked() }

        setButtonDim(prevWeekButton)
        setButtonDim(nextWeekButton)
    }

    /**
     * Clearing all page listeners before binding the indicator and adding ours back afterwards
     * leaves pageChangeListener registered exactly once after the call.
     */
    override fun initializePageIcons(numOfItems: Int, curItem: Int) {
        wellnessPager.clearOnPageChangeListeners()
        pageIconLayout.init(wellnessPager, numOfItems, curItem)
        wellnessPager.addOnPageChangeListener(pageChangeListener)
    }

    override fun getRefreshableView(): SwipeRefreshLayout {
        return swipeRefreshLayout
    }

    /**
     * Always true for this fragment.
     */
    override fun isPageFragment(): Boolean {
        return true
    }

    /**
     * The page view is inflated once; wellnessItem and selectedIndex are mutable, so the adapter
     * can reuse the same page and only call refresh with new data.
     */
    private inner class WellnessPagerPage(var wellnessItem: WellnessBehaviorItemModel, var selectedIndex: Int) {
        val page: View
        private val chartContainer: FrameLayout
        private val title: TextView
        private val avgText: TextView
        private val noDataText: TextView

        init {
            // The pager is passed as parent for layout params only; the adapter attaches the view
            // in instantiateItem.
            page = LayoutInflater.from(activity).inflate(R.layout.wellness_pager_page, wellnessPager, false)
            chartContainer = page.findViewById(R.id.chart_container)
            title = page.findViewById(R.id.wellness_page_title)
            avgText = page.findViewById(R.id.wellness_average_text)
            noDataText = page.findViewById(R.id.wellness_no_data_text)
        }

        /**
         * Builds the average line and the chart's average label from the item, then replaces any
         * previous chart in the container.
         */
        fun createAndDisplayChartView() {
            val early: String
            val late: String

            val chartTitle: String
            val chartLabelFormat: String

            // Bed and wake-up times use early/late wording for deviations; every other subtype
            // uses below/above.
            when (wellnessItem.behaviorSubType) {
                BehaviorSubTypeEnum.GO_TO_BED_TIME, BehaviorSubTypeEnum.WAKE_UP_TIME -> {
                    early = getString(R.string.wellness_early_text)
                    late = getString(R.string.wellness_late_text)
                }
                else -> {
                    early = getString(R.string.wellness_below_text)
                    late = getString(R.string.wellness_above_text)
                }
            }
            val avgStringBuilder = StringBuilder(getString(R.string.wellness_average_text))
            avgStringBuilder.append(":  ")

            // Time subtypes treat behaviorAverage as minutes. For TOTAL_SLEEP_TIME with an average
            // of 450, the label comes from 27,000,000 ms in getHoursAndMinutes, while the title
            // uses the time built from hour 7 and minute 30. Other subtypes use two decimals in
            // the view locale, e.g. 3.456 gives "3.46" and the title "<average text>:  3.46
            // <description>".
            when (wellnessItem.behaviorSubType) {
                BehaviorSubTypeEnum.WAKE_UP_TIME, BehaviorSubTypeEnum.GO_TO_BED_TIME, BehaviorSubTypeEnum.TOTAL_SLEEP_TIME -> {
                    val isTotalSleepTime = wellnessItem.behaviorSubType == BehaviorSubTypeEnum.TOTAL_SLEEP_TIME

                    val averageDate = getDisplayDateFromValue(wellnessItem.behaviorAverage)
                    avgStringBuilder.append(StringUtils.getWellnessTimeFormatted(viewContext, averageDate.time, isTotalSleepTime, true))

                    if(isTotalSleepTime) {
                        chartLabelFormat = AlarmDateUtils.getHoursAndMinutes(context, TimeUnit.MINUTES.toMillis(wellnessItem.behaviorAverage.toLong()))
                    } else {
                        chartLabelFormat = StringUtils.getWellnessTimeFormatted(viewContext, averageDate.time, isTotalSleepTime, false)
                    }

                    chartTitle = avgStringBuilder.toString()
                }
                else -> {
                    chartLabelFormat = String.format(viewLocale, "%.2f", wellnessItem.behaviorAverage)
                    avgStringBuilder.append(chartLabelFormat)
                    avgStringBuilder.append("  ")
                    avgStringBuilder.append(wellnessItem.behaviorDescription)

                    chartTitle = avgStringBuilder.toString()
                }
            }
            setAverageText(chartTitle)

            // removeAllViews keeps repeated refreshes from stacking old charts, and the listener
            // is attached to the new chart each time. Hiding the shared progress bar here means
            // the first drawn chart ends the loading state.
            val chartView = WellnessChartUtil.createBehaviorChartView(viewContext, wellnessItem, early, late, chartLabelFormat, selectedIndex)
            chartContainer.removeAllViews()
            chartContainer.addView(chartView)
            chartView.setOnChartValueSelectedListener(chartValueSelectedListener)
            progressBar.visibility = View.GONE
        }

        /**
         * Turns minutes since midnight into today's date at that time, e.g. 1350.7 gives hour 22
         * and minute 30. Seconds and milliseconds keep the current time's values. Calendar is
         * lenient by default, so a value of 1440 or more rolls into the next day instead of
         * failing.
         */
        private fun getDisplayDateFromValue(value: Double): Date {
            val hourOfDay:Int = (value/60).toInt()
            val minutes = value.toInt() % 60

            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = hourOfDay
            calendar[Calendar.MINUTE] = minutes

            return calendar.time
        }

        fun setChartTitleText(text: String) {
            title.text = text
        }

        fun setAverageText(text: String) {
            avgText.text = text
        }

        fun showChart() {
            avgText.visibility = View.VISIBLE
            noDataText.visibility = View.GONE
            chartContainer.visibility = View.VISIBLE
        }

        fun hideChart() {
            avgText.visibility = View.GONE
            noDataText.visibility = View.VISIBLE
            chartContainer.visibility = View.GONE
        }

        /**
         * Only the text changes; visibility of the message is set by hideChart.
         */
        fun showDataNotAvailable() {
            noDataText.setText(R.string.wellness_data_not_available)
        }

        fun showDataNotAvailableYet() {
            noDataText.setText(R.string.wellness_data_not_available_yet)
        }

        /**
         * The title is always updated. Items without sufficient data show one of two messages
         * depending on dataNotAvailableYet, and no chart is built for them.
         */
        fun refresh() {
            setChartTitleText(wellnessItem.behaviorName)
            if (wellnessItem.hasSufficientData) {
                showChart()
                createAndDisplayChartView()
            } else {
                hideChart()
                if(wellnessItem.dataNotAvailableYet) {
                    showDataNotAvailableYet()
                } else {
                    showDataNotAvailable()
                }
            }
        }
    }

    /**
     * The item list is used only to build pages once; later data arrives through refreshPages and
     * refreshPage, and the page count never changes afterwards.
     */
    private inner class WellnessPagerAdapter(wellnessItems: List<WellnessBehaviorItemModel>, prevItemId: Int) : PagerAdapter() {
        private val pages = ArrayList<WellnessPagerPage>()
        override fun getCount(): Int {
            return pages.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == (`object` as WellnessPagerPage).page
        }

        /**
         * Pages are kept in the list rather than rebuilt, so the same view is re-added each time
         * the pager asks for this position.
         */
        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val page = pages[position]
            collection.addView(page.page, 0)
            return page
        }

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView((view as WellnessPagerPage).page)
        }

        /**
         * The current position is read before the pages are redrawn, so the presenter is told
         * which page is showing once all pages have new data.
         */
        fun refreshPages(wellnessItems: List<WellnessBehaviorItemModel>, prevItemId: Int) {
            val currentPage = wellnessPager.currentItem
            for (i in 0 until pages.size) {
                refreshPage(wellnessItems, prevItemId, i)
            }
            presenter.onPageSelected(currentPage)
        }

        fun refreshPage(wellnessItems: List<WellnessBehaviorItemModel>, prevItemId: Int, position: Int) {
            val wellnessItem = wellnessItems[position]
            val page = pages[position]
            page.selectedIndex = prevItemId
            page.wellnessItem = wellnessItem
            page.refresh()
        }

        /**
         * POSITION_NONE makes the pager treat every page as changed whenever the data set is
         * reported as changed.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * Runs after pages is initialized because Kotlin runs initializers in declaration order;
         * every page starts with the same prevItemId.
         */
        init {
            for (item in wellnessItems) {
                pages.add(WellnessPagerPage(item, prevItemId))
            }
        }
    }

}
