/*
 * Holds a unit row's name text and icon. It delegates bolding of the search match and image
 * highlighting to a per-holder BrandedImageAndTextHighlighter, which acts on whichever view is
 * passed in.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.child

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorvirio.alarmmobile.android.feature.enterprise.view.BrandedImageAndTextHighlighter
import com.sectoralarm.sectoradc.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder

class SystemUnitItemViewHolder(
    itemView: View,
    adapter: FlexibleAdapter<*>) : FlexibleViewHolder(itemView, adapter)
{
    /**
     * These are resolved once at construction. A layout lacking either id makes the non-null
     * assignment throw.
     */
    val systemUnitHeader: TextView = itemView.findViewById(R.id.system_unit_name)
    val systemUnitIcon: ImageView = itemView.findViewById(R.id.system_unit_icon)
    /**
     * Built from the item view's context and kept for the holder's lifetime, so rebinding creates
     * no new highlighter.
     */
    private val highlighter = BrandedImageAndTextHighlighter(itemView.context)

    fun boldConstraintWithinText(textView: TextView, originalText: String, constraint: String)
    {
        highlighter.boldConstraintWithinText(textView, originalText, constraint)
    }

    fun highlightImage(imageView: ImageView, highlight: Boolean)
    {
        highlighter.highlightImage(imageView, highlight)
    }
}
