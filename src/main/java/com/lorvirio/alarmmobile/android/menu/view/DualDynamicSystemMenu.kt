/*
 * Combines a feature menu and a dynamic system list behind one view object, passing
 * FeatureMenuView calls to a FeatureMenuDelegate and SystemMenuView calls to a DynamicSystemMenu.
 * onCreateView binds the customer button, account name, glyph, overlay and dropdown animation from
 * the inflated layout, then lets both delegates bind their own views. Because several fields are
 * lateinit, the name, dropdown and overlay methods must only run after onCreateView. The customer
 * button opens the system selector through a listener the caller sets, and the dropdown helper
 * tracks whether the system list is showing.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemSelectionMenuViewModel
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import com.lorvirio.alarmmobile.android.util.SlidingDropdownAnimationHelper
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.sectoralarm.sectoradc.R
import java.util.Locale

/**
 * Both flags go only to the FeatureMenuDelegate.
 */
class DualDynamicSystemMenu(
        showFeatureMenu: Boolean,
        showSecondaryFeatures: Boolean
) : SystemMenuView, FeatureMenuView {

    private val featureMenu = FeatureMenuDelegate(showFeatureMenu, showSecondaryFeatures)
    private val dynamicSystemMenu = DynamicSystemMenu()

    /**
     * The button and glyph are nullable, so calls on them quietly do nothing when missing. The
     * lateinit fields throw UninitializedPropertyAccessException if used before onCreateView.
     */
    private var customerButton: View? = null
    private lateinit var customerAccountName: TextView
    private var customerButtonGlyph: ImageView? = null
    private lateinit var dropdownAnimation: SlidingDropdownAnimationHelper
    private lateinit var overlay: View

    override fun onCreateView(view: View) {
        customerButton = view.findViewById(R.id.customer_menu_button)
        customerAccountName = view.findViewById(R.id.customer_menu_account_name)
        customerButtonGlyph = view.findViewById(R.id.customer_menu_icon)
        // The container is looked up as nullable and passed to the animation helper as is.
        val recyclerContainer = view.findViewById<LinearLayout?>(R.id.customer_menu_recycler_container)
        val shadowViewOverlay = view.findViewById<View>(R.id.menu_shadow_overlay)
        // The helper animates the list container and shadow from the customer button and its
        // glyph, and remembers whether the dropdown is open.
        dropdownAnimation = SlidingDropdownAnimationHelper(recyclerContainer, shadowViewOverlay, customerButton, customerButtonGlyph)
        overlay = view.findViewById(R.id.view_overlay)

        featureMenu.onCreateView(view)
        dynamicSystemMenu.onCreateView(view)
    }

    override fun createMenuView() {
        dynamicSystemMenu.createMenuView()
    }

    fun setOnSystemSelectorClickListener(onSystemSelectorClickListener: OnSystemSelectorClickListener?) {
        // A click handler is installed even when the listener is null, so the button stays
        // clickable but does nothing.
        customerButton?.setOnClickListener {
            onSystemSelectorClickListener?.systemSelectorButtonClicked()
        }
    }

    fun hideCustomerButtonGlyph() {
        customerButtonGlyph?.visibility = View.GONE
    }

    fun updateCustomerAccountName(unitDescription: String) {
        customerAccountName.text = unitDescription
        // The accessibility label comes from a string resource with the unit description as its
        // format argument.
        customerButton?.contentDescription = customerAccountName.context.getString(R.string.accessibility_switch_system, unitDescription)
    }

    fun refreshCustomerButtonBranding(menuTitleBackgroundColor: Int, menuTitleTextColor: Int) {
        customerButton?.setBackgroundColor(menuTitleBackgroundColor)
        // SRC_IN tints the glyph fully with the title text color while keeping its shape.
        customerButtonGlyph?.setColorFilter(menuTitleTextColor, PorterDuff.Mode.SRC_IN)
    }

    fun disableDynamicSystemMenu() {
        // Hides the whole button with GONE, so it also takes no layout space.
        customerButton?.setVisibilityVisibleOrGone(false)
    }

    fun toggleCustomerList() {
        // performAnimation toggles, opening a closed list and closing an open one.
        dropdownAnimation.performAnimation()
    }

    fun hideCustomerList(animate: Boolean) {
        // Checked first so performAnimation never opens a list that is already closed; hide()
        // closes it without animation.
        if (dropdownAnimation.isDropdownShowing) {
            if (animate) {
                dropdownAnimation.performAnimation()
            } else {
                dropdownAnimation.hide()
            }
        }
    }

    val isDropdownShowing: Boolean
        get() = dropdownAnimation.isDropdownShowing

    fun showOverLay() {
        overlay.visibility = View.VISIBLE
    }

    fun hideOverlay() {
        overlay.visibility = View.GONE
    }

    ///////////////////////////////////////////////////////////////////////////
    // FeatureMenuView
    ///////////////////////////////////////////////////////////////////////////

    override fun getFeatureMenuItems(isSystemGroup: Boolean, iconColor: Int, textColor: Int, listener: FeatureMenuItemClickListener): List<FeatureMenuItem> {
        return featureMenu.getFeatureMenuItems(isSystemGroup, iconColor, textColor, listener)
    }

    override fun initFeatureMenuItemsAdapter(adapterDelegate: FeatureMenuAdapterDelegate) {
        featureMenu.initFeatureMenuItemsAdapter(adapterDelegate)
    }

    override fun notifyDataSetChangedFeatureMenu() {
        featureMenu.notifyDataSetChangedFeatureMenu()
    }

    override fun updateFeatureMenuItems() {
        featureMenu.updateFeatureMenuItems()
    }

    fun setAccessibilityForMenu(hasActiveModal: Boolean) {
        featureMenu.setAccessibilityForMenu(hasActiveModal)
    }

    ///////////////////////////////////////////////////////////////////////////
    // SystemMenuView
    ///////////////////////////////////////////////////////////////////////////

    override fun initSystemMenuItemsAdapter(adapterDelegate: SystemMenuAdapterDelegate, locale: Locale) {
        dynamicSystemMenu.initSystemMenuItemsAdapter(adapterDelegate, locale)
    }

    override fun notifyDataSetChangedSystemMenu() {
        dynamicSystemMenu.notifyDataSetChangedSystemMenu()
    }

    override fun updateSystemMenuItem(position: Int) {
        dynamicSystemMenu.updateSystemMenuItem(position)
    }

    override fun showSystemMenuSearchBar() {
        dynamicSystemMenu.showSystemMenuSearchBar()
    }

    override fun switchSystem(customerId: Int, extraData: Bundle) {
        // Only logs; this view does not switch systems itself.
        AlarmLogger.r("switchSystem is not supported")
    }

    override fun updateViewModel(viewModel: SystemSelectionMenuViewModel) {
        dynamicSystemMenu.updateViewModel(viewModel)
    }

    override fun scrollToFirstHighlighted() {
        dynamicSystemMenu.scrollToFirstHighlighted()
    }

    override fun filteredViewModel(viewModel: SystemSelectionMenuViewModel) {
        dynamicSystemMenu.filteredViewModel(viewModel)
    }

    override fun clearSearchText() {
        dynamicSystemMenu.clearSearchText()
    }
}
