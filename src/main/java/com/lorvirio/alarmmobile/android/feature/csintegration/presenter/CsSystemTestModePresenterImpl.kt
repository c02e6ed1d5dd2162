/*
 * Runs the screen that shows and switches a monitoring system's test mode. On start it uses a
 * successful cached options response or requests a fresh one with progress shown. onUpdate sends
 * each reply either to the options handler or to the set-on-test branch. The four fields hold the
 * state that the view callbacks and retries read. durations is lateinit, so the options response
 * must be handled before getSelectedDuration, a turn-on request or a turn-on retry.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.csintegration.client.CsSystemTestModeClient
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CsSystemTestModeClientImpl
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CsSystemTestModeView
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCsAccountTestModeOptionsResponse
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.SetSystemOnTestResponse
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class CsSystemTestModePresenterImpl(
    private val alarmApplication: AlarmApplication,
    private val msaManager: IMultiSystemAccessManager
) : AlarmPresenterImpl<CsSystemTestModeView, CsSystemTestModeClient>(alarmApplication, msaManager), CsSystemTestModePresenter {

    /**
     * Local copy of the system state. After the options load, it is flipped on each successful set
     * reply rather than read from that reply.
     */
    private var onTest: Boolean = false
    private lateinit var durations: ArrayList<Int>
    /**
     * Index into durations. It stays 0, meaning the first option, until onDurationSelected changes
     * it, and nothing checks it against the list size.
     */
    private var selectedDurationPosition: Int = 0
    /**
     * An empty value means there is no end time, which picks the duration-picker layout over the
     * end-time layout.
     */
    private var onTestUntil: String = ""

    override fun createClient(): CsSystemTestModeClientImpl {
        return CsSystemTestModeClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        super.onStart()
        initData()
    }

    override fun <T : BaseResponse> onUpdate(response: T?, bundle: Bundle?) {
        // Progress is hidden before any branching, so a success or a failure of either request
        // clears the spinner.
        view?.apply {
            hideProgress()
        }

        if (response?.isSuccess!!) {
            when (response) {
                is GetCsAccountTestModeOptionsResponse -> {
                    handleAccountTestModeOptionsResponse(response)
                }

                is SetSystemOnTestResponse -> {
                    // The flip assumes this reply answers a request built from the current onTest:
                    // for example, false sends a turn-on request, so success makes it true.
                    onTest = !onTest
                    onTestUntil = response.onTestUntil
                    // Both screens read the cached options, so they follow the new state too.
                    alarmApplication.getCachedResponse(GetCsAccountTestModeOptionsResponse::class.java)?.let {
                        it.onTest = onTest
                        it.onTestUntil = onTestUntil
                    }
                    // An empty end time shows the duration choices again, with the selection kept.
                    // Otherwise the layout shows the end time from the reply.
                    if (response.onTestUntil.isEmpty()) {
                        view?.apply {
                            showTestModeOnOffLayout(onTest, durations, selectedDurationPosition)
                        }
                    } else {
                        view?.apply {
                            showTestModeOnOffLayout(true, onTestUntil = response.onTestUntil)
                        }
                    }
                    view?.informTestModeUpdate(onTest)
                }
            }
        } else {
            when (response) {
                is SetSystemOnTestResponse -> {
                    // onTest is unchanged on failure, so !onTest is the state the failed request
                    // tried to set.
                    view?.showTurnOnOffSystemFailureDialog(!onTest)
                }

                else -> {
                    view?.handleResponseError(response.errorMessage)
                }
            }
        }
    }

    /**
     * Makes a request to fetch Account Test Mode Options.
     */
    private fun initData() {
        val cachedTestModeOptionsResponse = alarmApplication.getCachedResponse(GetCsAccountTestModeOptionsResponse::class.java)
        // A cached response that failed counts as absent and triggers a new request.
        if (cachedTestModeOptionsResponse != null && cachedTestModeOptionsResponse.isSuccess) {
            handleAccountTestModeOptionsResponse(cachedTestModeOptionsResponse)
        } else {
            client?.doGetCSAccountTestModeOptionsRequest(alarmApplication.selectedCustomerId)
            view?.showProgress()
        }
    }

    private fun handleAccountTestModeOptionsResponse(response: GetCsAccountTestModeOptionsResponse) {
        onTest = response.onTest
        // A null duration list becomes an empty list, so the layout always receives a list.
        durations = response.optionDurationsHours ?: ArrayList()
        onTestUntil = response.onTestUntil as String

        view?.apply {
            // The position chosen earlier is passed on unchanged rather than reset.
            showTestModeOnOffLayout(response.onTest, durations, selectedDurationPosition, onTestUntil)
        }
    }

    override fun onStartTestModeClick() {
        view?.showConfirmDialog()
    }

    override fun getSelectedDuration(): Int {
        return durations[selectedDurationPosition]
    }


    override fun onTurnOnTestModeConfirmed() {
        view?.showProgressAfterConfirming()
        client?.doSetSystemOnTestRequest(
            alarmApplication.selectedCustomerId,
            true,
            durations[selectedDurationPosition]
        )
    }

    override fun onStopTestModeClick() {
        view?.showProgressAfterPressingStop()
        client?.doSetSystemOnTestRequest(
            alarmApplication.selectedCustomerId,
            false
        )
    }

    override fun onDurationSelected(selectedDurationPosition: Int) {
        this.selectedDurationPosition = selectedDurationPosition
    }

    override fun onFailureRetry() {
        view?.showProgress()
        // Retry repeats the request that failed. Because onTest still holds the state before the
        // request, true means a stop request failed.
        if (onTest) {
            client?.doSetSystemOnTestRequest(
                alarmApplication.selectedCustomerId,
                false
            )
        } else {
            client?.doSetSystemOnTestRequest(
                alarmApplication.selectedCustomerId,
                true,
                durations[selectedDurationPosition]
            )
        }
    }

    override fun onFailure() {
        // Redraws the layout for the unchanged state and leaves the duration position at the
        // view's default.
        view?.showTestModeOnOffLayout(onTest, durations, onTestUntil = onTestUntil)
    }


}
