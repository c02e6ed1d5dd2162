/*
 * Fills the static parts of the caregiver history screens: a row of seven day labels ending today,
 * and a tips block with a titled icon and three recommendation lines. initTipsView sets the title
 * and icon, then delegates to initTipsMessages, which can also be called on its own to replace the
 * three tip texts. Views are found by id and cast to AlarmTextView, so the layouts must contain
 * those ids with that view type.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper

import android.content.Context
import android.view.View

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.sectoralarm.sectoradc.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

object AmbientHistoryScreenHelper {

    fun initDaysOfTheWeekView(context: Context, daysOfTheWeekView: View) {
        // The calendar starts at now and steps back one day per label, so day7 shows today and
        // day1 shows six days ago, each formatted as weekday above month/day.
        val today = GregorianCalendar()
        (7 downTo 1).forEachIndexed { _, i ->
            val dayViewId = context.resources.getIdentifier("day$i", "id", context.packageName)
            (daysOfTheWeekView.findViewById<View>(dayViewId) as AlarmTextView).text =
                SimpleDateFormat("EEE\nM/d", Locale.getDefault()).format(today.timeInMillis)
            today.add(Calendar.DATE, -1)
        }
    }

    fun initTipsView(tipsView: View, @StringRes topicStringId: Int, @StringRes recommendation1StringId: Int, @StringRes recommendation2StringId: Int,
                     @StringRes recommendation3StringId: Int, @DrawableRes iconDrawableId: Int) {
        val tipsTitle = tipsView.findViewById<AlarmTextView>(R.id.tips_title)
        tipsTitle.text = tipsTitle.context.getString(topicStringId)
        // The icon goes on the left of the title at its intrinsic size; passing 0 clears the other
        // three sides.
        tipsTitle.setCompoundDrawablesWithIntrinsicBounds(iconDrawableId, 0, 0, 0)
        initTipsMessages(tipsView, recommendation1StringId, recommendation2StringId, recommendation3StringId)
    }

    fun initTipsMessages(tipsView: View, @StringRes recommendation1StringId: Int, @StringRes recommendation2StringId: Int,
                         @StringRes recommendation3StringId: Int) {
        initTipMessage(tipsView.findViewById<View>(R.id.tip1), recommendation1StringId)
        initTipMessage(tipsView.findViewById<View>(R.id.tip2), recommendation2StringId)
        initTipMessage(tipsView.findViewById<View>(R.id.tip3), recommendation3StringId)
    }

    private fun initTipMessage(view: View, @StringRes idString: Int) {
        (view.findViewById<View>(R.id.tip_text) as AlarmTextView).text = view.context.getString(idString)
    }
}
