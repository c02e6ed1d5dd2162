/*
 * Keeps the latest behavior reply and three pieces of screen state: how many weeks back, which
 * behavior page, and which day is highlighted. It turns them into one model per behavior for the
 * view. onStart shows a cached reply at once and then asks the client for fresh data. onUpdate and
 * both week buttons call showWeek, which rebuilds every model, the date range and the week
 * buttons. Page icons are rebuilt only when onStart finds a cached reply, or when onUpdate arrives
 * with no reply held before.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessBehaviorItem
import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessBehaviorClient
import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessBehaviorClientImpl
import com.lorvirio.alarmmobile.android.feature.wellness.model.WellnessBehaviorItemModel
import com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment.WellnessBehaviorView
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessBehaviorResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import java.util.Calendar
import java.util.Date

/**
 * The behaviors one week at a time, one page per behavior. The daily values run up to the day of
 * the most recent data; week 0 is the seven days ending that day, each older week the seven days
 * before. A week needs at least MIN_DAYS_FOR_CHART values to be charted.
 */
class WellnessBehaviorPresenterImpl(
        application: AlarmApplication,
        msaManager: IMultiSystemAccessManager = MultiSystemAccessManager()
) : AlarmPresenterImpl<WellnessBehaviorView, WellnessBehaviorClient>(application, msaManager), WellnessBehaviorPresenter {

    companion object {
        private const val DAYS_PER_WEEK = 7
        private const val MIN_DAYS_FOR_CHART = 3
    }

    /**
     * Null until a reply is cached or arrives. onUpdate uses its being null to tell a first load,
     * which needs page icons, from a later refresh.
     */
    private var response: GetWellnessBehaviorResponse? = null
    /**
     * 0 is the newest week. The week button handlers keep it between 0 and weekCount() - 1.
     */
    private var weeksBack = 0
    /**
     * The page the view last reported. showWeek clamps it when the number of behaviors shrinks.
     */
    private var currentPage = 0
    /**
     * Starts at 6, the last of the seven day slots, and is reset to 6 whenever the week changes.
     */
    private var highlightedDay = DAYS_PER_WEEK - 1

    override fun createClient(): WellnessBehaviorClient {
        return WellnessBehaviorClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        super.onStart()
        // A cached reply is drawn before the network request, so the screen has content while the
        // request runs. true rebuilds the page icons.
        mAlarmApplication.getCachedResponse(GetWellnessBehaviorResponse::class.java)?.let {
            response = it
            showWeek(true)
        }
        // Sent even when cached data was shown, so fresh data follows through onUpdate.
        client?.requestBehaviors()
    }

    override fun doRefreshCalled() {
        super.doRefreshCalled()
        client?.requestBehaviors()
    }

    override fun <T : BaseResponse?> onUpdate(response: T, bundle: Bundle?) {
        super.onUpdate(response, bundle)
        // A response of another type falls back to the cached behavior reply. With neither,
        // nothing changes on screen.
        val behaviors = (response as? GetWellnessBehaviorResponse)
                ?: mAlarmApplication.getCachedResponse(GetWellnessBehaviorResponse::class.java)
                ?: return
        // Read before the assignment, so page icons are built only when no reply was held before.
        val firstTime = this.response == null
        this.response = behaviors
        showWeek(firstTime)
    }

    private fun weekCount(): Int {
        // The week count is the longest value list divided by 7, rounded up and never below 1. For
        // example, 15 values give (15 + 6) / 7 = 3 weeks, and no values at all still give 1, so
        // week 0 can be shown.
        val longest = response?.behaviorList?.maxOfOrNull { it.behaviorValues?.size ?: 0 } ?: 0
        return maxOf(1, (longest + DAYS_PER_WEEK - 1) / DAYS_PER_WEEK)
    }

    /**
     * Falls back to the current time when the reply gives no date.
     */
    private fun lastDay(): Date = response?.mostRecentBehaviorDateParsed ?: Date()

    /**
     * Calendar arithmetic handles month and year ends, so stepping back a week across either lands
     * on the right day.
     */
    private fun addDays(date: Date, days: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DATE, days)
        return calendar.time
    }

    /**
     * Each value list is taken to end on lastDay(), so a week's window is counted back from the
     * list's end. With 10 values, week 0 takes indices 3..9, and week 1 gets end 3 and start 0, a
     * partial week of three values.
     */
    private fun buildModel(item: WellnessBehaviorItem): WellnessBehaviorItemModel {
        val context = mAlarmApplication.context
        val values = item.behaviorValues ?: arrayListOf()
        val end = values.size - weeksBack * DAYS_PER_WEEK
        val start = maxOf(0, end - DAYS_PER_WEEK)
        // Weeks older than this behavior's list give end <= 0 and an empty list instead of an
        // invalid subList range.
        val weekValues = if (end > 0) values.subList(start, end).map { it.toString() } else emptyList()
        val endDate = addDays(lastDay(), -weeksBack * DAYS_PER_WEEK)
        // The start date follows the values actually present, so the partial week above runs from
        // endDate - 2 to endDate. An empty week gets startDate equal to endDate through the coerce
        // to 1.
        val startDate = addDays(endDate, -(weekValues.size.coerceAtLeast(1) - 1))
        // The chart flag needs at least MIN_DAYS_FOR_CHART (3) values in this week. The last flag
        // marks a behavior with no values at all, unlike one that only has none in this week.
        return WellnessBehaviorItemModel(
                item.behaviorName ?: "",
                item.behaviorDescription ?: "",
                item.behaviorSubType,
                item.behaviorAverage,
                item.behaviorStandardDeviation,
                startDate,
                StringUtils.getWellnessDateFormatted(context, startDate.time),
                StringUtils.getWellnessDateFormatted(context, endDate.time),
                weekValues,
                weekValues.size >= MIN_DAYS_FOR_CHART,
                values.isEmpty())
    }

    private fun buildModels(): List<WellnessBehaviorItemModel> = response?.behaviorList?.map { buildModel(it) } ?: emptyList()

    private fun showWeek(rebuildPages: Boolean) {
        // With no attached view nothing is drawn. The state is kept and shown on the next call.
        val v = view ?: return
        v.hideLoading()
        val models = buildModels()
        // A missing or empty behavior list replaces the content with the no-wellness message.
        if (models.isEmpty()) {
            v.hideContent()
            v.showNoWellnessMessage()
            return
        }
        v.hideNoWellnessMessage()
        v.showContent()

        val context = mAlarmApplication.context
        val endDate = addDays(lastDay(), -weeksBack * DAYS_PER_WEEK)
        // The header always spans seven days, even when a behavior's own model covers fewer.
        val startDate = addDays(endDate, -(DAYS_PER_WEEK - 1))
        v.setTimeFrameText(StringUtils.getWellnessDateFormatted(context, startDate.time) + " - "
                + StringUtils.getWellnessDateFormatted(context, endDate.time))
        // These are the same conditions the button handlers check, so a shown button has a week to
        // move to.
        if (weeksBack + 1 < weekCount()) v.showPreviousWeekButton() else v.hidePreviousWeekButton()
        if (weeksBack > 0) v.showNextWeekButton() else v.hideNextWeekButton()

        // Keeps the page index valid when the number of behaviors changes; for example, 5 pages
        // shrinking to 3 moves page 4 to 2. models is non-empty here, so the range is never empty.
        currentPage = currentPage.coerceIn(0, models.size - 1)
        if (rebuildPages) {
            v.initializePageIcons(models.size, currentPage)
        }
        v.refreshPages(models, highlightedDay, currentPage)
    }

    override fun onPageSelected(position: Int) {
        // Only records the page for the next showWeek or highlight refresh; nothing is redrawn.
        currentPage = position
    }

    override fun onItemHighlighted(index: Int) {
        highlightedDay = index
        // Rebuilds every model, not just the current page's, because refreshPage takes the full
        // list together with the page index.
        view?.refreshPage(buildModels(), highlightedDay, currentPage)
    }

    override fun onPreviousWeekButtonClicked() {
        // Repeats the button visibility check, so a stale tap cannot move past the oldest week.
        if (weeksBack + 1 < weekCount()) {
            weeksBack++
            highlightedDay = DAYS_PER_WEEK - 1
            showWeek(false)
        }
    }

    override fun onNextWeekButtonClicked() {
        // Week 0 is the newest, so there is nothing after it.
        if (weeksBack > 0) {
            weeksBack--
            highlightedDay = DAYS_PER_WEEK - 1
            showWeek(false)
        }
    }
}
