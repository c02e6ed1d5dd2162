/*
 * Drives the account-linking settings screen: it picks sign-in or sign-out views from the last
 * signed-in email, opens a dialog for each row, and turns a confirmed dialog into an external page
 * or a sign-out. While created, it listens to nestPropertiesManager, so a properties refresh
 * either completes a sign-in that was waiting for a client id or clears the token. The invite page
 * needs a structure id, taken from nestApiClient's cache or fetched through nestSettingsClient.
 */
package com.lorvirio.alarmmobile.android.feature.video.settings.presenter

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties.NestPropertiesManagerListener
import com.lorvirio.alarmmobile.android.feature.video.sdm.NestApiClientImpl
import com.lorvirio.alarmmobile.android.feature.video.sdm.NestSettingsClientListener
import com.lorvirio.alarmmobile.android.feature.video.settings.client.NestSettingsClient
import com.lorvirio.alarmmobile.android.feature.video.settings.client.NestSettingsClientImpl
import com.lorvirio.alarmmobile.android.feature.video.settings.view.NestSettingsView
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment
import kotlin.concurrent.thread

class NestSettingsPresenterImpl(
	alarmApplication : AlarmApplication,
	multiSystemAccessManager : IMultiSystemAccessManager = MultiSystemAccessManager()
) : AlarmPresenterImpl<NestSettingsView, AlarmNoClient>(alarmApplication, multiSystemAccessManager),
	NestSettingsPresenter, NestPropertiesManagerListener,
	NestSettingsClientListener {

	// State
	private var didClickSignInButton = false

	private var nestApiClient : NestApiClientImpl = NestApiClientImpl(this, alarmApplication)

	// Clients
	private var nestSettingsClient : NestSettingsClient = NestSettingsClientImpl()

	override fun createClient() : AlarmNoClient {
		return AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
	}

	override fun onCreate() {
		super.onCreate()

		// This registration is paired with the unregistration in onDestroy; without it,
		// onNestPropertiesRefreshed never runs.
		mAlarmApplication.nestPropertiesManager.registerAsNestPropertiesListener(this)
	}

	override fun onViewCreated() {
		super.onViewCreated()

		updateNestSettingsUi()
	}

	override fun onDestroy() {
		super.onDestroy()

		mAlarmApplication.nestPropertiesManager.unregisterFromNestPropertiesListener(this)
	}

	/**
	 * A refresh while a sign-in is pending starts that sign-in with the new client id; any other
	 * refresh signs out with it, which does nothing when the id is empty.
	 */
	override fun onNestPropertiesRefreshed(response : GetNestPropertiesResponse) {
		if (didClickSignInButton) {
			didClickSignInButton = false
			view?.startGoogleSignIn(response.clientId)
		}
		else {
			signOutOfGoogle(response.clientId)
		}
	}

	override fun onStructureIdReceived(structureId : String) {
		launchGiveOthersAccessPage(structureId)
	}

	override fun signInButtonClicked() {
		val clientId = mAlarmApplication.nestPropertiesManager.clientId
		if (clientId.isNotEmpty()) {
			view?.startGoogleSignIn(clientId)
		}
		else {
			// Sign in once the Nest properties deliver a client id.
			didClickSignInButton = true
		}
	}

	override fun signOutButtonClicked() {
		view?.showSignOutDialog()
	}

	override fun deviceNotificationsLayoutClicked() {
		view?.launchNotificationSettings()
	}

	override fun otherLoginAccessLayoutClicked() {
		view?.showOtherLoginAccessDialog()
	}

	override fun addGoogleDeviceLayoutClicked() {
		view?.showAddGoogleDeviceDialog()
	}

	override fun unlinkGoogleAccountLayoutClicked() {
		view?.showUnlinkGoogleAccountDialog()
	}

	override fun googleCameraPermissionsLayoutClicked() {
		view?.showCameraPermissionsDialog()
	}

	override fun googleDeviceSettingsLayoutClicked() {
		view?.showDeviceSettingsDialog()
	}

	override fun onDialogFinished(dialogId : Int, result : Int) {
		// Anything but a positive result returns here, so every branch below runs only after the
		// user confirmed.
		if (result != BaseAlarmDialogFragment.RESULT_POSITIVE) {
			return
		}

		// Start an activity for the link, based on which clicked dialog this is.
		val url = when (dialogId) {
			// Dialog 51 opens the invite page from the cached structure id or starts a background
			// fetch, and yields an empty url, so the final launch is skipped.
			51 -> {
				view?.showLoadingBar()

				if (nestApiClient.cachedStructureId.isNotEmpty()) {
					launchGiveOthersAccessPage(nestApiClient.cachedStructureId)
				}
				else {
					nestSettingsClient.doGetStructureRequest(mAlarmApplication.nestPropertiesManager, nestApiClient)
				}
				""
			}
			52, 55 -> {
				"https://madeby.google.com/home-app/?deeplink="
			}
			53 -> {
				// isPreProd chooses the sandbox host over the production host; dialog 54 makes the
				// same choice.
				if (mAlarmApplication.nestPropertiesManager.isPreProd) {
					"https://sdmresourcepicker-preprod.sandbox.google.com/partnerconnections"
				} else {
					"https://nestservices.google.com/partnerconnections"
				}
			}
			54 -> {
				if (mAlarmApplication.nestPropertiesManager.isPreProd) {
					"https://sdmresourcepicker-preprod.sandbox.google.com/partnerconnections"
				} else {
					"https://nestservices.google.com/partnerconnections"
				}
			}
			56 -> {
				// Returns directly because signing out opens no page, so the url check below never
				// runs for this id.
				signOutOfGoogle(mAlarmApplication.nestPropertiesManager.clientId)
				return
			}
			else -> {""}
		}
		if (url.isNotEmpty()) {
			view?.startExternalActivity(url)
		}
	}

	override fun onActivityResult(requestCode : Int, email : String?) {
		when (requestCode) {
			// Only request code 234 is handled; a null email falls back to the last signed-in
			// account when the views are refreshed.
			234 -> {
				updateNestSettingsUi(email)
				return
			}
		}
	}

	/**
	 * Example: ids "s1" and "e1" give a link whose query carries s1, then e1, then the last
	 * signed-in email as the user.
	 */
	private fun getGiveOthersAccessUrl(obfuscatedStructureId : String, enterpriseId : String) : String {
		// Builds the Google Home invite link for the structure.
		return "https://madeby.google.com/home-app/?deeplink=partner/invite?obfuscated_structure_id=" +
			obfuscatedStructureId + "&enterprise_id=" + enterpriseId + "&user=" +
			mAlarmApplication.googleSignInManager.lastSignedInAccountEmail
	}

	fun updateNestSettingsUi(email : String? = null) {
		// A non-empty email shows the sign-out views with that address and turns the linked
		// settings on; an empty email shows the sign-in views and hides them.
		val currentEmail = email ?: mAlarmApplication.googleSignInManager.lastSignedInAccountEmail
		view?.run {
			if (currentEmail.isNotEmpty()) {
				showSignOutViews(currentEmail)
				updateNestSettingsVisibility(true)
			}
			else {
				showSignInViews()
				updateNestSettingsVisibility(false)
			}
		}
	}

	private fun signOutOfGoogle(clientId : String) {
		if (clientId.isNotEmpty()) {
			mAlarmApplication.googleSignInManager.clearGoogleSignInToken(clientId)
			updateNestSettingsUi()
		}
	}

	private fun launchGiveOthersAccessPage(obfuscatedStructureId : String) {
		// The project id is fetched synchronously, so this runs off the calling thread.
		thread(start = true) {
			view?.startExternalActivity(getGiveOthersAccessUrl(obfuscatedStructureId,
				mAlarmApplication.nestPropertiesManager.projectIdAsync))
		}
	}

	companion object
}
