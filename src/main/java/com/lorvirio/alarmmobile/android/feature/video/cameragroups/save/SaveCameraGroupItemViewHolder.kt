/*
 * Binds one camera row in the list for saving a camera group. update reads the presentable's added
 * flag, the group's camera count and the camera's view type, and from them picks the add/remove
 * circle, the visibility of that circle and its button, the device icon, and whether the reorder
 * handle shows. A tap on the button only passes the holder's current adapter position to the
 * listener, so the owner decides what changes and rebinds the row. onItemSelected and onItemClear
 * switch the whole row between a moving style and a selectable background.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum
import com.lorvirio.alarmmobile.android.util.applyMovingState
import com.lorvirio.alarmmobile.android.util.applySelectableBackground
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrInvisible
import com.lorvirio.alarmmobile.android.view.holder.UpdatableViewHolder
import com.sectoralarm.sectoradc.R

class SaveCameraGroupItemViewHolder(
    itemView: View,
    private val maxCount: Int,
    val listener: SaveCameraGroupItemListener
) : RecyclerView.ViewHolder(itemView), UpdatableViewHolder<SaveCameraGroupItemPresentable> {

    private val addRemoveIcon: ImageView = itemView.findViewById(R.id.add_remove_icon)
    private val addRemoveButton: Button = itemView.findViewById(R.id.add_remove_button)
    private val deviceIcon: ImageView = itemView.findViewById(R.id.camera_icon)
    private val cameraName: TextView = itemView.findViewById(R.id.camera_name)
    private val reorder: ImageView = itemView.findViewById(R.id.icon_reorder)

    init {
        addRemoveButton.setOnClickListener {
            // The position is read when the tap happens, not when the row is bound, so it stays
            // correct after rows move; RecyclerView gives NO_POSITION (-1) if the holder is no
            // longer bound.
            listener.onAddRemoveButtonClicked(adapterPosition)
        }
    }

    override fun update(itemPresentable: SaveCameraGroupItemPresentable) {
        addRemoveIcon.background = getAddRemoveIconBackground(itemPresentable)
        addRemoveIcon.setImageResource(getAddRemoveIcon(itemPresentable))
        addRemoveIcon.setVisibilityVisibleOrInvisible(shouldShowAddRemoveIcon(itemPresentable))

        deviceIcon.setImageResource(getDeviceIcon(itemPresentable))

        // The button follows the icon's visibility, so a hidden circle cannot be tapped. INVISIBLE
        // keeps its space, so rows stay aligned.
        addRemoveButton.setVisibilityVisibleOrInvisible(shouldShowAddRemoveIcon(itemPresentable))

        cameraName.text = itemPresentable.camera.cameraDescription

        // Only added cameras can be reordered. GONE also frees the handle's space.
        reorder.setVisibilityVisibleOrGone(itemPresentable.added)
    }

    /**
     * Added rows can always be removed. Non-added rows can be added only below the cap: with
     * maxCount 4 and 4 ids in the group, every non-added row hides its control.
     */
    private fun shouldShowAddRemoveIcon(presentable: SaveCameraGroupItemPresentable): Boolean {
        return presentable.added || presentable.cameraGroup.cameraIds.size < maxCount
    }

    private fun getAddRemoveIconBackground(presentable: SaveCameraGroupItemPresentable): Drawable {
        // The cast turns a null lookup result into an exception instead of an empty background.
        return ContextCompat.getDrawable(addRemoveIcon.context,
            if (presentable.added) R.drawable.red_circle_background_daynight else R.drawable.green_circle_background_daynight) as Drawable
    }

    private fun getAddRemoveIcon(presentable: SaveCameraGroupItemPresentable): Int {
        return if (presentable.added) R.drawable.icn_minus else R.drawable.icn_add
    }

    private fun getDeviceIcon(presentable: SaveCameraGroupItemPresentable): Int {
        // Only DOORBELL gets its own icon; every other view type falls back to the generic video
        // icon.
        return when (presentable.camera.viewType) {
            VideoViewHolderTypeEnum.DOORBELL -> R.drawable.icn_feature_doorbell
            else -> R.drawable.icn_feature_video
        }
    }

    fun onItemSelected() {
        itemView.applyMovingState()
    }

    fun onItemClear() {
        itemView.applySelectableBackground()
    }

    interface SaveCameraGroupItemListener {
        fun onAddRemoveButtonClicked(position: Int)
    }
}
