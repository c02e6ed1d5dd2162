/*
 * Base row holder for the feature menu, wrapping an icon and an optional title found by id in the
 * inflated row. Text color, icon and tint setters treat -1 as "leave unchanged", so a theme value
 * of -1 keeps whatever the layout already defines.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils
import com.sectoralarm.sectoradc.R

open class FeatureMenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), FeatureMenuItemView {
    private val icon: ImageView = itemView.findViewById(R.id.sliding_menu_item_glyph)
    private val title = itemView.findViewById<TextView>(R.id.sliding_menu_item_title)

    init {
        icon.run { visibility = View.VISIBLE }
    }

    /**
     * The title lookup can be null when the inflated layout has no view with that id; text calls
     * are then ignored and return Unit.
     */
    override fun setText(text: String) = title?.run { this.text = text } ?: Unit

    override fun setTextColor(color: Int) {
        if (color == -1)
            return

        title?.run { this.setTextColor(color) }
    }

    override fun setIcon(iconRes: Int) {
        if (iconRes == -1)
            return

        icon.setImageResource(iconRes)
    }

    override fun tintIcon(color: Int) {
        if (color == -1)
            return

        BaseBrandingUtils.setImageViewTint(icon, color)
    }

    /**
     * The listener is set on the whole row view, so the secondary container in dual rows stays a
     * separate click target.
     */
    override fun setOnClickListener(function: () -> Unit) {
        itemView.setOnClickListener { function() }
    }
}
