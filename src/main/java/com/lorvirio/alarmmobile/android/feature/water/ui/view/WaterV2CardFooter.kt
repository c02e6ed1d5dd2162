/*
 * Builds and drives the water-status footer of a card. The constructor inflates a header tab and a
 * content panel and connects the panel's RecyclerView to a WaterV2DeviceRecyclerViewAdapter. The
 * CardFooter owner gets both views through getHeader and getContent. activateHeader and
 * deactivateHeader switch the TalkBack announcement and action hint as the footer opens and
 * closes. showItems diffs each new device list against the adapter's current one. Callers set the
 * header's glyph tint and count badge separately.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListAdapterItem
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListDiffCallback
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterV2DeviceRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.feature.water.util.WaterViewUtils
import com.lorvirio.alarmmobile.android.util.setTalkBackActionDescription
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.CardFooter
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils
import com.sectoralarm.sectoradc.R

class WaterV2CardFooter(footerHeaderLayout: ViewGroup, footerContentLayout: ViewGroup) : CardFooter {

    /**
     * Every string lookup in this class goes through the header layout's context.
     */
    private val context: Context = footerHeaderLayout.context

    // Card Footer Header Tab Views
    private val cardFooterHeaderTab: View
    private val cardFooterHeaderGlyph: ImageView
    private val cardFooterHeaderCount: TextView

    // Card Footer Content Views
    private val cardFooterContent: View
    private val waterDeviceRecyclerView: RecyclerView
    private val waterDeviceRecyclerViewAdapter: WaterV2DeviceRecyclerViewAdapter

    init {
        val inflater = LayoutInflater.from(context)

        // With attachToRoot false, both views are only inflated here; the caller that receives
        // them from getHeader and getContent must add them to a layout.
        cardFooterHeaderTab = inflater.inflate(R.layout.card_water_v2_footer_tab_layout, footerHeaderLayout, false)
        cardFooterHeaderGlyph = cardFooterHeaderTab.findViewById(R.id.water_v2_footer_header_glyph)
        cardFooterHeaderCount = cardFooterHeaderTab.findViewById(R.id.water_v2_footer_header_count)

        cardFooterHeaderTab.contentDescription = context.getString(R.string.accessibility_water_status)
        // The first hint offers to display the status, which matches the closed state;
        // deactivateHeader restores this same hint.
        cardFooterHeaderTab.setTalkBackActionDescription(
            context.getString(R.string.accessibility_water_display_status))

        cardFooterContent = inflater.inflate(R.layout.card_water_v2_footer_content_layout, footerContentLayout, false)
        waterDeviceRecyclerView = cardFooterContent.findViewById(R.id.water_v2_footer_recycler_view)

        // The shared list configuration is applied before the adapter is attached.
        WaterViewUtils.applyDefaultDeviceListConfiguration(waterDeviceRecyclerView)

        waterDeviceRecyclerViewAdapter = WaterV2DeviceRecyclerViewAdapter()
        waterDeviceRecyclerView.adapter = waterDeviceRecyclerViewAdapter
    }

    override fun getHeader(): View {
        return cardFooterHeaderTab
    }

    override fun getContent(): View {
        return cardFooterContent
    }

    override fun activateHeader() {
        cardFooterHeaderTab.announceForAccessibility(cardFooterHeaderTab.context.getString(R.string.accessibility_water_status_displayed))
        cardFooterHeaderTab.setTalkBackActionDescription(context.getString(R.string.accessibility_water_hide_status))
    }

    override fun deactivateHeader() {
        cardFooterHeaderTab.announceForAccessibility(cardFooterHeaderTab.context.getString(R.string.accessibility_water_status_hidden))
        cardFooterHeaderTab.setTalkBackActionDescription(context.getString(R.string.accessibility_water_display_status))

    }

    /**
     * The footer can always be opened, and onOpen has nothing to do.
     */
    override fun canOpen(): Boolean {
        return true
    }

    override fun onOpen() {

    }

    /**
     * The diff must be computed from the old items before they are replaced. The new list must be
     * assigned before the updates are dispatched, so that rebinding reads the new items. The diff
     * runs synchronously on the calling thread.
     */
    fun showItems(items: MutableList<WaterDeviceListAdapterItem>) {
        val callback = WaterDeviceListDiffCallback(waterDeviceRecyclerViewAdapter.items, items)
        val result = DiffUtil.calculateDiff(callback)

        waterDeviceRecyclerViewAdapter.items = items
        result.dispatchUpdatesTo(waterDeviceRecyclerViewAdapter)
    }

    fun setFooterHeaderGlyph(glyphId: Int) {
        // The presenter hands a device's status colour (a colour, not a resource id).
        BaseBrandingUtils.setImageViewTint(cardFooterHeaderGlyph, glyphId)
    }

    /**
     * The badge is made visible and its spoken description is filled with the same count; for
     * example, 3 shows "3".
     */
    fun showFooterHeaderCount(count: Int) {
        cardFooterHeaderCount.setVisibilityVisibleOrGone(true)
        cardFooterHeaderCount.text = count.toString()
        cardFooterHeaderCount.contentDescription = context.getString(R.string.accessibility_active_sensors_count, count)
    }

    /**
     * GONE removes the badge from layout, so it takes no space while hidden.
     */
    fun hideFooterHeaderCount() {
        cardFooterHeaderCount.setVisibilityVisibleOrGone(false)
    }
}
