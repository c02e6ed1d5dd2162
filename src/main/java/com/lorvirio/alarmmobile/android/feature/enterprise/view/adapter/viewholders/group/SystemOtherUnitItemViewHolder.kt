/*
 * Holds one unit row in the grouped system list, finding its name text and icon once. Both helpers
 * hand off to the highlighter: one bolds the search constraint inside the name, the other
 * highlights the icon.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.group

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lorvirio.alarmmobile.android.feature.enterprise.view.BrandedImageAndTextHighlighter
import com.sectoralarm.sectoradc.R

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder

class SystemOtherUnitItemViewHolder(itemView: View, adapter: FlexibleAdapter<*>) :
    FlexibleViewHolder(itemView, adapter, true) {

    private val highlighter = BrandedImageAndTextHighlighter(itemView.context)
    /**
     * This view is public, unlike the icon, so callers can set its text directly.
     */
    val unitName: TextView = itemView.findViewById(R.id.system_unit_name)
    private val unitIcon: ImageView = itemView.findViewById(R.id.system_unit_icon)

    fun boldConstraintWithinText(originalText: String, constraint: String) {
        highlighter.boldConstraintWithinText(unitName, originalText, constraint)
    }

    fun highlightImageAndText(highlightUnits: Boolean) {
        highlighter.highlightImage(unitIcon, highlightUnits)
    }
}
