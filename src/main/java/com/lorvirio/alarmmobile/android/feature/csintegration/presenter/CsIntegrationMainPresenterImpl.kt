/*
 * Controls the central-station integration menu. Each start shows or hides each subsection by read
 * and write permissions. It then fetches the account's test-mode options, unless the test-mode
 * screen has been opened, in which case it reads the cached response instead. Replies come back
 * through onUpdate, which routes successes by response type and sends failures of
 * SetSystemOnTestResponse to a dialog. Click handlers ask the view to open the matching fragment.
 * onSystemTestModeClick also sets the flag that switches later starts to the cache.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CsSystemTestModeClient
import com.lorvirio.alarmmobile.android.feature.csintegration.client.CsSystemTestModeClientImpl
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CsIntegrationMainView
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCsAccountTestModeOptionsResponse
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.SetSystemOnTestResponse
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class CsIntegrationMainPresenterImpl(private val alarmApplication: AlarmApplication,
                                     msaManager: IMultiSystemAccessManager,
                                     private val phoneList: List<String>) :
        AlarmPresenterImpl<CsIntegrationMainView, CsSystemTestModeClient>(alarmApplication, msaManager),
        CsIntegrationMainPresenter {

    /**
     * Once true it is never reset, so every later onStart for this presenter skips the fetch and
     * reads the cached test-mode options.
     */
    private var startedTestModeScreen = false

    override fun onStart() {
        super.onStart()

        view?.showLocationSubSection(hasReadPermission(PermissionEnum.VIEW_CHANGE_CS_SITE_PHONE))
        view?.showUpdateVerbalPasswordSubSection(hasReadPermission(PermissionEnum.VIEW_CHANGE_CS_SITE_PASSCODE) && hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER))
        view?.showEmergencyContactsSubSection(hasReadPermission(PermissionEnum.VIEW_CHANGE_CS_CONTACTS))
        view?.showSystemTestModeSubsection(hasReadPermission(PermissionEnum.PUT_CS_ON_TEST), hasWritePermission(PermissionEnum.PUT_CS_ON_TEST) && hasWritePermission(PermissionEnum.USES_CS_AUTOMATED_SERVICE_PROVIDER))
        val readPermission = hasReadPermission(PermissionEnum.EXPORT_MONITORING_STATION_CONTACT)
        // The row is shown only when read is granted and at least one phone number exists; the
        // write permission is passed separately.
        view?.showSaveContactSubsection(readPermission && phoneList.isNotEmpty(), hasWritePermission(PermissionEnum.EXPORT_MONITORING_STATION_CONTACT))

        if (startedTestModeScreen) {
            val cachedResponse = alarmApplication.getCachedResponse(GetCsAccountTestModeOptionsResponse::class.java)
            // A missing cache entry shows test mode as off.
            view?.showValueForSystemOnTestMode(cachedResponse != null && cachedResponse.onTest)
        } else {
            makeGetCSAccountTestModeOptionsRequest()
        }
    }

    /**
     * Loading is shown before the request; onUpdate hides it when the reply arrives.
     */
    private fun makeGetCSAccountTestModeOptionsRequest() {
        view?.showLoading(true)
        client?.doGetCSAccountTestModeOptionsRequest(alarmApplication.selectedCustomerId)
    }

    override fun <T : BaseResponse?> onUpdate(response: T?, responsePassThrough: Bundle?) {
        view?.showLoading(false)

        // The first matching branch wins. Example: a successful reply updates the toggle by its
        // type; a failed SetSystemOnTestResponse opens the failure dialog; a failed
        // GetCsAccountTestModeOptionsResponse falls to handleResponseError.
        when {
            response!!.isSuccess -> {
                when (response) {
                    is GetCsAccountTestModeOptionsResponse -> {
                        view?.showValueForSystemOnTestMode(response.onTest)
                    }
                    is SetSystemOnTestResponse -> {
                        // Test mode counts as on when onTestUntil is non-empty.
                        view?.showValueForSystemOnTestMode(response.onTestUntil.isNotEmpty())
                    }
                }
            }
            response is SetSystemOnTestResponse -> {
                val cachedResponse = alarmApplication.getCachedResponse(GetCsAccountTestModeOptionsResponse::class.java)
                // The flag is true only when cached options exist and report onTest as false; a
                // missing cache gives false.
                view?.showTurnOnOffSystemFailureDialog(cachedResponse != null && !cachedResponse.onTest)
            }
            else -> {
                view?.handleResponseError()
            }
        }
    }

    override fun createClient(): CsSystemTestModeClientImpl {
        return CsSystemTestModeClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onLocationPhoneNumbersClick() {
        view?.showLocationPhoneNumberFragment()
    }

    override fun onEmergencyContactsClick() {
        view?.showEmergencyContactsFragment()
    }

    override fun onVerbalPassCodeClick() {
        view?.showVerbalPasscodeFragment()
    }

    override fun onSystemTestModeClick() {
        startedTestModeScreen = true
        view?.showSystemTestModeFragment()
    }

    /**
     * Retry reopens the test-mode fragment rather than resending the request from here.
     */
    override fun onSetSystemOnTestRequestFailureRetry() {
        view?.showSystemTestModeFragment()
    }

    /**
     * Resets the toggle to the last cached value, falling back to off when nothing is cached.
     */
    override fun onSetSystemOnTestRequestFailure() {
        val cachedResponse = alarmApplication.getCachedResponse(GetCsAccountTestModeOptionsResponse::class.java)
        view?.showValueForSystemOnTestMode(cachedResponse != null && cachedResponse.onTest)
    }

    override fun onSaveContactClick() {
        view?.showSaveContactFragment()
    }
}
