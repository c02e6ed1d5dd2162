/*
 * Base for saved clip repositories. The subclass supplies its client through createClient, which
 * runs once, on the first access to client. Delegate registration and unregistration are forwarded
 * to that client. The polling, request-finished and retry-dialog callbacks have empty bodies here.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.repository

import android.os.Bundle

import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

abstract class BaseSavedClipsVideoRepositoryImpl<out C : AlarmClient> : BaseSavedClipsVideoRepository {

    val client: C by lazy {
        createClient()
    }

    abstract fun createClient(): C

    override fun registerAsDelegate() {
        client.registerAsDelegate()
    }

    override fun unregisterFromDelegates() {
        client.unregisterFromDelegates()
    }

    override fun onPollingStarted(args: Bundle?) {}

    override fun onRequestFinished(args: Bundle?) {}

    override fun <T : BaseResponse?> onUberPollingTimeout(pollingResponse: T, args: Bundle?) {}

    override fun <T : BaseResponse?> onUberPollingSucceeded(pollingResponse: T, args: Bundle?) {}

    override fun onRetryDialogConfirmed(args: String?) {}

    override fun onRetryDialogCanceled(args: String?) {}

}
