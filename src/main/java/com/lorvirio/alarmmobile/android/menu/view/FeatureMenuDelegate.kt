/*
 * Binds the feature menu's RecyclerView and chooses which builder makes the menu items and which
 * row layout they use. onCreateView must run first: it stores the root view and gives the list a
 * vertical LinearLayoutManager. getFeatureMenuItems reads that view's context, and the adapter is
 * attached to that RecyclerView, so both depend on these lateinit fields. The adapter is built
 * from a delegate the caller passes in. Both notify methods only ask that adapter to redraw every
 * row.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sectoralarm.sectoradc.R

class FeatureMenuDelegate(private val showGlyphMenuItemType: Boolean,
                          private val shouldShowSystemGroupMenu: Boolean): FeatureMenuView {
    private lateinit var featureMenuItemsAdapter: FeatureMenuItemAdapter
    private lateinit var featureMenuItemsRecyclerView: RecyclerView
    private lateinit var featureMenuView: View

    fun onCreateView(view: View) {
        featureMenuView = view

        featureMenuItemsRecyclerView = view.findViewById(R.id.feature_menu_recycler_view)
        featureMenuItemsRecyclerView.layoutManager = LinearLayoutManager(view.context)
    }

    override fun getFeatureMenuItems(isSystemGroup: Boolean, iconColor: Int,
                                     textColor: Int, listener: FeatureMenuItemClickListener): List<FeatureMenuItem> {

        // view type 3 uses the glyph layout, 0 the plain item layout
        val menuTheme =  if (showGlyphMenuItemType)
                MenuTheme(iconColor = iconColor, textColor = textColor, menuItemViewType = 3)
            else
                MenuTheme(iconColor = iconColor, textColor = textColor, menuItemViewType = 0)

        // The system-group builder is used only when the constructor flag allows it and the caller
        // reports a system group. For example, a true flag with isSystemGroup false still gives
        // the regular FeatureMenuBuilder.
        return if (shouldShowSystemGroupMenu && isSystemGroup)
            SystemGroupFeatureMenuBuilder(featureMenuView.context, listener, menuTheme).buildFeatureMenuItems()
        else
            FeatureMenuBuilder(featureMenuView.context, listener, menuTheme).buildFeatureMenuItems()
    }

    override fun initFeatureMenuItemsAdapter(featureMenuAdapterDelegate: FeatureMenuAdapterDelegate) {
        featureMenuItemsAdapter = FeatureMenuItemAdapter(featureMenuAdapterDelegate)
        featureMenuItemsRecyclerView.adapter = featureMenuItemsAdapter
    }

    /**
     * This throws UninitializedPropertyAccessException if called before
     * initFeatureMenuItemsAdapter, because the adapter field is lateinit.
     */
    override fun notifyDataSetChangedFeatureMenu() {
        featureMenuItemsAdapter.notifyDataSetChanged()
    }

    override fun updateFeatureMenuItems() {
        featureMenuItemsAdapter.notifyDataSetChanged()
    }

    /**
     * Without focus, the list and all its rows are hidden from accessibility services, so screen
     * readers skip the menu.
     */
    fun setAccessibilityForMenu(hasFocus: Boolean) {
        featureMenuItemsRecyclerView.importantForAccessibility = when (hasFocus) {
            true -> View.IMPORTANT_FOR_ACCESSIBILITY_YES
            false-> View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
    }
}
