package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts a gap of spacingPx above every feeling history card and below the last one.
 */
class AmbientFeelingHistoryItemDecoration(private val spacingPx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        outRect.top = spacingPx
        if (position == state.itemCount - 1) {
            outRect.bottom = spacingPx
        }
    }
}
