/*
 * Shows one camera row with its name, thumbnail, opt-in status text and a "not set" overlay.
 * onBind loads the thumbnail through ImageUrl when a URL is present, with the click listener cast
 * to Fragment as the loading context; otherwise it sets a gradient drawable. In both paths the
 * overlay's visibility follows showOverlay, and a row tap is forwarded to the listener. The views
 * are found once in init.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.adapter

import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsPresentable
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.BaseRecyclableItemViewHolder
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.adapter.OnRecyclerViewClickListener
import com.lorvirio.alarmmobile.android.util.ImageUrl
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.sectoralarm.sectoradc.R

class CommunityWatchCameraSettingsViewHolder(itemView: View) : BaseRecyclableItemViewHolder<CommunityWatchCameraSettingsPresentable, OnRecyclerViewClickListener<CommunityWatchCameraSettingsPresentable>>(itemView) {
    private val cameraName: AlarmTextView
    private val permission: AlarmTextView
    private val thumbNail: ImageView
    private val notSetOverlay: ImageView
    override fun onBind(item: CommunityWatchCameraSettingsPresentable, clickListener: OnRecyclerViewClickListener<CommunityWatchCameraSettingsPresentable>?) {
        cameraName.setText(item.item.description)
        // The thumbnail is loaded only when the URL is non-empty.
        // Otherwise the placeholder is shown, so a recycled row does not keep the previous image.
        if (!BaseStringUtils.isNullOrEmpty(item.item.thumbNailUrl)) {
            // The click listener is the hosting fragment, used as the image loading context
            ImageUrl.getGenericImage(item.item.thumbNailUrl)
                .downloadDrawableWith(clickListener as Fragment)
                .placeholder(R.drawable.audio_gradient_background)
                .crossFade()
                .apply {
                    // darken is applied to the request before into(thumbNail) below starts the
                    // load, so an image shown behind the overlay appears darkened.
                    if (item.item.showOverlay) darken()
                }
                .apply {
                    // The overlay visibility is set in both branches on every bind, so a recycled
                    // row never keeps the overlay of the camera it showed before.
                    notSetOverlay.setVisibilityVisibleOrGone(item.item.showOverlay)
                    into(thumbNail)
                }
        } else {
            thumbNail.setImageResource(R.drawable.audio_gradient_background)
            notSetOverlay.setVisibilityVisibleOrGone(item.item.showOverlay)
        }
        // optIn.resId() turns the camera's opt-in state into the string resource shown as its
        // status.
        permission.setText(item.item.optIn.resId())
        // Rebinding the listener each time keeps taps tied to the current item of a recycled row.
        itemView.setOnClickListener { clickListener?.onItemClicked(item) }
    }

    init {
        cameraName = itemView.findViewById(R.id.camera_name)
        permission = itemView.findViewById(R.id.camera_permission)
        thumbNail = itemView.findViewById(R.id.camera_icon)
        notSetOverlay = itemView.findViewById(R.id.camera_not_set_overlay)
    }
}
