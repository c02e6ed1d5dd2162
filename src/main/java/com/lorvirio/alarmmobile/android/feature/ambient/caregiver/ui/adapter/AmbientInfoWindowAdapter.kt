/*
 * Supplies the marker popup for a Google map. getInfoWindow inflates a fresh custom layout on each
 * call and shows the marker title in it. Because it returns a view, the map uses that view for the
 * whole window instead of getInfoContents.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.sectoralarm.sectoradc.R

class AmbientInfoWindowAdapter(private val context: Context) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View {
        val view = View.inflate(context, R.layout.ambient_info_window_adapter, null)
        view.findViewById<TextView>(R.id.location_time).text = marker.title
        return view
    }

    override fun getInfoContents(marker: Marker): View? {
        return null
    }
}
