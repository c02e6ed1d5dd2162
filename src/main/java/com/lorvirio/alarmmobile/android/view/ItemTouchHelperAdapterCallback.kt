package com.lorvirio.alarmmobile.android.view

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drags an [ItemTouchHelperAdapter]'s rows up and down; swiping is off. The adapter decides which
 * rows may be dragged and where they may go; it is told when a drag starts and ends, and, once the
 * row is let go somewhere else than it started, where it moved.
 */
open class ItemTouchHelperAdapterCallback(
    private val adapter: ItemTouchHelperAdapter,
    private val longPressDragEnabled: Boolean
) : ItemTouchHelper.Callback() {

    private var dragFromPosition = RecyclerView.NO_POSITION
    private var dragToPosition = RecyclerView.NO_POSITION

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val position = viewHolder.adapterPosition
        return if (position != RecyclerView.NO_POSITION && adapter.canDrag(position)) {
            makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
        } else {
            makeMovementFlags(0, 0)
        }
    }

    override fun isLongPressDragEnabled(): Boolean = longPressDragEnabled

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false
        }
        val moved = adapter.onItemMove(from, to)
        if (moved) {
            if (dragFromPosition == RecyclerView.NO_POSITION) {
                dragFromPosition = from
            }
            dragToPosition = to
        }
        return moved
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Swiping is off.
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            dragFromPosition = RecyclerView.NO_POSITION
            dragToPosition = RecyclerView.NO_POSITION
            adapter.dragStarted(viewHolder)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        adapter.dragCancelled(viewHolder)
        val from = dragFromPosition
        val to = dragToPosition
        dragFromPosition = RecyclerView.NO_POSITION
        dragToPosition = RecyclerView.NO_POSITION
        if (from != RecyclerView.NO_POSITION && to != RecyclerView.NO_POSITION && from != to) {
            dropped(recyclerView, from, to)
        }
    }

    /** Tells the adapter of the drop, once the dragged row is let go. */
    protected open fun dropped(recyclerView: RecyclerView, fromPosition: Int, toPosition: Int) {
        adapter.dropped(fromPosition, toPosition)
    }
}
