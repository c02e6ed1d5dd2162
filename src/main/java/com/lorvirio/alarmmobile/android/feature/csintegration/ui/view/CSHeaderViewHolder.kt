/*
 * Binds header rows of the contacts list. It shows the title text in upper case for the default
 * locale, and it shows the no-contacts text only when all three presentable flags are true:
 * enabled, draggable state and visible. Otherwise the text is gone. Header rows ignore click and
 * drag listeners, so they cannot be selected or moved.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.holder.UpdatableItemViewHolder
import com.sectoralarm.sectoradc.R

import java.util.Locale

class CSHeaderViewHolder(itemView: View) : UpdatableItemViewHolder<CSHeaderPresentable>(itemView) {

    private val headerView = itemView.findViewById<TextView>(R.id.header)
    private val noContactsText = itemView.findViewById<TextView>(R.id.no_contacts_text)

    // Header rows are neither clickable nor draggable
    override fun setOnClickListener(onClickListener: (CSHeaderPresentable) -> Unit) {
    }

    override fun setOnStartDragListener(onStartDragListener: (RecyclerView.ViewHolder) -> Unit) {
    }

    override fun update(itemPresentable: CSHeaderPresentable) {
        this.presentable = itemPresentable
        headerView.text = itemView.resources.getString(itemPresentable.titleRes).uppercase(Locale.getDefault())
        noContactsText.setVisibilityVisibleOrGone(itemPresentable.isNoContactsTextEnabled &&
                itemPresentable.isDraggableState && itemPresentable.isNoContactsTextVisible)
    }
}
