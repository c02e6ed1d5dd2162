package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drags contacts up and down the contacts list. A drag starts from a contact's handle (see
 * CSContactDraggableAdapter), not from a long press; swiping is off. When a drag ends somewhere
 * else than it started, the adapter is told of the drop.
 */
class CSItemTouchHelperCallback(private val adapter: CSContactDraggableAdapter) : ItemTouchHelper.Callback() {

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

    override fun isLongPressDragEnabled(): Boolean = false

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
            // Posted, as the adapter may redraw every row, which is not allowed while the
            // RecyclerView is laying out.
            recyclerView.post { adapter.dropped(from, to) }
        }
    }
}
