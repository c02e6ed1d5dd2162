/*
 * Binds the add row. update keeps the presentable and sets a fixed text, and a click hands that
 * presentable to the callback only once update has set it.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.view.holder.UpdatableItemViewHolder
import com.sectoralarm.sectoradc.R

/**
 * The row that adds a contact. It is never dragged.
 */
class CSAddContactViewHolder(itemView: View) : UpdatableItemViewHolder<CSAddContactPresentable>(itemView) {

    private val text = itemView.findViewById<TextView>(R.id.textView)

    override fun setOnClickListener(onClickListener: (CSAddContactPresentable) -> Unit) {
        itemView.setOnClickListener { presentable?.let(onClickListener) }
    }

    /**
     * Left empty, so this row never starts a drag.
     */
    override fun setOnStartDragListener(onStartDragListener: (RecyclerView.ViewHolder) -> Unit) {
    }

    override fun update(itemPresentable: CSAddContactPresentable) {
        this.presentable = itemPresentable
        text?.setText(R.string.cs_add_emergency_contact_text)
    }
}
