package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.view.ItemTouchHelperAdapterCallback

/**
 * Drags contacts up and down the contacts list. A drag starts from a contact's handle (see
 * CSContactDraggableAdapter), not from a long press; swiping is off. When a drag ends somewhere
 * else than it started, the adapter is told of the drop.
 */
class CSItemTouchHelperCallback(private val adapter: CSContactDraggableAdapter) : ItemTouchHelperAdapterCallback(adapter, false) {

    override fun dropped(recyclerView: RecyclerView, fromPosition: Int, toPosition: Int) {
        // Posted, as the adapter may redraw every row, which is not allowed while the
        // RecyclerView is laying out.
        recyclerView.post { adapter.dropped(fromPosition, toPosition) }
    }
}
