/*
 * Shows one group header row in an expandable list, with the group name and an arrow whose angle
 * marks the expanded state. bind sets a fixed angle for a recycled row. The expand and collapse
 * overrides let the adapter change state first, then animate the arrow between the same two
 * angles.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.group

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lorvirio.alarmmobile.android.feature.enterprise.view.BrandedImageAndTextHighlighter
import com.sectoralarm.sectoradc.R

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.ExpandableViewHolder

class SystemGroupItemViewHolder(itemView: View, adapter: FlexibleAdapter<*>) :
    ExpandableViewHolder(itemView, adapter, true) {

    private val highlighter = BrandedImageAndTextHighlighter(itemView.context)
    private val groupHeader: TextView = itemView.findViewById(R.id.system_group_header)
    private val arrowExpand: ImageView = itemView.findViewById(R.id.arrow_expand)

    fun bind(groupName: String, highlightText: Boolean, expand: Boolean) {

        groupHeader.text = groupName

        highlighter.highlightImage(arrowExpand, highlightText)

        if (expand) {
            // 180 turns the arrow to face the other way, and 360 looks the same as 0, so the bound
            // state matches where each animation ends.
            arrowExpand.rotation = 180f
        } else {
            arrowExpand.rotation = 360f
        }
    }

    override fun expandView(position: Int) {
        super.expandView(position)
        // Setting the start angle first makes the arrow always turn a half turn from 360 down to
        // 180, whatever angle it had before.
        arrowExpand.rotation = 360f
        arrowExpand.animate().setDuration(DURATION_EXPANDING).rotation(180f).start()
    }

    override fun collapseView(position: Int) {
        super.collapseView(position)
        arrowExpand.rotation = 180f
        arrowExpand.animate().setDuration(DURATION_COLLAPSING).rotation(360f).start()
    }

    companion object {
        private const val DURATION_EXPANDING = 256L
        private const val DURATION_COLLAPSING = 256L
    }
}
