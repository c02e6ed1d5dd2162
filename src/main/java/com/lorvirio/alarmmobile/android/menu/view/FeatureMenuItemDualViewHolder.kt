/*
 * Row holder for the dual layout, which adds a second tappable icon beside the main icon and title
 * it inherits. The base class still binds the primary icon, text and row click. This class handles
 * only the secondary icon and its own click target.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.view.View
import android.widget.ImageView

import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils
import com.sectoralarm.sectoradc.R

class FeatureMenuItemDualViewHolder(itemView: View) : FeatureMenuItemViewHolder(itemView), FeatureMenuItemDualView {
    private val secondaryIconGlyph: ImageView = itemView.findViewById(R.id.secondary_sliding_menu_item_glyph)
    private val secondaryIconContainer: View = itemView.findViewById(R.id.secondary_sliding_menu_item_container)

    /**
     * The secondary container is shown on every dual row. A tap on it goes to the container's own
     * listener rather than the row's listener.
     */
    init {
        secondaryIconContainer.run { visibility = View.VISIBLE }
    }

    override fun setSecondaryIcon(iconRes: Int) {
        secondaryIconGlyph.setImageResource(iconRes)
    }

    override fun tintSecondaryIcon(color: Int) {
        BaseBrandingUtils.setImageViewTint(secondaryIconGlyph, color)
    }

    override fun setSecondaryOnClickListener(function: () -> Unit) {
        secondaryIconContainer.setOnClickListener { function() }
    }
}
