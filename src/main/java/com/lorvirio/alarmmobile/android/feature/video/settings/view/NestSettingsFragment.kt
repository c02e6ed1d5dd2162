/*
 * Shows whether a Google account is signed in and offers a set of settings rows, passing every
 * click, dialog result and sign-in result straight to the presenter. onCreateView binds all views
 * and wires each click listener to one presenter method. The NestSettingsView methods below then
 * swap the sign-in and sign-out controls, toggle the settings group, show confirmation dialogs or
 * open a URL. Each dialog carries a request code from the companion object, and that code returns
 * through onDialogFinished so the presenter can tell which dialog closed. showLoadingBar and
 * startExternalActivity form a pair: the bar is shown first, then hidden just before the external
 * screen opens.
 */
package com.lorvirio.alarmmobile.android.feature.video.settings.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.DeviceNotificationsFragment
import com.lorvirio.alarmmobile.android.feature.video.settings.presenter.NestSettingsPresenter
import com.lorvirio.alarmmobile.android.feature.video.settings.presenter.NestSettingsPresenterImpl
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.BasicSettingLayout
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar
import com.lorvirio.alarmmobile.android.view.ChevronSettingsRow
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.sectoralarm.sectoradc.R

/**
 * Simple fragment to house Nest Sign-In UI, simply displays sign-in status and runs the non-UI
 * Nest Sign-In Activities
 */
class NestSettingsFragment :
    AlarmMvpFragment<AlarmNoClient, NestSettingsView, NestSettingsPresenter>(),
    NestSettingsView {
    /**
     * These lateinit views are assigned only in onCreateView, so any view method called before the
     * layout is inflated throws UninitializedPropertyAccessException.
     */
    private lateinit var accountInfoTextView: TextView
    private lateinit var signOutButton: BasicSettingLayout
    private lateinit var signInButton: SignInButton
    private lateinit var deviceNotificationsLayout: ChevronSettingsRow
    private lateinit var otherLoginAccessLayout: ChevronSettingsRow
    private lateinit var addGoogleDeviceLayout: ChevronSettingsRow
    private lateinit var unlinkGoogleAccountLayout: ChevronSettingsRow
    private lateinit var googleCameraPermissionsLayout: ChevronSettingsRow
    private lateinit var googleDeviceSettingsLayout: ChevronSettingsRow
    /**
     * A ConstraintLayout Group, so changing its visibility shows or hides every row it references
     * at once.
     */
    private lateinit var nestSettingsGroup: Group

    private lateinit var progressBar: BrandedProgressBar

    /**
     * Each code tags one dialog and reaches the presenter unchanged through onDialogFinished, so
     * the values must stay distinct; for example 56 marks the sign-out confirmation.
     */
    companion object {
        private const val OTHER_LOGIN_REQUEST_CODE: Int = 51
        private const val ADD_GOOGLE_DEVICE_REQUEST_CODE: Int = 52
        private const val UNLINK_GOOGLE_ACCOUNT_REQUEST_CODE: Int = 53
        private const val CAMERA_PERMISSIONS_REQUEST_CODE: Int = 54
        private const val DEVICE_SETTINGS_REQUEST_CODE: Int = 55
        private const val SIGN_OUT_REQUEST_CODE: Int = 56
    }

    /**
     * The presenter gets the same application object that later supplies googleSignInManager in
     * startGoogleSignIn.
     */
    override fun createPresenter(): NestSettingsPresenter {
        return NestSettingsPresenterImpl(alarmApplication)
    }

    /**
     * Inflates the XML used for this fragment's view.
     * Adds on click listeners for several views
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base result is discarded; this fragment inflates and returns its own layout instead.
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the returned view is attached by the fragment machinery,
        // not by inflate.
        val view: View = inflater.inflate(R.layout.nest_settings_layout, container, false)

        accountInfoTextView = view.findViewById(R.id.nest_account_info)
        signOutButton = view.findViewById<BasicSettingLayout>(R.id.nest_account_sign_out).apply {
            setOnClickListener {
                presenter.signOutButtonClicked()
            }
        }
        signInButton = view.findViewById<SignInButton>(R.id.nest_account_sign_in_button).apply {
            // Wide size makes the sign-in button show its text label rather than only the icon.
            setSize(SignInButton.SIZE_WIDE)
            setOnClickListener {
                presenter.signInButtonClicked()
            }
        }

        deviceNotificationsLayout = view.findViewById<ChevronSettingsRow>(R.id.google_device_notifications).apply {
            setOnClickListener {
                presenter.deviceNotificationsLayoutClicked()
            }
        }

        otherLoginAccessLayout = view.findViewById<ChevronSettingsRow>(R.id.other_login_access).apply {
            setOnClickListener {
                presenter.otherLoginAccessLayoutClicked()
            }
        }

        addGoogleDeviceLayout = view.findViewById<ChevronSettingsRow>(R.id.add_google_device).apply {
            setOnClickListener {
                presenter.addGoogleDeviceLayoutClicked()
            }
        }

        unlinkGoogleAccountLayout = view.findViewById<ChevronSettingsRow>(R.id.unlink_google_account).apply {
            setOnClickListener {
                presenter.unlinkGoogleAccountLayoutClicked()
            }
        }

        googleCameraPermissionsLayout = view.findViewById<ChevronSettingsRow>(R.id.google_camera_permissions).apply {
            setOnClickListener {
                presenter.googleCameraPermissionsLayoutClicked()
            }
        }

        googleDeviceSettingsLayout = view.findViewById<ChevronSettingsRow>(R.id.google_device_settings).apply {
            setOnClickListener {
                presenter.googleDeviceSettingsLayoutClicked()
            }
        }

        nestSettingsGroup = view.findViewById(R.id.nest_settings_group)

        progressBar = view.findViewById(R.id.progress_bar)

        return view
    }

    /**
     * The result Intent is dropped; the presenter sees only the request and result codes, so a
     * dialog must not rely on returning data.
     */
    override fun onDialogFinished(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        presenter.onDialogFinished(requestCode, resultCode)
    }

    /**
     * The screen title comes from the shared video settings string.
     */
    override fun getTitleResource(): Int =
        R.string.video_settings

    /**
     * Records the result of the Nest Sign-In Activity flows
     * @param requestCode The orgional requst code passed to the Activity
     * @param resultCode The result code the Activity
     * @param data The intent passed
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Every activity result is read as a Google sign-in result, whatever its requestCode, and
        // the requestCode is passed along so the presenter can tell the flows apart.
        super.onActivityResult(requestCode, resultCode, data)
        val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
        // getResult throws ApiException when sign-in failed; that case is only logged with its
        // status code, and the presenter is not called.
        try {
            val account: GoogleSignInAccount? = task.getResult(ApiException::class.java)
            // A successful task can still hold an account without an email, so the presenter may
            // receive null here.
            presenter.onActivityResult(requestCode, account?.email)
        } catch (e: ApiException) {
            BaseLogger.w("signInResult:failed code=" + e.statusCode)
            // TODO: Consider showing an error to the user
        }

    }

    /**
     * Sets views to show user can currently sign in
     */
    override fun showSignInViews() {
        // Sign-in and sign-out controls are mutually exclusive: exactly one of the two is visible
        // after either show method runs.
        setVisibilityVisibleOrGone(signOutButton, false)
        setVisibilityVisibleOrGone(signInButton, true)
        accountInfoTextView.text = getString(R.string.nest_google_account_sign_in_info)
    }

    /**
     * Sets views to show user can currently sign out
     *
     * @param email The email address of the signed-in Google account
     */
    override fun showSignOutViews(email: String) {
        setVisibilityVisibleOrGone(signOutButton, true)
        setVisibilityVisibleOrGone(signInButton, false)
        accountInfoTextView.text = email
    }

    /**
     * true makes the whole settings group VISIBLE, and false makes it GONE so it takes no layout
     * space.
     */
    override fun updateNestSettingsVisibility(visibility: Boolean) {
        setVisibilityVisibleOrGone(nestSettingsGroup, visibility)
    }

    /**
     * Intermediate step to start a Nest Sign-In Activity
     */
    override fun startGoogleSignIn(clientId: String) {
        // Sign-in runs through the application's manager, using the hosting activity rather than
        // this fragment.
        alarmApplication.googleSignInManager.startGoogleSignIn(alarmActivity, clientId)
    }

    override fun launchNotificationSettings() {
        // The notifications screen opens as a new fragment with a back arrow shown.
        startNewFragment(DeviceNotificationsFragment.newInstance(showBackArrow = true), true)
    }

    /**
     * The five row dialogs share the same positive and cancel buttons and differ only in title,
     * message and request code.
     */
    override fun showOtherLoginAccessDialog() {
        showFragmentDialog(DialogFactory.buildGenericDialogWithTitle(this, OTHER_LOGIN_REQUEST_CODE, R.string.nest_other_login_access, R.string.nest_other_login_access_message, R.string.nest_go_to_google_home_app, R.string.cancel))
    }

    override fun showAddGoogleDeviceDialog() {
        showFragmentDialog(DialogFactory.buildGenericDialogWithTitle(this, ADD_GOOGLE_DEVICE_REQUEST_CODE, R.string.nest_add_google_device, R.string.nest_add_google_device_message, R.string.nest_go_to_google_home_app, R.string.cancel))
    }

    override fun showUnlinkGoogleAccountDialog() {
        showFragmentDialog(DialogFactory.buildGenericDialogWithTitle(this, UNLINK_GOOGLE_ACCOUNT_REQUEST_CODE, R.string.nest_unlink_google_account, R.string.nest_unlink_google_account_message, R.string.nest_go_to_google_home_app, R.string.cancel))
    }

    override fun showCameraPermissionsDialog() {
        showFragmentDialog(DialogFactory.buildGenericDialogWithTitle(this, CAMERA_PERMISSIONS_REQUEST_CODE, R.string.nest_google_camera_permissions, R.string.nest_google_camera_permissions_message, R.string.nest_go_to_google_home_app, R.string.cancel))
    }

    override fun showDeviceSettingsDialog() {
        showFragmentDialog(DialogFactory.buildGenericDialogWithTitle(this, DEVICE_SETTINGS_REQUEST_CODE, R.string.nest_google_device_settings, R.string.nest_google_device_settings_message, R.string.nest_go_to_google_home_app, R.string.cancel))
    }

    override fun showSignOutDialog() {
        // Unlike the row dialogs, this one has no title, and its positive button is the sign-out
        // action.
        showFragmentDialog(DialogFactory.buildGenericDialog(this, SIGN_OUT_REQUEST_CODE, R.string.nest_sign_out_dialog_message, R.string.nest_sign_out, R.string.cancel))
    }

    /**
     * History is turned off for this screen.
     */
    override fun showHistory(): Boolean {
        return false
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun startExternalActivity(url: String) {
        // Posted to the UI thread so the view can be updated and the activity started even when
        // the call arrives from a background thread.
        runOnUiThread {
            // Hides the bar that showLoadingBar showed, before the external screen covers this
            // fragment.
            setVisibilityVisibleOrGone(progressBar, false)
            val webpage: Uri = Uri.parse(url)
            BaseLogger.i("Launching external Nest settings: $webpage")
            // ACTION_VIEW with the parsed URI lets the system choose which installed app handles
            // the link.
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = webpage
            })
        }
    }

    /**
     * Stays visible until startExternalActivity hides it.
     */
    override fun showLoadingBar() {
        setVisibilityVisibleOrGone(progressBar, true)
    }
}
