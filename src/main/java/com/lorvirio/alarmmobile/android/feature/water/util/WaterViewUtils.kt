package com.lorvirio.alarmmobile.android.feature.water.util

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.view.ListDividerDecorator
import com.lorvirio.alarmmobile.android.view.NestedLinearLayoutManager

/**
 * Utils for water views.
 */
object WaterViewUtils {

    /**
     * Applies the default configuration to a [RecyclerView] displaying water devices.
     *
     * @param recyclerView The [RecyclerView].
     */
    fun applyDefaultDeviceListConfiguration(recyclerView: RecyclerView) {
        val context = recyclerView.context
        // Each call installs a new layout manager.
        recyclerView.layoutManager = NestedLinearLayoutManager(context)
        // Turns off nested scrolling, so this list does not scroll on its own inside an enclosing
        // scrolling parent.
        recyclerView.isNestedScrollingEnabled = false
        // Call this only once per RecyclerView, because each call adds another divider decoration.
        recyclerView.addItemDecoration(ListDividerDecorator(context))
    }
}
