/*
 * Feeds a RecyclerView with water device rows: each row is inflated from the sensors_row layout
 * into a WaterV2DeviceViewHolder, and binding passes the item at that position to the holder's
 * update method.
 */
package com.lorvirio.alarmmobile.android.feature.water.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.water.ui.view.holder.WaterV2DeviceViewHolder
import com.sectoralarm.sectoradc.R

class WaterV2DeviceRecyclerViewAdapter : RecyclerView.Adapter<WaterV2DeviceViewHolder>() {

    /**
     * The setter does nothing beyond storing the list, so callers must ask the adapter to refresh
     * after assigning new items.
     */
    var items: List<WaterDeviceListAdapterItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaterV2DeviceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.sensors_row, parent, false)
        return WaterV2DeviceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: WaterV2DeviceViewHolder, position: Int) {
        val item = items[position]
        viewHolder.update(item)
    }
}
