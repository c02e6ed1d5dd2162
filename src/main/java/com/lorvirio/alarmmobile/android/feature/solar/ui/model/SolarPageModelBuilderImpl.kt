/*
 * Builds up to four pages from a GetSolarDataResponse, one per non-null period summary, formatting
 * numbers, units and titles. Only today's page carries the current output and the weather lines.
 * Absent periods are skipped, so positions shift: without a yesterday summary, the past month page
 * sits at index 1.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui.model

import android.content.Context
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.GetSolarDataResponse
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.SolarSessionSummary
import com.lorvirio.alarmmobile.android.util.BillingUtils
import com.lorvirio.alarmmobile.android.util.DateHelper
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Builds one page per period the data holds, in the order today, yesterday, past month, past year.
 * Titles are the dates of the periods in the customer's time zone.
 */
class SolarPageModelBuilderImpl(
        private val dateHelper: DateHelper,
        private val timeZone: TimeZone = TimeZone.getDefault()
) : SolarPageModelBuilder {

    /**
     * One decimal, cut and grouped: 1234.56 gives "1,234.5" in an English default locale. A single
     * instance is shared by all calls.
     */
    private val numberFormat = DecimalFormat("#,##0.0").apply { roundingMode = RoundingMode.DOWN }

    override fun build(context: Context, response: GetSolarDataResponse): List<SolarPageModel> {
        val pages = mutableListOf<SolarPageModel>()
        val now = Calendar.getInstance(timeZone)
        val yesterday = (now.clone() as Calendar).apply { add(Calendar.DATE, -1) }
        // Calendar clamps the day, so one month back from March 31 lands on the last day of
        // February; the title shows only month and year.
        val lastMonth = (now.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
        val lastYear = (now.clone() as Calendar).apply { add(Calendar.YEAR, -1) }
        // The first configured locale names the months and formats the currency; if it is null,
        // the device default is used.
        val locale = context.resources.configuration.locales.get(0) ?: Locale.getDefault()

        response.todaySolarSummary?.let {
            pages.add(toPage(dateHelper.getDateFormat(context, now.timeInMillis), it, response, true, locale))
        }
        response.yesterdaySolarSummary?.let {
            pages.add(toPage(dateHelper.getDateFormat(context, yesterday.timeInMillis), it, response, false, locale))
        }
        response.pastMonthSolarSummary?.let {
            pages.add(toPage(format("MMMM yyyy", locale, lastMonth), it, response, false, locale))
        }
        response.pastYearSolarSummary?.let {
            pages.add(toPage(format("yyyy", locale, lastYear), it, response, false, locale))
        }
        return pages
    }

    private fun format(pattern: String, locale: Locale, calendar: Calendar): String {
        // Creates a new formatter for each call with the builder's zone set; otherwise
        // SimpleDateFormat uses the device default zone.
        return SimpleDateFormat(pattern, locale).apply { timeZone = this@SolarPageModelBuilderImpl.timeZone }.format(calendar.time)
    }

    /**
     * trim drops the space when the unit text is blank, so 2.05 gives "2.0".
     */
    private fun energy(value: Double, unit: String) = "${numberFormat.format(value)} $unit".trim()

    private fun toPage(title: String, summary: SolarSessionSummary, response: GetSolarDataResponse, isToday: Boolean, locale: Locale): SolarPageModel {
        // Only today's page shows the current output, and only when the response has current data.
        // It uses the power unit, not the energy unit.
        val current = if (isToday) response.currentSolarData?.let { "${numberFormat.format(it.currentKwOutput)} ${response.powerUnit}".trim() } else null
        val weather = if (isToday) response.solarWeather else null
        // Null labels become empty strings and missing data points an empty list, so the adapter
        // draws no chart. Savings other than dollars carry no unit.
        return SolarPageModel(
                title,
                energy(summary.totalProduction, response.energyUnit),
                energy(summary.totalConsumption, response.energyUnit),
                energy(summary.netEnergy, response.energyUnit),
                numberFormat.format(summary.treesSaved),
                numberFormat.format(summary.gallonsSaved),
                numberFormat.format(summary.fuelSaved),
                BillingUtils.formatCurrency(locale, "USD", summary.dollarsSaved.toString()),
                summary.productionGraphLeftLabel ?: "",
                summary.productionGraphMiddleLabel ?: "",
                summary.productionGraphRightLabel ?: "",
                summary.dataPoints ?: emptyList(),
                current,
                weather?.sunrise,
                weather?.sunset,
                weather?.forecast)
    }
}
