/*
 * Drives a dashboard card that shows at most five switches and lets the user turn each one on or
 * off. Switch data arrives in two ways: a refresh reads the cached dashboard response, and polling
 * updates carry a switch list response. Both pass through updateSwitches, which runs each item
 * through two mappers and replaces the shared presentable list. A button click finds the switch in
 * that list by id, updates its buttons on screen, sends the command through the client and then
 * shows a confirmation.
 */
package com.lorvirio.alarmmobile.android.feature.switches.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.switches.client.SwitchClient
import com.lorvirio.alarmmobile.android.feature.switches.client.SwitchClientImpl
import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchItem
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.PollingSwitchesMapper
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchButtonType
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchItemMapper
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchItemPresentable
import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchOnOffButtonsGroup
import com.lorvirio.alarmmobile.android.feature.switches.ui.view.CardSwitchView
import com.lorvirio.alarmmobile.android.feature.switches.utils.SwitchesAnalyticsLogger
import com.lorvirio.alarmmobile.android.feature.switches.webservices.response.GetSwitchesListResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.sectoralarm.sectoradc.R

class CardSwitchPresenterImpl(
    application: AlarmApplication,
    msaManager: IMultiSystemAccessManager = MultiSystemAccessManager(),
    private val presentableItemMapper: SwitchItemMapper,
    private val pollingSwitchesMapper: PollingSwitchesMapper,
    private val switchesAnalyticsLogger: SwitchesAnalyticsLogger = SwitchesAnalyticsLogger(
        application.context,
        SwitchesAnalyticsLogger.EventLocation.DASHBOARD
    )
) : AlarmPresenterImpl<CardSwitchView, SwitchClient>(application, msaManager), CardSwitchPresenter {

    /**
     * Kept in the same order as the rows last sent to the view, so an index found here also
     * addresses that row in updateSwitch.
     */
    private var switchPresentableList: MutableList<SwitchItemPresentable> = mutableListOf()

    override fun createClient(): SwitchClient =
        SwitchClientImpl(
            mAlarmApplication,
            mAlarmApplication.requestProcessor,
            this
        )

    override fun onButtonClicked(switchId: Int, buttonType: SwitchButtonType) {
        view?.showSendingCommand()

        // If the list has not been loaded yet, or the id is not in it, the result is -1. The row
        // update, analytics and confirmation are then skipped, but the command is still sent.
        val targetSwitchIndex = switchPresentableList.indexOfFirst { it.switchId == switchId }
        if (targetSwitchIndex != -1) {
            // The selected button is shown before any response to the request arrives.
            switchPresentableList[targetSwitchIndex].buttonsGroup = getSwitchButtonsGroup(buttonType)

            // Update view
            view?.updateSwitch(targetSwitchIndex, switchPresentableList[targetSwitchIndex])

            switchesAnalyticsLogger.logButtonEvent(buttonType)
        } else {
            BaseLogger.w("Clicked switch (ID:$switchId, button:$buttonType) was not found in list!")
        }

        // Request command: 3 turns the switch on, 2 turns it off
        val command = if (buttonType == SwitchButtonType.ON) {
            3
        } else {
            2
        }
        // The call is a safe call, so when client is null no request goes out.
        client?.sendTurnOnOffSwitchRequest(mAlarmApplication.selectedCustomerId, command, listOf(switchId))

        if (targetSwitchIndex != -1) {
            // For example, command 3 picks the turn-on message, formatted with the switch's name.
            view?.confirmCommand(
                mAlarmApplication.context.getString(
                    if (command == 3) R.string.switch_turn_on_command else R.string.switch_turn_off_command,
                    switchPresentableList[targetSwitchIndex].switchName
                )
            )
        }
    }

    private fun getSwitchButtonsGroup(type: SwitchButtonType): SwitchOnOffButtonsGroup =
        when (type) {
            SwitchButtonType.ON -> SwitchOnOffButtonsGroup.OnSelected
            SwitchButtonType.OFF -> SwitchOnOffButtonsGroup.OffSelected
        }

    override fun onSeeAllClicked() {
        switchesAnalyticsLogger.logSeeAllClickedEvent()

        view?.navigateToSwitchesScreen()
    }

    override fun doRefreshCalled() {
        // Rebuilds the card from the cached dashboard response rather than making a new request.
        updateSwitches(getSwitchesList())
    }

    override fun onPollingStarted(bundle: Bundle?) {
        super.onPollingStarted(bundle)

        switchesAnalyticsLogger.logPollingStarted()
    }

    /**
     * Only a switch list response changes the card; every other response is handled by the base
     * class alone.
     */
    override fun <T : BaseResponse?> onUpdate(response: T, updateInformation: Bundle?) {
        super.onUpdate(response, updateInformation)

        if (response is GetSwitchesListResponse) {
            updateSwitches(response.switchesList)
        }
    }

    private fun updateSwitches(list: ArrayList<SwitchItem>) {
        // Each item is mapped by pollingSwitchesMapper first and then by presentableItemMapper.
        // With seven switches, only the first five are kept, and because 7 > 5 the show-all
        // control is displayed. With exactly five switches, it is hidden.
        switchPresentableList = list
            .take(NUMBER_SW_TO_DISPLAY)
            .map { pollingSwitchesMapper.invoke(it) }
            .map { presentableItemMapper.invoke(it) }
            .toMutableList()

        // Update show all visibility
        if (list.size > NUMBER_SW_TO_DISPLAY) {
            view?.displayShowAll()
        } else {
            view?.hideShowAll()
        }
        view?.updateSwitchesList(switchPresentableList)
    }

    private fun getSwitchesList(): ArrayList<SwitchItem> {
        // A missing cached response, one of another type, or null switchItems all give an empty
        // list, which clears the card and hides show-all.
        return (mAlarmApplication.getCachedResponse(GetDashboardResponse::class.java) as? GetDashboardResponse)?.switchItems
            ?: arrayListOf()
    }

    companion object {
        /**
         * Also the count above which the show-all control appears.
         */
        const val NUMBER_SW_TO_DISPLAY = 5
    }
}
