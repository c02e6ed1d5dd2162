/*
 * Runs the TV sign-in state machine on a main-looper handler. The code request and poll listeners
 * post their results to that handler before touching state, and so do the login's failure
 * handlers. verificationCode acts as the polling generation: clearing or replacing it ends the
 * current poll chain, and answers tagged with an older code are dropped. loggingIn stops a second
 * login from starting, and a poll that fires during a login returns without rescheduling. After a
 * failed login, the presenter falls back to requesting a fresh code, which restarts polling.
 */
package com.lorvirio.alarmmobile.android.tv.presenter

import android.os.Build
import android.os.Handler
import android.os.Looper
import com.lorvirio.alarmmobile.android.tv.activity.TvLoginActivity
import com.lorvirio.alarmmobile.android.tv.web.request.CodeBasedLoginInfoRequest
import com.lorvirio.alarmmobile.android.tv.web.request.VerifyCodeBasedLoginRequest
import com.lorvirio.alarmmobile.android.tv.web.response.CodeBasedLoginInfoResponse
import com.lorvirio.alarmmobile.android.tv.web.response.VerifyCodeBasedLoginResponse
import com.lorvirio.alarmmobile.android.util.VersionUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.SeamlessLoginRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory
import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener
import java.util.Locale

/**
 * Signs a TV in. With a stored seamless login token the TV logs in with it. Otherwise it shows a
 * code (and a QR code of the page that takes it); the user signs in elsewhere with that code, and
 * the TV asks every few seconds whether that happened. Once it has, the TV receives a seamless
 * login token, stores it and logs in with it.
 */
class TvLoginPresenter(private val activity: TvLoginActivity, private val alarmApplication: AlarmApplication) {

    companion object {
        /**
         * Five seconds between one poll's answer and the next poll, because each poll is scheduled
         * only after the previous answer arrives.
         */
        private const val VERIFY_POLL_INTERVAL_MS = 5_000L
    }

    /**
     * Main-looper handler: listener callbacks post their work here, and the poll runnable is
     * scheduled on it and removed from it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The code being polled. Null means no poll should run or reschedule, and its value tags poll
     * answers so that stale ones can be ignored.
     */
    private var verificationCode: String? = null
    /**
     * Absolute expiry in epoch milliseconds; 0 means no expiry is known, which turns off the
     * expiry check in verifyCode.
     */
    private var codeExpiresAtMs: Long = 0
    /**
     * True from the start of loginWithSeamlessToken until success or failure; it blocks polls and
     * a second login.
     */
    private var loggingIn = false

    /**
     * A single shared instance, so that removeCallbacks cancels exactly the pending poll.
     */
    private val verifyRunnable = Runnable { verifyCode() }

    fun onCreateCalled() {
        getUpdatedVerificationCode()
    }

    /**
     * A stored token signs in right away; otherwise the code stays on screen.
     */
    fun onResumeCalled(seamlessLoginToken: String?) {
        // A null or empty token is ignored, which leaves the code flow started by onCreateCalled
        // running.
        if (!seamlessLoginToken.isNullOrEmpty()) {
            loginWithSeamlessToken(seamlessLoginToken)
        }
    }

    /**
     * Asks for a new code, replacing the one shown.
     */
    fun getUpdatedVerificationCode() {
        // Cancelling the pending poll and clearing verificationCode first means any answer for the
        // old code is discarded by onVerifyResponse or by the failure handlers' code check.
        handler.removeCallbacks(verifyRunnable)
        verificationCode = null
        activity.showOrHideCodeUpdatingProgressBar(true)
        // The request sends the value of VersionUtils.getTfaUid and the device model.
        val request = CodeBasedLoginInfoRequest(VersionUtils.getTfaUid(alarmApplication), Build.MODEL)
        request.listener = object : RequestListener<CodeBasedLoginInfoResponse> {
            override fun notifyHttpRequestComplete(response: CodeBasedLoginInfoResponse) {
                // Results are posted to the main handler; a failure or an outage shows the retry
                // dialog and schedules no poll.
                handler.post { onCodeReceived(response) }
            }

            override fun notifyHttpRequestFailed() {
                handler.post { activity.showRetryGetCodeDialog() }
            }

            override fun notifyOutageReported(outageMessage: String?) {
                handler.post { activity.showRetryGetCodeDialog() }
            }
        }
        alarmApplication.requestProcessor.queueRequest(request)
    }

    private fun onCodeReceived(response: CodeBasedLoginInfoResponse) {
        val code = response.verificationCode
        // A failed response or a missing code gets the retry dialog; no poll is scheduled, so
        // nothing runs until a retry.
        if (!response.isSuccess || code.isNullOrEmpty()) {
            activity.showRetryGetCodeDialog()
            return
        }
        verificationCode = code
        // For example, expiresInSeconds 300 received at 1,000,000 ms gives 1,300,000. Multiplying
        // by 1000L makes the product a Long.
        codeExpiresAtMs = System.currentTimeMillis() + response.expiresInSeconds * 1000L
        activity.updateVerificationCode(code, response.verificationUrl)
        scheduleVerify()
    }

    private fun scheduleVerify() {
        // Removing first keeps at most one poll pending, even if scheduleVerify runs twice.
        handler.removeCallbacks(verifyRunnable)
        handler.postDelayed(verifyRunnable, VERIFY_POLL_INTERVAL_MS)
    }

    private fun verifyCode() {
        // With no code, polling has stopped; returning here also ends the chain, because nothing
        // reschedules.
        val code = verificationCode ?: return
        // During a login, or once the activity is finishing, the poll ends without rescheduling.
        if (loggingIn || activity.isFinishing) {
            return
        }
        // Expiry is checked locally before each poll, so an expired code is never sent; with no
        // known expiry (0) the check is skipped.
        if (codeExpiresAtMs > 0 && System.currentTimeMillis() >= codeExpiresAtMs) {
            verificationCode = null
            activity.showCodeExpiredDialog()
            return
        }
        // code is captured so the listeners can compare it with verificationCode once the answer
        // arrives.
        val request = VerifyCodeBasedLoginRequest(code)
        request.listener = object : RequestListener<VerifyCodeBasedLoginResponse> {
            override fun notifyHttpRequestComplete(response: VerifyCodeBasedLoginResponse) {
                handler.post { onVerifyResponse(code, response) }
            }

            // A failed poll is retried with the next one.
            override fun notifyHttpRequestFailed() {
                // A poll reschedules only while its code is still current; a replaced or cleared
                // code ends its own chain.
                handler.post { if (code == verificationCode) scheduleVerify() }
            }

            override fun notifyOutageReported(outageMessage: String?) {
                handler.post { if (code == verificationCode) scheduleVerify() }
            }
        }
        alarmApplication.requestProcessor.queueRequest(request)
    }

    private fun onVerifyResponse(code: String, response: VerifyCodeBasedLoginResponse) {
        if (code != verificationCode) {
            // A newer code replaced this one meanwhile.
            return
        }
        val token = response.seamlessLoginToken
        // Order of checks: an expired answer wins even if a token is present; a token stops
        // polling and starts the login; any other answer polls again.
        when {
            response.isCodeExpired -> {
                verificationCode = null
                activity.showCodeExpiredDialog()
            }
            !token.isNullOrEmpty() -> {
                verificationCode = null
                // The token is stored through the activity before the login starts.
                activity.setSeamlessLoginToken(token)
                loginWithSeamlessToken(token)
            }
            else -> scheduleVerify()
        }
    }

    private fun loginWithSeamlessToken(token: String) {
        // A second call during a login is ignored, for example a resume while a polled token is
        // already logging in.
        if (loggingIn) {
            return
        }
        loggingIn = true
        // Cancels any pending poll so that the code flow stops while the login runs.
        handler.removeCallbacks(verifyRunnable)
        activity.showLoginProgressBar()
        // The login sends the app's version code, the default locale as a BCP 47 language tag, and
        // the token.
        val request = RequestFactory.createSeamlessLoginRequest(alarmApplication, alarmApplication.versionCode,
                Locale.getDefault().toLanguageTag(), token)
        request.listener = object : SeamlessLoginRequestListener() {
            // Keeps the result of the last completed response for the failure toast; it stays -1
            // when there is no response.
            private var loginResult = -1

            override fun notifyHttpRequestComplete(response: SeamlessLoginNewResponse?) {
                loginResult = response?.loginResult ?: -1
                // Recorded before super runs, so that doSeamlessLoginFailure, if it is reached,
                // sees this response's result.
                super.notifyHttpRequestComplete(response)
            }

            override fun finishSeamlessLogin(customerLoginInfo: CustomerLoginInfo?) {
                // Success clears loggingIn, hides the progress bar and moves on to the live video
                // screen.
                loggingIn = false
                activity.hideLoginProgressBar()
                activity.startLiveTvVideoActivity()
            }

            override fun doSeamlessLoginFailure() {
                // A rejected login goes to failLogin with the server's result and the
                // bad-credentials form of the toast.
                failLogin(loginResult, true)
            }

            override fun doCurrentClientVersionTooOld(newVersionDownloadUrl: String?) {
                // A client that is too old takes the same token-dropping path, but without a
                // result or the bad-credentials message.
                failLogin(-1, false)
            }

            override fun notifyHttpRequestFailed() {
                // Transport failures and outages take the path that keeps the stored token.
                failLoginKeepingToken()
            }

            override fun notifyOutageReported(outageMessage: String?) {
                failLoginKeepingToken()
            }
        }
        alarmApplication.requestProcessor.queueRequest(request)
    }

    /**
     * The stored token no longer works: it is dropped and a new code is shown.
     */
    private fun failLogin(loginResult: Int, showBadCredentials: Boolean) {
        // Posted so that the state reset and the new code request run on the main handler like the
        // rest of the code flow.
        handler.post {
            BaseLogger.w("TV seamless login failed")
            loggingIn = false
            activity.hideLoginProgressBar()
            // The token is cleared before a fresh code is requested.
            activity.clearSeamlessLoginToken()
            activity.showLoginFailureToast(loginResult, showBadCredentials)
            // Falls back to a fresh code, which restarts polling once it arrives.
            getUpdatedVerificationCode()
        }
    }

    /**
     * The login could not reach the server: the stored token is kept and a new code is shown.
     */
    private fun failLoginKeepingToken() {
        handler.post {
            BaseLogger.w("TV seamless login failed")
            loggingIn = false
            activity.hideLoginProgressBar()
            // The toast gets -1 as the result and no bad-credentials message, as for a client that
            // is too old.
            activity.showLoginFailureToast(-1, false)
            getUpdatedVerificationCode()
        }
    }
}
