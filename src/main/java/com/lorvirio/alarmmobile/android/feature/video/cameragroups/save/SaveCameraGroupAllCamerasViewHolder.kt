/*
 * Holds the all-cameras divider row, which binds nothing; the adapter and fragment use only its
 * layout id to place and decorate the row.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.view.holder.UpdatableViewHolder

class SaveCameraGroupAllCamerasViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), UpdatableViewHolder<SaveCameraGroupAllCamerasPresentable> {

    override fun update(itemPresentable: SaveCameraGroupAllCamerasPresentable) {
        // Nothing needs updating
    }
}
