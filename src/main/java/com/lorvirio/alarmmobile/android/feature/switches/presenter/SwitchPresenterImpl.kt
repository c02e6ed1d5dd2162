/*
 * Shows the user's switches and sends on/off commands for them. Switch data comes from the
 * application's cached GetSwitchesListResponse on resume and refresh, or from a new response
 * passed to onUpdate. Each path runs updateSwitches, which maps items with the polling mapper,
 * builds the sectioned presentable with the all-devices mapper and pushes it to the view. Button
 * clicks change the button groups on that stored presentable in place, redraw the view and then
 * ask the client to send the command. Clicks read the lateinit presentable, so updateSwitches must
 * run before the first click.
 */
package com.lorvirio.alarmmobile.android.feature.switches.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.switches.client.SwitchClient
import com.lorvirio.alarmmobile.android.feature.switches.client.SwitchClientImpl
import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchItem
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.PollingSwitchesMapper
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SectionedSwitchesPresentable
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SectionedWithAllDevicesSwitchesMapper
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchButtonType
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchItemPresentable
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchOnOffButtonsGroup
import com.lorvirio.alarmmobile.android.feature.switches.ui.view.SwitchView
import com.lorvirio.alarmmobile.android.feature.switches.utils.SwitchesAnalyticsLogger
import com.lorvirio.alarmmobile.android.feature.switches.webservices.response.GetSwitchesListResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.sectoralarm.sectoradc.R

/**
 * The analytics logger defaults to one tagged with the feature-screen event location.
 */
class SwitchPresenterImpl(
    application: AlarmApplication,
    msaManager: IMultiSystemAccessManager = MultiSystemAccessManager(),
    private val allDevicesSectionedMapper: SectionedWithAllDevicesSwitchesMapper,
    private val pollingSwitchesMapper: PollingSwitchesMapper,
    private val switchesAnalyticsLogger: SwitchesAnalyticsLogger = SwitchesAnalyticsLogger(
        application.context,
        SwitchesAnalyticsLogger.EventLocation.FEATURE_SCREEN
    )
) : AlarmPresenterImpl<SwitchView, SwitchClient>(application, msaManager), SwitchPresenter {

    /**
     * Replaced with a new list of polling-mapped items on every updateSwitches call.
     */
    private var switchesList = arrayListOf<SwitchItem>()
    /**
     * Only updateSwitches sets this. onButtonClicked reads and changes its items, so reading it
     * before the first update throws UninitializedPropertyAccessException.
     */
    private lateinit var sectionedSwitchesPresentable: SectionedSwitchesPresentable

    override fun createClient(): SwitchClient {
        val requestProcessor = mAlarmApplication.requestProcessor

        // The client receives this presenter along with the application's request processor.
        return SwitchClientImpl(mAlarmApplication, requestProcessor, this)
    }

    /**
     * A click on the all-devices row (switchId -1) sets the same group on every row and sends the
     * command for all other switch ids. A click on any other row changes only that row and then
     * recomputes the all-devices row. The view is redrawn before the request is sent.
     */
    override fun onButtonClicked(switchId: Int, buttonType: SwitchButtonType) {
        view?.showSendingCommand()
        val switchItems = sectionedSwitchesPresentable.switchItems
        // If the id is not in the current presentable, only a warning is logged and no command is
        // sent.
        val clickedItem = switchItems.firstOrNull { it.switchId == switchId }
        if (clickedItem != null) {
            val switchIds = mutableListOf<Int>()
            val buttonsGroup = if (buttonType == SwitchButtonType.ON) {
                SwitchOnOffButtonsGroup.OnSelected
            } else {
                SwitchOnOffButtonsGroup.OffSelected
            }
            clickedItem.buttonsGroup = buttonsGroup
            if (clickedItem.isAllDevicesItem()) {
                switchItems.forEach { item ->
                    item.buttonsGroup = buttonsGroup
                }
                // For example, rows -1, 4 and 7 give switchIds [4, 7] and log two analytics
                // events.
                switchItems.filter { !it.isAllDevicesItem() }.map { it.switchId }.forEach { id ->
                    switchIds.add(id)
                    switchesAnalyticsLogger.logButtonEvent(buttonType)
                }
            } else {
                updateAllDevicesButtons(switchItems)
                switchIds.add(clickedItem.switchId)
                switchesAnalyticsLogger.logButtonEvent(buttonType)
            }
            view?.updateSwitchesList(sectionedSwitchesPresentable)

            // 3 turns the switches on, 2 turns them off
            val request = if (buttonType == SwitchButtonType.ON) 3 else 2
            client?.sendTurnOnOffSwitchRequest(
                mAlarmApplication.selectedCustomerId,
                request,
                switchIds
            )
            // The confirmation text uses the clicked row's name, including when the all-devices
            // row was clicked.
            view?.confirmCommand(
                mAlarmApplication.context.getString(
                    if (request == 3) R.string.switch_turn_on_command else R.string.switch_turn_off_command,
                    clickedItem.switchName
                )
            )
        } else {
            BaseLogger.w("Clicked switch (ID:$switchId, button:$buttonType) was not found in list!")
        }
    }

    override fun <T : BaseResponse> onUpdate(r: T?, args: Bundle?) {
        // Base handling runs first, and only switch list responses rebuild the list.
        super.onUpdate(r, args)
        if (r is GetSwitchesListResponse) {
            updateSwitches(r.switchesList)
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws from the cached response without sending a request.
        updateSwitches(getSwitchesList())
    }

    override fun onPollingStarted(args: Bundle?) {
        super.onPollingStarted(args)
        switchesAnalyticsLogger.logPollingStarted()
    }

    private fun updateSwitches(switchesList: ArrayList<SwitchItem>) {
        // Both the stored list and the sectioned presentable are built from the same mapped items.
        val mapped = switchesList.map { pollingSwitchesMapper.invoke(it) }
        this.switchesList = arrayListOf<SwitchItem>().apply { addAll(mapped) }
        this.sectionedSwitchesPresentable = allDevicesSectionedMapper.invoke(mapped)

        view?.updateSwitchesList(sectionedSwitchesPresentable)

        // The empty check uses the incoming list. stopRefreshing runs in both the empty and
        // non-empty cases.
        if (switchesList.isNotEmpty()) {
            view?.showItems()
        } else {
            view?.showNoItems()
        }
        view?.stopRefreshing()
    }

    override fun doRefreshCalled() {
        // Cached data is shown at once, and the response to the new request later arrives through
        // onUpdate.
        updateSwitches(getSwitchesList())

        client?.doSwitchesRequest(mAlarmApplication.selectedCustomerId)
    }

    private fun getSwitchesList(): ArrayList<SwitchItem> {
        // With no cached response, this returns an empty list, which leads to the no-items state.
        return mAlarmApplication.getCachedResponse(
            GetSwitchesListResponse::class.java
        )?.switchesList ?: arrayListOf()
    }

    private fun SwitchItemPresentable.isAllDevicesItem() = switchId == -1

    /**
     * The all-devices row is left unchanged if it is absent. Its group is derived from all other
     * rows.
     */
    private fun updateAllDevicesButtons(switchItems: List<SwitchItemPresentable>) {
        switchItems.find { it.isAllDevicesItem() }?.let { allItem ->
            val othersList = switchItems.filter { !it.isAllDevicesItem() }

            // For example, others On and On give On, Off and Off give Off, and On and Off give
            // NoneSelected. With no other rows, the result is On.
            val allOnSelected =
                othersList.isEmpty() || othersList.all { it.buttonsGroup == SwitchOnOffButtonsGroup.OnSelected }
            val newButtonsGroup = when {
                allOnSelected -> SwitchOnOffButtonsGroup.OnSelected
                othersList.isEmpty() || othersList.all { it.buttonsGroup == SwitchOnOffButtonsGroup.OffSelected } -> SwitchOnOffButtonsGroup.OffSelected
                else -> SwitchOnOffButtonsGroup.NoneSelected
            }
            allItem.buttonsGroup = newButtonsGroup
        }
    }

}
