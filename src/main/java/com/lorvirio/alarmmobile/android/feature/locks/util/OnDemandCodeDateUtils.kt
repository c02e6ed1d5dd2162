package com.lorvirio.alarmmobile.android.feature.locks.util

import android.content.Context
import android.content.res.Resources

import com.lorvirio.alarmmobile.android.util.StringUtils
import com.sectoralarm.sectoradc.R

object OnDemandCodeDateUtils {

    /**
     * Get the expiration string rep for On Demand Codes.
     *
     * @param now The current UTC time in milliseconds
     * @param expiration The expiration UTC time in milliseconds.
     * @param minResolution Minimum time unit in milliseconds to show the remaining time in.
     */
    @JvmStatic
    fun getOnDemandCodeExpirationString(
        context: Context,
        now: Long,
        expiration: Long,
        minResolution: Long
    ): String {

        // This is negative once the code has expired.
        val diff: Long = expiration - now

        return when {
            // Expired codes and codes more than 100 × 364 days away both give an empty string.
            now > expiration
                || diff > 100L * 364 * 24 * 60 * 60 * 1000 -> {
                ""
            }
            // Expiry a full day or more away (86,400,000 ms) is shown as a date. Anything sooner
            // is shown as the time remaining.
            diff >= 86400000L
            -> {
                context.getString(
                    R.string.temporary_employee_access_expiration_date,
                    StringUtils.getDateFormatted(
                        context, expiration,
                        65556
                    )
                )
            }
            else -> {
                // Here diff is between 0 and 86,399,999 ms.
                getExpirationTimeSpanInHours(context, diff, minResolution)
            }
        }
    }

    /**
     * Get the expiration string rep in hours (e.g. "12 hours remaining"
     * or "1 hour and 15 minutes" remaining).
     *
     * @param diff - The difference in exact time between current time and expiration.
     * @param minResolution Minimum time unit in milliseconds to show the remaining time in.
     */
    fun getExpirationTimeSpanInHours(
        context: Context,
        diff: Long,
        minResolution: Long
    ): String {
        val resources = context.resources

        // A unit other than these three gives "". For example, a minResolution of 86,400,000
        // always does here.
        return when (getUnitForDuration(minResolution, diff)) {
            1000L -> getDurationSpanInSeconds(diff, resources)
            60000L -> getDurationSpanInMinutes(diff, resources)
            3600000L -> getDurationSpanInHoursAndMinutes(diff, resources)
            else -> ""
        }
    }

    private fun getDurationSpanInHoursAndMinutes(diff: Long, resources: Resources): String {
        // For example, 4,500,000 ms is 1 hour with a 900,000 ms remainder, which shows "1 hour and
        // 15 minutes". A remainder under a minute uses the hours-only text.
        val hours: Int = (diff / 3600000L).toInt()
        val minutes = diff % 3600000L

        return when {
            minutes >= 60 * 1000 -> resources.getString(
                R.string.temporary_employee_access_expiration_hours_and_minutes,
                hours,
                (minutes / 60000L).toInt()
            )
            else -> resources.getString(R.string.temporary_employee_access_expiration_hours, hours)
        }
    }

    private fun getDurationSpanInMinutes(diff: Long, resources: Resources): String {
        // This truncates, so 119,999 ms shows 1 minute.
        val minutes: Int = (diff / 60000L).toInt()

        return resources.getString(
            R.string.temporary_employee_access_expiration_minutes,
            minutes
        )
    }

    private fun getDurationSpanInSeconds(diff: Long, resources: Resources): String {
        val seconds: Int = (diff / 1000L).toInt()

        return resources.getString(
            R.string.temporary_employee_access_expiration_seconds,
            seconds
        )
    }

    /**
     * Determines which unit of time the duration is shown in. Takes into account the requested min resolution
     * but uses seconds, minutes or hours when both the duration and the min resolution are below the next
     * larger unit.
     *
     * @param minResolution the minimum resolution/interval requested
     * @param actualDuration how long the time period is between end and start
     * @return the logical min resolution in milliseconds
     */
    private fun getUnitForDuration(minResolution: Long, actualDuration: Long): Long {
        val logicalDivisorForEvent: Long

        logicalDivisorForEvent =
            when {
                // The smallest unit that both values fall below wins. A 90,000 ms duration with
                // 1,000 ms resolution uses minutes, and so does 30,000 ms with 120,000 ms.
                actualDuration < 60 * 1000 && minResolution < 60 * 1000 -> {
                    1000L
                }
                actualDuration < 60 * 60 * 1000 && minResolution < 60 * 60 * 1000 -> {
                    60000L
                }
                actualDuration < 24 * 60 * 60 * 1000 && minResolution < 24 * 60 * 60 * 1000 -> {
                    3600000L
                }
                else ->
                    minResolution
            }
        // At a day or more, minResolution is returned unchanged.
        return logicalDivisorForEvent
    }
}
