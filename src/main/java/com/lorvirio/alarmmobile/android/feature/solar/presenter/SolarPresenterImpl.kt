/*
 * Feeds the solar screen. On start it shows any cached GetSolarDataResponse and then asks the
 * client for fresh data, and it asks again on each refresh. Every GetSolarDataResponse update is
 * turned into pages by the SolarPageModelBuilder and pushed to the view.
 */
package com.lorvirio.alarmmobile.android.feature.solar.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.solar.client.SolarClient
import com.lorvirio.alarmmobile.android.feature.solar.client.SolarClientImpl
import com.lorvirio.alarmmobile.android.feature.solar.ui.SolarView
import com.lorvirio.alarmmobile.android.feature.solar.ui.model.SolarPageModelBuilder
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.GetSolarDataResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Shows the cached solar data at once and asks for fresh data on start and refresh; the page the
 * user was on stays selected.
 */
class SolarPresenterImpl(
        application: AlarmApplication,
        msaManager: IMultiSystemAccessManager,
        private val pageModelBuilder: SolarPageModelBuilder
) : AlarmPresenterImpl<SolarView, SolarClient>(application, msaManager), SolarPresenter {

    /**
     * Index of the page the user last chose; it is kept across updates so the view reopens on that
     * page.
     */
    private var selectedPage = 0

    override fun createClient(): SolarClient {
        return SolarClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        super.onStart()
        // Cached data is drawn before the request, so the screen has content while the request
        // runs.
        mAlarmApplication.getCachedResponse(GetSolarDataResponse::class.java)?.let { showData(it) }
        client?.getSolarData()
    }

    override fun doRefreshCalled() {
        super.doRefreshCalled()
        client?.getSolarData()
    }

    override fun <T : BaseResponse?> onUpdate(response: T, bundle: Bundle?) {
        super.onUpdate(response, bundle)
        if (response is GetSolarDataResponse) {
            showData(response)
        }
    }

    private fun showData(response: GetSolarDataResponse) {
        // With no view or no view context, the update is dropped and clearLoading is not called.
        val v = view ?: return
        val context = v.getViewContext() ?: return
        val pages = pageModelBuilder.build(context, response)
        if (pages.isNotEmpty()) {
            // Pages depend on which periods the response holds, so the page count can shrink. For
            // example, with 4 pages and page 3 chosen, a response with 2 pages moves the selection
            // to 1.
            selectedPage = selectedPage.coerceIn(0, pages.size - 1)
            v.updatePages(pages, selectedPage)
        }
        // Runs even when the builder returned no pages, so loading ends although updatePages was
        // not called.
        v.clearLoading()
    }

    override fun pageSelected(position: Int) {
        selectedPage = position
    }
}
