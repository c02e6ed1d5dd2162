package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.view.ItemTouchHelperAdapter
import com.lorvirio.alarmmobile.android.view.OnItemMovedListener
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable
import com.lorvirio.alarmmobile.android.view.holder.UpdatableItemViewHolder
import com.sectoralarm.sectoradc.R

/**
 * The contacts list: section headers, contacts and add rows. While sorting, contacts can be dragged
 * by their handle, also from one section to the other; the first header stays on top. Each contact
 * shows its place in its section's calling order.
 */
class CSContactDraggableAdapter(
    private val onItemMovedListener: OnItemMovedListener,
    private val onClickListener: (UpdatablePresentable) -> Unit,
    private val onStartDragListener: (UpdatableItemViewHolder<UpdatablePresentable>) -> Unit
) : RecyclerView.Adapter<UpdatableItemViewHolder<UpdatablePresentable>>(), ItemTouchHelperAdapter {

    private val itemList = ArrayList<UpdatablePresentable>()
    private var isDraggableState = false

    /**
     * The rows in their current order. Setting copies the list.
     */
    var items: List<UpdatablePresentable>
        get() = itemList
        set(value) {
            itemList.clear()
            itemList.addAll(value)
            applyState()
            notifyDataSetChanged()
        }

    fun showDraggableStateViews() {
        isDraggableState = true
        applyState()
        notifyDataSetChanged()
    }

    fun clearDraggableStateViews() {
        isDraggableState = false
        applyState()
        notifyDataSetChanged()
    }

    /**
     * Gives each row the sorting state, each contact its place in its section, and each header
     * whether its section is empty.
     */
    private fun applyState() {
        var order = 0
        var currentHeader: CSHeaderPresentable? = null
        for (item in itemList) {
            when (item) {
                is CSHeaderPresentable -> {
                    currentHeader?.isNoContactsTextVisible = order == 0
                    currentHeader = item
                    item.isDraggableState = isDraggableState
                    order = 0
                }
                is CSContactPresentable -> {
                    order++
                    item.order = order
                    item.isDraggableState = isDraggableState
                }
            }
        }
        currentHeader?.isNoContactsTextVisible = order == 0
    }

    override fun getItemCount(): Int = itemList.size

    override fun getItemViewType(position: Int): Int = itemList[position].presentableType

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpdatableItemViewHolder<UpdatablePresentable> {
        // The view type is the row's layout.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder: UpdatableItemViewHolder<*> = when (viewType) {
            R.layout.cs_integration_contacts_header_item -> CSHeaderViewHolder(view)
            R.layout.cs_integration_contact_row_item -> CSContactViewHolder(view)
            R.layout.cs_integration_add_contact_row_item -> CSAddContactViewHolder(view)
            else -> throw IllegalArgumentException("Unknown viewType $viewType")
        }
        return holder as UpdatableItemViewHolder<UpdatablePresentable>
    }

    override fun onBindViewHolder(holder: UpdatableItemViewHolder<UpdatablePresentable>, position: Int) {
        holder.update(itemList[position])
        holder.setOnClickListener(onClickListener)
        holder.setOnStartDragListener { onStartDragListener(holder) }
    }

    /**
     * Moves a row one step at a time, so the rows in between shift by one.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        if (fromPosition !in itemList.indices || toPosition !in itemList.indices || !canDrop(toPosition)) {
            return false
        }
        val item = itemList.removeAt(fromPosition)
        itemList.add(toPosition, item)
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    override fun dropped(fromPosition: Int, toPosition: Int) {
        // Orders and empty sections are shown again for the new order.
        applyState()
        notifyDataSetChanged()
        onItemMovedListener.onItemPositionChanged(fromPosition, toPosition)
    }

    override fun canDrag(position: Int): Boolean =
        isDraggableState && position in itemList.indices && itemList[position] is CSContactPresentable

    override fun canDrop(position: Int): Boolean = position > 0

    override fun dragStarted(holder: RecyclerView.ViewHolder?) {
        holder?.itemView?.alpha = 0.7f
    }

    override fun dragCancelled(holder: RecyclerView.ViewHolder?) {
        holder?.itemView?.alpha = 1f
    }
}
