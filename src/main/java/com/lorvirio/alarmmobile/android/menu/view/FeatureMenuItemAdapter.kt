/*
 * RecyclerView adapter for the feature menu that holds no data of its own: the item count, view
 * type and binding all go to the delegate passed in. The only logic it owns is picking a layout
 * for each view type. The delegate's view types must therefore match the numbers handled in
 * onCreateViewHolder.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sectoralarm.sectoradc.R

class FeatureMenuItemAdapter(private val delegate: FeatureMenuAdapterDelegate) :
    RecyclerView.Adapter<FeatureMenuItemViewHolder>() {

    override fun getItemCount(): Int {
        return delegate.getItemCountFeatureMenu()
    }

    override fun getItemViewType(position: Int): Int {
        return delegate.getItemViewTypeFeatureMenu(position)
    }

    /**
     * Type 0 inflates the plain row, 2 the dual row and 3 the glyph row. Any other value, for
     * example 1, falls through to the header layout. Only type 2 produces a
     * FeatureMenuItemDualViewHolder, so only those rows support the secondary icon methods.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureMenuItemViewHolder {
        return when (viewType) {
            0 -> {
                val menuItemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.sliding_menu_item, parent, false)

                FeatureMenuItemViewHolder(menuItemView)
            }
            2 -> {
                val menuItemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.sliding_menu_item_dual, parent, false)

                FeatureMenuItemDualViewHolder(menuItemView)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.sliding_menu_item_glyph, parent, false)

                FeatureMenuItemViewHolder(view)
            }
            else -> {
                val header = LayoutInflater.from(parent.context).inflate(R.layout.sliding_menu_header, parent, false)

                FeatureMenuItemViewHolder(header)
            }
        }
    }

    override fun onBindViewHolder(holder: FeatureMenuItemViewHolder, position: Int) {
        delegate.onBindViewHolderFeatureMenu(holder, position)
    }
}
