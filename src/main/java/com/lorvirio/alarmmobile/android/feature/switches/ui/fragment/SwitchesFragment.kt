/*
 * Shows the full switches screen as a swipe-to-refresh list, where a sectioned adapter wraps the
 * switch-row adapter and adds header rows. onCreateView builds the views and both adapters.
 * createPresenter assembles a chain of mappers that turns switch data into a
 * SectionedSwitchesPresentable. The presenter then pushes items and sections through
 * updateSwitchesList, picks the empty or filled child of the view switcher, and ends the refresh
 * spinner through stopRefreshing. Command confirmations appear as toasts, while the dashboard card
 * speaks them.
 */
package com.lorvirio.alarmmobile.android.feature.switches.ui.fragment

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewSwitcher

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lorvirio.alarmmobile.android.adapter.SimpleSectionedRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.feature.switches.client.SwitchClient
import com.lorvirio.alarmmobile.android.feature.switches.permissions.SwitchesWritePermissionsChecker
import com.lorvirio.alarmmobile.android.feature.switches.presenter.SwitchPresenter
import com.lorvirio.alarmmobile.android.feature.switches.presenter.SwitchPresenterImpl
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.PollingSwitchesMapper
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SectionedSwitchesMapper
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SectionedSwitchesPresentable
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SectionedWithAllDevicesSwitchesMapper
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchItemMapper
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchPresentableHelper
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchTypeNameMapper
import com.lorvirio.alarmmobile.android.feature.switches.ui.view.SwitchView
import com.lorvirio.alarmmobile.android.feature.switches.ui.view.SwitchesRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.view.AlarmSwipeRefreshLayout
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator
import com.sectoralarm.sectoradc.R

/**
 * Fragment listing the switches, grouped into sections.
 */
class SwitchesFragment : AlarmMvpFragment<SwitchClient, SwitchView, SwitchPresenter>(), SwitchView {

    companion object

    private lateinit var switchesSwipeRefreshLayout: AlarmSwipeRefreshLayout
    private lateinit var viewSwitcher: ViewSwitcher
    private lateinit var switchesRecyclerView: RecyclerView
    /**
     * This is the adapter actually set on the list. It is built around switchesAdapter together
     * with the header row layout and the header title view id.
     */
    private lateinit var sectionedAdapter: SimpleSectionedRecyclerViewAdapter
    private lateinit var switchesAdapter: SwitchesRecyclerViewAdapter

    override fun canRefresh(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class result is discarded; this fragment returns its own inflated layout
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by this call.
        val view = inflater.inflate(R.layout.switches_fragment, container,
                false)

        switchesSwipeRefreshLayout = view.findViewById(R.id.switches_swipe_refresh_layout)
        viewSwitcher = view.findViewById(R.id.switches_view_switcher)
        switchesRecyclerView = view.findViewById(R.id.switches_recycler_view)

        switchesAdapter = SwitchesRecyclerViewAdapter(presenter)
        sectionedAdapter = SimpleSectionedRecyclerViewAdapter(R.layout.switch_row_header,
                R.id.switch_row_header_title, switchesAdapter)

        switchesRecyclerView.layoutManager = LinearLayoutManager(context)
        // The list sees the sectioned wrapper, not switchesAdapter, so the list's positions
        // include the header rows.
        switchesRecyclerView.adapter = sectionedAdapter
        switchesRecyclerView.addItemDecoration(ListDividerDecorator(context))

        // Only reads the first-view animation flag; the value is not used.
        viewSwitcher.animateFirstView

        return view
    }

    override fun showSendingCommand() {
        showProgressIndicator(false)
    }

    override fun updateSwitchesList(sectionedSwitchesPresentable: SectionedSwitchesPresentable) {
        // The items go to the inner adapter before the sections are given to the wrapper, so the
        // wrapper applies the sections to the new item list.
        switchesAdapter.switchesAdapterItems = sectionedSwitchesPresentable.switchItems
        sectionedAdapter.setSections(sectionedSwitchesPresentable.switchSections)
    }

    override fun stopRefreshing() {
        clearRefreshing()
    }

    override fun getRefreshableView(): SwipeRefreshLayout {
        return switchesSwipeRefreshLayout
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun showNoItems() {
        // Index 0 is the child shown when there are no switches; showItems below selects index 1.
        viewSwitcher.displayedChild = 0
    }

    override fun showItems() {
        viewSwitcher.displayedChild = 1
    }

    override fun confirmCommand(phrase: String) {
        // The dashboard card speaks the phrase, while this screen shows it as a toast.
        showToastFromBackground(phrase)
    }

    override fun getTitleResource(): Int {
        return R.string.switches_title
    }

    override fun getMenuTitleResource(): Int {
        return R.string.menu_switches
    }

    override fun createPresenter(): SwitchPresenter {
        // The polling mapper and the sectioned mapper chain are built independently; only the
        // outermost sectioned mapper and the polling mapper reach the presenter.
        val pollingSwitchesMapper = PollingSwitchesMapper(uberPollingManager)
        val hasSufficientPermissions = hasSufficientPermissions(SwitchesWritePermissionsChecker())
        // Write permission is checked once here, so rows keep that permission state until the
        // presenter is recreated.
        val switchItemMapper = SwitchItemMapper(hasSufficientPermissions)
        val switchTypeNameMapper = SwitchTypeNameMapper(alarmApplication.context)
        // The chain nests inward: rows come from switchItemMapper and type names from
        // switchTypeNameMapper, and sectionedWithAllDevicesSwitchesMapper wraps the result with
        // the helper and its own permission flag.
        val sectionedSwitchesMapper = SectionedSwitchesMapper(switchItemMapper, switchTypeNameMapper)
        val helper = SwitchPresentableHelper(alarmApplication.context)
        val hasSufficientPermissionsForAllDevices = hasSufficientPermissions(SwitchesWritePermissionsChecker())
        val sectionedWithAllDevicesSwitchesMapper = SectionedWithAllDevicesSwitchesMapper(sectionedSwitchesMapper, helper, hasSufficientPermissionsForAllDevices)

        // The presenter only sees the outermost sectioned mapper, so any change to sectioning or
        // rows is made inside that chain.
        return SwitchPresenterImpl(alarmApplication, MultiSystemAccessManager(),
                sectionedWithAllDevicesSwitchesMapper, pollingSwitchesMapper)
    }
}
