/*
 * Screen that asks the state manager for the current credentials state on every resume and shows
 * either the credential card or a fallback view. The repository and the state manager are built
 * lazily on first use. They draw on shared preferences, the encryption provider's storage, and the
 * NFC, Bluetooth and location detectors. onCreate must set the layout and the view switcher before
 * render runs, and the activity lifecycle ensures this because onResume follows onCreate. Both
 * buttons only close the screen.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.ui

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.ViewSwitcher
import com.lorvirio.alarmmobile.android.activity.BaseActivity
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.app.MobileCredentialsEncryptionProvider
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.datasource.SharedPrefsCredentialInfoDataSource
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.datasource.SharedPrefsCredentialUserInfoDataSource
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.datasource.SharedPrefsReaderCommunicationInfoDataSource
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.repository.CredentialsRepositoryImpl
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.repository.CredentialsSettingsRepositoryImpl
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.CredentialsStateManager
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.state.CredentialsAppState
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.repository.CredentialsRepository
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.sectoralarm.sectoradc.R

/**
 * Supports nfc and ble technology.
 * Ensures that a user has the correct permissions and system components enabled before
 * displaying the appropriate credentials.
 */
internal class MobileCredentialsActivity : BaseActivity() {

    /**
     * Built on first access, which happens after construction, so encryptionProvider, declared
     * further down, is already initialized; the credential id comes from plain shared preferences,
     * and the user and reader info come from encrypted storage.
     */
    private val credentialsRepository: CredentialsRepository by lazy {
        CredentialsRepositoryImpl(
            credentialDataSource = SharedPrefsCredentialInfoDataSource(
                preferencesAdapter = BasePreferencesAdapter(
                    getSharedPreferences(
                        "MOBILE_CREDENTIALS",
                        MODE_PRIVATE
                    )
                )
            ),
            userInfoDataSource = SharedPrefsCredentialUserInfoDataSource(encryptionProvider.encryptedStorage),
            readerInfoDataSource = SharedPrefsReaderCommunicationInfoDataSource(encryptionProvider.encryptedStorage)
        )
    }

    /**
     * Created on the first resume; the detectors hold the activity context but use its application
     * context for system services.
     */
    private val stateManager: CredentialsStateManager by lazy {
        CredentialsStateManager(
            settingRepo = CredentialsSettingsRepositoryImpl,
            credentialsRepo = credentialsRepository,
            nfcStateDetector = AndroidNfcStateDetector(this),
            btStateDetector = AndroidBtStateDetector(),
            locationStateDetector = AndroidLocationStateDetector(this)
        )
    }

    /**
     * Constructed with the activity itself during instance construction, before onCreate.
     */
    private val encryptionProvider = MobileCredentialsEncryptionProvider(this)
    private lateinit var viewSwitcher: ViewSwitcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mobile_credentials_screen)
        viewSwitcher = findViewById<ViewSwitcher>(R.id.credentials_view_switcher)
    }

    override fun onResume() {
        super.onResume()
        // The state is queried again for rendering, and each resume queries it anew, so changes
        // made in system settings before returning are shown.
        BaseLogger.d("MobileCredentials state: ${stateManager.getCurrentState()}")
        render(stateManager.getCurrentState())
    }

    private fun render(state: CredentialsAppState) {
        when (state) {
            CredentialsAppState.APPLICATION_ACTIVE_USING_NFC,
            CredentialsAppState.APPLICATION_ACTIVE_USING_BT -> {
                // Child index 1 is the credential card; index 0, used for every other state, is
                // the fallback.
                viewSwitcher.displayedChild = 1
                // Each field fetches the user info anew, and with no stored user the texts become
                // empty.
                findViewById<TextView>(R.id.credentials_name).text =
                    credentialsRepository.getUserInfo()?.name.orEmpty()
                findViewById<TextView>(R.id.credentials_position).text =
                    credentialsRepository.getUserInfo()?.position.orEmpty()
                findViewById<TextView>(R.id.credentials_initials).text =
                    credentialsRepository.getUserInfo()?.initials.orEmpty()

                // Listeners are set on every render; setOnClickListener replaces the previous one,
                // so repeated resumes do not stack them.
                findViewById<Button>(R.id.credentials_login_button).setOnClickListener {
                    // Go back to the previous screen
                    finish()
                }
            }

            else -> {
                viewSwitcher.displayedChild = 0
                findViewById<Button>(R.id.credentials_ok_button).setOnClickListener {
                    // Go back to the previous screen
                    finish()
                }
            }
        }
    }
}
