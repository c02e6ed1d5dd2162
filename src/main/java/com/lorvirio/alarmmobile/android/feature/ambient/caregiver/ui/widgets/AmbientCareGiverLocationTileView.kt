/*
 * Renders the location tile on the caregiver screen. init inflates the layout, sets the fixed
 * header title and caches the child views in lateinit fields, so it must run before any other
 * method. update fills those views from AmbientFenceInfo: a status message, a relative time, a
 * tinted icon and a circle that depend on the fence status code, then the fence name and a map
 * image. showNoLocationFound and showLocationNotShared instead show a message and the warning and
 * no-location icons, and collapse the detail views through hideViews. Clicks on the header are
 * forwarded to an AmbientCareGiverTileHeaderClickListener.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.listener.AmbientCareGiverTileHeaderClickListener
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AmbientFenceInfo
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.android.util.setTint
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.view.RtlImageView
import com.sectoralarm.sectoradc.R

class AmbientCareGiverLocationTileView : ConstraintLayout {

    private lateinit var locationStatus: TextView
    private lateinit var locationName: TextView
    private lateinit var locationTime: TextView
    private lateinit var locationFenceIcon: ImageView
    private lateinit var locationFenceCircle: ImageView
    private lateinit var locationMap: ImageView
    private lateinit var headerWarningIcon: RtlImageView
    private lateinit var navigationArrow: RtlImageView
    private lateinit var noLocationIcon: ImageView

    /**
     * This is the only constructor, so the tile can only be created by XML inflation. init runs
     * here so that every lateinit view is assigned before a public method can touch it.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.ambient_care_giver_location_tile_view, this)

        // The header title is set once here and is the same for every instance of this tile.
        findViewById<AlarmTextView>(R.id.tile_header_title).setText(R.string.ambient_location)

        locationStatus = findViewById(R.id.location_status)
        locationName = findViewById(R.id.location_name)
        locationTime = findViewById(R.id.location_time)
        locationFenceIcon = findViewById(R.id.location_fence_icon)
        locationFenceCircle = findViewById(R.id.location_fence_circle)
        locationMap = findViewById(R.id.location_map)
        noLocationIcon = findViewById(R.id.no_location_icon)
        headerWarningIcon = findViewById(R.id.tile_header_warning_icon)
        navigationArrow = findViewById(R.id.tile_header_navigation_arrow)
    }

    /**
     * When ambientFenceInfo is null, nothing is written and the result is null; otherwise the
     * result is Unit. A fenceStatus of -1 skips the whole status block, so only the name and the
     * map image are updated.
     */
    fun update(ambientFenceInfo: AmbientFenceInfo?): Unit? = ambientFenceInfo?.let {
        if (it.fenceStatus != -1) {
            val fenceStatusString: Int
            val fenceIcon: Int
            val fenceIconTint: Int
            val fenceStatusCircle: Int

            // 0 = arrived at the fence, 1 = left the fence
            when (it.fenceStatus) {
                0 -> {
                    fenceStatusString = R.string.ambient_arrived_at_location
                    fenceIcon = R.drawable.icn_wellness_arrive_location
                    fenceIconTint = R.color.ambient_circle_green_color
                    fenceStatusCircle = R.drawable.ambient_location_tile_fence_circle_green
                }
                1 -> {
                    fenceStatusString = R.string.ambient_left_location
                    fenceIcon = R.drawable.icn_wellness_left_location
                    fenceIconTint = R.color.ambient_circle_yellow_color
                    fenceStatusCircle = R.drawable.ambient_location_tile_fence_circle_orange
                }
                else -> {
                    // Any status code other than -1, 0 or 1 ends up here, with all four resource
                    // ids set to 0.
                    fenceStatusString = 0
                    fenceIcon = 0
                    fenceIconTint = 0
                    fenceStatusCircle = 0
                }
            }
            locationStatus.setText(fenceStatusString)
            // The time comes from fenceTs and is formatted as a short relative time using this
            // view's resources.
            locationTime.text = StringUtils.getShortRelativeTime(
                it.fenceTs,
                context.resources
            )
            locationFenceIcon.setImageResource(fenceIcon)
            // The tint colour id comes from the same branch as the icon: green for an arrival and
            // yellow for leaving.
            locationFenceIcon.setTint(fenceIconTint)
            locationFenceCircle.setImageResource(fenceStatusCircle)
        }
        // The name and the map are written whatever the fence status is, including -1.
        locationName.text = it.fenceName
        locationMap.setImageResource(R.drawable.ambient_location_tile_map)
    }

    /**
     * This method and showLocationNotShared differ only in the status message they set.
     */
    fun showNoLocationFound() {
        locationStatus.setText(R.string.ambient_no_location_found)
        noLocationIcon.visibility = View.VISIBLE
        headerWarningIcon.visibility = View.VISIBLE
        hideViews()
    }

    fun showLocationNotShared() {
        locationStatus.setText(R.string.ambient_location_not_shared)
        noLocationIcon.visibility = View.VISIBLE
        headerWarningIcon.visibility = View.VISIBLE
        hideViews()
    }

    /**
     * GONE removes these views from the layout so that they take up no space. No method in this
     * class sets them back to visible.
     */
    private fun hideViews() {
        locationName.visibility = View.GONE
        locationTime.visibility = View.GONE
        locationFenceIcon.visibility = View.GONE
        locationFenceCircle.visibility = View.GONE
        locationMap.visibility = View.GONE
        navigationArrow.visibility = View.GONE
    }

    /**
     * The listener is attached to the whole header container. Calling this method again replaces
     * the click handler set by an earlier call.
     */
    fun setOnHeaderClickListener(clickListener: AmbientCareGiverTileHeaderClickListener) {
        findViewById<ConstraintLayout>(R.id.tile_header)
            .setOnClickListener { clickListener.onLocationTileHeaderClicked() }
    }
}
