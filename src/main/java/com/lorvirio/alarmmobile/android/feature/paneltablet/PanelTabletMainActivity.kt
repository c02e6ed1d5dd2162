/*
 * Adapts the main activity for the panel tablet. It supplies its own layout, puts every fragment
 * in landscape, leaves out the multi-system access view, and hides the toolbar logo when the
 * default action bar state, a cancel button or a back arrow is shown. Trouble items from the
 * cached current-status response decide whether a menu item with a count badge exists. Tapping
 * that item opens TroubleConditionsDialogFragment with TROUBLE_CONDITIONS_REQUEST_CODE.
 * onDialogFinished then rebuilds the chosen fragment from the result extras and attaches it.
 */
package com.lorvirio.alarmmobile.android.feature.paneltablet

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorvirio.alarmmobile.android.activity.MainActivity
import com.lorvirio.alarmmobile.android.feature.paneltablet.ui.fragment.TroubleConditionsDialogFragment
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.util.BrandedDrawables
import com.lorvirio.alarmmobile.android.util.LazyFragmentInitializer
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.spinner_swipe_view.SpinnerSwipeView
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentStatusNewResponse
import com.sectoralarm.sectoradc.R

class PanelTabletMainActivity : MainActivity() {

    companion object {

        /**
         * onDialogFinished acts only on results that carry this request code.
         */
        const val TROUBLE_CONDITIONS_REQUEST_CODE = 1025
        const val TROUBLE_CONDITIONS_MENU_ITEM_ID = 52
    }

    /**
     * These three views are bound in onCreate, after super.onCreate returns; members that use them
     * need that binding first.
     */
    private lateinit var toolbarPanelTabletLogo: ImageView
    private lateinit var toolbarBrandingTextView: TextView
    private lateinit var toolbarSpinnerSwipeView: SpinnerSwipeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarPanelTabletLogo = findViewById(R.id.panelTabletLogo)
        toolbarBrandingTextView = findViewById(R.id.branding_text_view)
        toolbarSpinnerSwipeView = findViewById(R.id.spinner_swipe_view)
    }

    override fun getMainLayout(): Int {
        return R.layout.main_activity_panel_tablet
    }

    override fun shouldShowMultiSystemAccessView(): Boolean {
        return false
    }

    override fun setActionBarToDefaultState() {
        super.setActionBarToDefaultState()
        toolbarPanelTabletLogo.setVisibilityVisibleOrGone(isVisible = false)
    }

    /**
     * The logo and the back arrow take turns. Showing the arrow hides the logo and sets an arrow
     * tinted with the branding toolbar text colour. Hiding it clears the navigation icon and shows
     * the logo again.
     */
    private fun showToolBarBackArrow(show: Boolean) {
        toolbarPanelTabletLogo.setVisibilityVisibleOrGone(isVisible = !show)
        findViewById<Toolbar>(R.id.toolbar).navigationIcon = if (show) {
            alarmApplication.brandingManager.toolbarTextColor.let {
                BrandedDrawables.tintDrawable(
                    this, R.drawable.icn_toolbar_arrow_back, it)
            }
        } else null
    }

    override fun showToolBarCancelButton(show: Boolean) {
        super.showToolBarCancelButton(show)
        toolbarPanelTabletLogo.setVisibilityVisibleOrGone(isVisible = !show)
    }

    override fun hideToolBarLogoIcon() {
        toolbarPanelTabletLogo.setVisibilityVisibleOrGone(isVisible = false)
    }

    override fun onDialogFinished(requestCode: Int, resultCode: Int, extraData: Intent?) {
        super.onDialogFinished(requestCode, resultCode, extraData)

        // Only result code 4 leads to navigation; any other result goes to super alone. The extras
        // must hold an "extra_args" bundle with a LazyFragmentInitializer under
        // "ARG_FRAGMENT_TO_LAUNCH". The initializer's output must be an AlarmFragment, or the
        // casts throw.
        if (requestCode == TROUBLE_CONDITIONS_REQUEST_CODE && resultCode == 4) {
            val bundle = extraData?.getBundleExtra("extra_args")
            if (bundle != null) {
                val fragmentInitializer = bundle.getSerializable("ARG_FRAGMENT_TO_LAUNCH") as LazyFragmentInitializer
                val fragment = fragmentInitializer.exec(bundle.getBundle("ARG_FRAGMENT_BUNDLE")) as AlarmFragment
                this.attachFragment(fragment, true, true)
            }
        }
    }

    /**
     * The fragment argument is ignored, so every fragment gets landscape.
     */
    override fun getOrientationForFragment(fragment: AlarmFragment): Int {
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun createTroubleConditionsMenuItem(menu: Menu) {
        val menuItemTroubleConditions = menu.add(0, TROUBLE_CONDITIONS_MENU_ITEM_ID, 1,
            R.string.cars_trouble_conditions)
        // The badge count is read from the cache when the menu is built. With three cached trouble
        // items, the badge shows "3" until the menu is created again.
        menuItemTroubleConditions.actionView = getMenuItemTroubleConditions(getTroubleConditionsList().count())
        menuItemTroubleConditions.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menuItemTroubleConditions.actionView.setOnClickListener {
            showTroubleConditionsDialog()
        }
    }

    override fun getLandscapeTabletDrawerWidth(): Int {
        return resources.getDimension(R.dimen.navigation_drawer_tablet_glyph_width).toInt()
    }

    /**
     * This is false when there is no cached response or its list is empty, so no trouble menu item
     * is added in those cases.
     */
    override fun shouldCreateTroubleConditionsMenuItem(): Boolean {
        return getTroubleConditionsList().isNotEmpty()
    }

    private fun showTroubleConditionsDialog() {
        showFragmentDialog(TroubleConditionsDialogFragment.newInstance(listenerTag,
            TROUBLE_CONDITIONS_REQUEST_CODE, getString(R.string.card_issues_issues)))
    }

    private fun getTroubleConditionsList(): List<TroubleItem> {
        val getCurrentStatusResponse = alarmApplication.getCachedResponse(GetCurrentStatusNewResponse::class.java)
        // A missing cached response or null troubleItems both give an empty list, so callers never
        // see null.
        return getCurrentStatusResponse?.troubleItems ?: emptyList()
    }

    override fun getVisibilityForDrawer(drawerLocked: Boolean,
                                        drawerOpen: Boolean,
                                        needsTabletIncrements: Boolean,
                                        singleBackStackEntry: Boolean): Int {
        // Only singleBackStackEntry matters here. One entry hides the drawer; otherwise it is
        // visible, whatever the lock, open or tablet flags are.
        return if (singleBackStackEntry) View.GONE else View.VISIBLE
    }

    override fun updateForFragmentProperties(alarmFragment: AlarmFragment) {
        super.updateForFragmentProperties(alarmFragment)
        // Fullscreen fragments leave the toolbar navigation icon and logo as they are.
        if (!alarmFragment.isFullscreen) {
            showToolBarBackArrow(alarmFragment.showBackArrow())
        }
    }

    private fun getMenuItemTroubleConditions(issueCount: Int): View {
        val layout = LayoutInflater.from(this).inflate(R.layout.menu_item_trouble_conditions, null)
        layout.findViewById<TextView>(R.id.numberText).apply {
            text = issueCount.toString()
            // A count of 0 keeps the text set but hides the number view, so no "0" badge appears.
            setVisibilityVisibleOrGone(issueCount != 0)
        }

        return layout
    }
}
