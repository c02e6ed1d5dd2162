/*
 * Supplies the rows of the camera settings list. The click listener is handed to
 * BaseRecyclableItemsAdapter, and the view holders' onBind receives a listener of the same type
 * through which row taps are reported. This class itself only inflates the row layout and wraps it
 * in a CommunityWatchCameraSettingsViewHolder.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsPresentable
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemsAdapter
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener
import com.sectoralarm.sectoradc.R

class CommunityWatchCameraSettingsAdapter(clickListener: OnRecyclerViewClickListener<CommunityWatchCameraSettingsPresentable>) : BaseRecyclableItemsAdapter<CommunityWatchCameraSettingsPresentable, CommunityWatchCameraSettingsViewHolder, OnRecyclerViewClickListener<CommunityWatchCameraSettingsPresentable>>(clickListener) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityWatchCameraSettingsViewHolder {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView, while leaving the actual adding of the view to the RecyclerView, as it
        // requires.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.community_watch_camera_optin_item, parent, false)
        return CommunityWatchCameraSettingsViewHolder(view)
    }
}
