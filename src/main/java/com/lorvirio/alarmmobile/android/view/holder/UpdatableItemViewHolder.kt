package com.lorvirio.alarmmobile.android.view.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable

/**
 * A list row that keeps the presentable it shows and can report taps on it and the start of a
 * drag.
 */
abstract class UpdatableItemViewHolder<P : UpdatablePresentable>(itemView: View) :
    RecyclerView.ViewHolder(itemView), UpdatableViewHolder<P> {

    /**
     * The presentable last shown; null until the first update.
     */
    var presentable: P? = null

    abstract fun setOnClickListener(onClickListener: (P) -> Unit)

    abstract fun setOnStartDragListener(onStartDragListener: (RecyclerView.ViewHolder) -> Unit)
}
