/*
 * Runs the TV login screen, which shows a verification code and a matching QR code while a
 * TvLoginPresenter drives the flow through this activity's public methods. Most of those methods
 * wrap their work in runOnUiThread, so the presenter can call them from any thread. onCreate binds
 * the views, builds the dialogs and sets the QR size before it calls presenter.onCreateCalled.
 * Each onResume passes the stored seamless login token back to the presenter. A successful login
 * opens LiveTvVideoActivity for a result, and that result either closes this screen or uncovers it
 * again.
 */
package com.lorvirio.alarmmobile.android.tv.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.lorvirio.alarmmobile.android.tv.presenter.TvLoginPresenter
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.barcode.utils.BarcodeUtils
import com.lorvirio.alarmmobile.core.dialog.DialogListener
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.sectoralarm.sectoradc.R

import kotlin.system.exitProcess

class TvLoginActivity : BaseTvActivity(), DialogListener {
    
    companion object {
        /**
         * Used to start LiveTvVideoActivity and to recognise its result in onActivityResult.
         */
        private const val LIVE_TV_VIDEO_ACTIVITY_REQUEST_CODE = 1
    }

    private lateinit var loginDialog: Dialog
    private lateinit var retryGetCodeDialog: Dialog
    private lateinit var codeExpiredDialog: Dialog
    private lateinit var loginScreenCovering: View
    private lateinit var qrCodeImageView: ImageView
    private lateinit var verificationCodeTextView: TextView
    private lateinit var stepOneTextView: TextView
    private lateinit var qrCodeProgressBar: ProgressBar

    private lateinit var presenter: TvLoginPresenter
    /**
     * Stays -1 until onCreate sets it, so a QR code must not be drawn before onCreate has run.
     */
    private var qrCodeSizePx: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tv_activity_login)

        stepOneTextView = findViewById(R.id.activate_tv_step_1_text)
        verificationCodeTextView = findViewById(R.id.activate_tv_verification_code)
        qrCodeProgressBar = findViewById(R.id.qr_code_progress_bar)
        loginScreenCovering = findViewById(R.id.login_covering)
        qrCodeImageView = findViewById(R.id.tv_login_qr_code)

        val alarmApplication = alarmApplication
        presenter = TvLoginPresenter(this, alarmApplication)
        loginDialog = Dialog(this)
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so the back button cannot close the progress dialog while a login is
        // running.
        loginDialog.setCancelable(false)
        loginDialog.setContentView(R.layout.tv_progress_dialog)

        retryGetCodeDialog = DialogFactory.buildTvLoginScreenDialog(
                window.decorView,
                getString(R.string.alert_dialog_request_failed),
                getString(R.string.launch_retry_seamless_login_button_positive),
                View.OnClickListener {
                    // Asks the presenter for a new code before the dialog goes away; the lambda
                    // reads the lateinit field only when clicked, and by then it has been set.
                    presenter.getUpdatedVerificationCode()
                    retryGetCodeDialog.dismiss()
                },
                getString(R.string.exit),
                View.OnClickListener { exitProcess(0) }
        )

        codeExpiredDialog = DialogFactory.buildTvLoginScreenDialog(
                window.decorView,
                getString(R.string.tv_login_code_expired),
                getString(R.string.launch_retry_seamless_login_button_positive),
                View.OnClickListener {
                    presenter.getUpdatedVerificationCode()
                    codeExpiredDialog.dismiss()
                },
                getString(R.string.exit),
                View.OnClickListener { exitProcess(0) }
        )

        stepOneTextView.text = HtmlCompat.fromHtml(
                getString(R.string.tv_login_activate_step_one_text), HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The QR code is square and a third of the display height, so a 1080 px tall display gives
        // 360 x 360 px.
        qrCodeSizePx = displayMetrics.heightPixels / 3

        // Comes last, so any code the presenter delivers finds the views, dialogs and QR size
        // already set.
        presenter.onCreateCalled()
    }

    override fun onResume() {
        super.onResume()
        // Skipped when finishing, for example after finish() in onActivityResult, so no token is
        // passed to a screen that is closing.
        if (!isFinishing) {
            val sessionInfoAdapter = alarmApplication.sessionInfoAdapter
            // The token is read from the session adapter each time, so a value stored by
            // setSeamlessLoginToken is picked up on the next resume.
            presenter.onResumeCalled(sessionInfoAdapter.seamlessLoginToken)
        }
    }

    override fun onStop() {
        // hideLoginProgressBar only hides the dialog, so it may still be showing here and is
        // dismissed before stopping.
        if (loginDialog.isShowing) {
            loginDialog.dismiss()
        }
        super.onStop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            LIVE_TV_VIDEO_ACTIVITY_REQUEST_CODE -> {
                // Result code 100 from the live video screen closes the login screen too
                if (resultCode == 100) {
                    finish()
                } else {
                    // Any other result removes the covering set by showLoginProgressBar, which
                    // shows the login screen again.
                    loginScreenCovering.visibility = View.GONE
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun updateVerificationCode(code: String?, url: String?) {
        runOnUiThread {
            // When code or url is null nothing changes, and the progress bar set by
            // showOrHideCodeUpdatingProgressBar stays visible.
            if (code != null && url != null) {
                verificationCodeTextView.text = code
                // The presenter supplies only the path part, which is appended to a fixed base
                // address.
                val qrCodeUrl = "https://www.service.example" + url
                val qrCodeBitmap = BarcodeUtils.getQRCodeBitmapFromUrl(
                        qrCodeUrl, qrCodeSizePx, qrCodeSizePx, 1
                )
                qrCodeImageView.setImageBitmap(qrCodeBitmap)
                // The image is shown only after its bitmap is set, so an old QR code never appears
                // alongside a new verification code.
                showOrHideCodeUpdatingProgressBar(false)
            }
        }
    }

    fun showLoginProgressBar() {
        // Not wrapped in runOnUiThread, so callers must already be on the main thread.
        loginScreenCovering.visibility = View.VISIBLE
        loginDialog.show()
    }

    fun hideLoginProgressBar() {
        // hide() keeps the dialog so showLoginProgressBar can show it again; onStop dismisses it.
        runOnUiThread { loginDialog.hide() }
    }

    fun showOrHideCodeUpdatingProgressBar(showProgressBar: Boolean) {
        runOnUiThread {
            // The QR image and the progress bar are always opposite, so exactly one of them is
            // visible.
            qrCodeImageView.setVisibilityVisibleOrGone(!showProgressBar)
            qrCodeProgressBar.setVisibilityVisibleOrGone(showProgressBar)
        }
    }

    fun startLiveTvVideoActivity() {
        runOnUiThread {
            val intent = Intent(this@TvLoginActivity, LiveTvVideoActivity::class.java)
            startActivityForResult(intent, LIVE_TV_VIDEO_ACTIVITY_REQUEST_CODE)
        }
    }

    fun showLoginFailureToast(loginResult: Int, showBadCredentials: Boolean) {
        // Logging happens on the caller's thread, before the UI work is posted.
        BaseLogger.e("Login failed; loginResult=$loginResult")
        runOnUiThread {
            loginScreenCovering.visibility = View.GONE
            when (loginResult) {
                // Result 1 shows no toast at all when showBadCredentials is false, though the
                // covering is still removed.
                1 -> if (showBadCredentials) {
                    showToast(R.string.login_dialog_bad_credentials)
                }
                4 -> showToast(R.string.login_dialog_locked_out)
                101 -> showToast(R.string.login_toast_missing_agreements)
                else -> showToast(R.string.login_dialog_error)
            }
        }
    }

    fun showRetryGetCodeDialog() {
        runOnUiThread { retryGetCodeDialog.show() }
    }

    fun showCodeExpiredDialog() {
        runOnUiThread { codeExpiredDialog.show() }
    }

    /**
     * Stores the token in the application's session adapter, which onResume reads back for the
     * presenter.
     */
    fun setSeamlessLoginToken(seamlessLoginToken: String) {
        val alarmApplication = alarmApplication
        val sessionInfoAdapter = alarmApplication.sessionInfoAdapter
        sessionInfoAdapter.setSeamlessLoginToken(seamlessLoginToken)
    }

    fun clearSeamlessLoginToken() {
        val alarmApplication = alarmApplication
        val sessionInfoAdapter = alarmApplication.sessionInfoAdapter
        // Clears the stored token, so the next onResume passes the adapter's cleared value to the
        // presenter.
        sessionInfoAdapter.clearSeamlessLoginToken()
    }
}
