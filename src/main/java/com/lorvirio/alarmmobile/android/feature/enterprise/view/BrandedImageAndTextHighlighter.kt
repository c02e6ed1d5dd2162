/*
 * Tints icons and bolds search matches for list rows. highlightImage picks the branding colour or
 * the default menu icon colour. boldConstraintWithinText finds the constraint ignoring case, then
 * spanText bolds every non-overlapping match on a Spannable built from the unchanged original
 * text.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.style.StyleSpan
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.util.BrandingManager
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils
import com.sectoralarm.sectoradc.R

import java.util.Locale

class BrandedImageAndTextHighlighter(private val context: Context) {

    /**
     * The cast runs at construction, so the application context must be an AlarmMobile or this
     * throws ClassCastException.
     */
    private val alarmMobile = context.applicationContext as AlarmMobile

    fun highlightImage(imageView: ImageView, isHighlighted: Boolean) {
        val color = if (isHighlighted) {
            val brandingManager: BrandingManager = alarmMobile.brandingManager
            brandingManager.brandingColor
        } else {
            ContextCompat.getColor(context, R.color.menu_icon_color)
        }

        BaseBrandingUtils.setImageViewTint(imageView, color)
    }

    fun boldConstraintWithinText(textView: TextView, originalText: String, constraint: String) {
        val lowerString = originalText.lowerCase()
        val constraintLoweredCase = constraint.lowerCase()
        // Both strings are lowercased so matching ignores case, while spans go onto originalText
        // so its casing stays; for "Main Office" and "off", startIndex is 5 and "Off" turns bold.
        val startIndex = lowerString.indexOf(constraintLoweredCase)

        if (startIndex != -1) {
            val spannable = Spannable.Factory.getInstance().newSpannable(originalText)

            spanText(originalText, constraintLoweredCase, startIndex, spannable)

            textView.setText(spannable, TextView.BufferType.SPANNABLE)
        } else {
            // Setting a plain string replaces any spannable from an earlier match, so no stale
            // bold remains.
            textView.setText(originalText, TextView.BufferType.NORMAL)
        }
    }

    private fun spanText(
        text: String,
        constraintLoweredCase: String,
        startIndex: Int,
        spannable: Spannable
    ) {
        var index = startIndex
        do {
            // Resuming the search at end keeps matches from overlapping: "aaa" with "aa" bolds
            // only 0..2.
            val end = index + constraintLoweredCase.length
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                index,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // For "ab ab" with "ab", the first span is 0..2 and the search resumes at 2, so the
            // second span is 3..5.
            index = text.lowerCase().indexOf(constraintLoweredCase, end)
        } while (index != -1)
    }

    /**
     * Null becomes an empty string, and the default locale governs lowercasing.
     */
    private fun String?.lowerCase(): String {
        return this?.lowercase(Locale.getDefault()) ?: ""
    }
}
