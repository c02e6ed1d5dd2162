/*
 * Binds one contact row and routes its touches. update stores the presentable and shows its order
 * number and name, plus either the drag handle or the chevron depending on the sorting state. A
 * tap reaches the click callback, and a touch on the handle starts a drag, only as the stored
 * presentable's isDraggableState allows, so update must run before either acts.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.holder.UpdatableItemViewHolder
import com.sectoralarm.sectoradc.R

/**
 * A contact row: its calling order and name. While sorting, the drag handle shows and starts the
 * drag; otherwise a tap opens the contact.
 */
class CSContactViewHolder(itemView: View) : UpdatableItemViewHolder<CSContactPresentable>(itemView) {

    private val orderText = itemView.findViewById<TextView>(R.id.order_number)
    private val nameText = itemView.findViewById<TextView>(R.id.text_to_show)
    private val chevron = itemView.findViewById<View>(R.id.chevron_right)
    private val dragHandle = itemView.findViewById<View>(R.id.drag_handle)

    override fun setOnClickListener(onClickListener: (CSContactPresentable) -> Unit) {
        itemView.setOnClickListener {
            presentable?.let { if (!it.isDraggableState) onClickListener(it) }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setOnStartDragListener(onStartDragListener: (RecyclerView.ViewHolder) -> Unit) {
        dragHandle?.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN && presentable?.isDraggableState == true) {
                // Only the down event starts the drag, so one press starts it once rather than on
                // every move event.
                onStartDragListener(this)
            }
            // Returning false leaves the touch unconsumed, so the handle's other touch handling
            // still receives it.
            false
        }
    }

    override fun update(itemPresentable: CSContactPresentable) {
        this.presentable = itemPresentable
        orderText?.text = itemPresentable.order.toString()
        nameText?.text = itemPresentable.contact.fullName
        dragHandle?.setVisibilityVisibleOrGone(itemPresentable.isDraggableState)
        chevron?.setVisibilityVisibleOrGone(!itemPresentable.isDraggableState)
    }
}
