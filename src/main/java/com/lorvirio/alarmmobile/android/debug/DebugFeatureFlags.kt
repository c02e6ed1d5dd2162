/*
 * Keeps app-wide debug settings in a private shared-preferences file named
 * DEBUG_SHARED_PREFERENCES, loading them once in init when the object is first touched. The two
 * persisted properties write to that file on every assignment, so the in-memory value and the
 * stored value move together. The getters build toggle and radio items for a debug list, and each
 * item reads and writes state through lambdas or through the shared adapter. isFeatureEnabled
 * reads enum-backed flags from the same adapter.
 */
package com.lorvirio.alarmmobile.android.debug

import android.content.Context
import android.net.InetAddresses
import android.util.Patterns

import com.lorvirio.alarmmobile.android.AlarmMobileSettings
import com.lorvirio.alarmmobile.android.AppInstanceHolder
import com.lorvirio.alarmmobile.android.activity.BaseActivity
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.app.MobileCredentialsEncryptionProvider
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.datasource.SharedPrefsCredentialInfoDataSource
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.datasource.SharedPrefsCredentialUserInfoDataSource
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.datasource.SharedPrefsReaderCommunicationInfoDataSource
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.repository.CredentialsRepositoryImpl
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.TemporaryCredentialUtils
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.android.util.VersionUtils
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter
import com.lorvirio.alarmmobile.core.dialog.DialogListener

/**
 * Holds debug feature flags and the selected endpoint
 */
object DebugFeatureFlags {

    /**
     * Assigned in init before any setter runs, because both setters call it; reordering init would
     * touch an uninitialized property.
     */
    private val preferencesAdapter: BasePreferencesAdapter

    var useBottomNav: Boolean = false
        set(value) {
            field = value
            // Persisting inside the setter means callers never need a separate save step.
            preferencesAdapter.putBoolean("USE_BOTTOM_NAV", value)
        }

    var selectedEndpoint: String = ""
        set(value) {
            field = value
            preferencesAdapter.putString("SELECTED_ENDPOINT", value)
        }

    init {
        val app = AppInstanceHolder().getAppInstance()

        preferencesAdapter = BasePreferencesAdapter(
                app.context.getSharedPreferences("DEBUG_SHARED_PREFERENCES", Context.MODE_PRIVATE))

        // Loading through the setters writes each loaded value straight back under the same key,
        // which leaves the stored value unchanged.
        selectedEndpoint = preferencesAdapter.getString(
                "SELECTED_ENDPOINT", "")
        useBottomNav = preferencesAdapter.getBoolean(
                "USE_BOTTOM_NAV", false)
    }

    fun getFeatureToggleItems(): List<DebugFeatureToggleItem> {
        return listOf(
            DebugFeatureToggleItem("Use Bottom Navigation", requiresClearSession = true,
                readFunc = { useBottomNav }, writeFunc = { value -> useBottomNav = value },
                onBackPressedFunc = { }),

            SharedPrefsDebugFeatureToggleItem(
                DebugFeature.MOBILE_CREDENTIAL_USE_NFC, preferencesAdapter
            ),
            SharedPrefsDebugFeatureToggleItem(
                DebugFeature.MOBILE_CREDENTIAL_SIMULATE_CREDENTIALS, preferencesAdapter,
                onUpdate = fun(value) {
                    // Turning the flag on seeds the MOBILE_CREDENTIALS storage with hardcoded
                    // credential, user and reader data. Turning it off wipes both the encrypted
                    // storage and the plain preferences.
                    val context = AppInstanceHolder().getAppInstance().context
                    val encryptionProvider =
                        MobileCredentialsEncryptionProvider(context)
                    val sharedPreferences = context.getSharedPreferences(
                        "MOBILE_CREDENTIALS",
                        Context.MODE_PRIVATE
                    )
                    val mobileCredentialsAdapter = BasePreferencesAdapter(sharedPreferences)

                    if (value) {
                        val repository = CredentialsRepositoryImpl(
                            SharedPrefsCredentialInfoDataSource(mobileCredentialsAdapter),
                            SharedPrefsCredentialUserInfoDataSource(encryptionProvider.encryptedStorage),
                            SharedPrefsReaderCommunicationInfoDataSource(encryptionProvider.encryptedStorage)
                        )
                        repository.saveCredential(TemporaryCredentialUtils.getHardcodedCredentialInfo())
                        repository.saveCredentialUserInfo(TemporaryCredentialUtils.getHardcodedUserInfo())
                        repository.saveCommunicationInfo(TemporaryCredentialUtils.getHardcodedReaderInfo())

                        // Returning here keeps the enabling path from reaching the clears below.
                        return
                    }
                    encryptionProvider.encryptedStorage.clear()
                    mobileCredentialsAdapter.clear()
                },
            )
        )
    }

    fun isFeatureEnabled(debugFeature: DebugFeature): Boolean {
        // The key is the enum constant's name, so MOBILE_CREDENTIAL_USE_NFC reads
        // "MOBILE_CREDENTIAL_USE_NFC" and falls back to true when nothing is stored.
        return preferencesAdapter.getBoolean(debugFeature.toString(), debugFeature.defaultValue)
    }

    fun getFeatureRadioItems(): List<DebugFeatureRadioItem> {
        return listOf(buildChangeEnvironmentFeature())
    }

    /**
     * Build the radio item for changing the environment
     */
    fun buildChangeEnvironmentFeature(): DebugFeatureRadioItem {
        // Radio positions are indices into this list of endpointsMap keys, so the lambdas below
        // work with indexOf positions.
        val endpoints = AlarmMobileSettings.endpointsMap.keys.toList()
        return DebugFeatureRadioItem(featureName = "Environment", requiresClearSession = true,
                selectedPositionNotFound = { endpoint ->
                    when {
                        endpoint.isEmpty() ->
                            endpoints.indexOf(AlarmMobileSettings.getDefaultDebugEndpointForBuildType())
                        isValidAddress(endpoint) ->
                            endpoints.indexOf("Custom")
                        else -> 0
                    }
                },
                showSecondaryText = { it == endpoints.indexOf("Custom") },
                readFunc = { selectedEndpoint }, readOptionsFunc = { endpoints },
                writeFunc = { endpoint, context ->
                    if (endpoint != "Custom") {
                        // Choosing "Custom" leaves selectedEndpoint untouched here and opens the
                        // input dialog instead.
                        selectedEndpoint = endpoint
                    }
                    else {
                        showCustomEndpointDialog(context)
                    }
                },
                onBackPressedFunc = { app ->
                    app.onEnvironmentChanged()
                }
        )
    }

    private fun showCustomEndpointDialog(context: Context) {
        // Both casts require the context to be a BaseActivity that also implements DialogListener,
        // otherwise a ClassCastException is thrown.
        val baseActivity = context as BaseActivity
        baseActivity.showFragmentDialog(AlarmDialogFragmentNew.Builder(
                context as DialogListener, 993).message(
                "Note: You must specify the scheme yourself, e.g. \"http://\" or \"https://\"")
            .input("https://").build())
    }

    /**
     * Checks whether the address, with its HTTP scheme stripped, is a numeric IP address
     */
    fun isValidAddress(address: String): Boolean {
        val hostname = StringUtils.stripHttpSchemeFromUrl(address)
        // InetAddresses.isNumericAddress accepts IPv4 and IPv6 literals, while the
        // Patterns.IP_ADDRESS fallback is a regex match.
        if (VersionUtils.isVersionAtLeast10()) {
            return InetAddresses.isNumericAddress(hostname)
        }
        // Prior to Android Q, InetAddresses.isNumericAddress is not available, so we use a regex
        return Patterns.IP_ADDRESS.matcher(hostname).matches()
    }
}
