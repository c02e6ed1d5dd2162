/*
 * Drives the gates dashboard card. Gate lists arrive through onUpdate or from the cache on
 * refresh. They are filtered through cardHasData and turned into GatePresentables, which
 * updateView then hands to the pager. Card taps open an overlay, and overlay buttons send an open
 * or close request through the client. The presenter then gives spoken feedback and closes the
 * overlay. The view can be null at any point, so each entry point reads it into a local first.
 */
package com.lorvirio.alarmmobile.android.feature.gates.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.businessobject.LocationActionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.GatePresentable
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem
import com.lorvirio.alarmmobile.android.feature.gates.client.GatesClient
import com.lorvirio.alarmmobile.android.feature.gates.client.GatesClientImpl
import com.lorvirio.alarmmobile.android.feature.gates.ui.fragment.GatesDashboardCard
import com.lorvirio.alarmmobile.android.feature.gates.ui.view.CardGatesView
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

class CardGatesPresenterImpl(application: AlarmApplication,
                             msaManager: IMultiSystemAccessManager = MultiSystemAccessManager())
	: AlarmPresenterImpl<CardGatesView, GatesClient>(application, msaManager), CardGatesPresenter
{

	// Used only for its cardHasData check on each incoming list.
	private var gatesDashboardCard = GatesDashboardCard()

	// Starts empty, so updateView shows nothing until a list has been handled.
	private var gatePresentables: List<GatePresentable> = listOf()

	override fun createClient(): GatesClientImpl
	{
		return GatesClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
	}

	// Only gate-list responses are handled here; other response types go to the superclass alone.
	override fun <T : BaseResponse> onUpdate(result: T?, bundle: Bundle?) {
		super.onUpdate(result, bundle)

		if (result is GetGatesListResponse) {
			handleGetGateListResponse(result)
		}
	}

	override fun overlayTitleClicked() {
		val view = view
		view?.hideOverlay()
	}

	override fun overlayGateButtonClicked(lockId: Int, lockStatus: Int, lockName: CharSequence?)
	{
		val view = view
		// Nothing is sent unless both a view and a client exist.
		view?.let { nonNullView ->
			client?.let { nonNullClient ->
                val actionString = if(lockStatus == 2) "Close" else "Open"
                ADCAnalyticsUtilsActions.feature("Gates", "Dashboard", actionString)

				nonNullClient.openCloseGatesRequest(mAlarmApplication.selectedCustomerId, arrayListOf(lockId), lockStatus, true)

				// Both messages are formatted up front, and speakOpenClose picks one by
				// lockStatus.
				val openCommandSentMessage = String.format(LocationActionEnum.getString(R.string.gate_open_command_sent_for), lockName)
				val closedCommandSentMessage = String.format(LocationActionEnum.getString(R.string.gate_close_command_sent_for), lockName)
				nonNullView.speakOpenClose(lockStatus, openCommandSentMessage, closedCommandSentMessage)

				nonNullView.showProgressIndicator(false)

				nonNullView.hideOverlay()
			}
		}
	}

	override fun cardClicked(gateItem: GateItem) {
		// A gate without remote close whose status is already 3, the value both open buttons use,
		// gets no overlay.
		if (!gateItem.supportsRemoteClose && gateItem.gateStatus == 3) return

		val view = view

		view?.showOverlay(gateItem)
	}

	override fun doRefreshCalled() {
		super.doRefreshCalled()

		mAlarmApplication.getCachedResponse(GetGatesListResponse::class.java)?.let { gateList ->
			handleGetGateListResponse(gateList)
		}
	}

	private fun handleGetGateListResponse(response: GetGatesListResponse) {
		// Without a view context, the list is ignored and the card's visibility is not changed.
		val context = view?.viewContext ?: return
		val permission = hasWritePermission(PermissionEnum.GATES_IN_APP)

		// The result of cardHasData both sets card visibility and gates the rebuild; when it is
		// false, the earlier presentables stay in place.
		val isStale: Boolean = gatesDashboardCard.cardHasData(response)
		view?.showCard(isStale)
		if (!isStale) {
			return
		}

		// A fresh presentable is built for each gate, sharing the same write permission and
		// resources.
		gatePresentables = response.gatesList.map { gate ->
			GatePresentable(mAlarmApplication.selectedCustomerId,
					mAlarmApplication.uberPollingManager,
					gate,
					PresentableParams(permission, ItemResourceUtils.getGateResources(context))) }

		updateView()
	}

	// Pushes the current presentables to the view again when polling starts.
	override fun onPollingStarted(params: Bundle?) {
		super.onPollingStarted(params)
		updateView()
	}

	fun updateView() {
		val view = view ?: return
		// An empty list leaves the pager untouched rather than clearing it.
		if (gatePresentables.any())
		{
			view.showPagerView(gatePresentables)
		}

	}
}
