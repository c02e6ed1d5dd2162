/*
 * Drives the list on the save-camera-group screen, creating the name, add-cameras, all-cameras and
 * camera item rows by their layout ids. Only added cameras can be dragged, and drops are kept
 * between position 2 and the all-cameras row. Tapping add/remove moves a camera across that row,
 * flips its flag, forwards the tap to the listener and refreshes the rows affected.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.view.OnItemMovedListener
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable
import com.lorvirio.alarmmobile.android.view.UpdatableRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.view.holder.UpdatableViewHolder

class SaveCameraGroupAdapter(private val defaultName: String,
                             private val saveCameraGroupItemListener: SaveCameraGroupItemViewHolder.SaveCameraGroupItemListener,
                             onItemMovedListener: OnItemMovedListener) :
        UpdatableRecyclerViewAdapter<UpdatableViewHolder<UpdatablePresentable>, UpdatablePresentable>(onItemMovedListener), SaveCameraGroupItemViewHolder.SaveCameraGroupItemListener {

    companion object {
        private const val NUMBER_OF_COLUMNS = 12
    }

    private var items: List<UpdatablePresentable> = ArrayList()

    override fun getItems(): List<UpdatablePresentable> = items

    override fun setItems(items: List<UpdatablePresentable>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is the layout resource id itself, so it is inflated directly and then
        // matched against each row type's layout id.
        val layoutView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)

        return when (viewType) {
            SaveCameraGroupRowTypes.GROUP_NAME.layoutId -> SaveCameraGroupNameViewHolder(layoutView, defaultName)
            SaveCameraGroupRowTypes.ADD_CAMERAS.layoutId -> SaveCameraGroupAddCamerasViewHolder(layoutView, NUMBER_OF_COLUMNS)
            SaveCameraGroupRowTypes.ALL_CAMERAS.layoutId -> SaveCameraGroupAllCamerasViewHolder(layoutView)
            SaveCameraGroupRowTypes.ITEM.layoutId -> SaveCameraGroupItemViewHolder(layoutView, NUMBER_OF_COLUMNS, this)
            else -> throw IllegalArgumentException("Unknown viewType $viewType")
        }
    }

    /**
     * Example: with the all-cameras row at index 5, drops are allowed at 2, 3 and 4; if that row
     * is missing, indexOfFirst gives -1 and every drop is refused.
     */
    override fun canDrop(toPosition: Int): Boolean = 2 <= toPosition && getIndexOfAllCameras() > toPosition

    override fun canDrag(fromPosition: Int): Boolean = getItem(fromPosition) is SaveCameraGroupItemPresentable && (getItem(fromPosition) as SaveCameraGroupItemPresentable).added

    private fun getIndexOfAllCameras() = getItems().indexOfFirst { it.presentableType == SaveCameraGroupRowTypes.ALL_CAMERAS.layoutId }

    override fun dragStarted(holder: RecyclerView.ViewHolder?) {
        if (holder != null && holder is SaveCameraGroupItemViewHolder) {
            holder.onItemSelected()
        }
    }

    override fun dragCancelled(holder: RecyclerView.ViewHolder?) {
        if (holder != null && holder is SaveCameraGroupItemViewHolder) {
            holder.onItemClear()
        }
    }

    override fun onAddRemoveButtonClicked(itemPosition: Int) {
        val item = getItem(itemPosition)
        if (item is SaveCameraGroupItemPresentable) {
            // An added camera is sent to the last position; one not yet added is sent to the
            // all-cameras row's current index.
            val toPosition = if (item.added) itemCount - 1 else getIndexOfAllCameras()
            moveItem(itemPosition, toPosition)
            // The flag is flipped only after the move, and the listener still receives the
            // position from before the move.
            item.added = !item.added
            saveCameraGroupItemListener.onAddRemoveButtonClicked(itemPosition)
            if (item.added) {
                notifyItemChanged(toPosition)
            }
            // The index is looked up again after the move, so the refresh covers the all-cameras
            // row and every row below it; with 8 items and that row at 4, rows 4 to 7 are
            // refreshed.
            notifyItemRangeChanged(getIndexOfAllCameras(), items.size - getIndexOfAllCameras())
        }
    }
}
