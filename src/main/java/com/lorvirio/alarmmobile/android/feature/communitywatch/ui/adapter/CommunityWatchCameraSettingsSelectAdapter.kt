/*
 * Supplies the rows of the per-camera opt-in choice list, inflating each row and wrapping it in a
 * CommunityWatchCameraSettingsSelectViewHolder. The presentable and listener type arguments are
 * nullable, matching CommunityWatchCameraSettingsSelectFragment, which passes itself as a listener
 * that accepts nullable items.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsSelectPresentable
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemsAdapter
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener
import com.sectoralarm.sectoradc.R

class CommunityWatchCameraSettingsSelectAdapter(clickListener: OnRecyclerViewClickListener<CommunityWatchCameraSettingsSelectPresentable?>) : BaseRecyclableItemsAdapter<CommunityWatchCameraSettingsSelectPresentable?, CommunityWatchCameraSettingsSelectViewHolder, OnRecyclerViewClickListener<CommunityWatchCameraSettingsSelectPresentable?>>(clickListener) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunityWatchCameraSettingsSelectViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout params are resolved.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.community_watch_camera_optin_select_item, parent, false)
        return CommunityWatchCameraSettingsSelectViewHolder(view)
    }
}
