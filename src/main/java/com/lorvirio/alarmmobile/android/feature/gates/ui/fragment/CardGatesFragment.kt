/*
 * Runs the gates dashboard card. The presenter drives it through the CardGatesView methods, and
 * this fragment turns the gate presentables into a ViewPager with one SimpleDeviceView page per
 * gate. Page taps and the overlay's button taps both go back to the presenter. The polled gate ids
 * come from the application's polling manager, the same set the full GatesFragment uses, and that
 * screen is the one this card launches.
 */
package com.lorvirio.alarmmobile.android.feature.gates.ui.fragment

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GatePresentable
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem
import com.lorvirio.alarmmobile.android.feature.gates.client.GatesClient
import com.lorvirio.alarmmobile.android.feature.gates.presenter.CardGatesPresenter
import com.lorvirio.alarmmobile.android.feature.gates.presenter.CardGatesPresenterImpl
import com.lorvirio.alarmmobile.android.feature.gates.ui.view.CardGateOverlayAdapter
import com.lorvirio.alarmmobile.android.feature.gates.ui.view.CardGatesView
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.listener.CardClickListener
import com.lorvirio.alarmmobile.android.view.DevicePresentableStateAdapter
import com.lorvirio.alarmmobile.android.view.SimpleDeviceView
import com.sectoralarm.sectoradc.R

/**
 * Dashboard card with one pager page per gate. Tapping a page asks the presenter, which opens an
 * overlay with the gate's open and close buttons.
 */
class CardGatesFragment : AlarmMvpCardFragment<GatesClient, CardGatesView, CardGatesPresenter>(), CardGatesView {

    override fun getContentLayoutResource(): Int = R.layout.card_gates_fragment

    override fun generateDashboardCard(): DashboardCard = GatesDashboardCard()

    override fun init(view: View) {
        // showPagerView reads mViewPagerPage back to find the current adapter; while it is null a
        // new adapter is always built.
        mViewPagerPage = view.findViewById<ViewPager>(R.id.card_gates_pager)
        mPageIconLayout = view.findViewById<LinearLayout>(R.id.card_gates_page_indicator_layout)
    }

    override fun createPresenter(): CardGatesPresenter = CardGatesPresenterImpl(alarmApplication)

    override fun shouldRefreshCard(): Boolean = true

    override fun doRefreshCard() {
        presenter.doRefreshCalled()
    }

    override fun usesCardOverlay(): Boolean = true

    override fun getFragmentToLaunch(): AlarmFragment = GatesFragment()

    override fun getPollingIds(): Set<Int> = alarmApplication.uberPollingManager.pollingGateIds

    override fun canRefresh(): Boolean = true

    //region CardGatesView
    override fun showCard(shouldShow: Boolean) {
        toggleCard(shouldShow)
    }

    /**
     * The adapter is made anew when the number of gates changes; otherwise its pages are refreshed
     * in place.
     */
    override fun showPagerView(gatePresentables: List<GatePresentable>) {
        // A pager holding no adapter, or an adapter of another type, yields null here and gets a
        // new one. For example, going from 2 to 3 gates builds a new adapter, while 3 gates again
        // refreshes the existing 3 pages.
        val adapter = mViewPagerPage?.adapter as? GatePagerAdapter
        if (adapter == null || adapter.count != gatePresentables.size) {
            initViewPager(GatePagerAdapter(gatePresentables))
        } else {
            adapter.refreshPages(context, gatePresentables)
        }
    }

    override fun showOverlay(gateItem: GateItem) {
        // A new overlay adapter is made for each tap, bound to this gate snapshot, with the
        // presenter as its click listener; update fills the overlay before it is shown.
        val overlayAdapter = CardGateOverlayAdapter(mCardOverlay, requireContext(), gateItem, presenter)
        overlayAdapter.update()
        showOverlay()
    }
    //endregion

    private inner class GatePagerAdapter(items: List<GatePresentable>) : BaseCardPagerAdapter<GatePagerPage, GatePresentable>(items) {
        override fun getPageForItem(context: Context?, item: GatePresentable): GatePagerPage = GatePagerPage(item)
    }

    /**
     * One gate's page. A tap hands the gate to the presenter, which decides whether an overlay
     * opens.
     */
    private inner class GatePagerPage(private var item: GatePresentable) : CardPagerPage<GatePresentable>, CardClickListener<Int> {
        /**
         * Property initializers run in declaration order before the init block below, so the view
         * and its state adapter exist when init registers the listener.
         */
        private val deviceView = SimpleDeviceView(requireContext(), SimpleDeviceView.ViewStyle.CARD)
        private val stateAdapter = DevicePresentableStateAdapter<SimpleDeviceView, GatePresentable, Int>(deviceView, item)

        init {
            // Only enabled pages get the click listener, so taps on a disabled gate never reach
            // the presenter.
            if (stateAdapter.isEnabled) {
                stateAdapter.setCardClickListener(this)
            }
            stateAdapter.updateView()
        }

        override fun getPage(): View = deviceView

        override fun refresh() {
            stateAdapter.updateView()
        }

        override fun refresh(value: GatePresentable) {
            // The stored item is swapped as well, so a later tap reports the latest gate rather
            // than the one the page was built with.
            item = value
            stateAdapter.setItemAndUpdate(value)
        }

        override fun cardClicked(tag: Int?) {
            // Passes the GateItem wrapped by the current presentable; the tag argument is not
            // used.
            presenter.cardClicked(item.item)
        }
    }
}
