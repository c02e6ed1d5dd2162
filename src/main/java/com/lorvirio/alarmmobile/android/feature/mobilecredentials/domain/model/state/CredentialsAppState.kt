package com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.state

/**
 * What the mobile credentials screen can show.
 */
enum class CredentialsAppState {
    /** The app is starting; no decision yet. */
    APPLICATION_STARTED,
    /** No credential is stored for this phone. */
    CREDENTIALS_NOT_FOUND,
    /** The phone has neither NFC nor Bluetooth. */
    APPLICATION_NOT_SUPPORTED,
    APPLICATION_ACTIVE_USING_NFC,
    APPLICATION_ACTIVE_USING_BT,
    ACTION_REQUIRED_NFC_DISABLED,
    ACTION_REQUIRED_BT_DISABLED,
    ACTION_REQUIRED_LOCATION_DISABLED,
    ACTION_REQUIRED_LOCATION_PERMISSION_NOT_GRANTED
}
