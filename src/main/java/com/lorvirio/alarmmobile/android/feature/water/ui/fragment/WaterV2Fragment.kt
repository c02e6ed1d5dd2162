/*
 * Shows the water screen as a swipe-to-refresh layout holding a vertical list of feature cards,
 * backed by a WaterFeatureCardsRecyclerAdapter. The presenter fills three of the adapter's four
 * roles: it is the first and third constructor argument, and its waterUsageDelegate is the second.
 * After that, the presenter drives the screen through the WaterV2View callbacks. showFeatureCards
 * reveals the list and rebinds every card, notifyItemPollingStarted rebinds a single card, and
 * speakCommand announces valve commands. The lateinit views and adapter are assigned only in
 * onCreateView, so none of these callbacks may run before it.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterFeatureCardsRecyclerAdapter
import com.lorvirio.alarmmobile.android.feature.water.client.WaterV2Client
import com.lorvirio.alarmmobile.android.feature.water.presenter.WaterV2Presenter
import com.lorvirio.alarmmobile.android.feature.water.presenter.WaterV2PresenterImpl
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterV2View
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.SumpPumpHelpDialogFragment
import com.sectoralarm.sectoradc.R

class WaterV2Fragment : AlarmMvpFragment<WaterV2Client, WaterV2View, WaterV2Presenter>(), WaterV2View {

    private lateinit var  swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var  recyclerView: RecyclerView
    private lateinit var  recyclerAdapter: WaterFeatureCardsRecyclerAdapter

    override fun getTitleResource() = R.string.menu_water

    override fun hasTitle() = true

    override fun canRefresh() = true

    /**
     * Hands the base fragment the layout found in onCreateView, so it must not be called before
     * the view exists.
     */
    override fun getRefreshableView(): SwipeRefreshLayout = swipeRefreshLayout

    override fun createPresenter(): WaterV2PresenterImpl {
        return WaterV2PresenterImpl(alarmApplication)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.water_v2_fragment, container, false)

        swipeRefreshLayout = view.findViewById(R.id.water_v2_swipe_refresh_layout)
        recyclerView = view.findViewById(R.id.water_v2_feature_cards_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerAdapter = WaterFeatureCardsRecyclerAdapter(
                presenter,
                presenter.waterUsageDelegate,
                presenter
        )
        recyclerView.adapter = recyclerAdapter

        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        return view
    }

    override fun showFeatureCards() {
        recyclerView.visibility = View.VISIBLE
        // Rebinds all cards rather than single rows, because this call carries no information
        // about what changed.
        recyclerAdapter.notifyDataSetChanged()
    }

    /**
     * The id is passed straight through as an adapter position, so it must equal the card's index
     * in the adapter.
     */
    override fun notifyItemPollingStarted(id: Int) = recyclerAdapter.notifyItemChanged(id)

    override fun showSumpPumpHelpDialog() = showFragmentDialog(SumpPumpHelpDialogFragment.newInstance(this, 1))

    /**
     * Speaks only when accessibility is on. Both messages, each formatted with the valve name, go
     * to speakOpenClose together with commandType.
     */
    override fun speakCommand(commandType: Int, waterMeterValveName: String) {
        if (isAccessibilityEnabled) {
            speakOpenClose(commandType,
                    getString(R.string.water_valve_open_command_sent_for, waterMeterValveName),
                    getString(R.string.water_valve_close_command_sent_for, waterMeterValveName))
        }
    }

    companion object
}
