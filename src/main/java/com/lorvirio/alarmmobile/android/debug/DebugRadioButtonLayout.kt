/*
 * Radio group used by the debug rows, with its own button margin and a way to show extra text
 * under a single option.
 */
package com.lorvirio.alarmmobile.android.debug

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout
import com.sectoralarm.sectoradc.R

class DebugRadioButtonLayout(context: Context, attrs: AttributeSet) : BaseRadioButtonLayout(context, attrs) {
    override fun getButtonLeftMargin() = resources.getDimension(R.dimen.user_engagement_radio_button_to_text_padding).toInt()

    /**
     * Puts text in the secondary_text view of the child at position and shows it; when
     * hideOnOthers is set, every other child's view is hidden. It does nothing unless there is
     * exactly one child per value, so child i matches value i. A position out of range shows
     * nothing but still hides the others.
     */
    fun showSecondaryTextForPosition(text: String, position: Int, hideOnOthers: Boolean = true) {
        if (mValues == null || mGroup == null || mGroup.childCount < 1 || mGroup.childCount != mValues.size) return
        for (i in mValues.indices) {
            val layout = mGroup.getChildAt(i)
            val textView = layout.findViewById<AlarmTextView>(R.id.secondary_text)
            if (i == position) {
                textView.text = text
                textView.visibility = View.VISIBLE
            } else if (hideOnOthers) {
                textView.visibility = View.GONE
            }
        }
    }

}
