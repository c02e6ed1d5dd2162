/*
 * Shows one opt-in choice row. onBind copies the heading and info text from the wrapped item, sets
 * the check mark's visibility from checkVisibility, and sends taps on the whole row to the
 * listener. The views are looked up once in init and reused on every bind as the row is recycled.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.adapter

import android.view.View
import android.widget.ImageView

import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsSelectPresentable
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemViewHolder
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.sectoralarm.sectoradc.R

class CommunityWatchCameraSettingsSelectViewHolder(itemView: View) : BaseRecyclableItemViewHolder<CommunityWatchCameraSettingsSelectPresentable, OnRecyclerViewClickListener<CommunityWatchCameraSettingsSelectPresentable?>>(itemView) {
    private val permissionHeading: AlarmTextView
    private val permissionInfo: AlarmTextView
    private val imageCheck: ImageView
    override fun onBind(item: CommunityWatchCameraSettingsSelectPresentable, clickListener: OnRecyclerViewClickListener<CommunityWatchCameraSettingsSelectPresentable?>?) {
        permissionHeading.setText(item.item.permissionDesc)
        permissionInfo.setText(item.item.permissionInfo)
        // checkVisibility is assigned directly as a View visibility value, so the item itself
        // decides which choice shows the check mark.
        imageCheck.visibility = item.item.checkVisibility
        // The tap listener is replaced on every bind, so a recycled row reports the item it now
        // shows; with a null listener a tap does nothing.
        itemView.setOnClickListener { clickListener?.onItemClicked(item) }
    }

    init {
        permissionHeading = itemView.findViewById(R.id.camera_permission)
        permissionInfo = itemView.findViewById(R.id.permission_info)
        imageCheck = itemView.findViewById(R.id.image_check)
    }
}
