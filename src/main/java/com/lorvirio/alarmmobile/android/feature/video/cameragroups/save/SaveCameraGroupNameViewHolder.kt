/*
 * Shows the group's name and lets the user edit it. update writes the stored name into the label
 * and sets a click listener that opens a dialog prefilled with that name. Confirming writes the
 * entered text into the shared CameraGroupItem and the label, with an empty entry replaced by
 * defaultGroupName, so anyone holding that group object sees the new name.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.lorvirio.alarmmobile.android.view.holder.UpdatableViewHolder
import com.sectoralarm.sectoradc.R

class SaveCameraGroupNameViewHolder(
    itemView: View,
    private val defaultGroupName: String) : RecyclerView.ViewHolder(itemView), UpdatableViewHolder<SaveCameraGroupNamePresentable> {

    private val groupName: TextView = itemView.findViewById(R.id.group_name)

    init {
        // A TextView runs a marquee only while it is selected. This is set once for the holder's
        // lifetime.
        groupName.isSelected = true
    }

    override fun update(itemPresentable: SaveCameraGroupNamePresentable) {
        setGroupName(itemPresentable, itemPresentable.cameraGroup.name)

        // The listener is set again on each bind so that it captures the current presentable. A
        // reused holder therefore never renames the previous row's group.
        itemView.setOnClickListener {
            val dialog = MaterialDialog.Builder(groupName.context)
                    .title(R.string.camera_group_group_name)
                    .customView(R.layout.save_camera_group_name_dialog, false)
                    .positiveText(R.string.okay)
                    .negativeText(R.string.cancel)
                    .onPositive { dialog, _ ->
                        val groupName = dialog.customView?.findViewById<EditText>(R.id.edit_text)?.text?.toString()
                        // A null or empty entry gives the default name. Whitespace such as "  " is
                        // kept as typed.
                        setGroupName(itemPresentable, if (groupName.isNullOrEmpty()) defaultGroupName else groupName)
                    }
                    .show()

            dialog.customView?.findViewById<EditText>(R.id.edit_text)?.setText(itemPresentable.cameraGroup.name)
            // Opens the keyboard at once, so the user can type without first tapping the field.
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    private fun setGroupName(presentable: SaveCameraGroupNamePresentable, name: String) {
        val finalName = if (name.isEmpty()) defaultGroupName else name
        // This changes the group object itself, not a copy.
        presentable.cameraGroup.name = finalName
        groupName.text = finalName
    }
}
