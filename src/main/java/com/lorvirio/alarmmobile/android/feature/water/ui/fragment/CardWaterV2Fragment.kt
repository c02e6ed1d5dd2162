/*
 * Dashboard card fragment for water devices, acting as the view its presenter drives. The
 * presenter chooses between a pager of meter valves and a recycler list of devices, and each show
 * call hides the other. It also drives a tabbed footer and a summary overlay. The selected footer
 * tab is kept in the main activity, keyed by this fragment's class, so it is read back when the
 * card is built. After the footer content is first laid out, the presenter is told once which tab
 * is selected.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.fragment

import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListAdapterItem
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterDeviceListDiffCallback
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterV2DeviceRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.feature.water.client.WaterV2Client
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable
import com.lorvirio.alarmmobile.android.feature.water.presenter.CardWaterV2Presenter
import com.lorvirio.alarmmobile.android.feature.water.presenter.CardWaterV2PresenterImpl
import com.lorvirio.alarmmobile.android.feature.water.ui.view.CardWaterV2OverlayAdapter
import com.lorvirio.alarmmobile.android.feature.water.ui.view.CardWaterV2View
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterMeterValvePagerAdapter
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterV2CardFooter
import com.lorvirio.alarmmobile.android.feature.water.util.WaterViewUtils
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.CardFooterLayout
import com.sectoralarm.sectoradc.R

class CardWaterV2Fragment :
    AlarmMvpCardFragment<WaterV2Client, CardWaterV2View, CardWaterV2Presenter>(), CardWaterV2View {

    private lateinit var waterDeviceRecyclerView: RecyclerView
    private lateinit var waterDeviceRecyclerViewAdapter: WaterV2DeviceRecyclerViewAdapter
    private lateinit var waterV2CardFooter: WaterV2CardFooter
    /**
     * The listener removes itself before calling the presenter, so each registration reports the
     * selected tab only once. It is also removed in onDestroyView so that it cannot fire after the
     * view is gone.
     */
    private val footerContentLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            removeFooterContentGlobalLayoutListener()
            presenter?.onGlobalLayout(selectedFooterTabIndex)
        }
    }

    private var cardFooterLayout: CardFooterLayout? = null

    override fun init(content: View) {
        // Without a context, init stops before any view is wired up. The lateinit fields then stay
        // unset, and the show methods and footer methods that use them depend on init having got
        // past this point.
        val context = this.context ?: return

        mViewPagerPage = content.findViewById(R.id.card_water_v2_pager)
        mPageIconLayout = content.findViewById(R.id.card_water_v2_page_indicator_layout)

        this.waterDeviceRecyclerView = content.findViewById(R.id.card_water_v2_recycler_view)
        WaterViewUtils.applyDefaultDeviceListConfiguration(waterDeviceRecyclerView)
        this.waterDeviceRecyclerViewAdapter = WaterV2DeviceRecyclerViewAdapter()
        this.waterDeviceRecyclerView.adapter = waterDeviceRecyclerViewAdapter

        cardFooterLayout = CardFooterLayout(context, false).apply {
            val waterV2CardFooter = WaterV2CardFooter(footerHeaderLayout, footerContentLayout)
            this@CardWaterV2Fragment.waterV2CardFooter = waterV2CardFooter

            // Opens the footer on the tab that was stored for this fragment class.
            setUpWithFooter(waterV2CardFooter, mainActivity.getSelectedTabbedFooterTab(CardWaterV2Fragment::class.java))
            setFooterTabClickListener(object : CardFooterLayout.FooterTabClickListener {

                override fun getSelectedTab(): Int = selectedFooterTabIndex

                // Tapping the tab that is already selected clears the stored selection. Tapping
                // any other tab stores it as the new selection.
                override fun onTabClick(tab: Int) {
                    if (selectedTab == tab) {
                        mainActivity.removeSelectedTabbedFooterTab(CardWaterV2Fragment::class.java)
                    } else {
                        mainActivity.setSelectedTabbedFooterTab(CardWaterV2Fragment::class.java, tab)
                    }
                }
            })
        }
        mCardContainer.addView(cardFooterLayout)
        // The listener is registered only after cardFooterLayout is assigned. Called any earlier,
        // the safe-call chain would find null and register nothing.
        measureHeightsForAnimations()
    }

    /**
     * The value is read from the main activity on every access, so it always reflects the latest
     * tab click.
     */
    private val selectedFooterTabIndex: Int
        get() = mainActivity.getSelectedTabbedFooterTab(CardWaterV2Fragment::class.java)

    private fun measureHeightsForAnimations() {
        this
                .cardFooterLayout
                ?.footerContentLayout
                ?.viewTreeObserver
                ?.addOnGlobalLayoutListener(footerContentLayoutListener)
    }

    private fun removeFooterContentGlobalLayoutListener() {
        cardFooterLayout?.footerContentLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(footerContentLayoutListener)
    }

    override fun usesCardOverlay(): Boolean = true

    override fun shouldRefreshCard(): Boolean = true

    override fun doRefreshCard() {
        super.doRefreshCard()
        // The base refresh runs first, and then the presenter is told a refresh was requested.
        presenter.doRefreshCalled()
    }

    override fun generateDashboardCard(): DashboardCard = WaterV2DashboardCard()

    override fun getFragmentToLaunch(): AlarmFragment = WaterV2Fragment()

    override fun createPresenter(): CardWaterV2Presenter = CardWaterV2PresenterImpl(alarmApplication)

    override fun getContentLayoutResource(): Int = R.layout.card_water_v2_fragment

    override fun showCard(visible: Boolean) = toggleCard(visible)

    override fun showPagerView(waterMeterValveDataSet: List<WaterMeterValvePresentable>?) {
        // A null data set leaves whichever view is showing unchanged.
        if (waterMeterValveDataSet == null) return

        val context = this.context ?: return

        mViewPagerPage.setVisibilityVisibleOrGone(true)
        // The page limit matches the number of valves, for example 3 for three valves, so every
        // valve page is kept built.
        mViewPagerPage.offscreenPageLimit = waterMeterValveDataSet.size

        waterDeviceRecyclerView.setVisibilityVisibleOrGone(false)

        // The pager adapter is created on the first call and refreshed in place afterwards. The
        // cast assumes nothing else has set a different adapter on the pager.
        if (mViewPagerPage.adapter == null) {
            initViewPager(WaterMeterValvePagerAdapter(context, waterMeterValveDataSet))
        } else {
            (mViewPagerPage.adapter as WaterMeterValvePagerAdapter).refreshPages(context, waterMeterValveDataSet)
        }

        (mViewPagerPage.adapter as WaterMeterValvePagerAdapter).setClickListeners(presenter)
    }

    override fun showListView(items: MutableList<WaterDeviceListAdapterItem>) {
        waterDeviceRecyclerView.setVisibilityVisibleOrGone(true)
        mViewPagerPage.setVisibilityVisibleOrGone(false)

        // The diff compares the adapter's current items with the new ones, so it must be computed
        // before the adapter's items are replaced.
        val waterDeviceListDiffCallback = WaterDeviceListDiffCallback(waterDeviceRecyclerViewAdapter.items, items)
        val result = DiffUtil.calculateDiff(waterDeviceListDiffCallback)

        // The new list is assigned before the updates are dispatched, so the adapter's item count
        // already matches when the change notifications arrive.
        waterDeviceRecyclerViewAdapter.items = items
        result.dispatchUpdatesTo(waterDeviceRecyclerViewAdapter)
    }

    override fun showFooter(items: MutableList<WaterDeviceListAdapterItem>) {
        cardFooterLayout?.showFooter()
        // This uses the lateinit footer set in init, so init must have completed first.
        waterV2CardFooter.showItems(items)
    }

    override fun hideFooter() {
        cardFooterLayout?.hideFooter()
    }

    override fun openFooter(tabIndex: Int) {
        cardFooterLayout?.openFooter(tabIndex)
    }

    override fun setFooterWaterStatusGlyphColor(colorResId: Int) = waterV2CardFooter.setFooterHeaderGlyph(colorResId)

    override fun showFooterWaterStatusCount(waterStatusCount: Int) = waterV2CardFooter.showFooterHeaderCount(waterStatusCount)

    override fun hideFooterWaterStatusCount() = waterV2CardFooter.hideFooterHeaderCount()

    override fun showOverlay(waterMeterValveName: String, numberIdle: Int, numberRunning: Int) {
        // With no card overlay nothing happens. With no context the whole method returns.
        mCardOverlay?.let {
            val context = this.context ?: return
            val itemResourcesCollection = ItemResourceUtils.getWaterMeterValveResources(context)
            val cardWaterV2OverlayAdapter = CardWaterV2OverlayAdapter(it, context, waterMeterValveName, numberIdle, numberRunning, itemResourcesCollection)
            // The presenter handles the overlay's events, and update fills the overlay before it
            // is shown.
            cardWaterV2OverlayAdapter.listener = presenter
            cardWaterV2OverlayAdapter.update()
            showOverlay()
        }
    }

    override fun speakCommand(position: Int, waterMeterValveName: String) {
        if (isAccessibilityEnabled) {
            // Both texts are built here, and speakOpenClose uses position to choose between them.
            // Nothing is spoken when accessibility is off.
            val openCommandText = getString(R.string.water_valve_open_command_sent_for, waterMeterValveName)
            val closeCommandText = getString(R.string.water_valve_close_command_sent_for, waterMeterValveName)
            speakOpenClose(position, openCommandText, closeCommandText)
        }
    }

    override fun onDestroyView() {
        // The listener is removed while the view tree still exists, before the base class tears
        // the view down.
        removeFooterContentGlobalLayoutListener()
        super.onDestroyView()
    }
}
