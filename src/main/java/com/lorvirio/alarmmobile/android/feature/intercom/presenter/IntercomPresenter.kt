/*
 * Drives the intercom screen. onStart shows the cached reader list at once and asks the client for
 * a fresh one; the reply comes back through onUpdate and is drawn by showReaders. When polling
 * starts, the list is redrawn from the cache, so a reader with a buzz open pending shows its
 * buzzing state and the buttons follow the polling ids. A buzz open must pass the write permission
 * check, is then logged, and is sent through the client. The shortcut given at construction waits
 * until the first non-empty list reaches a live view, then goes to the view and is dropped.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum
import com.lorvirio.alarmmobile.android.feature.intercom.client.IntercomClient
import com.lorvirio.alarmmobile.android.feature.intercom.client.IntercomClientImpl
import com.lorvirio.alarmmobile.android.feature.intercom.permissions.IntercomWritePermissionsChecker
import com.lorvirio.alarmmobile.android.feature.intercom.ui.presentable.IntercomReaderPresentable
import com.lorvirio.alarmmobile.android.feature.intercom.ui.view.OpenCloseDeviceView
import com.lorvirio.alarmmobile.android.feature.intercom.utils.IntercomAnalyticsLogger
import com.lorvirio.alarmmobile.android.feature.intercom.webservices.response.GetButterflyMXReadersListResponse
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.NoOpenCloseDeviceShortcutDetails
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.util.factory.PresentableFactoryUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * The intercom screen: lists the ButterflyMX readers and buzzes them open. A launcher shortcut the
 * screen was opened with is carried out once the readers are known.
 */
class IntercomPresenter(
    alarmApplication: AlarmApplication,
    msaManager: IMultiSystemAccessManager,
    private var shortcutDetails: NoOpenCloseDeviceShortcutDetails?
) : AlarmPresenterImpl<OpenCloseDeviceView<IntercomReaderPresentable, NoOpenCloseDeviceShortcutDetails, IntercomClient>, IntercomClient>(alarmApplication, msaManager),
    OpenCloseDevicePresenter<IntercomReaderPresentable, NoOpenCloseDeviceShortcutDetails, IntercomClient> {

    /**
     * Tags buzz open events with the "Feature" location, apart from the dashboard card's.
     */
    private val analyticsLogger = IntercomAnalyticsLogger("Feature")

    /**
     * The readers selected when the screen was last left.
     */
    private var lastSelectedDeviceIds: List<Int> = emptyList()

    /**
     * The presenter itself goes to the client as the third argument, next to the application's
     * request processor.
     */
    override fun createClient(): IntercomClient =
        IntercomClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)

    override fun onStart() {
        super.onStart()
        // The cached list shows at once; a fresh one is fetched as well.
        showCachedReaders()
        // The client may be null, in which case only the cached list is shown.
        client?.doGetDevicesRequest(mAlarmApplication.selectedCustomerId)
    }

    override fun doRefreshCalled() {
        super.doRefreshCalled()
        client?.doGetDevicesRequest(mAlarmApplication.selectedCustomerId)
    }

    override fun <T : BaseResponse?> onUpdate(responseObject: T, requestData: Bundle?) {
        super.onUpdate(responseObject, requestData)
        // Only reader lists redraw; other responses, such as a buzz open answer, stop at the base
        // class.
        if (responseObject is GetButterflyMXReadersListResponse) {
            showReaders(responseObject)
        }
    }

    override fun onPollingStarted(requestData: Bundle?) {
        super.onPollingStarted(requestData)
        // Redrawing rebuilds the presentables and the buttons against the current polling ids.
        showCachedReaders()
    }

    override fun onRequestFinished(requestData: Bundle?) {
        super.onRequestFinished(requestData)
        // Hides the spinner after any finished request, whether or not a list came with it.
        view?.hideLoading()
    }

    /**
     * desiredState is not read; with ids [5, 7] only reader 5 is buzzed, and an empty list sends
     * nothing.
     */
    override fun onCommandConfirmed(selectedDeviceIds: List<Int>, desiredState: Int) {
        // Intercom readers only take buzz open, for one reader at a time.
        selectedDeviceIds.firstOrNull()?.let { onBuzzOpenRequested(it) }
    }

    override fun onBuzzOpenRequested(deviceId: Int) {
        // Without write permission the call returns quietly: nothing is logged or sent.
        if (!hasSufficientPermissions(IntercomWritePermissionsChecker())) {
            return
        }
        analyticsLogger.logBuzzOpen()
        // "Feature Screen" is the origin string the client gets for this request.
        client?.doBuzzOpenRequest(mAlarmApplication.selectedCustomerId, deviceId, "Feature Screen")
    }

    override fun onDeviceChecked() {
        updateCommandButtons()
    }

    override fun onUserLeaveView(selectedDeviceIds: List<Int>) {
        // A copy, so later changes to the caller's list leave it as it was.
        lastSelectedDeviceIds = ArrayList(selectedDeviceIds)
    }

    /**
     * After the account linking page, the reader list is fetched again unless the page failed or
     * logged out.
     */
    override fun onWebViewResult(appCode: WebViewAppCodeEnum?) {
        // Any other code, or null, leaves the list as it is.
        if (appCode == WebViewAppCodeEnum.CLOSE_REFRESH_CACHES || appCode == WebViewAppCodeEnum.RELOAD_WEB_VIEW || appCode == WebViewAppCodeEnum.CLOSE) {
            client?.doGetDevicesRequest(mAlarmApplication.selectedCustomerId)
        }
    }

    private fun showCachedReaders() {
        // Without a cached response nothing is drawn.
        mAlarmApplication.getCachedResponse(GetButterflyMXReadersListResponse::class.java)?.let { showReaders(it) }
    }

    private fun showReaders(response: GetButterflyMXReadersListResponse) {
        // With no view attached nothing happens, and the shortcut stays pending for a later list.
        val view = view ?: return
        val readers = response.readerItems
        // An empty list also leaves the shortcut pending.
        if (readers.isNullOrEmpty()) {
            view.showNoData()
            view.hideLoading()
            return
        }

        // The write permission result goes into the factory together with the readers.
        val presentables = PresentableFactoryUtils
            .getIntercomReaderPresentableListCreator(mAlarmApplication, hasSufficientPermissions(IntercomWritePermissionsChecker()))
            .createPresentableList(readers)
        view.updateView(presentables)
        view.hideLoading()
        // Runs after updateView so the buttons match the new list.
        updateCommandButtons()

        // A shortcut is carried out once, on the first list.
        shortcutDetails?.let {
            // Cleared before the view acts on it, so it runs at most once even if that action
            // leads to another list.
            shortcutDetails = null
            view.validateShortcutAction(it)
            view.clearArguments()
        }
    }

    private fun updateCommandButtons() {
        val pollingIds = mAlarmApplication.uberPollingManager.pollingButterflyMXBuzzOpenReaderIds
        // The polling set is copied into a list, the type the view takes.
        view?.updateCommandButtons(ArrayList(pollingIds))
    }
}
