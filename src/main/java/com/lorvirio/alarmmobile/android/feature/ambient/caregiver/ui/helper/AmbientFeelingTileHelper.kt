/*
 * Decides what the caregiver feeling tile shows for a FeelingEvent, treating a report as current
 * only while BaseDateUtils.getDiffHoursBetween gives at most 24 hours between now in UTC and the
 * event timestamp. Both public getters use that same age check, so an old event yields status 0
 * and the no-report text together.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper

import android.content.Context
import android.view.View

import com.lorvirio.alarmmobile.android.feature.ambient.core.model.FeelingEvent
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import com.sectoralarm.sectoradc.R

object AmbientFeelingTileHelper {

    fun getFeelingStatus(feelingEvent: FeelingEvent): Int {
        return if(shouldShowFeelingReport(feelingEvent.feelingTimestamp))
            feelingEvent.feelingStatus else 0
    }

    fun getFeelingText(context: Context, feelingEvent: FeelingEvent): String {
        // Status 0 counts as no report even when the timestamp is recent, so the text falls back
        // to the no-report string in that case too.
        return if(hasFeelingStatus(feelingEvent.feelingStatus) && shouldShowFeelingReport(feelingEvent.feelingTimestamp))
            StringUtils.getShortRelativeTime(feelingEvent.feelingTimestamp, context.resources) else context.resources.getString(
                R.string.ambient_no_report)
    }

    private fun shouldShowFeelingReport(timestamp: Long): Boolean {
        val todayUtcTime = BaseDateUtils.getCurrentTimeUtc().time
        val dateDiff = (todayUtcTime.minus(timestamp))
        return BaseDateUtils.getDiffHoursBetween(dateDiff) <= 24
    }

    private fun hasFeelingStatus(status: Int): Boolean {
        return status != 0
    }

    fun getHeaderWarningIconVisibility(status: Int): Int {
        return if(status == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
