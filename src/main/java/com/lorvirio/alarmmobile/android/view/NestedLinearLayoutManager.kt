/*
 * Requests extra layout space of item count times ScreenUtils.dpToPixels(minRowHeight); for
 * example, 10 items at 180 px per row give 1800 px, so rows beyond the visible area get laid out.
 */
package com.lorvirio.alarmmobile.android.view

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.util.ScreenUtils

class NestedLinearLayoutManager @JvmOverloads constructor(context: Context?, private val minRowHeight: Float = 60f) : LinearLayoutManager(context) {

    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        return state.itemCount * ScreenUtils.dpToPixels(minRowHeight)
    }

    companion object
}
