package com.lorvirio.alarmmobile.android.menu.view

/**
 * The list of features (screens) in the menu.
 */
interface FeatureMenuView {

    /**
     * Builds the rows the current permissions allow, in menu order.
     */
    fun getFeatureMenuItems(isSystemGroup: Boolean, iconColor: Int, textColor: Int,
                            listener: FeatureMenuItemClickListener): List<FeatureMenuItem>

    fun initFeatureMenuItemsAdapter(featureMenuAdapterDelegate: FeatureMenuAdapterDelegate)

    fun notifyDataSetChangedFeatureMenu()

    fun updateFeatureMenuItems()
}
