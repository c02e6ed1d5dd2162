/*
 * Fills one water device row with its glyph, name and status text, then styles the row by whether
 * the status is important. Important statuses get bold status text and the layout's default
 * colors; others get the saved default typeface and a muted color on both texts. Both branches set
 * the typeface and both text colors, so a recycled row never keeps the styling of the item it
 * showed before.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view.holder

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListAdapterItem
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils
import com.sectoralarm.sectoradc.R

class WaterV2DeviceViewHolder(viewItem: View) : RecyclerView.ViewHolder(viewItem) {

    private var deviceGlyph: ImageView = itemView.findViewById(R.id.sensor_glyph)
    private var deviceName: AlarmTextView = itemView.findViewById(R.id.sensor_name)
    private var deviceStatus: AlarmTextView = itemView.findViewById(R.id.sensor_status_primary)
    /**
     * Read once, before any update recolors the views, so later binds can restore the layout's
     * defaults.
     */
    private val defaultNameColors = deviceName.textColors
    private val defaultStatusColors = deviceStatus.textColors
    private val defaultStatusTypeface = deviceStatus.typeface

    /**
     * The glyph's tint comes from the same status color that drives the row's styling.
     */
    fun update(item: WaterDeviceListAdapterItem){
        deviceGlyph.setImageResource(item.icon)
        BaseBrandingUtils.setImageViewTint(deviceGlyph, item.primaryStatusColor)
        deviceName.text = item.deviceName
        deviceStatus.setVisibilityVisibleOrGone(true)
        deviceStatus.text = item.primaryStatusDescription

        if (item.isPrimaryStatusImportant) {
            deviceStatus.setTypeface(null, Typeface.BOLD)
            deviceName.setTextColor(defaultNameColors)
            deviceStatus.setTextColor(defaultStatusColors)
        } else {
            // Restores the typeface saved at construction, undoing any bold left from an earlier
            // bind.
            deviceStatus.typeface = defaultStatusTypeface
            // Devices whose status is not important get the unimportant text color for name and status.
            deviceName.setTextColor(ContextCompat.getColor(itemView.context, R.color.water_device_list_unimportant))
            deviceStatus.setTextColor(ContextCompat.getColor(itemView.context, R.color.water_device_list_unimportant))
        }
    }
}
