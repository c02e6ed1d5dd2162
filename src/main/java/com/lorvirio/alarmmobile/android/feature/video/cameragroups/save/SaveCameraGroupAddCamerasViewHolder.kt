/*
 * Shows the fixed add-cameras header, whose text is set once at creation from a plural string;
 * update binds nothing.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.view.holder.UpdatableViewHolder
import com.sectoralarm.sectoradc.R

class SaveCameraGroupAddCamerasViewHolder(itemView: View, numberOfColumns: Int) : RecyclerView.ViewHolder(itemView), UpdatableViewHolder<SaveCameraGroupAddCameraPresentable> {
    private val cameras: TextView = itemView.findViewById(R.id.configure_cameras)

    init {
        val context = cameras.context
        // The column count is used both to pick the plural form and as its format argument; the
        // adapter passes 12.
        cameras.text = context.resources.getQuantityString(R.plurals.camera_group_configure, numberOfColumns, numberOfColumns)
    }

    override fun update(itemPresentable: SaveCameraGroupAddCameraPresentable) {
        // Nothing needs updating
    }
}
