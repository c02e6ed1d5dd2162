/*
 * Shows the switches dashboard card. The card fragment builds a presenter that has a
 * write-permission-aware item mapper and a polling mapper, then shows whatever list the presenter
 * pushes into a recycler view. The presenter drives the card through the CardSwitchView callbacks:
 * it replaces the whole list, updates single rows, shows or hides the see-all link, and asks for
 * navigation or a spoken confirmation. Card refreshes go to the presenter after the base class has
 * done its own refresh. The views and the adapter are lateinit and are only assigned in init, so
 * any view callback that runs before init would throw.
 */
package com.lorvirio.alarmmobile.android.feature.switches.ui.fragment

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.switches.client.SwitchClient
import com.lorvirio.alarmmobile.android.feature.switches.permissions.SwitchesWritePermissionsChecker
import com.lorvirio.alarmmobile.android.feature.switches.presenter.CardSwitchPresenter
import com.lorvirio.alarmmobile.android.feature.switches.presenter.CardSwitchPresenterImpl
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.PollingSwitchesMapper
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchItemMapper
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchItemPresentable
import com.lorvirio.alarmmobile.android.feature.switches.ui.view.CardSwitchView
import com.lorvirio.alarmmobile.android.feature.switches.ui.view.SwitchesRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.util.updateClickActivationText
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.android.view.ListDividerDecorator
import com.lorvirio.alarmmobile.android.view.NestedLinearLayoutManager
import com.sectoralarm.sectoradc.R

class CardSwitchesFragment : AlarmMvpCardFragment<SwitchClient, CardSwitchView, CardSwitchPresenter>(), CardSwitchView {

    private lateinit var switchesRecyclerView: RecyclerView
    private lateinit var showAllContainer: View
    private lateinit var showAllLink: AlarmTextView
    private lateinit var switchesRecyclerViewAdapter: SwitchesRecyclerViewAdapter

    override fun getContentLayoutResource(): Int {
        return R.layout.card_switches
    }

    override fun shouldRefreshCard(): Boolean {
        return true
    }

    override fun init(content: View) {
        // The adapter is built with the presenter, so the presenter must already exist when init
        // runs.
        switchesRecyclerViewAdapter = SwitchesRecyclerViewAdapter(presenter)

        with(content) {
            switchesRecyclerView = findViewById(R.id.switches_recycler_view)

            // The layout manager and the divider both use the fragment's context, not the inflated
            // content view's context.
            switchesRecyclerView.layoutManager = NestedLinearLayoutManager(this@CardSwitchesFragment.context)
            switchesRecyclerView.adapter = switchesRecyclerViewAdapter
            switchesRecyclerView.addItemDecoration(ListDividerDecorator(this@CardSwitchesFragment.context))

            showAllContainer = findViewById(R.id.switches_see_all_container)
            showAllLink = findViewById(R.id.switches_see_all)
            showAllLink.updateClickActivationText(this@CardSwitchesFragment.resources.getString(R.string.switches_see_all_activation_text))
            showAllLink.setOnClickListener {
                presenter.onSeeAllClicked()
            }
        }
    }

    override fun doRefreshCard() {
        // The base refresh runs first, then the presenter is told, so the presenter reacts after
        // the card's own refresh work.
        super.doRefreshCard()
        presenter.doRefreshCalled()
    }

    override fun usesCardOverlay(): Boolean {
        return false
    }

    override fun getFragmentToLaunch(): SwitchesFragment {
        return SwitchesFragment()
    }

    override fun generateDashboardCard(): SwitchesDashboardCard {
        return SwitchesDashboardCard()
    }

    override fun showSendingCommand() {
        showProgressIndicator(false)
    }

    override fun updateSwitchesList(switchesList: MutableList<SwitchItemPresentable>) {
        // An empty list collapses the card, but the adapter still gets the empty list below, so no
        // stale rows stay bound.
        if (switchesList.isEmpty()) {
            toggleCard(false)
        }

        switchesRecyclerViewAdapter.switchesAdapterItems = switchesList
        // The whole list was replaced, so every row is invalidated rather than computing per-item
        // changes.
        switchesRecyclerViewAdapter.notifyDataSetChanged()
    }

    override fun updateSwitch(position: Int, switchItem: SwitchItemPresentable) {
        // The item is passed as the change payload, so the adapter receives it in
        // onBindViewHolder's payload list for a partial rebind of just that row.
        switchesRecyclerViewAdapter.notifyItemChanged(position, switchItem)
    }

    override fun displayShowAll() {
        showAllContainer.visibility = View.VISIBLE
    }

    override fun hideShowAll() {
        showAllContainer.visibility = View.GONE
    }

    override fun navigateToSwitchesScreen() {
        // fragmentToLaunch calls getFragmentToLaunch, so each navigation starts a fresh
        // SwitchesFragment.
        startNewFragment(fragmentToLaunch, true)
    }

    override fun confirmCommand(phrase: String) {
        speak(phrase)
    }

    override fun createPresenter(): CardSwitchPresenter {
        // Write permission is checked once, when the presenter is created, and stays fixed inside
        // SwitchItemMapper for the presenter's lifetime.
        val hasSufficientWritePermissions = hasSufficientPermissions(SwitchesWritePermissionsChecker())

        return CardSwitchPresenterImpl(alarmApplication, MultiSystemAccessManager(),
                SwitchItemMapper(hasSufficientWritePermissions), PollingSwitchesMapper(uberPollingManager))
    }
}
