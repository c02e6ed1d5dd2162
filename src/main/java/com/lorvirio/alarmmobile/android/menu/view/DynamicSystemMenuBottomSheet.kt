/*
 * Shows the system menu as a full-height, transparent bottom sheet dialog and turns a unit or
 * group choice into a result sent when it closes. Inflating the layout in getCustomView runs
 * onCreateView. That builds a DynamicSystemMenu to draw the menu and a DynamicSystemMenuPresenter
 * to supply its data, then lets the presenter wire this object in as view, click listener and
 * adapter delegate. View calls go to the menu, and adapter and click calls go to the presenter. A
 * selection stores the target ids in the arguments, sets the result to 0 and dismisses, and
 * onDismiss then sends the result.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.afollestad.materialdialogs.util.DialogUtils
import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemSelectionMenuViewModel
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcher
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature.TransitionToNativeView
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmBottomSheetDialogFragment
import com.lorvirio.alarmmobile.android.menu.presenter.DynamicSystemMenuPresenter
import com.lorvirio.alarmmobile.android.util.BundleUtils
import com.lorvirio.alarmmobile.core.dialog.DialogListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sectoralarm.sectoradc.R
import java.util.Locale

class DynamicSystemMenuBottomSheet : AlarmBottomSheetDialogFragment(), GoBackHomeView, SystemMenuView, SystemMenuClickListener, SystemMenuAdapterDelegate {

    private lateinit var dynamicSystemMenu: DynamicSystemMenu
    private lateinit var dynamicSystemMenuPresenter: DynamicSystemMenuPresenter

    /**
     * Stays 1 unless switchSystem sets it to 0, so any dismissal without a selection, including
     * goBackHome, reports 1.
     */
    private var result = 1

    override fun getCustomView(): View? {
        // Inflated with no parent; onCreateView wires it up before it is returned.
        val view = LayoutInflater.from(context).inflate(R.layout.system_menu_bottom_sheet, null)
        onCreateView(view)
        return view
    }

    override fun setBottomSheet(bottomSheetView: FrameLayout, dialog: BottomSheetDialog?, bottomSheetBehavior: BottomSheetBehavior<View>?) {
        super.setBottomSheet(bottomSheetView, dialog, bottomSheetBehavior)
        // Clears the sheet container's own background so that only the inflated layout draws one.
        bottomSheetView.setBackgroundColor(Color.TRANSPARENT)
        setWindowHeight(bottomSheetView)
    }

    /*
     * Set the height of the bottom sheet to full window height
     */
    private fun setWindowHeight(layout: FrameLayout) {
        val layoutParams = layout.layoutParams

        // If the container has no layout params yet, nothing changes and null is assigned back
        // below.
        layoutParams?.let {
            layoutParams.height = getWindowHeight()

        }

        // Assigning the params again makes the view request a new layout pass, so the new height
        // takes effect.
        layout.layoutParams = layoutParams
    }

    private fun getWindowHeight(): Int {
        // Calculate window height for fullscreen use
        val displayMetrics = DisplayMetrics()

        // If the fragment has no activity or the display is missing, the metrics keep their
        // default of zero and the sheet height becomes 0.
        activity?.let {
            it.windowManager?.let { windowManager ->
                windowManager.defaultDisplay?.getMetrics(displayMetrics)
            }
        }

        return displayMetrics.heightPixels
    }

    override fun getTargetFragmentTag(): String? {
        return arguments?.getString(KEY_TARGET_FRAGMENT_TAG)
    }

    override fun getRequestCode(): Int {
        // Falls back to 1 both when the key is absent and when there are no arguments at all.
        return arguments?.getInt(KEY_REQUEST_CODE, 1) ?: 1
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Every way of closing ends here, so the selection handlers only need to set result and
        // call dismiss.
        sendResult(result)
    }

    override fun onCreateView(view: View) {
        val menuIconColor = DialogUtils.getColor(context, R.color.menu_icon_color)
        val menuItemTextColor = DialogUtils.getColor(context, R.color.menu_item_text_color)
        val brandingPrimaryColor = DialogUtils.getColor(context, R.color.branding_primary)
        val locale = resources.configuration.locale
        dynamicSystemMenu = DynamicSystemMenu()
        val multiSystemAccessManager = MultiSystemAccessManager()
        dynamicSystemMenuPresenter = DynamicSystemMenuPresenter(multiSystemAccessManager, menuIconColor, menuItemTextColor, brandingPrimaryColor, locale)

        // Runs before initMenus so the delegate already exists if the presenter calls back into
        // this view.
        dynamicSystemMenu.onCreateView(view)
        // Passes this sheet three times, in the roles it implements, and null for the other two
        // parameters.
        dynamicSystemMenuPresenter.initMenus(this, null, this, null, this)
    }

    override fun initSystemMenuItemsAdapter(systemMenuAdapterDelegate: SystemMenuAdapterDelegate, locale: Locale) {
        dynamicSystemMenu.initSystemMenuItemsAdapter(systemMenuAdapterDelegate, locale)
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

    override fun switchSystem(customerId: Int, extraData: Bundle) {
        // extraData is dropped: only the customer id is stored, and the group id stays invalid.
        switchSystem(customerId = customerId)
    }

    override fun createMenuView() {
        dynamicSystemMenu.createMenuView()
    }

    override fun onSystemMenuItemClicked(position: Int) {
        dynamicSystemMenuPresenter.onSystemMenuItemClicked(this, this, object : SystemSwitcher {
            // A null bundle becomes an empty one to fit the non-null parameter; the override above
            // ignores it anyway.
            override fun switchSystem(desiredCustomerId: Int, bundle: Bundle?) = this@DynamicSystemMenuBottomSheet.switchSystem(desiredCustomerId, bundle ?: Bundle())
        }, position)
    }

    override fun getItemCountSystemMenu(): Int {
        return dynamicSystemMenuPresenter.getItemCountSystemMenu()
    }

    override fun onBindViewHolderSystemMenu(holder: SystemMenuItemView, position: Int) {
        dynamicSystemMenuPresenter.onBindViewHolderSystemMenu(holder, position)
    }

    override fun performFiltering(constraint: CharSequence?, locale: Locale): List<SystemMenuItem> {
        return dynamicSystemMenuPresenter.performFiltering(constraint, locale)
    }

    override fun publishResults(constraint: CharSequence?, results: List<SystemMenuItem>) {
        dynamicSystemMenuPresenter.publishResults(constraint, results)
        // After the presenter stores the filtered list, the adapter is told to redraw.
        dynamicSystemMenu.notifyDataSetChangedSystemMenu()
    }

    override fun onOtherUnitClicked(view: SystemMenuView?, customerId: Int) {
        switchSystem(customerId = customerId)
    }

    override fun onUnitClicked(view: SystemMenuView?, customerId: Int, groupId: Int) {
        // groupId is not recorded; only the customer id is passed on.
        switchSystem(customerId = customerId)
    }

    override fun onGroupSummaryClicked(view: SystemMenuView?, systemGroupId: Int) {
        // Only the group id is set; the customer id keeps its invalid default.
        switchSystem(systemGroupId = systemGroupId)
    }

    override fun onSearch(view: SystemMenuView?, systemName: String) {
        dynamicSystemMenuPresenter.onSearch(view, systemName)
    }

    override fun goBackHome() {
        dismiss()
    }

    /**
     * Both ids default to INVALID_CUSTOMER_ID, so each caller sets one and leaves the other
     * invalid. For example, a group summary click with id 7 stores TARGET_CUSTOMER_ID as invalid
     * and TARGET_SYSTEM_GROUP_ID as 7. Without arguments the ids are not saved, but result still
     * becomes 0.
     */
    private fun switchSystem(customerId: Int = TransitionToNativeView.INVALID_CUSTOMER_ID, systemGroupId: Int = TransitionToNativeView.INVALID_CUSTOMER_ID) {
        arguments?.putInt(KEY_TARGET_CUSTOMER_ID, customerId)
        arguments?.putInt(KEY_TARGET_SYSTEM_GROUP_ID, systemGroupId)
        result = 0
        // Dismissing triggers onDismiss, which sends the result of 0 set just above.
        dismiss()
    }

    companion object {
        private const val KEY_TARGET_FRAGMENT_TAG = "TARGET_FRAGMENT"
        private const val KEY_REQUEST_CODE = "REQUEST_CODE"
        private const val KEY_TARGET_CUSTOMER_ID = "TARGET_CUSTOMER_ID"
        private const val KEY_TARGET_SYSTEM_GROUP_ID = "TARGET_SYSTEM_GROUP_ID"

        /**
         * The listener's tag and the code are kept as fragment arguments, so they outlive
         * recreation and are read back by getTargetFragmentTag and getRequestCode.
         */
        fun newInstance(listener: DialogListener, code: Int): DynamicSystemMenuBottomSheet {
            val dialog = DynamicSystemMenuBottomSheet()
            val bundle = BundleUtils.newBundle(KEY_TARGET_FRAGMENT_TAG, listener.getListenerTag())
            bundle.putInt(KEY_REQUEST_CODE, code)
            dialog.arguments = bundle

            return dialog
        }
    }
}
