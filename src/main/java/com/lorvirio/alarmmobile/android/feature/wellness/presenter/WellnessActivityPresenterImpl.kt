/*
 * Drives the wellness activity screen for a single day, chosen as an offset from today. Starting
 * or refreshing loads that day: it sets the view's progress bar, date text and day buttons, then
 * asks the client for the day's activity. The reply arrives in onUpdate, where it is kept and
 * drawn. Switching between sensor and room mode only redraws the kept reply. The day buttons and
 * the date picker change the offset and reload.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessActivityClient
import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessActivityClientImpl
import com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment.WellnessActivityView
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessActivityResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import java.util.Calendar
import java.util.Date

/**
 * The activity of one day, today or up to MAX_DAYS_BACK days before, shown per sensor or per room.
 */
class WellnessActivityPresenterImpl(
        application: AlarmApplication,
        msaManager: IMultiSystemAccessManager = MultiSystemAccessManager()
) : AlarmPresenterImpl<WellnessActivityView, WellnessActivityClient>(application, msaManager), WellnessActivityPresenter {

    companion object {
        /**
         * This is the oldest selectable offset, so the range runs from today back to 30 days ago,
         * 31 days in all.
         */
        const val MAX_DAYS_BACK = 30
    }

    /**
     * 0 means today; the day buttons and onDatePicked keep it within 0..MAX_DAYS_BACK.
     */
    private var daysAgo = 0
    private var isBySensorType = true
    /**
     * Kept so a mode switch can redraw without fetching again; it stays null until the first
     * activity reply.
     */
    private var lastResponse: GetWellnessActivityResponse? = null

    override fun createClient(): WellnessActivityClient {
        return WellnessActivityClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        super.onStart()
        // The mode buttons are set before the first load so the enabled button matches
        // isBySensorType from the start.
        updateModeButtons()
        loadDay()
    }

    override fun doRefreshCalled() {
        super.doRefreshCalled()
        loadDay()
    }

    private fun selectedDay(): Date {
        // The day is today minus daysAgo at the current time of day; for example, daysAgo 3 on the
        // 10th gives the 7th, and Calendar.add rolls back across month ends.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -daysAgo)
        return calendar.time
    }

    private fun loadDay() {
        // With no view attached the UI steps are skipped, but the request is still queued.
        view?.let {
            it.showProgressBar()
            it.setTimeFrameText(selectedDay().time)
            // At offset 30 the previous button hides and at 0 the next button hides, so the
            // buttons cannot step outside the range.
            if (daysAgo >= MAX_DAYS_BACK) it.hidePreviousDayButton() else it.showPreviousDayButton()
            if (daysAgo <= 0) it.hideNextDayButton() else it.showNextDayButton()
            // The time frame stays disabled until showActivity enables it again when the reply
            // arrives.
            it.disableTimeFrame()
        }
        client?.requestActivity(selectedDay())
    }

    override fun <T : BaseResponse?> onUpdate(response: T, bundle: Bundle?) {
        super.onUpdate(response, bundle)
        // Any other response the base class passes on is ignored here.
        if (response is GetWellnessActivityResponse) {
            lastResponse = response
            showActivity()
        }
    }

    private fun showActivity() {
        // With no view attached nothing is drawn, but lastResponse is already stored for a later
        // redraw.
        val v = view ?: return
        v.hideProgressBar()
        v.enableTimeFrame()
        val activity = lastResponse?.activityList
        // A null response, a null list and an empty list all lead to the no-data message.
        if (activity.isNullOrEmpty()) {
            v.showNoDataAvailable()
        } else {
            // The second argument is true only when today is the day shown.
            v.createAndDisplayChartView(activity, daysAgo == 0, isBySensorType)
        }
    }

    /**
     * The button of the mode not shown is the enabled one.
     */
    private fun updateModeButtons() {
        if (isBySensorType) view?.enableRoomButton() else view?.enableSensorButton()
    }

    override fun onSensorButtonClicked() {
        isBySensorType = true
        updateModeButtons()
        // Switching mode redraws lastResponse in place; no request is sent.
        showActivity()
    }

    override fun onRoomButtonClicked() {
        isBySensorType = false
        updateModeButtons()
        showActivity()
    }

    override fun onPreviousDayButtonClicked() {
        // This guard matches the hidden button, so a click at the limit changes nothing and sends
        // no request.
        if (daysAgo < MAX_DAYS_BACK) {
            daysAgo++
            loadDay()
        }
    }

    override fun onNextDayButtonClicked() {
        if (daysAgo > 0) {
            daysAgo--
            loadDay()
        }
    }

    override fun onTimeFrameClicked() {
        val earliest = Calendar.getInstance()
        earliest.add(Calendar.DATE, -MAX_DAYS_BACK)
        // The picker allows dates from 30 days ago up to now and starts on the selected day; the
        // earliest bound keeps the current time of day.
        view?.openDatePickerDialog(earliest.timeInMillis, System.currentTimeMillis(), selectedDay())
    }

    override fun onDatePicked(daysAgo: Int) {
        // Out-of-range values are clamped, so -2 becomes 0 and 45 becomes 30; the day is reloaded
        // even if the offset did not change.
        this.daysAgo = daysAgo.coerceIn(0, MAX_DAYS_BACK)
        loadDay()
    }
}
