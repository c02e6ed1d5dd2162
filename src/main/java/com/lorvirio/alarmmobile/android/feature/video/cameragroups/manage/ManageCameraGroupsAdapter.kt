/*
 * Shows camera groups as list rows that behave differently in browse mode and edit mode. The
 * adapter keeps the list and inflates each row using the view type as the layout id. Each holder
 * fills its views in update and reports taps and checkbox changes to the listener by adapter
 * position. Drag start and drag cancel from the base adapter switch the holder's background
 * between moving and normal.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.manage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.util.applyMovingState
import com.lorvirio.alarmmobile.android.util.applySelectableBackground
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrInvisible
import com.lorvirio.alarmmobile.android.view.UpdatableRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.view.holder.UpdatableViewHolder
import com.sectoralarm.sectoradc.R

import java.util.ArrayList

class ManageCameraGroupsAdapter(private val manageCameraGroupsItemListener: ManageCameraGroupsItemListener) : UpdatableRecyclerViewAdapter<ManageCameraGroupsAdapter.ManageCameraGroupsViewHolder, ManageCameraGroupsPresentable>(null) {

    private var items: List<ManageCameraGroupsPresentable> = ArrayList()

    override fun getItems(): List<ManageCameraGroupsPresentable> {
        return items
    }

    override fun setItems(value: List<ManageCameraGroupsPresentable>) {
        // The list is kept by reference, not copied, and the whole list is redrawn. Later changes
        // to that same list show nothing until another notify call.
        items = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ManageCameraGroupsViewHolder {
        // The view type is passed straight to inflate as a layout resource, so the view types the
        // base adapter reports must be layout ids.
        val itemView = LayoutInflater.from(parent.context).inflate(i, parent, false)
        return ManageCameraGroupsViewHolder(itemView, manageCameraGroupsItemListener)
    }

    override fun getItemCount(): Int {
        return getItems().size
    }

    override fun dragStarted(holder: RecyclerView.ViewHolder?) {
        if (holder != null && holder is ManageCameraGroupsViewHolder) {
            holder.onItemSelected()
        }
    }

    override fun dragCancelled(holder: RecyclerView.ViewHolder?) {
        if (holder != null && holder is ManageCameraGroupsViewHolder) {
            holder.onItemClear()
        }
    }


    class ManageCameraGroupsViewHolder(
        itemView: View,
        val listener: ManageCameraGroupsItemListener
    ) : RecyclerView.ViewHolder(itemView), UpdatableViewHolder<ManageCameraGroupsPresentable> {

        /**
         * Written by update and read by the click listener. Before the first bind it is null, so a
         * tap takes the non-edit branch.
         */
        var presentable: ManageCameraGroupsPresentable? = null
            private set
        private val cameraGroupName: TextView = itemView.findViewById(R.id.camera_group_name)
        private val cameraGroupCameraCount: TextView = itemView.findViewById(R.id.camera_group_camera_count)
        private val checkBox: CheckBox = itemView.findViewById(R.id.camera_groups_manage_checkbox)
        private val chevron: ImageView = itemView.findViewById(R.id.chevron_right)
        private val reorder: ImageView = itemView.findViewById(R.id.camera_group_reorder)


        init {
            itemView.setOnClickListener { _ ->
                if (presentable?.isEditMode == true) {
                    // Toggling the checkbox here triggers its checked-change listener, so in edit
                    // mode a tap reaches onCheckChanged with the new state.
                    checkBox.isChecked = !checkBox.isChecked
                } else {
                    listener.onCameraGroupItemClicked(adapterPosition)
                }
            }
            // Fires on any real change, including when update binds a different isSelected value,
            // so onCheckChanged is not called only for user taps.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                listener.onCheckChanged(adapterPosition, isChecked)
            }

            cameraGroupName.isSelected = true
        }

        override fun update(itemPresentable: ManageCameraGroupsPresentable) {
            presentable = itemPresentable
            val cameraGroup = itemPresentable.cameraGroup

            cameraGroupName.text = cameraGroup.name
            cameraGroupCameraCount.text = cameraGroup.cameraIds.size.toString()
            checkBox.isChecked = itemPresentable.isSelected
            // In edit mode a selectable group shows the checkbox and reorder handle. In browse
            // mode it shows only the chevron. An unselectable group in edit mode shows just the
            // handle, and a hidden chevron keeps its space.
            chevron.setVisibilityVisibleOrInvisible(!itemPresentable.isEditMode && itemPresentable.isSelectable)
            checkBox.setVisibilityVisibleOrGone(itemPresentable.isEditMode && itemPresentable.isSelectable)
            reorder.setVisibilityVisibleOrInvisible(itemPresentable.isEditMode)
        }

        fun onItemSelected() {
            itemView.applyMovingState()
        }

        fun onItemClear() {
            itemView.applySelectableBackground()
        }
    }

    interface ManageCameraGroupsItemListener {
        fun onCameraGroupItemClicked(position: Int)
        fun onCheckChanged(position: Int, checked: Boolean)
    }
}
