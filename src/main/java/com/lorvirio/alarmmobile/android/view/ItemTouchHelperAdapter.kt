package com.lorvirio.alarmmobile.android.view

import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose rows can be dragged to a new position.
 */
interface ItemTouchHelperAdapter {

    /**
     * Moves the row while it is dragged; false when it may not go there.
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    /**
     * The drag ended with the row moved from fromPosition to toPosition.
     */
    fun dropped(fromPosition: Int, toPosition: Int)

    fun canDrag(position: Int): Boolean

    fun canDrop(position: Int): Boolean

    fun dragStarted(holder: RecyclerView.ViewHolder?)

    fun dragCancelled(holder: RecyclerView.ViewHolder?)
}
