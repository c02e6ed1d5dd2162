/*
 * Shows one day of wellness activity as a chart inside a pull-to-refresh layout and acts as a
 * passive view for a presenter. Taps on the grouping buttons, day arrows and date label go to the
 * presenter, which calls back to show loading, draw the chart or an empty message, and enable or
 * hide controls. A date chosen in the picker dialog comes back through onDialogFinished and is
 * passed on as a day count. Title, shadow and refresh settings are taken from the parent
 * WellnessFragment. Every view field is bound in onCreateView, so no view callback may run before
 * it.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessActivityItem
import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessActivityClient
import com.lorvirio.alarmmobile.android.feature.wellness.presenter.WellnessActivityPresenter
import com.lorvirio.alarmmobile.android.feature.wellness.presenter.WellnessActivityPresenterImpl
import com.lorvirio.alarmmobile.android.feature.wellness.util.WellnessChartUtil
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.DatePickerDialog
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.sectoralarm.sectoradc.R
import java.util.Calendar
import java.util.Date

/**
 * Implements WellnessActivityView on top of the shared MVP fragment base, with
 * WellnessActivityPresenter as its presenter type.
 */
class WellnessActivityFragmentMvp : AlarmMvpFragment<WellnessActivityClient, WellnessActivityView, WellnessActivityPresenter>(), WellnessActivityView {

    /**
     * Holds only the chart built by createAndDisplayChartView; its alpha also shows the loading
     * state.
     */
    private lateinit var sensorActivityChartContainer: FrameLayout
    private lateinit var bySensorButton: TextView
    private lateinit var byRoomButton: TextView
    private lateinit var prevDayButton: LinearLayout
    private lateinit var nextDayButton: LinearLayout
    private lateinit var timeFrame: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var noWellnessText: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Inflates the outer layout, then inflates the scrolling content separately and adds it to the
     * refresh layout by hand. Most controls are therefore looked up on scrollView rather than
     * root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val root = inflater.inflate(R.layout.wellness_fragment, container, false)
        noWellnessText = root.findViewById(R.id.wellness_no_wellness_found_text)
        swipeRefreshLayout = root.findViewById(R.id.wellness_refresh_layout)
        val scrollView = inflater.inflate(R.layout.wellness_fragment_sensor_activity, swipeRefreshLayout, false) as ScrollView
        swipeRefreshLayout.addView(scrollView)
        // Pull-to-refresh starts off and is only switched on by the chart's gesture listener once
        // a chart exists.
        swipeRefreshLayout.isEnabled = false
        sensorActivityChartContainer = scrollView.findViewById(R.id.wellness_sensor_activity_graph_container)
        bySensorButton = scrollView.findViewById(R.id.by_sensor_button)
        byRoomButton = scrollView.findViewById(R.id.by_room_button)
        prevDayButton = scrollView.findViewById(R.id.wellness_prev_arrow)
        nextDayButton = scrollView.findViewById(R.id.wellness_next_arrow)
        timeFrame = scrollView.findViewById(R.id.wellness_time_frame)
        progressBar = scrollView.findViewById(R.id.wellness_activity_progress_bar)
        // Listeners are attached after every lateinit field is set, because the click handlers and
        // setButtonDim use those fields.
        initStandardControls()
        initNavigationView()
        return root
    }

    override fun createPresenter(): WellnessActivityPresenter {
        return WellnessActivityPresenterImpl(alarmApplication)
    }

    private fun initStandardControls() {
        // Presenter calls are null-safe, so a tap while no presenter is attached does nothing.
        bySensorButton.setOnClickListener {
                presenter?.onSensorButtonClicked()
        }
        byRoomButton.setOnClickListener {
                presenter?.onRoomButtonClicked()
        }
    }

    private fun initNavigationView() {
        prevDayButton.setOnClickListener {
            presenter?.onPreviousDayButtonClicked()
        }
        nextDayButton.setOnClickListener {
            presenter?.onNextDayButtonClicked()
        }
        timeFrame.setOnClickListener {
            presenter?.onTimeFrameClicked()
        }
        setButtonDim(prevDayButton)
        setButtonDim(nextDayButton)
        setButtonDim(timeFrame)
    }

    /**
     * Dims the chart to 0.3 alpha while loading; hideProgressBar restores 1.0, so the two calls
     * should be paired.
     */
    override fun showProgressBar() {
        progressBar.visibility = View.VISIBLE
        sensorActivityChartContainer.alpha = PARTIALLY_TRANSPARENT
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
        sensorActivityChartContainer.alpha = FULLY_OPAQUE
        clearRefreshing()
    }

    /**
     * The two grouping buttons are always set opposite to each other, so exactly one of them can
     * be tapped.
     */
    override fun enableRoomButton() {
        bySensorButton.isEnabled = false
        byRoomButton.isEnabled = true
    }

    override fun enableSensorButton() {
        bySensorButton.isEnabled = true
        byRoomButton.isEnabled = false
    }

    /**
     * Only handles the date dialog result; other request or result codes are ignored.
     */
    override fun onDialogFinished(requestCode: Int, resultCode: Int, intent: Intent) {
        if (requestCode == DATE_REQ_CODE && resultCode == ALARM_DIALOG_RESULT_OK_KEY) {
            val bundle = intent.getBundleExtra(ALARM_DIALOG_ARGUMENT)
            // clear() zeroes every field, so the picked date is taken at midnight. If the bundle
            // is missing, the calendar stays at the cleared epoch value.
            val chosenDate = Calendar.getInstance().apply { clear() }
            if (bundle != null) {
                // Year, month and day are passed straight to Calendar.set, so the month must
                // follow the same numbering that Calendar uses.
                chosenDate.set(bundle.getInt(DATE_PICKER_YEAR), bundle.getInt(DATE_PICKER_MONTH), bundle.getInt(DATE_PICKER_DAY))
            }
            val now = Calendar.getInstance()
            // The presenter gets a day count from BaseDateUtils.daysBetween for the picked date
            // and now, not the date itself.
            presenter?.onDatePicked(BaseDateUtils.daysBetween(chosenDate, now))
        }
    }


    override fun openDatePickerDialog(minDate: Long, maxDate: Long, currentTime: Date) {
        // listenerTag and DATE_REQ_CODE let the dialog's result be sent back to onDialogFinished
        // here.
        val newInstance = DatePickerDialog.newInstance(listenerTag, DATE_REQ_CODE, minDate, maxDate, currentTime)
        this.showFragmentDialog(newInstance)
    }

    /**
     * Column names are worked out before the old chart is removed. Each call replaces the
     * container's contents with one new chart and hides the empty-data text.
     */
    override fun createAndDisplayChartView(wellnessActivityItems: List<WellnessActivityItem>, sameDayAsToday: Boolean, isBySensorType: Boolean) {
        val names = WellnessChartUtil.getColumnNames(context, wellnessActivityItems, isBySensorType)
        sensorActivityChartContainer.visibility = View.VISIBLE
        noWellnessText.visibility = View.GONE
        sensorActivityChartContainer.removeAllViews()
        val chart = WellnessChartUtil.createActivityChartView(viewContext, wellnessActivityItems, names, sameDayAsToday, isBySensorType)
        sensorActivityChartContainer.addView(chart)
        chart.setOnChartGestureListener(object : OnChartGestureListener {
            // Pull-to-refresh is only allowed while the chart is not scrolled down
            override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
                val chartHandler = chart.viewPortHandler
                // transY of 0 or less enables refresh; any positive translation disables it until
                // the next gesture starts.
                swipeRefreshLayout.isEnabled = chartHandler.transY <= 0
            }

            override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
            }

            override fun onChartLongPressed(me: MotionEvent) {
            }

            override fun onChartDoubleTapped(me: MotionEvent) {
            }

            override fun onChartSingleTapped(me: MotionEvent) {
            }

            override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {
            }

            override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
            }

            override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
            }
        })
    }

    override fun showNoDataAvailable() {
        // INVISIBLE keeps the container's space in the layout while the empty-data text is shown.
        sensorActivityChartContainer.visibility = View.INVISIBLE
        noWellnessText.visibility = View.VISIBLE
    }

    override fun setTimeFrameText(time: Long) {
        timeFrame.text = StringUtils.getWellnessDateFormatted(viewContext, time)
    }

    /**
     * The arrow is disabled as well as hidden, so it cannot receive clicks while invisible.
     */
    override fun hidePreviousDayButton() {
        prevDayButton.isEnabled = false
        prevDayButton.visibility = View.INVISIBLE
    }
    override fun showPreviousDayButton() {
        prevDayButton.isEnabled = true
        prevDayButton.visibility = View.VISIBLE
    }

    override fun hideNextDayButton() {
        nextDayButton.isEnabled = false
        nextDayButton.visibility = View.INVISIBLE
    }
    override fun showNextDayButton() {
        nextDayButton.isEnabled = true
        nextDayButton.visibility = View.VISIBLE
    }

    /**
     * Only the enabled state changes; the date text stays visible.
     */
    override fun disableTimeFrame() {
        timeFrame.isEnabled = false
    }

    override fun enableTimeFrame() {
        timeFrame.isEnabled = true
    }

    /**
     * These settings come from the parent fragment; the cast throws ClassCastException if the
     * parent is not a WellnessFragment.
     */
    override fun hasActionBarShadow(): Boolean {
        return (parentFragment as WellnessFragment).hasActionBarShadow()
    }

    override fun canRefresh(): Boolean {
        return (parentFragment as WellnessFragment).canRefresh()
    }

    /**
     * The base class receives the same refresh layout whose enabled state the chart listener
     * switches.
     */
    override fun getRefreshableView(): SwipeRefreshLayout {
        return swipeRefreshLayout
    }

    override fun getTitleResource(): Int {
        return (parentFragment as WellnessFragment).getTitleResource()
    }

    override fun hasTitle(): Boolean {
        return (parentFragment as WellnessFragment).hasTitle()
    }

    override fun isPageFragment(): Boolean {
        return true
    }

    companion object {
        const val ALARM_DIALOG_ARGUMENT = "extra_args"
        /**
         * The result code and the request code are both 1 and are compared separately in
         * onDialogFinished.
         */
        const val ALARM_DIALOG_RESULT_OK_KEY = 1
        const val DATE_REQ_CODE = 1
        const val PARTIALLY_TRANSPARENT = 0.3.toFloat()
        const val FULLY_OPAQUE = 1.0f
        /**
         * Bundle keys read back from the date picker's result in onDialogFinished.
         */
        const val DATE_PICKER_YEAR = "DATE_PICKER_YEAR"
        const val DATE_PICKER_MONTH = "DATE_PICKER_MONTH"
        const val DATE_PICKER_DAY = "DATE_PICKER_DAY"
    }
}
