/*
 * Card view holder that lists water devices and adds a sump pump help button to its header. The
 * init block builds the help glyph, sizes, tints and adds it to the header glyph container
 * inherited from the base class. It then attaches a new device adapter to the card's recycler
 * view. Binding only forwards to the delegate through update. setItems and the show and hide
 * methods are the view calls that change the card's contents.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.featurecards.ui.view.holder.BaseFeatureCardViewHolder
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListAdapterItem
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListDiffCallback
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterFeatureCardAdapterDelegate
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterV2DeviceRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterSensorsFeatureCardView
import com.lorvirio.alarmmobile.android.feature.water.util.WaterViewUtils
import com.lorvirio.alarmmobile.android.util.setTint
import com.sectoralarm.sectoradc.R

/**
 * [com.lorvirio.alarmmobile.android.feature.featurecards.ui.view.FeatureCardView] view holder.
 */
class WaterSensorsFeatureCardViewHolder(itemView: View, cardContentsView: View,
                                        val delegate: WaterFeatureCardAdapterDelegate)
    : BaseFeatureCardViewHolder(itemView, cardContentsView, false), WaterSensorsFeatureCardView {

    /**
     * Help glyph in the water sensors feature card header to reveal information
     * about sump pumps.
     */
    private val sumpPumpHelpGlyph = ImageView(itemView.context)

    /**
     * RecyclerView Adapter for the list of water device items.
     */
    private val waterDeviceRecyclerViewAdapter: WaterV2DeviceRecyclerViewAdapter

    init {
        sumpPumpHelpGlyph.setImageResource(R.drawable.icn_help)
        sumpPumpHelpGlyph.setTint(R.color.water_card_header_button_color)

        //Seems hacky, not sure if there's a better way to handle this
        val sumpPumpHelpGlyphLayoutParams = LinearLayout.LayoutParams(itemView.resources.getDimensionPixelSize(R.dimen.glyph_size_small),
                itemView.resources.getDimensionPixelSize(R.dimen.glyph_size_small))
        // The glyph is a square of the small glyph size, with the same margin on all four sides,
        // so its footprint is that size plus two margins each way.
        val margin = itemView.resources.getDimensionPixelSize(R.dimen.dp_8)
        sumpPumpHelpGlyphLayoutParams.setMargins(margin, margin, margin, margin)
        sumpPumpHelpGlyph.layoutParams = sumpPumpHelpGlyphLayoutParams

        // The holder handles no click logic itself; each tap is forwarded to the delegate.
        sumpPumpHelpGlyph.setOnClickListener {
            delegate.sumpPumpHelpButtonClicked()
        }
        // Appended to the end of the container, so it sits after any glyphs the base class already
        // placed there.
        cardHeaderGlyphsContainer.addView(sumpPumpHelpGlyph)

        val recyclerView = itemView.findViewById<RecyclerView>(R.id.water_water_sensors_recycler_view)

        WaterViewUtils.applyDefaultDeviceListConfiguration(recyclerView)

        // The adapter starts with its own initial items, which are the old list the first setItems
        // call diffs against.
        waterDeviceRecyclerViewAdapter = WaterV2DeviceRecyclerViewAdapter()
        recyclerView.adapter = waterDeviceRecyclerViewAdapter
    }

    /**
     * Binding for a position is left entirely to the delegate, which receives this holder as the
     * view to fill.
     */
    override fun update(position: Int) {
        delegate.onBindWaterSensorsFeatureCardViewHolder(this, position)
    }

    /**
     * A null list is ignored, so the card keeps showing its current items.
     */
    override fun setItems(items: List<WaterDeviceListAdapterItem>?) {
        items?.let { it ->
            val diffCallback = WaterDeviceListDiffCallback(waterDeviceRecyclerViewAdapter.items, it)
            // The diff must be computed while the adapter still holds the old items, since the
            // callback was built from them.
            val diffResults = DiffUtil.calculateDiff(diffCallback)

            // The items are swapped before dispatch so the adapter's notifications bind rows from
            // the new data. For example, old [A, B] and new [A, C] mean position 1 is updated to
            // show C.
            waterDeviceRecyclerViewAdapter.items = it

            diffResults.dispatchUpdatesTo(waterDeviceRecyclerViewAdapter)
        }
    }

    override fun showSumpPumpHelpButton() {
        sumpPumpHelpGlyph.visibility = View.VISIBLE
    }

    override fun hideSumpPumpHelpButton() {
        // GONE, unlike INVISIBLE, frees the glyph's size and margins in the header row.
        sumpPumpHelpGlyph.visibility = View.GONE
    }
}
