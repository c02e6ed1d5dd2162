package com.lorvirio.alarmmobile.android.menu.view

/**
 * Supplies the rows of the feature menu.
 */
interface FeatureMenuAdapterDelegate {

    fun getItemCountFeatureMenu(): Int

    fun getItemViewTypeFeatureMenu(position: Int): Int

    fun onBindViewHolderFeatureMenu(holder: FeatureMenuItemView, position: Int)
}
