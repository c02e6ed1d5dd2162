package com.lorvirio.alarmmobile.android.view.holder

import com.lorvirio.alarmmobile.android.view.UpdatablePresentable

/**
 * A list row that redraws itself from one presentable.
 */
interface UpdatableViewHolder<P : UpdatablePresentable> {

    fun update(itemPresentable: P)
}
