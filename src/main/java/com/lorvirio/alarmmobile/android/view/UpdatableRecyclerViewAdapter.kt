/*
 * A RecyclerView adapter over an internal list of presentables, where each item's presentableType
 * picks its view type and binding hands the item to an UpdatableViewHolder. Drag callbacks reorder
 * the list live in onItemMove, and the final move reaches onItemMovedListener only through
 * dropped.
 */
package com.lorvirio.alarmmobile.android.view

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.view.holder.UpdatableViewHolder

import java.util.Collections

abstract class UpdatableRecyclerViewAdapter<VH, P : UpdatablePresentable>(private val onItemMovedListener: OnItemMovedListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {
    private val items :MutableList<P> = ArrayList()

    open fun getItems() : List<P> {
        return items
    }

    open fun setItems(value : List<P>) {
        this.items.clear()
        this.items.addAll(value)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder that a subclass creates must be an UpdatableViewHolder, or this cast fails
        // at bind time.
        @Suppress("UNCHECKED_CAST")
        (holder as UpdatableViewHolder<P>).update(getItem(position))
    }

    override fun getItemCount(): Int = getItems().size

    override fun getItemViewType(position: Int): Int = getItems()[position].presentableType

    fun getItem(position: Int) : P {
        return getItems()[position]
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {

        if (canDrop(toPosition)) {
            moveItem(fromPosition, toPosition)
        } else {
            return false
        }

        return true
    }

    /**
     * Shifts instead of swapping once: moving from 1 to 4 swaps (1,2), (2,3) and (3,4), so the
     * item lands at 4 and items 2 to 4 each move up by one. getItems() must return a list that
     * supports set.
     */
    protected fun moveItem(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(getItems(), i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(getItems(), i, i - 1)
            }
        }

        notifyItemMoved(fromPosition, toPosition)

    }

    override fun dropped(fromPosition: Int, toPosition: Int) {
        onItemMovedListener?.onItemPositionChanged(fromPosition, toPosition)
    }

    override fun canDrag(position: Int): Boolean {
        return true
    }

    override fun canDrop(position: Int): Boolean {
        return true
    }
}
